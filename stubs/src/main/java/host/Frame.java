package host;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.Map;

import net.irisshaders.iris.config.IrisConfig;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.irisshaders.iris.pipeline.WorldRenderingPhase;
import net.irisshaders.iris.shaderpack.loading.ProgramId;
import net.irisshaders.iris.shaderpack.programs.ProgramSet;
import net.irisshaders.iris.shaderpack.programs.ProgramSource;
import net.irisshaders.iris.shaderpack.properties.PackDirectives;
import net.irisshaders.iris.shaderpack.properties.ProgramDirectives;
import net.irisshaders.iris.shadows.ShadowRenderer;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_5944;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.system.MemoryUtil;

/**
 * One frame of the stand-in game as Iris drives it: a shadow pass, the sky drawn by a mod shader, the world on the
 * left half, a mod shader's quad at a middle depth over the whole screen, then the pack's final pass.
 */
public class Frame {
    public static final float[] SKY = {0.2f, 0.6f, 1f, 1f};
    public static final float[] WORLD = {0f, 1f, 0f, 1f};
    public static final float[] MOD = {1f, 0f, 0f, 1f};
    public static final float[] SHADOW = {1f, 1f, 0f, 1f};

    public final ProgramSet programSet;
    public final IrisRenderingPipeline pipeline;
    public final IrisConfig irisConfig = new IrisConfig();
    public final class_5944 modShader = new class_5944();

    //a pack whose Block program draws on the given buffers
    public Frame(int fallbackTex, int... blockDrawBuffers) {
        this.programSet = new ProgramSet(new PackDirectives(fallbackTex),
                Map.of(ProgramId.Block, new ProgramSource(new ProgramDirectives(blockDrawBuffers))));
        this.pipeline = new IrisRenderingPipeline(this.programSet);
    }

    public void draw() {
        class_276 main = class_310.method_1551().method_1522();
        main.method_1235(true);
        GL30C.glDepthMask(true);
        GL30C.glClearColor(0, 0, 0, 1);
        GL30C.glClear(GL30C.GL_COLOR_BUFFER_BIT | GL30C.GL_DEPTH_BUFFER_BIT);
        GL30C.glEnable(GL30C.GL_DEPTH_TEST);
        GL30C.glDepthFunc(GL30C.GL_LEQUAL);
        GL30C.glDisable(GL30C.GL_BLEND);
        this.pipeline.beginLevelRendering();

        ShadowRenderer.ACTIVE = true;
        if (this.irisConfig.shouldAllowUnknownShaders()) this.modDraw(-1, 1, 0f, SHADOW);
        ShadowRenderer.ACTIVE = false;

        this.pipeline.setPhase(WorldRenderingPhase.SKY);
        this.modDraw(-1, 1, 0.9f, SKY);
        this.pipeline.setPhase(WorldRenderingPhase.TERRAIN_SOLID);
        this.pipeline.renderTerrain(-1, -1, 0, 1, -0.5f, WORLD);
        this.pipeline.setPhase(WorldRenderingPhase.ENTITIES);
        this.modDraw(-1, 1, 0f, MOD);

        this.pipeline.beginTranslucents();
        this.pipeline.beginHand();
        this.pipeline.finalizeLevelRendering();
        this.pipeline.setPhase(WorldRenderingPhase.NONE);
    }

    //a mod's draw with its own shader: once the shader is applied, Iris binds its default target for it
    public void modDraw(float x0, float x1, float depth, float[] rgba) {
        this.modShader.method_34586();
        this.pipeline.bindDefault();
        this.modShader.draw(x0, -1, x1, 1, depth, rgba);
        this.modShader.method_34585();
    }

    //the main target's colour, top row first
    public static BufferedImage screenshot() {
        class_276 main = class_310.method_1551().method_1522();
        int w = main.field_1482, h = main.field_1481;
        ByteBuffer pixels = MemoryUtil.memAlloc(w * h * 4);
        GL30C.glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, main.field_1476);
        GL30C.glReadPixels(0, 0, w, h, GL30C.GL_RGBA, GL30C.GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 4;
                image.setRGB(x, h - 1 - y, (pixels.get(i) & 0xFF) << 16 | (pixels.get(i + 1) & 0xFF) << 8 | pixels.get(i + 2) & 0xFF);
            }
        }
        MemoryUtil.memFree(pixels);
        return image;
    }
}
