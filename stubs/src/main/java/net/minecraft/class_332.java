// Stand-in for Minecraft's DrawContext: draws nothing, only records the text it is asked to draw.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();

    //centred text
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        this.drawn.add(text.getString());
    }
}
