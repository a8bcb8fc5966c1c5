#version 150
// Colour grade toward the atmosphere hue: tint midtones, lift shadows, soft contrast curve.
uniform sampler2D Sampler0; // copy of the frame
uniform vec4 Tint;          // hue rgb, strength
uniform vec4 Params;        // shadow lift, midtone tint, contrast

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

void main() {
    vec4 src = texture(Sampler0, texCoord);
    vec3 c = src.rgb;
    float l = luma(c);
    vec3 hue = Tint.rgb / max(luma(Tint.rgb), 0.05);
    vec3 g = c * mix(vec3(1.0), hue, Params.y);
    g += Tint.rgb * Params.x * (1.0 - l);
    g = clamp(g, 0.0, 1.0);
    g = mix(g, g * g * (3.0 - 2.0 * g), Params.z * 0.5);
    fragColor = vec4(mix(c, g, Tint.a), src.a);
}
