// Stand-in for Minecraft's TextRenderer: only handed on to the draw context.
package net.minecraft;

public class class_327 {
}
