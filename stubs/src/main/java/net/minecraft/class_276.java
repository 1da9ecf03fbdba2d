// Stand-in for Minecraft's render target (Framebuffer): a GL framebuffer with a colour and a depth texture.
package net.minecraft;

import org.lwjgl.opengl.GL30C;

public class class_276 {
    public int field_1482;
    public int field_1481;
    public final int field_1476;
    private final int colorTexture;
    private final int depthTexture;

    /**
     * Always makes a colour and a depth texture at a fixed size; Minecraft's render target is
     * abstract, takes a useDepth flag and can resize.
     */
    public class_276(int width, int height) {
        this.field_1482 = width;
        this.field_1481 = height;
        this.colorTexture = texture(GL30C.GL_RGBA8, GL30C.GL_RGBA, GL30C.GL_UNSIGNED_BYTE);
        this.depthTexture = texture(GL30C.GL_DEPTH_COMPONENT, GL30C.GL_DEPTH_COMPONENT, GL30C.GL_FLOAT);
        this.field_1476 = GL30C.glGenFramebuffers();
        GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, this.field_1476);
        GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0, GL30C.GL_TEXTURE_2D, this.colorTexture, 0);
        GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_DEPTH_ATTACHMENT, GL30C.GL_TEXTURE_2D, this.depthTexture, 0);
    }

    private int texture(int internalFormat, int format, int type) {
        int id = GL30C.glGenTextures();
        GL30C.glBindTexture(GL30C.GL_TEXTURE_2D, id);
        GL30C.glTexParameteri(GL30C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_MIN_FILTER, GL30C.GL_NEAREST);
        GL30C.glTexParameteri(GL30C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_MAG_FILTER, GL30C.GL_NEAREST);
        GL30C.glTexImage2D(GL30C.GL_TEXTURE_2D, 0, internalFormat, this.field_1482, this.field_1481, 0, format, type, (java.nio.ByteBuffer) null);
        GL30C.glBindTexture(GL30C.GL_TEXTURE_2D, 0);
        return id;
    }

    public int method_30277() {
        return this.colorTexture;
    }

    public int method_30278() {
        return this.depthTexture;
    }

    //binds this target for drawing
    public void method_1235(boolean setViewport) {
        GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, this.field_1476);
        if (setViewport) GL30C.glViewport(0, 0, this.field_1482, this.field_1481);
    }
}
