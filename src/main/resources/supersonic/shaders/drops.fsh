#version 150
// Rain drops on the lens: two layers of procedural drops that refract and soften the frame.
uniform sampler2D Sampler0; // main colour
uniform vec4 Drops;         // level, time, aspect, size
uniform vec4 Params;        // 1/w, 1/h, amount

in vec2 texCoord;
out vec4 fragColor;

float hash(vec2 p) { return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453); }

// xy: refraction normal scaled by coverage, z: coverage
vec3 layer(vec2 uv, float cells, float density, float seed) {
    vec2 p = vec2(uv.x * Drops.z, uv.y) * cells;
    vec2 id = floor(p);
    if (hash(id + seed) > density) return vec3(0.0);
    float h2 = hash(id + seed + 17.3), h3 = hash(id + seed + 41.9);
    float life = fract(Drops.y * (0.04 + 0.08 * h3) + h2);
    vec2 c = vec2((h2 - 0.5) * 0.5, 0.3 - 0.6 * smoothstep(0.55, 1.0, life)); // slides down late in life
    float r = 0.12 + 0.16 * h3;
    vec2 d = (fract(p) - 0.5 - c) / r;
    d.y *= 1.0 + 0.25 * smoothstep(0.55, 1.0, life);
    float cov = smoothstep(1.0, 0.75, length(d)) * smoothstep(0.0, 0.08, life) * (1.0 - smoothstep(0.85, 1.0, life));
    return vec3(d * cov, cov);
}

void main() {
    vec4 src = texture(Sampler0, texCoord);
    float size = max(Drops.w, 0.1);
    float density = clamp(Drops.x * Params.z * 0.45, 0.0, 0.9);
    vec3 a = layer(texCoord, 6.0 / size, density * 0.7, 3.1);
    vec3 b = layer(texCoord, 13.0 / size, density, 9.7);
    vec3 l = a.z >= b.z ? a : b;
    float cov = l.z * min(1.0, Drops.x * 3.0);
    if (cov <= 0.001) { fragColor = src; return; }
    vec2 uv = texCoord - l.xy * 0.035;
    vec2 t = Params.xy * 2.0;
    vec3 r = 0.25 * (texture(Sampler0, uv + vec2(t.x, t.y)).rgb + texture(Sampler0, uv - vec2(t.x, t.y)).rgb
                   + texture(Sampler0, uv + vec2(t.x, -t.y)).rgb + texture(Sampler0, uv - vec2(t.x, -t.y)).rgb);
    r += vec3(0.12) * smoothstep(0.3, 0.9, l.y / max(l.z, 1e-3)); // light catch on the upper edge
    fragColor = vec4(mix(src.rgb, r, cov), src.a);
}
