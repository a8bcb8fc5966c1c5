#version 150
// Depth-aware (bilateral) 7-tap blur of the shadow/AO buffer along Params.xy.
uniform sampler2D Sampler0; // shadow (r) and AO (g)
uniform sampler2D Sampler1; // main depth
uniform vec4 Params;        // step xy, near, far

in vec2 texCoord;
out vec4 fragColor;

float lin(vec2 uv) {
    float z = texture(Sampler1, uv).r * 2.0 - 1.0;
    return 2.0 * Params.z * Params.w / (Params.w + Params.z - z * (Params.w - Params.z));
}

void main() {
    float zc = lin(texCoord);
    vec2 sum = vec2(0.0);
    float wsum = 0.0;
    for (int i = -3; i <= 3; i++) {
        vec2 uv = texCoord + Params.xy * float(i);
        float w = exp(-float(i * i) / 8.0) * exp(-abs(lin(uv) - zc) / (zc * 0.03 + 0.1));
        sum += texture(Sampler0, uv).rg * w;
        wsum += w;
    }
    fragColor = vec4(sum / max(wsum, 1e-4), 0.0, 1.0);
}
