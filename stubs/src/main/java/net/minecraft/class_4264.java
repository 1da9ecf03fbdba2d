// Stand-in for Minecraft's PressableWidget: a widget with a message and a tooltip that can be pressed.
package net.minecraft;

public abstract class class_4264 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;
    private class_7919 tooltip;

    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() {
        return this.message;
    }

    protected void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_7919 getTooltip() {
        return this.tooltip;
    }

    protected void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public abstract void method_25306();

    /**
     * Only records the centred message; Minecraft's takes mouse and delta too and draws the
     * button.
     */
    public void method_25394(class_332 graphics) {
        graphics.method_27534(null, this.message, this.x + this.width / 2, this.y, 0xFFFFFF);
    }
}
