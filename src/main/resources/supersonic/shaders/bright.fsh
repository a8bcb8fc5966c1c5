#version 150
// Bloom bright pass at half size: 4-tap downsample, keep what is above the threshold (sky damped).
uniform sampler2D Sampler0; // main colour
uniform sampler2D Sampler1; // main depth
uniform vec4 Params;        // 1/w, 1/h, threshold

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec2 t = Params.xy;
    vec3 c = 0.25 * (texture(Sampler0, texCoord + vec2(-t.x, -t.y)).rgb + texture(Sampler0, texCoord + vec2(t.x, -t.y)).rgb
                   + texture(Sampler0, texCoord + vec2(-t.x, t.y)).rgb + texture(Sampler0, texCoord + vec2(t.x, t.y)).rgb);
    float l = max(c.r, max(c.g, c.b));
    float k = smoothstep(Params.z, 1.0, l);
    float sky = step(0.9999, texture(Sampler1, texCoord).r);
    fragColor = vec4(c * k * mix(1.0, 0.35, sky), 1.0);
}
