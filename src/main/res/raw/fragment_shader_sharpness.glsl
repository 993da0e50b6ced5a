// Sharpness: unsharp mask over the 4 direct neighbours.
// u_pixelDimension is the size of one pixel in texture coordinates (a size in pixels is also accepted).
precision mediump float;
uniform sampler2D u_image;
uniform float u_sharpness;
uniform vec2 u_pixelDimension;
varying vec2 v_texCoord;

void main() {
    vec2 px = u_pixelDimension.x > 1.0 ? 1.0 / u_pixelDimension : u_pixelDimension;
    vec4 color = texture2D(u_image, v_texCoord);
    vec3 sum = texture2D(u_image, v_texCoord + vec2(px.x, 0.0)).rgb
             + texture2D(u_image, v_texCoord - vec2(px.x, 0.0)).rgb
             + texture2D(u_image, v_texCoord + vec2(0.0, px.y)).rgb
             + texture2D(u_image, v_texCoord - vec2(0.0, px.y)).rgb;
    vec3 sharp = color.rgb + u_sharpness * (4.0 * color.rgb - sum);
    gl_FragColor = vec4(clamp(sharp, 0.0, 1.0), color.a);
}
