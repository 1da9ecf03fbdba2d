// Stand-in for Iris's IrisRenderingPipeline: the world rendering of a loaded shaderpack. It draws into the pack's
// framebuffer (its own colour texture, the main target's depth texture, as Iris does), draws the world with the pack's
// Block program, and at the end copies its colour onto the main target through the pack's one effect, a blue tint.
package net.irisshaders.iris.pipeline;

import net.irisshaders.iris.shaderpack.programs.ProgramSet;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_5944;
import org.lwjgl.opengl.GL30C;

public class IrisRenderingPipeline {
    private static final String FINAL_SHADER = """
            #version 150
            uniform sampler2D PackColor;
            out vec4 fragColor;
            void main() {
                vec3 color = texelFetch(PackColor, ivec2(gl_FragCoord.xy), 0).rgb;
                fragColor = vec4(color * 0.5 + vec3(0.0, 0.0, 0.5), 1.0);
            }
            """;
    private static int live = 0;

    private final int width;
    private final int height;
    private final int colorTexture;
    private final int framebuffer;
    private final class_5944 blockProgram = new class_5944();
    private final class_5944 finalProgram = new class_5944(FINAL_SHADER);
    private WorldRenderingPhase phase = WorldRenderingPhase.NONE;

    public IrisRenderingPipeline(ProgramSet programSet) {
        class_276 main = class_310.method_1551().method_1522();
        this.width = main.field_1482;
        this.height = main.field_1481;
        this.colorTexture = GL30C.glGenTextures();
        GL30C.glBindTexture(GL30C.GL_TEXTURE_2D, this.colorTexture);
        GL30C.glTexParameteri(GL30C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_MIN_FILTER, GL30C.GL_NEAREST);
        GL30C.glTexImage2D(GL30C.GL_TEXTURE_2D, 0, GL30C.GL_RGBA8, this.width, this.height, 0, GL30C.GL_RGBA, GL30C.GL_UNSIGNED_BYTE, (java.nio.ByteBuffer) null);
        GL30C.glBindTexture(GL30C.GL_TEXTURE_2D, 0);
        this.framebuffer = GL30C.glGenFramebuffers();
        GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, this.framebuffer);
        GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0, GL30C.GL_TEXTURE_2D, this.colorTexture, 0);
        GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_DEPTH_ATTACHMENT, GL30C.GL_TEXTURE_2D, main.method_30278(), 0);
        live++;
    }

    //true while a pipeline is built and not destroyed
    public static boolean isShaderPackInUse() {
        return live > 0;
    }

    //clears the pack's colour and the shared depth
    public void beginLevelRendering() {
        this.bindPackBuffers();
        GL30C.glDepthMask(true);
        GL30C.glClearColor(0, 0, 0, 1);
        GL30C.glClear(GL30C.GL_COLOR_BUFFER_BIT | GL30C.GL_DEPTH_BUFFER_BIT);
    }

    public void setPhase(WorldRenderingPhase phase) {
        this.phase = phase;
    }

    public WorldRenderingPhase getPhase() {
        return this.phase;
    }

    //where shaders that are not the pack's draw
    public void bindDefault() {
        this.bindPackBuffers();
    }

    private void bindPackBuffers() {
        GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, this.framebuffer);
        GL30C.glViewport(0, 0, this.width, this.height);
    }

    //the world, drawn by the pack's Block program into the pack's buffers
    public void renderTerrain(float x0, float y0, float x1, float y1, float depth, float[] rgba) {
        this.bindPackBuffers();
        this.blockProgram.method_34586();
        this.blockProgram.draw(x0, y0, x1, y1, depth, rgba);
        this.blockProgram.method_34585();
    }

    //the stand-in pack has no deferred or hand passes
    public void beginTranslucents() {
    }

    public void beginHand() {
    }

    //the pack's final pass: its colour, tinted, onto the main target
    public void finalizeLevelRendering() {
        class_310.method_1551().method_1522().method_1235(true);
        GL30C.glDisable(GL30C.GL_DEPTH_TEST);
        GL30C.glDisable(GL30C.GL_BLEND);
        GL30C.glActiveTexture(GL30C.GL_TEXTURE0);
        GL30C.glBindTexture(GL30C.GL_TEXTURE_2D, this.colorTexture);
        this.finalProgram.method_34586();
        this.finalProgram.draw(-1, -1, 1, 1, 0, new float[4]);
        this.finalProgram.method_34585();
        GL30C.glBindTexture(GL30C.GL_TEXTURE_2D, 0);
    }

    public void destroy() {
        GL30C.glDeleteFramebuffers(this.framebuffer);
        GL30C.glDeleteTextures(this.colorTexture);
        this.blockProgram.close();
        this.finalProgram.close();
        live--;
    }
}
