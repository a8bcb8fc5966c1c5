#version 150
// Applies the blurred shadow (tinted, not black) and AO to the frame.
uniform sampler2D Sampler0; // main colour
uniform sampler2D Sampler1; // shadow (r) and AO (g)
uniform vec4 Tint;          // shadow multiplier rgb, shadow strength
uniform vec4 Params;        // x: AO strength

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec4 c = texture(Sampler0, texCoord);
    vec2 s = texture(Sampler1, texCoord).rg;
    vec3 col = c.rgb * mix(vec3(1.0), Tint.rgb, s.r) * (1.0 - s.g * Params.x * 0.6);
    float l = dot(col, vec3(0.299, 0.587, 0.114));
    col = mix(col, vec3(l), s.r * Tint.a * 0.15);
    fragColor = vec4(col, c.a);
}
