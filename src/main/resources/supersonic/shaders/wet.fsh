#version 150
// Wet floor: darkens up-facing ground, adds puddles with rain ripples, screen-space/sky reflections and sun glint.
uniform sampler2D Sampler0; // main colour
uniform sampler2D Sampler1; // main depth
uniform mat4 InvVP;         // clip -> camera-relative world
uniform mat4 VP;            // camera-relative world -> clip
uniform vec4 Cam;           // camera x (mod 4096), y, z (mod 4096), time
uniform vec4 Sun;           // sun direction, glint strength
uniform vec4 Wet;           // wetness, puddles, reflection, rain
uniform vec4 Sky;           // horizon colour, far
uniform vec4 Zen;           // sky colour overhead, near

in vec2 texCoord;
out vec4 fragColor;

float lin(float d) {
    float z = d * 2.0 - 1.0;
    return 2.0 * Zen.w * Sky.w / (Sky.w + Zen.w - z * (Sky.w - Zen.w));
}

float hash(vec2 p) { return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453); }

float noise(vec2 p) {
    vec2 i = floor(p), f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1, 0)), f.x),
               mix(hash(i + vec2(0, 1)), hash(i + vec2(1, 1)), f.x), f.y);
}

float fbm(vec2 p) {
    return noise(p) * 0.5 + noise(p * 2.03 + 17.1) * 0.3 + noise(p * 4.1 - 9.3) * 0.2;
}

void main() {
    vec4 base = texture(Sampler0, texCoord);
    float d = texture(Sampler1, texCoord).r;
    if (d >= 0.9999) { fragColor = base; return; }
    vec4 p4 = InvVP * vec4(texCoord * 2.0 - 1.0, d * 2.0 - 1.0, 1.0);
    vec3 wp = p4.xyz / p4.w;
    vec3 n = normalize(cross(dFdx(wp), dFdy(wp)));
    if (dot(n, wp) > 0.0) n = -n;
    float z = lin(d);
    float floorK = smoothstep(0.85, 0.97, n.y) * (1.0 - smoothstep(Sky.w * 0.5, Sky.w * 0.9, z));
    float wet = Wet.x * floorK;
    if (wet <= 0.001) { fragColor = base; return; }

    vec3 world = wp + Cam.xyz;
    float nz = fbm(world.xz * 0.18 + floor(world.y + 0.01) * 7.13);
    float th = 1.0 - 0.5 * Wet.y;
    float puddle = smoothstep(th - 0.04, th + 0.04, nz) * smoothstep(0.2, 1.0, Wet.x);

    // rain ripples tilt the reflecting normal
    vec3 rn = vec3(0.0, 1.0, 0.0);
    vec2 cell = floor(world.xz * 2.0);
    vec2 rel = fract(world.xz * 2.0) - 0.5;
    float ph = fract(Cam.w * 0.8 + hash(cell));
    float ring = sin((length(rel) - ph * 0.7) * 40.0) * (1.0 - ph) * smoothstep(0.5, 0.0, length(rel));
    rn.xz += normalize(rel + 1e-4) * ring * 0.08 * Wet.w;
    rn = normalize(rn);

    vec3 v = normalize(wp);
    vec3 r = reflect(v, rn);
    vec3 refl = mix(Sky.rgb, Zen.rgb, smoothstep(0.0, 0.6, r.y));
    vec3 p = wp + n * 0.03;
    float stepLen = 0.4;
    for (int i = 0; i < 16; i++) {
        p += r * stepLen;
        stepLen *= 1.3;
        vec4 c = VP * vec4(p, 1.0);
        if (c.w <= 0.05) break;
        vec2 suv = c.xy / c.w * 0.5 + 0.5;
        if (suv.x < 0.0 || suv.y < 0.0 || suv.x > 1.0 || suv.y > 1.0) break;
        float sd = texture(Sampler1, suv).r;
        float diff = c.w - lin(sd);
        if (sd < 0.9999 && diff > 0.0 && diff < stepLen * 1.5 + 0.3) {
            float edge = min(min(suv.x, 1.0 - suv.x), min(suv.y, 1.0 - suv.y));
            refl = mix(refl, texture(Sampler0, suv).rgb, smoothstep(0.0, 0.08, edge));
            break;
        }
    }

    float fres = 0.04 + 0.96 * pow(1.0 - max(dot(-v, rn), 0.0), 5.0);
    float k = clamp((0.2 + 0.8 * puddle) * Wet.z * (0.25 + 0.75 * fres), 0.0, 1.0) * wet;
    vec3 col = base.rgb * (1.0 - 0.25 * wet * (1.0 - puddle * 0.5));
    col = mix(col, refl, k);
    col += vec3(pow(max(dot(r, normalize(Sun.xyz)), 0.0), 200.0) * Sun.w * 2.0 * wet * (0.3 + 0.7 * puddle));
    fragColor = vec4(col, base.a);
}
