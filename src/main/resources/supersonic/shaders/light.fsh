#version 150
// Combines sun rays (tinted) and blurred bloom into one layer for screen blending onto main.
uniform sampler2D Sampler0; // rays
uniform sampler2D Sampler1; // bloom
uniform vec4 Tint;          // ray colour * strength
uniform vec4 Params;        // x: bloom strength

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec3 c = texture(Sampler0, texCoord).r * Tint.rgb + texture(Sampler1, texCoord).rgb * Params.x;
    fragColor = vec4(clamp(c, 0.0, 1.0), 0.0);
}
