// Stand-in for Minecraft's client (MinecraftClient): its game dir, its current screen, and a hidden GLFW window whose
// GL context draws into the main render target.
package net.minecraft;

import java.io.File;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryUtil;

public class class_310 {
    private static class_310 instance;

    public final File field_1697;
    public class_437 field_1755;
    private class_276 mainTarget;
    private int width = 320;
    private int height = 240;

    public class_310(File gameDir) {
        this.field_1697 = gameDir;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_276 method_1522() {
        return this.mainTarget;
    }

    //sets the current screen and inits it at the window's size
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) screen.method_25423(this, this.width, this.height);
    }

    //opens a hidden core 3.2 window and makes the main render target at its size
    public void openWindow(int width, int height) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start; is there a display (xvfb-run)?");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        long window = GLFW.glfwCreateWindow(width, height, "Minecraft", MemoryUtil.NULL, MemoryUtil.NULL);
        if (window == MemoryUtil.NULL) throw new IllegalStateException("Could not open a GL 3.2 core window");
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        this.width = width;
        this.height = height;
        this.mainTarget = new class_276(width, height);
    }
}
