// Stand-in for Minecraft's ShaderProgram: a small real GL program that draws a rectangle at a depth, coloured by its
// ColorModulator uniform unless another fragment shader is given. method_34586 binds it, method_34585 unbinds it.
package net.minecraft;

import org.lwjgl.opengl.GL30C;

public class class_5944 {
    private static final String VERTEX_SHADER = """
            #version 150
            uniform vec4 Rect;
            uniform float Depth;
            void main() {
                vec2 corner = vec2(float(gl_VertexID & 1), float(gl_VertexID >> 1));
                gl_Position = vec4(mix(Rect.xy, Rect.zw, corner), Depth, 1.0);
            }
            """;
    private static final String COLOR_SHADER = """
            #version 150
            uniform vec4 ColorModulator;
            out vec4 fragColor;
            void main() {
                fragColor = ColorModulator;
            }
            """;

    private final int program;
    private final int vao;

    public class_5944() {
        this(COLOR_SHADER);
    }

    /**
     * Unlike Minecraft's ShaderProgram, which is loaded from resource files, this stub compiles
     * the inline GLSL sources here and throws IllegalStateException with the GL info log on
     * failure.
     */
    public class_5944(String fragmentShader) {
        this.program = GL30C.glCreateProgram();
        GL30C.glAttachShader(this.program, compile(GL30C.GL_VERTEX_SHADER, VERTEX_SHADER));
        GL30C.glAttachShader(this.program, compile(GL30C.GL_FRAGMENT_SHADER, fragmentShader));
        GL30C.glLinkProgram(this.program);
        if (GL30C.glGetProgrami(this.program, GL30C.GL_LINK_STATUS) == 0) {
            throw new IllegalStateException(GL30C.glGetProgramInfoLog(this.program));
        }
        this.vao = GL30C.glGenVertexArrays();
    }

    private static int compile(int type, String source) {
        int shader = GL30C.glCreateShader(type);
        GL30C.glShaderSource(shader, source);
        GL30C.glCompileShader(shader);
        if (GL30C.glGetShaderi(shader, GL30C.GL_COMPILE_STATUS) == 0) {
            throw new IllegalStateException(GL30C.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void method_34586() {
        GL30C.glUseProgram(this.program);
        GL30C.glBindVertexArray(this.vao);
    }

    public void method_34585() {
        GL30C.glUseProgram(0);
        GL30C.glBindVertexArray(0);
    }

    //draws the rectangle from (x0, y0) to (x1, y1) in clip space with the bound program
    public void draw(float x0, float y0, float x1, float y1, float depth, float[] rgba) {
        GL30C.glUniform4f(GL30C.glGetUniformLocation(this.program, "Rect"), x0, y0, x1, y1);
        GL30C.glUniform1f(GL30C.glGetUniformLocation(this.program, "Depth"), depth);
        GL30C.glUniform4f(GL30C.glGetUniformLocation(this.program, "ColorModulator"), rgba[0], rgba[1], rgba[2], rgba[3]);
        GL30C.glDrawArrays(GL30C.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void close() {
        GL30C.glDeleteProgram(this.program);
        GL30C.glDeleteVertexArrays(this.vao);
    }
}
