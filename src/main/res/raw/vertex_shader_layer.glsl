// Vertex shader for a layer (sticker): passes the quad position through and hands the texture coordinate to the fragment shader.
attribute vec4 a_position;
attribute vec2 a_texCoord;
varying vec2 v_texCoord;

void main() {
    gl_Position = a_position;
    v_texCoord = a_texCoord;
}
