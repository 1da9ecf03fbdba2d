// Stand-in for Blaze3D's GlStateManager: each member makes the LWJGL GL call of the same meaning.
package com.mojang.blaze3d.platform;

import java.nio.IntBuffer;
import java.util.List;

import org.lwjgl.opengl.GL30C;

public class GlStateManager {
    public static int _getInteger(int pname) { return GL30C.glGetInteger(pname); }
    public static int getBoundFramebuffer() { return _getInteger(GL30C.GL_FRAMEBUFFER_BINDING); }
    public static void _activeTexture(int texture) { GL30C.glActiveTexture(texture); }
    public static void _bindTexture(int texture) { GL30C.glBindTexture(GL30C.GL_TEXTURE_2D, texture); }
    public static int _genTexture() { return GL30C.glGenTextures(); }
    public static void _deleteTexture(int texture) { GL30C.glDeleteTextures(texture); }
    public static void _texParameter(int target, int pname, int param) { GL30C.glTexParameteri(target, pname, param); }
    public static int _getTexLevelParameter(int target, int level, int pname) { return GL30C.glGetTexLevelParameteri(target, level, pname); }
    public static void _texImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, IntBuffer pixels) {
        GL30C.glTexImage2D(target, level, internalFormat, width, height, border, format, type, pixels);
    }
    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) { GL30C.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha); }
    /**
     * Blaze3D caches capabilities such as blend, cull, depth test and scissor, and skips the GL
     * call when the state already matches. This stub calls glEnable or glDisable every time.
     */
    public static void _enableBlend() { GL30C.glEnable(GL30C.GL_BLEND); }
    public static void _disableBlend() { GL30C.glDisable(GL30C.GL_BLEND); }
    public static void _enableCull() { GL30C.glEnable(GL30C.GL_CULL_FACE); }
    public static void _disableCull() { GL30C.glDisable(GL30C.GL_CULL_FACE); }
    public static void _enableDepthTest() { GL30C.glEnable(GL30C.GL_DEPTH_TEST); }
    public static void _disableDepthTest() { GL30C.glDisable(GL30C.GL_DEPTH_TEST); }
    public static void _enableScissorTest() { GL30C.glEnable(GL30C.GL_SCISSOR_TEST); }
    public static void _disableScissorTest() { GL30C.glDisable(GL30C.GL_SCISSOR_TEST); }
    public static void _depthFunc(int func) { GL30C.glDepthFunc(func); }
    /**
     * Blaze3D also caches the depth and colour masks and skips calls that change nothing. Here
     * every call reaches GL, so GL_DEPTH_WRITEMASK always shows the last call made.
     */
    public static void _depthMask(boolean mask) { GL30C.glDepthMask(mask); }
    public static void _colorMask(boolean r, boolean g, boolean b, boolean a) { GL30C.glColorMask(r, g, b, a); }
    public static void _clearColor(float r, float g, float b, float a) { GL30C.glClearColor(r, g, b, a); }
    public static void _clear(int mask, boolean checkError) {
        GL30C.glClear(mask);
        if (checkError) GL30C.glGetError();
    }
    public static void _viewport(int x, int y, int width, int height) { GL30C.glViewport(x, y, width, height); }
    public static int glGenFramebuffers() { return GL30C.glGenFramebuffers(); }
    public static void _glBindFramebuffer(int target, int framebuffer) { GL30C.glBindFramebuffer(target, framebuffer); }
    public static void _glDeleteFramebuffers(int framebuffer) { GL30C.glDeleteFramebuffers(framebuffer); }
    public static void _glFramebufferTexture2D(int target, int attachment, int texTarget, int texture, int level) {
        GL30C.glFramebufferTexture2D(target, attachment, texTarget, texture, level);
    }
    public static int glCheckFramebufferStatus(int target) { return GL30C.glCheckFramebufferStatus(target); }
    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
        GL30C.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
    }
    public static int _glGenVertexArrays() { return GL30C.glGenVertexArrays(); }
    public static void _glBindVertexArray(int array) { GL30C.glBindVertexArray(array); }
    public static void _glDeleteVertexArrays(int array) { GL30C.glDeleteVertexArrays(array); }
    public static void _glUseProgram(int program) { GL30C.glUseProgram(program); }
    public static int _glGetUniformLocation(int program, CharSequence name) { return GL30C.glGetUniformLocation(program, name); }
    public static void _glUniform1i(int location, int value) { GL30C.glUniform1i(location, value); }
    public static int glCreateShader(int type) { return GL30C.glCreateShader(type); }
    public static void glShaderSource(int shader, List<String> sources) { GL30C.glShaderSource(shader, String.join("", sources)); }
    public static void glCompileShader(int shader) { GL30C.glCompileShader(shader); }
    public static int glGetShaderi(int shader, int pname) { return GL30C.glGetShaderi(shader, pname); }
    public static String glGetShaderInfoLog(int shader, int maxLength) { return GL30C.glGetShaderInfoLog(shader, maxLength); }
    public static void glDeleteShader(int shader) { GL30C.glDeleteShader(shader); }
    public static int glCreateProgram() { return GL30C.glCreateProgram(); }
    public static void glAttachShader(int program, int shader) { GL30C.glAttachShader(program, shader); }
    public static void glLinkProgram(int program) { GL30C.glLinkProgram(program); }
    public static int glGetProgrami(int program, int pname) { return GL30C.glGetProgrami(program, pname); }
    public static String glGetProgramInfoLog(int program, int maxLength) { return GL30C.glGetProgramInfoLog(program, maxLength); }
    public static void glDeleteProgram(int program) { GL30C.glDeleteProgram(program); }
}
