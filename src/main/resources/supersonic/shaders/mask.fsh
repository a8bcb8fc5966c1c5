#version 150
// Hand mask: white where the depth buffer holds the hand (nearer than the cleared far plane).
uniform sampler2D Sampler0; // main depth
uniform vec4 Params;        // x: extra threshold offset (left at 0 by PostFx)

in vec2 texCoord;
out vec4 fragColor;

void main() {
    float d = texture(Sampler0, texCoord).r;
    float m = d < 0.9999 - Params.x ? 1.0 : 0.0;
    fragColor = vec4(m);
}
