#version 150
// Separable 9-tap Gaussian blur along Params.xy (one texel step in UV); used for the glow mask.
uniform sampler2D Sampler0;
uniform vec4 Params; // xy: step

in vec2 texCoord;
out vec4 fragColor;

void main() {
    const float w[5] = float[](0.2270270, 0.1945946, 0.1216216, 0.0540540, 0.0162162);
    vec4 c = texture(Sampler0, texCoord) * w[0];
    for (int i = 1; i < 5; i++) {
        vec2 o = Params.xy * float(i);
        c += (texture(Sampler0, texCoord + o) + texture(Sampler0, texCoord - o)) * w[i];
    }
    fragColor = c;
}
