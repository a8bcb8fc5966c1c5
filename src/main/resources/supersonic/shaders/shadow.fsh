#version 150
// Screen-space sun shadows (r) by marching the depth buffer toward the sun, plus SSAO (g).
uniform sampler2D Sampler0; // main depth
uniform mat4 InvVP;         // clip -> camera-relative world
uniform mat4 VP;            // camera-relative world -> clip
uniform vec4 Sun;           // direction to sun/moon, march length in blocks
uniform vec4 Params;        // near, far, 1/w, 1/h

in vec2 texCoord;
out vec4 fragColor;

float lin(float d) {
    float z = d * 2.0 - 1.0;
    return 2.0 * Params.x * Params.y / (Params.y + Params.x - z * (Params.y - Params.x));
}

vec3 pos(vec2 uv) {
    vec4 p = InvVP * vec4(uv * 2.0 - 1.0, texture(Sampler0, uv).r * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

void main() {
    float d = texture(Sampler0, texCoord).r;
    if (d >= 0.9999) { fragColor = vec4(0.0, 0.0, 0.0, 1.0); return; }
    vec3 wp = pos(texCoord);
    float z = lin(d);
    vec2 px = Params.zw * 2.0;
    vec3 dx1 = pos(texCoord + vec2(px.x, 0.0)) - wp, dx2 = wp - pos(texCoord - vec2(px.x, 0.0));
    vec3 dy1 = pos(texCoord + vec2(0.0, px.y)) - wp, dy2 = wp - pos(texCoord - vec2(0.0, px.y));
    vec3 n = normalize(cross(dot(dx1, dx1) < dot(dx2, dx2) ? dx1 : dx2, dot(dy1, dy1) < dot(dy2, dy2) ? dy1 : dy2));
    if (dot(n, wp) > 0.0) n = -n;

    // shadow march toward the light
    vec3 L = normalize(Sun.xyz);
    float jit = fract(52.9829189 * fract(dot(gl_FragCoord.xy, vec2(0.06711056, 0.00583715))));
    vec3 start = wp + n * (0.02 + z * 0.002);
    float occ = 0.0;
    for (int i = 0; i < 16; i++) {
        float t = (float(i) + jit) / 16.0;
        vec4 c = VP * vec4(start + L * (t * t * Sun.w + 0.05), 1.0);
        if (c.w <= 0.05) break;
        vec2 suv = c.xy / c.w * 0.5 + 0.5;
        if (suv.x < 0.0 || suv.y < 0.0 || suv.x > 1.0 || suv.y > 1.0) break;
        float sz = lin(texture(Sampler0, suv).r);
        float diff = c.w - sz;
        if (diff > 0.02 + c.w * 0.004 && diff < 1.5 + c.w * 0.02) { occ = 1.0; break; }
    }
    float facing = smoothstep(0.05, -0.15, dot(n, L));
    float shadow = max(occ, facing * 0.6) * (1.0 - smoothstep(Params.y * 0.3, Params.y * 0.55, z));

    // ambient occlusion from nearby depth samples
    float rad = clamp(30.0 / z, 3.0, 24.0);
    float ao = 0.0;
    for (int i = 0; i < 8; i++) {
        float a = (float(i) + jit) * 2.3999632;
        float r = rad * (0.35 + 0.65 * fract(float(i) * 0.618 + jit));
        vec3 v = pos(texCoord + vec2(cos(a), sin(a)) * r * Params.zw) - wp;
        float l = length(v);
        ao += max(0.0, dot(n, v / max(l, 1e-4)) - 0.15) * (1.0 - smoothstep(0.4, 1.6, l));
    }
    ao = clamp(ao / 8.0 * 1.6, 0.0, 1.0);
    fragColor = vec4(shadow, ao, 0.0, 1.0);
}
