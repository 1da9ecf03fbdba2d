/*
 * A settings screen that edits the mode and the lit-fallback flag as local copies. It writes them
 * to BonkConfig only in method_25419 and then switches back to the parent screen. Two cycling
 * buttons change the copies, and a button at the bottom calls that same close handler.
 */
package net.mehvahdjukaar.irisbonk.platform;

import java.util.Locale;

import net.mehvahdjukaar.irisbonk.BonkConfig;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5676;
import net.minecraft.class_7919;

public class BonkConfigScreen extends class_437 {

    private final class_437 parent;

    /**
     * These are copied from BonkConfig when the screen is built. The buttons change only these
     * fields, so BonkConfig is not touched until method_25419 runs.
     */
    private BonkConfig.Mode mode = BonkConfig.getMode();
    private boolean litFallback  = BonkConfig.litFallsBackToOverlay();

    public BonkConfigScreen(class_437 parent) {
        super(class_2561.method_43471("iris_bonk.configuration.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Each widget is 200 wide and starts 100 left of centre, which centres it. The second row
        // is 24 below the first, which is 20 tall plus a 4 gap. For example, a 400 by 240 screen
        // puts both buttons at x 100, at y 60 and 84.
        int centerX = this.field_22789 / 2;
        int y = this.field_22790 / 4;

        // Each Mode value is labelled with its lower-cased enum name, and every value shows the
        // same tooltip text.
        this.method_37063(class_5676.<BonkConfig.Mode>method_32606(m ->
                        class_2561.method_43470(m.name().toLowerCase(Locale.ROOT)))
                .method_32624(BonkConfig.Mode.values())
                .method_32619(mode)
                .method_32618(m -> class_7919.method_47407(class_2561.method_43470(BonkConfig.MODE_COMMENT)))
                .method_32617(centerX - 100, y, 200, 20,
                        class_2561.method_43471("iris_bonk.configuration.mode"),
                        (button, value) -> mode = value));

        this.method_37063(class_5676.method_32613(litFallback)
                .method_32618(value -> class_7919.method_47407(class_2561.method_43470(BonkConfig.LIT_FALLBACK_COMMENT)))
                .method_32617(centerX - 100, y + 24, 200, 20,
                        class_2561.method_43471("iris_bonk.configuration.litFallbackToOverlay"),
                        (b, v) -> litFallback = v));

        // Sits 28 above the bottom edge. Its action calls method_25419, so pressing it saves the
        // values.
        this.method_37063(class_4185.method_46430(class_5244.field_24334, b -> this.method_25419())
                .method_46434(centerX - 100, this.field_22790 - 28, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 15, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        // The values are set and saved before switching to the parent, so the stored config
        // already holds them when the parent screen is shown.
        BonkConfig.set(mode, litFallback);
        BonkConfig.save();
        this.field_22787.method_1507(this.parent);
    }
}
