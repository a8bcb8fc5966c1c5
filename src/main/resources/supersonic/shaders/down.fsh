#version 150
// Half-size downsample: averages four bilinear taps (a 4x4 source block).
uniform sampler2D Sampler0;
uniform vec4 Params; // xy: source texel size

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec2 t = Params.xy;
    fragColor = 0.25 * (texture(Sampler0, texCoord + vec2(-t.x, -t.y))
                      + texture(Sampler0, texCoord + vec2( t.x, -t.y))
                      + texture(Sampler0, texCoord + vec2(-t.x,  t.y))
                      + texture(Sampler0, texCoord + vec2( t.x,  t.y)));
}
