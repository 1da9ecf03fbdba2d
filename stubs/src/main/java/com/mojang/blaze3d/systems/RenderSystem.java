// Stand-in for Blaze3D's RenderSystem: each member makes the GL call of the same meaning through GlStateManager.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

public class RenderSystem {
    public static void enableBlend() { GlStateManager._enableBlend(); }
    public static void disableBlend() { GlStateManager._disableBlend(); }
    public static void enableDepthTest() { GlStateManager._enableDepthTest(); }
    public static void disableDepthTest() { GlStateManager._disableDepthTest(); }
    public static void depthMask(boolean mask) { GlStateManager._depthMask(mask); }
}
