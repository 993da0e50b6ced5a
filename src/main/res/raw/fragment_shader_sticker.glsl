// Sticker: colour matrix plus offset on the texture; outside u_outsideRangeRect (left, top, right, bottom
// in texture coordinates) a striped line in u_outsideLineColor marks the part that falls off the image.
precision mediump float;
uniform sampler2D u_image;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
uniform vec4 u_outsideRangeRect;
uniform float u_outsideLineAspect;
uniform vec4 u_outsideLineColor;
varying vec2 v_texCoord;

void main() {
    vec4 color = clamp(u_colorMatrix * texture2D(u_image, v_texCoord) + u_colorOffset, 0.0, 1.0);
    bool outside = v_texCoord.x < u_outsideRangeRect.x || v_texCoord.y < u_outsideRangeRect.y
                || v_texCoord.x > u_outsideRangeRect.z || v_texCoord.y > u_outsideRangeRect.w;
    if (outside) {
        float stripe = step(0.5, fract((v_texCoord.x * u_outsideLineAspect + v_texCoord.y) * 20.0));
        color = mix(color * 0.5, u_outsideLineColor, stripe * u_outsideLineColor.a);
    }
    gl_FragColor = color;
}
