// Stand-in for Minecraft's Screen: a title, a size, and the widgets its init adds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_4264> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    //init: called by the client when this screen is set
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = new class_327();
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        this.method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        for (class_4264 child : this.children) child.method_25394(graphics);
    }

    //close: back to no screen
    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    protected <T extends class_4264> T method_37063(T widget) {
        this.children.add(widget);
        return widget;
    }

    public List<class_4264> method_25396() {
        return this.children;
    }
}
