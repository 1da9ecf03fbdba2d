/*
 * Draws rendered elsewhere are redirected into an offscreen RGBA8 color and depth target the size
 * of the main render target, then blended back onto a target once per frame. The first bindForDraw
 * of a frame rebuilds the target if size or depth format changed, copies the world depth into it
 * and clears its color. Later binds only rebind it and adjust blending. While solids are drawn,
 * phase changes mark the copied depth stale, and the world depth is redrawn into the target to
 * erase overlay pixels now behind the world. A failed framebuffer or shader sets broken, after
 * which every entry point does nothing.
 */
package net.mehvahdjukaar.irisbonk;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.util.List;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL30C;
import org.lwjgl.system.MemoryStack;

public class UnknownShaderOverlay {

    /**
     * Builds a fullscreen triangle with no vertex data: IDs 0, 1, 2 give corners (0,0), (2,0),
     * (0,2), i.e. clip positions (-1,-1), (3,-1), (-1,3), so texCoord spans 0..1 over the visible
     * screen.
     */
    private static final String VERTEX_SHADER = """
            #version 150
            out vec2 texCoord;
            void main() {
                vec2 corner = vec2(float((gl_VertexID << 1) & 2), float(gl_VertexID & 2));
                texCoord = corner;
                gl_Position = vec4(corner * 2.0 - 1.0, 0.0, 1.0);
            }
            """;
    /**
     * Copies the overlay texel unchanged; how it combines with the target is set by the blend
     * state in paste.
     */
    private static final String FRAGMENT_SHADER = """
            #version 150
            uniform sampler2D Overlay;
            in vec2 texCoord;
            out vec4 fragColor;
            void main() {
                fragColor = texture(Overlay, texCoord);
            }
            """;
    /**
     * Writes transparent black with the world's depth; with blending off and a LESS test, it
     * erases overlay pixels that lie behind the world.
     */
    private static final String WORLD_DEPTH_SHADER = """
            #version 150
            uniform sampler2D WorldDepth;
            in vec2 texCoord;
            out vec4 fragColor;
            void main() {
                fragColor = vec4(0.0);
                gl_FragDepth = texture(WorldDepth, texCoord).r;
            }
            """;
    /**
     * Only texels with alpha of at least 0.9 write depth, so faint parts of the overlay never hide
     * later world geometry.
     */
    private static final String OVERLAY_DEPTH_SHADER = """
            #version 150
            uniform sampler2D Overlay;
            uniform sampler2D OverlayDepth;
            in vec2 texCoord;
            out vec4 fragColor;
            void main() {
                if (texture(Overlay, texCoord).a < 0.9) discard;
                fragColor = vec4(0.0);
                gl_FragDepth = texture(OverlayDepth, texCoord).r;
            }
            """;

    /**
     * GL object names; 0 means not created, which destroy and destroyTarget rely on.
     */
    private int framebuffer;
    private int colorTexture;
    private int depthTexture;
    /**
     * Read framebuffer reused for each depth copy; the world depth texture is attached only for
     * the duration of the blit.
     */
    private int depthCopyFbo;

    /**
     * Size of the current target, zeroed by destroyTarget.
     */
    private int width;
    private int height;

    private int program;
    private int worldDepthProgram;
    private int overlayDepthProgram;
    private int vao;

    /**
     * Internal format of the world depth texture; the overlay depth texture uses the same one so
     * the depth blit matches.
     */
    private int depthFormat;
    private boolean depthHasStencil;

    /**
     * Set on an incomplete framebuffer or a failed shader, and never cleared, not even by destroy.
     */
    private boolean broken = false;
    /**
     * Set by the first bindForDraw of a frame and cleared by paste, so the overlay is composited
     * at most once per frame.
     */
    private boolean usedThisFrame = false;
    /**
     * Set by onPhaseChanged; tells the next bindForDraw to redraw world depth before drawing
     * resumes.
     */
    private boolean depthStale = false;
    /**
     * True between onSolidsDone and the next drawOntoMain.
     */
    private boolean solidsDone = false;

    /**
     * Returns false when nothing can be drawn into the overlay, leaving the current framebuffer
     * bound; on true the overlay framebuffer is left bound with adjusted blending.
     */
    public boolean bindForDraw() {
        if (this.broken) return false;

        if (!this.usedThisFrame) {
            // getDepthFormat and resize bind texture 0 on the active unit, so the caller's binding
            // is saved and put back.
            int boundTexture = GlStateManager._getInteger(GL30C.GL_TEXTURE_BINDING_2D);
            boolean ready = this.beginFrame();
            GlStateManager._bindTexture(boundTexture);
            if (!ready) return false;
            this.usedThisFrame = true;
        } else if (this.depthStale) {
            // write the world's depth back so what is already drawn hides the overlay
            this.hideBehindWorld();
        }
        // Cleared in both branches: beginFrame has just copied fresh depth, or hideBehindWorld has
        // just redrawn it.
        this.depthStale = false;

        GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, this.framebuffer);
        this.fixAlphaBlend();
        return true;
    }

    /**
     * A zero-size main target returns false without setting broken, so the next call tries again.
     */
    private boolean beginFrame() {
        class_276 main = class_310.method_1551().method_1522();
        int mainWidth = main.field_1482;
        int mainHeight = main.field_1481;
        if (mainWidth <= 0 || mainHeight <= 0) return false;

        int worldDepth = main.method_30278();
        int format = getDepthFormat(worldDepth);

        // Reuses the target only when it exists and both size and depth format match; otherwise
        // resize rebuilds it, and a failed rebuild disables the overlay.
        if (this.framebuffer != 0 && mainWidth == this.width && mainHeight == this.height && format == this.depthFormat
                || this.resize(mainWidth, mainHeight, format)) {
            this.clearAndCopyDepth(worldDepth);
            return true;
        }

        this.broken = true;
        return false;
    }

    /**
     * Scissor is turned off so the copy and clear cover the whole target, and the color mask is
     * opened so all four channels clear; the caller's settings come back at the end.
     */
    private void clearAndCopyDepth(int worldDepth) {
        boolean scissor = GL30C.glIsEnabled(GL30C.GL_SCISSOR_TEST);
        boolean depthMask = GL30C.glGetBoolean(GL30C.GL_DEPTH_WRITEMASK);
        boolean[] colorMask = getColorMask();

        if (scissor) GlStateManager._disableScissorTest();
        GlStateManager._depthMask(true);
        GlStateManager._colorMask(true, true, true, true);

        this.copyWorldDepth(worldDepth);

        GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, this.framebuffer);
        GlStateManager._clearColor(0, 0, 0, 0);
        // Only color is cleared; the depth just copied from the world stays as the starting depth.
        GlStateManager._clear(GL30C.GL_COLOR_BUFFER_BIT, false);

        GlStateManager._colorMask(colorMask[0], colorMask[1], colorMask[2], colorMask[3]);
        GlStateManager._depthMask(depthMask);
        if (scissor) GlStateManager._enableScissorTest();
    }

    /**
     * Keeps the caller's RGB factors but makes alpha accumulate, so paste can later blend the
     * result. Disabled blending is treated as ONE, ZERO and then enabled. For example a 0.5 alpha
     * source over 0.5 stored alpha gives 0.5 + 0.5 * 0.5 = 0.75. The changed blend state is not
     * restored here.
     */
    private void fixAlphaBlend() {
        boolean blend = GL30C.glIsEnabled(GL30C.GL_BLEND);
        int srcRgb = blend ? GlStateManager._getInteger(GL30C.GL_BLEND_SRC_RGB) : GL30C.GL_ONE;
        int dstRgb = blend ? GlStateManager._getInteger(GL30C.GL_BLEND_DST_RGB) : GL30C.GL_ZERO;

        if (!blend) GlStateManager._enableBlend();

        // With an additive RGB destination factor, alpha is left unchanged (ZERO, ONE) so
        // glow-like draws add no coverage.
        boolean additive = dstRgb == GL30C.GL_ONE;
        if (additive) {
            GlStateManager._blendFuncSeparate(srcRgb, dstRgb, GL30C.GL_ZERO, GL30C.GL_ONE);
        } else {
            GlStateManager._blendFuncSeparate(srcRgb, dstRgb, GL30C.GL_ONE, GL30C.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    /**
     * Composites without writing depth, and resets the per-frame phase flags.
     */
    public void drawOntoMain() {
        this.solidsDone = false;
        this.depthStale = false;
        class_276 target = class_310.method_1551().method_1522();
        this.paste(() -> {
            target.method_1235(false);
            GlStateManager._viewport(0, 0, target.field_1482, target.field_1481);
        }, false);
    }

    /**
     * Does nothing unless the overlay was drawn into this frame; the binder runnable must bind the
     * world target and set its viewport.
     */
    public void drawOntoWorld(Runnable worldTargetBinder) {
        if (!this.usedThisFrame) return;

        // Erases overlay pixels hidden by the latest world depth before they are composited.
        this.hideBehindWorld();

        int oldFbo = GlStateManager.getBoundFramebuffer();
        this.paste(worldTargetBinder, true);
        GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, oldFbo);
    }

    /**
     * True until onSolidsDone has run in the current frame.
     */
    public boolean isBeforeTranslucents() {
        return !this.solidsDone;
    }

    /**
     * Clears usedThisFrame before creating the programs, so even a failed paste is not retried
     * until the overlay is drawn into again.
     */
    private void paste(Runnable targetBinder, boolean withDepth) {
        if (!this.usedThisFrame) return;
        this.usedThisFrame = false;
        if (!this.createPrograms()) return;

        IrisState.unlockBlendAndMasks();

        boolean depthTest = GL30C.glIsEnabled(GL30C.GL_DEPTH_TEST);
        boolean depthMask = GL30C.glGetBoolean(GL30C.GL_DEPTH_WRITEMASK);
        int depthFunc = GlStateManager._getInteger(GL30C.GL_DEPTH_FUNC);
        boolean cull = GL30C.glIsEnabled(GL30C.GL_CULL_FACE);
        boolean blend = GL30C.glIsEnabled(GL30C.GL_BLEND);
        int srcRgb = GlStateManager._getInteger(GL30C.GL_BLEND_SRC_RGB);
        int dstRgb = GlStateManager._getInteger(GL30C.GL_BLEND_DST_RGB);
        int srcAlpha = GlStateManager._getInteger(GL30C.GL_BLEND_SRC_ALPHA);
        int dstAlpha = GlStateManager._getInteger(GL30C.GL_BLEND_DST_ALPHA);
        boolean[] colorMask = getColorMask();

        // Run after the state snapshot, so whatever the binder changes (framebuffer, viewport) is
        // not restored here.
        targetBinder.run();

        GlStateManager._colorMask(true, true, true, true);
        GlStateManager._disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Overlay color already carries its alpha; for example a draw with SRC_ALPHA,
        // ONE_MINUS_SRC_ALPHA onto the cleared target stores rgb 0.5 and alpha 0.5 for a white
        // 0.5-alpha fragment, and ONE here reproduces that same over-blend on the target.
        GlStateManager._blendFuncSeparate(GL30C.GL_ONE, GL30C.GL_ONE_MINUS_SRC_ALPHA,
                GL30C.GL_ONE, GL30C.GL_ONE_MINUS_SRC_ALPHA);

        this.drawFullscreen(this.program, this.colorTexture, 0);

        // A second pass with color writes off stamps the overlay's depth into the target, so later
        // world draws are hidden by opaque overlay pixels.
        if (withDepth) {
            GlStateManager._colorMask(false, false, false, false);
            RenderSystem.enableDepthTest();
            GlStateManager._depthFunc(GL30C.GL_LESS);
            RenderSystem.depthMask(true);
            this.drawFullscreen(this.overlayDepthProgram, this.colorTexture, this.depthTexture);
            GlStateManager._depthFunc(depthFunc);
        }

        GlStateManager._colorMask(colorMask[0], colorMask[1], colorMask[2], colorMask[3]);
        RenderSystem.depthMask(depthMask);
        if (depthTest) RenderSystem.enableDepthTest();
        else RenderSystem.disableDepthTest();
        GlStateManager._blendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
        if (blend) RenderSystem.enableBlend();
        else RenderSystem.disableBlend();
        if (cull) GlStateManager._enableCull();
        else GlStateManager._disableCull();
    }

    /**
     * Only matters before solids are done; after that the world depth in the overlay is not
     * refreshed on phase changes.
     */
    public void onPhaseChanged() {
        if (this.usedThisFrame && !this.solidsDone) this.depthStale = true;
    }

    /**
     * Takes a last depth snapshot of the solid world; after this, phase changes no longer mark
     * depth stale.
     */
    public void onSolidsDone() {
        this.hideBehindWorld();
        this.solidsDone = true;
    }

    /**
     * Redraws the world depth into the overlay target: where the world is nearer, the LESS test
     * passes and the pixel becomes transparent with the world's depth. For example, overlay depth
     * 0.6 and world depth 0.4 erase the pixel, while overlay depth 0.3 keeps it.
     */
    private void hideBehindWorld() {
        if (!this.usedThisFrame || !this.createPrograms()) return;

        int worldDepth = class_310.method_1551().method_1522().method_30278();
        if (worldDepth <= 0) return;

        IrisState.unlockBlendAndMasks();

        int oldFbo = GlStateManager.getBoundFramebuffer();
        boolean depthTest = GL30C.glIsEnabled(GL30C.GL_DEPTH_TEST);
        boolean depthMask = GL30C.glGetBoolean(GL30C.GL_DEPTH_WRITEMASK);
        int depthFunc = GlStateManager._getInteger(GL30C.GL_DEPTH_FUNC);
        boolean cull = GL30C.glIsEnabled(GL30C.GL_CULL_FACE);
        boolean blend = GL30C.glIsEnabled(GL30C.GL_BLEND);
        boolean scissor = GL30C.glIsEnabled(GL30C.GL_SCISSOR_TEST);
        boolean[] colorMask = getColorMask();

        GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, this.framebuffer);

        GlStateManager._colorMask(true, true, true, true);
        GlStateManager._disableCull();
        // Blending off so the shader's vec4(0) replaces the overlay color instead of blending into
        // it.
        GlStateManager._disableBlend();
        if (scissor) GlStateManager._disableScissorTest();
        GlStateManager._enableDepthTest();
        GlStateManager._depthFunc(GL30C.GL_LESS);
        GlStateManager._depthMask(true);

        this.drawFullscreen(this.worldDepthProgram, worldDepth, 0);

        GlStateManager._colorMask(colorMask[0], colorMask[1], colorMask[2], colorMask[3]);
        GlStateManager._depthMask(depthMask);
        GlStateManager._depthFunc(depthFunc);
        // The draw enabled depth testing, so only a previously disabled test needs turning off
        // again.
        if (!depthTest) GlStateManager._disableDepthTest();
        if (scissor) GlStateManager._enableScissorTest();
        if (blend) GlStateManager._enableBlend();
        if (cull) GlStateManager._enableCull();

        GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, oldFbo);
    }

    /**
     * A texture of 0 in the second slot leaves unit 1 untouched; samplers without an assigned unit
     * read unit 0.
     */
    private void drawFullscreen(int program, int texture, int secondTexture) {
        int activeTex = GlStateManager._getInteger(GL30C.GL_ACTIVE_TEXTURE);
        int oldProgram = GlStateManager._getInteger(GL30C.GL_CURRENT_PROGRAM);
        int oldVao = GlStateManager._getInteger(GL30C.GL_VERTEX_ARRAY_BINDING);
        int oldSecondTex = 0;

        // Unit 1 is bound first so unit 0 ends up active for the main texture and the restore
        // order mirrors this.
        if (secondTexture != 0) {
            GlStateManager._activeTexture(GL30C.GL_TEXTURE1);
            oldSecondTex = GlStateManager._getInteger(GL30C.GL_TEXTURE_BINDING_2D);
            GlStateManager._bindTexture(secondTexture);
        }

        GlStateManager._activeTexture(GL30C.GL_TEXTURE0);
        int oldTex = GlStateManager._getInteger(GL30C.GL_TEXTURE_BINDING_2D);
        GlStateManager._bindTexture(texture);

        GlStateManager._glUseProgram(program);
        GlStateManager._glBindVertexArray(this.vao);
        // Three vertices with no attributes; the vertex shader derives positions from gl_VertexID,
        // but a core profile still needs a VAO bound.
        GL30C.glDrawArrays(GL30C.GL_TRIANGLES, 0, 3);

        GlStateManager._glBindVertexArray(oldVao);
        GlStateManager._glUseProgram(oldProgram);
        GlStateManager._bindTexture(oldTex);
        if (secondTexture != 0) {
            GlStateManager._activeTexture(GL30C.GL_TEXTURE1);
            GlStateManager._bindTexture(oldSecondTex);
        }
        GlStateManager._activeTexture(activeTex);
    }

    /**
     * Safe to call repeatedly, since every name is zeroed after deletion.
     */
    public void destroy() {
        this.destroyTarget();
        if (this.program != 0) {
            GlStateManager.glDeleteProgram(this.program);
            this.program = 0;
        }
        if (this.worldDepthProgram != 0) {
            GlStateManager.glDeleteProgram(this.worldDepthProgram);
            this.worldDepthProgram = 0;
        }
        if (this.overlayDepthProgram != 0) {
            GlStateManager.glDeleteProgram(this.overlayDepthProgram);
            this.overlayDepthProgram = 0;
        }
        if (this.vao != 0) {
            GlStateManager._glDeleteVertexArrays(this.vao);
            this.vao = 0;
        }
        this.usedThisFrame = false;
    }

    private void destroyTarget() {
        if (this.framebuffer != 0) {
            GlStateManager._glDeleteFramebuffers(this.framebuffer);
            this.framebuffer = 0;
        }
        if (this.depthCopyFbo != 0) {
            GlStateManager._glDeleteFramebuffers(this.depthCopyFbo);
            this.depthCopyFbo = 0;
        }
        if (this.colorTexture != 0) {
            GlStateManager._deleteTexture(this.colorTexture);
            this.colorTexture = 0;
        }
        if (this.depthTexture != 0) {
            GlStateManager._deleteTexture(this.depthTexture);
            this.depthTexture = 0;
        }
        // Zero size makes the next beginFrame rebuild the target.
        this.width = 0;
        this.height = 0;
    }

    /**
     * Rebuilds color and depth textures at the given size, the depth one in the world's own
     * format. On an incomplete framebuffer it logs the status in hex, frees everything and returns
     * false.
     */
    private boolean resize(int w, int h, int format) {
        this.destroyTarget();
        this.width = w;
        this.height = h;
        this.depthFormat = format;
        this.depthHasStencil = isPackedDepthStencil(format);

        int pixelFormat = this.depthHasStencil ? GL30C.GL_DEPTH_STENCIL : GL30C.GL_DEPTH_COMPONENT;
        // Packed formats need their matching packed pixel type; any other format is given FLOAT.
        // No data is uploaded, so the type only has to be valid for the format.
        int pixelType = format == GL30C.GL_DEPTH32F_STENCIL8 ? GL30C.GL_FLOAT_32_UNSIGNED_INT_24_8_REV
                : format == GL30C.GL_DEPTH24_STENCIL8 ? GL30C.GL_UNSIGNED_INT_24_8
                : GL30C.GL_FLOAT;
        int depthAttachment = this.depthHasStencil ? GL30C.GL_DEPTH_STENCIL_ATTACHMENT : GL30C.GL_DEPTH_ATTACHMENT;

        this.colorTexture = GlStateManager._genTexture();
        GlStateManager._bindTexture(this.colorTexture);
        GlStateManager._texImage2D(GL30C.GL_TEXTURE_2D, 0, GL30C.GL_RGBA8, w, h, 0, GL30C.GL_RGBA, GL30C.GL_UNSIGNED_BYTE, null);
        setNearestAndClamp();

        this.depthTexture = GlStateManager._genTexture();
        GlStateManager._bindTexture(this.depthTexture);
        GlStateManager._texImage2D(GL30C.GL_TEXTURE_2D, 0, format, w, h, 0, pixelFormat, pixelType, null);
        setNearestAndClamp();
        GlStateManager._bindTexture(0);

        int oldFbo = GlStateManager.getBoundFramebuffer();
        this.framebuffer = GlStateManager.glGenFramebuffers();
        GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, this.framebuffer);
        GlStateManager._glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0, GL30C.GL_TEXTURE_2D, this.colorTexture, 0);
        GlStateManager._glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, depthAttachment, GL30C.GL_TEXTURE_2D, this.depthTexture, 0);
        int status = GlStateManager.glCheckFramebufferStatus(GL30C.GL_FRAMEBUFFER);
        // The previous framebuffer binding is restored whether or not the check passed.
        GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, oldFbo);

        if (status != GL30C.GL_FRAMEBUFFER_COMPLETE) {
            IrisBonk.LOGGER.error("Overlay framebuffer is not complete: 0x" + Integer.toHexString(status));
            this.destroyTarget();
            return false;
        }
        return true;
    }

    /**
     * Blits world depth into the overlay over width by height, which equals the main target size
     * because beginFrame sized it so.
     */
    private void copyWorldDepth(int worldDepth) {
        if (worldDepth <= 0) return;

        if (this.depthCopyFbo == 0) {
            this.depthCopyFbo = GlStateManager.glGenFramebuffers();
        }
        int attachment = this.depthHasStencil ? GL30C.GL_DEPTH_STENCIL_ATTACHMENT : GL30C.GL_DEPTH_ATTACHMENT;

        int oldRead = GlStateManager._getInteger(GL30C.GL_READ_FRAMEBUFFER_BINDING);
        int oldDraw = GlStateManager._getInteger(GL30C.GL_DRAW_FRAMEBUFFER_BINDING);

        GlStateManager._glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, this.depthCopyFbo);
        GlStateManager._glFramebufferTexture2D(GL30C.GL_READ_FRAMEBUFFER, attachment, GL30C.GL_TEXTURE_2D, worldDepth, 0);
        // The read framebuffer has no color attachment, so its read buffer is set to none.
        GL30C.glReadBuffer(GL30C.GL_NONE);
        GlStateManager._glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, this.framebuffer);
        GlStateManager._glBlitFrameBuffer(0, 0, this.width, this.height, 0, 0, this.width, this.height,
                GL30C.GL_DEPTH_BUFFER_BIT, GL30C.GL_NEAREST);
        // Detaches the world texture so the copy framebuffer holds no reference between frames.
        GlStateManager._glFramebufferTexture2D(GL30C.GL_READ_FRAMEBUFFER, attachment, GL30C.GL_TEXTURE_2D, 0, 0);

        GlStateManager._glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, oldRead);
        GlStateManager._glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, oldDraw);
    }

    /**
     * Builds all three programs on first use; program being nonzero means all three and the VAO
     * exist, because a partial failure sets broken instead.
     */
    private boolean createPrograms() {
        if (this.broken) return false;
        if (this.program != 0) return true;
        this.program = createProgram(FRAGMENT_SHADER);
        this.worldDepthProgram = createProgram(WORLD_DEPTH_SHADER);
        this.overlayDepthProgram = createProgram(OVERLAY_DEPTH_SHADER);
        if (this.program == 0 || this.worldDepthProgram == 0 || this.overlayDepthProgram == 0) {
            this.broken = true;
            this.usedThisFrame = false;
            return false;
        }

        // The VAO stays empty; it only satisfies the core profile's need for a bound VAO in
        // drawFullscreen.
        this.vao = GlStateManager._glGenVertexArrays();

        // the overlay depth texture is read from texture unit 1
        int oldProgram = GlStateManager._getInteger(GL30C.GL_CURRENT_PROGRAM);
        GlStateManager._glUseProgram(this.overlayDepthProgram);
        GlStateManager._glUniform1i(GlStateManager._glGetUniformLocation(this.overlayDepthProgram, "OverlayDepth"), 1);
        GlStateManager._glUseProgram(oldProgram);
        return true;
    }

    /**
     * Returns 0 on a compile or link failure, with the GL log written by compileShader or here.
     */
    private static int createProgram(String fragmentShader) {
        int vsh = compileShader(GL30C.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fsh = compileShader(GL30C.GL_FRAGMENT_SHADER, fragmentShader);
        if (vsh == 0 || fsh == 0) {
            // the failed one is already deleted, and deleting 0 is ignored
            GlStateManager.glDeleteShader(vsh);
            GlStateManager.glDeleteShader(fsh);
            return 0;
        }

        int id = GlStateManager.glCreateProgram();
        GlStateManager.glAttachShader(id, vsh);
        GlStateManager.glAttachShader(id, fsh);
        GlStateManager.glLinkProgram(id);
        // the program keeps the linked code, the objects are no longer needed
        GlStateManager.glDeleteShader(vsh);
        GlStateManager.glDeleteShader(fsh);

        if (GlStateManager.glGetProgrami(id, GL30C.GL_LINK_STATUS) == 0) {
            IrisBonk.LOGGER.error("Failed to link overlay program: {}", GlStateManager.glGetProgramInfoLog(id, 1024));
            GlStateManager.glDeleteProgram(id);
            return 0;
        }
        return id;
    }

    /**
     * Reads GL_COLOR_WRITEMASK into four booleans (red, green, blue, alpha) through a
     * stack-allocated buffer.
     */
    private static boolean[] getColorMask() {
        boolean[] mask = new boolean[4];
        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer buf = stack.malloc(4);
            GL30C.glGetBooleanv(GL30C.GL_COLOR_WRITEMASK, buf);
            for (int i = 0; i < 4; i++) mask[i] = buf.get(i) != 0;
        }
        return mask;
    }

    private static void setNearestAndClamp() {
        GlStateManager._texParameter(GL30C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_MIN_FILTER, GL30C.GL_NEAREST);
        GlStateManager._texParameter(GL30C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_MAG_FILTER, GL30C.GL_NEAREST);
        GlStateManager._texParameter(GL30C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_WRAP_S, GL30C.GL_CLAMP_TO_EDGE);
        GlStateManager._texParameter(GL30C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_WRAP_T, GL30C.GL_CLAMP_TO_EDGE);
    }

    /**
     * Packed depth-stencil formats need the combined attachment point and DEPTH_STENCIL pixel
     * format.
     */
    private static boolean isPackedDepthStencil(int format) {
        return format == GL30C.GL_DEPTH24_STENCIL8 || format == GL30C.GL_DEPTH32F_STENCIL8;
    }

    /**
     * Falls back to DEPTH_COMPONENT24 for a non-positive texture name or an unreported format;
     * leaves texture 0 bound on the active unit.
     */
    private static int getDepthFormat(int texture) {
        if (texture <= 0) return GL30C.GL_DEPTH_COMPONENT24;
        GlStateManager._bindTexture(texture);
        int format = GlStateManager._getTexLevelParameter(GL30C.GL_TEXTURE_2D, 0, GL30C.GL_TEXTURE_INTERNAL_FORMAT);
        GlStateManager._bindTexture(0);
        return format == 0 ? GL30C.GL_DEPTH_COMPONENT24 : format;
    }

    /**
     * Returns the shader name, or 0 after logging the info log and deleting the shader when
     * compilation fails.
     */
    private static int compileShader(int type, String source) {
        int id = GlStateManager.glCreateShader(type);
        GlStateManager.glShaderSource(id, List.of(source));
        GlStateManager.glCompileShader(id);
        if (GlStateManager.glGetShaderi(id, GL30C.GL_COMPILE_STATUS) == 0) {
            IrisBonk.LOGGER.error("Failed to compile overlay shader: {}",
                    GlStateManager.glGetShaderInfoLog(id, 1024));
            GlStateManager.glDeleteShader(id);
            return 0;
        }
        return id;
    }
}
