#version 150
// Separable colour blur (5 bilinear taps = 9-tap Gaussian) along Params.xy; zero step = plain copy.
uniform sampler2D Sampler0;
uniform vec4 Params; // xy: step

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec2 o1 = Params.xy * 1.3846154, o2 = Params.xy * 3.2307692;
    fragColor = texture(Sampler0, texCoord) * 0.2270270
              + (texture(Sampler0, texCoord + o1) + texture(Sampler0, texCoord - o1)) * 0.3162162
              + (texture(Sampler0, texCoord + o2) + texture(Sampler0, texCoord - o2)) * 0.0702703;
}
