#version 150
// Procedural sky for each style (lava, nebula, aurora, galaxy, sunset, cosmos, living atmosphere),
// blended into the fog colour at the horizon.
uniform vec3 SunDir;   // direction to the sun
uniform vec4 Params;   // clock, style, rain, 1 when vanilla clouds are off
uniform vec4 Horizon;  // fog/horizon colour

in vec3 dir;
out vec4 fragColor;

vec3 hx(int c) { return vec3((c >> 16) & 255, (c >> 8) & 255, c & 255) / 255.0; }

float hash3(vec3 p) { return fract(sin(dot(p, vec3(127.1, 311.7, 74.7))) * 43758.5453); }

float noise(vec3 p) {
    vec3 i = floor(p), f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(mix(hash3(i), hash3(i + vec3(1, 0, 0)), f.x),
                   mix(hash3(i + vec3(0, 1, 0)), hash3(i + vec3(1, 1, 0)), f.x), f.y),
               mix(mix(hash3(i + vec3(0, 0, 1)), hash3(i + vec3(1, 0, 1)), f.x),
                   mix(hash3(i + vec3(0, 1, 1)), hash3(i + vec3(1, 1, 1)), f.x), f.y), f.z);
}

float fbm(vec3 p, int oct) {
    float s = 0.0, amp = 0.5, norm = 0.0;
    for (int i = 0; i < oct; i++) {
        s += amp * noise(p);
        norm += amp;
        p = p * 2.03 + vec3(17.1, 3.7, -9.3);
        amp *= 0.5;
    }
    return clamp((s / norm - 0.5) * 1.9 + 0.5, 0.0, 1.0);
}

float stars(vec3 d, float elev, float t, float thr) {
    if (elev < 3.0) return 0.0;
    float h = hash3(floor(d * 70.0));
    if (h < thr) return 0.0;
    float b = (h - thr) / (1.0 - thr);
    return b * b * (0.7 + 0.3 * sin(t * 2.5 + h * 60.0)) * smoothstep(3.0, 15.0, elev);
}

// single-scattering atmosphere (same model as SkyGpu.liveFog on the CPU)
vec3 atmo(vec3 d, vec3 s, float power) {
    float mu = dot(d, s);
    float hs = max(s.y + 0.02, 0.0), hv = max(d.y + 0.01, 0.0);
    float ms = 1.0 / (hs + 0.025 * exp(-11.0 * hs));
    float mv = 1.0 / (hv + 0.05 * exp(-8.0 * hv));
    float g = 0.76;
    float pm = (1.0 - g * g) / pow(1.0 + g * g - 2.0 * g * mu, 1.5) * 0.08;
    vec3 beta = vec3(0.05, 0.11, 0.28);
    vec3 sunT = exp(-beta * ms);
    return sunT * ((1.0 - exp(-beta * mv)) * 0.75 * (1.0 + mu * mu) * 5.0 + (1.0 - exp(-0.03 * mv)) * pm * 6.0) * power;
}

void main() {
    vec3 d = normalize(dir);
    float t = Params.x;
    int style = int(Params.y + 0.5);
    float rain = Params.z;
    float elev = degrees(asin(clamp(d.y, -1.0, 1.0)));
    float h = max(elev, 0.0) / 90.0;
    vec3 c;

    if (style == 1) {            // nebula
        c = mix(hx(0x050818), hx(0x0E0A2E), pow(h, 0.5));
        float w = fbm(d * 1.9 + vec3(t * 0.03, 0.0, 0.0), 3);
        float n = fbm(d * 1.9 + vec3(w * 1.6, -t * 0.02, w), 5);
        float n2 = fbm(d * 2.6 + vec3(7.0, t * 0.025, -3.0), 4);
        c += hx(0xB03CFF) * smoothstep(0.48, 0.80, n) * 0.75 + hx(0x2A6CFF) * smoothstep(0.45, 0.78, n2) * 0.55
           + hx(0xFFB6F0) * smoothstep(0.72, 0.90, n) * 0.35;
        c += vec3(stars(d, elev, t, 0.986) * 0.9);
    } else if (style == 2) {     // aurora
        c = mix(hx(0x062029), hx(0x020A16), pow(h, 0.6));
        float p = fbm(vec3(d.x * 1.4 + t * 0.025, 3.1, d.z * 1.4 - t * 0.02), 3);
        float centre = 22.0 + 42.0 * p;
        float r1 = (elev - centre) / 9.0, r2 = (elev - centre - 12.0) / 10.0;
        float streak = 0.45 + 0.55 * noise(vec3(d.x * 34.0 + t * 0.3, d.y * 2.5, d.z * 34.0));
        float low = smoothstep(4.0, 14.0, elev);
        c += hx(0x2CFF9A) * exp(-r1 * r1) * low * streak * 0.95 + hx(0x8A4CFF) * exp(-r2 * r2) * low * streak * 0.45;
        c += vec3(stars(d, elev, t, 0.988) * 0.8);
    } else if (style == 3) {     // galaxy
        c = mix(hx(0x080616), hx(0x04030C), pow(h, 0.4));
        float dd = dot(d, vec3(0.35, 0.62, 0.7)) / 0.17;
        float f = fbm(d * 3.0 + vec3(t * 0.01, 0.0, 0.0), 5);
        float dust = smoothstep(0.50, 0.68, fbm(d * 5.0 + vec3(11.0, 0.0, -t * 0.01), 4));
        float glow = exp(-dd * dd) * (0.35 + 0.9 * f) * (1.0 - dust * 0.7);
        c += hx(0x9A8CFF) * glow * 0.55 + hx(0xFFD2A0) * glow * smoothstep(0.45, 0.8, f) * 0.55;
        c += vec3(stars(d, elev, t, 0.975));
    } else if (style == 4) {     // sunset
        if (elev < 0.0) c = hx(0xFF7A44);
        else if (elev < 10.0) c = mix(hx(0xFF8A3A), hx(0xFF5A7A), elev / 10.0);
        else if (elev < 40.0) c = mix(hx(0xFF5A7A), hx(0x6A3AB0), (elev - 10.0) / 30.0);
        else c = mix(hx(0x6A3AB0), hx(0x251A5E), (elev - 40.0) / 50.0);
        float n = fbm(vec3(d.x * 2.4 + t * 0.04, d.y * 7.2, d.z * 2.4), 5);
        float cl = smoothstep(0.5, 0.72, n) * smoothstep(1.0, 12.0, elev) * (1.0 - smoothstep(45.0, 75.0, elev));
        vec3 lit = mix(hx(0xFFC09A), hx(0x8A4A9A), clamp((elev - 8.0) / 40.0, 0.0, 1.0));
        c = mix(c, lit, cl * 0.8);
        float sa = max(dot(d, vec3(0.96, 0.08, 0.26)), 0.0);
        c += hx(0xFFE2A0) * (pow(sa, 400.0) * 1.2 + pow(sa, 18.0) * 0.35);
    } else if (style == 5) {     // cosmos
        c = mix(hx(0x05060F), hx(0x020309), h);
        float n1 = fbm(d * 2.2 + vec3(t * 0.015, 0.0, 0.0), 5);
        float n2 = fbm(d * 2.8 + vec3(-9.0, -t * 0.012, 4.0), 5);
        c += hx(0x1FB5C9) * smoothstep(0.55, 0.85, n1) * 0.45 + hx(0xFF4FA8) * smoothstep(0.57, 0.86, n2) * 0.4;
        c += vec3(stars(d, elev, t, 0.970) * 1.1);
    } else if (style == 6) {     // living: real sun and moon, scattering, stars, optional clouds
        vec3 s = normalize(SunDir);
        float sunUp = smoothstep(-0.22, 0.03, s.y);
        vec3 col = atmo(d, s, sunUp);
        col += vec3(0.010, 0.017, 0.040) * (1.0 - sunUp);
        col += atmo(d, -s, 0.07 * smoothstep(-0.08, 0.12, -s.y) * (1.0 - sunUp));
        float mu = dot(d, s);
        col += vec3(1.0, 0.9, 0.7) * smoothstep(0.9994, 0.9997, mu) * 20.0 * smoothstep(-0.05, 0.02, s.y);
        col += vec3(0.7, 0.75, 0.8) * smoothstep(0.9995, 0.9997, -mu) * 0.6 * (1.0 - sunUp);
        col += vec3(stars(d, elev, t, 0.985)) * (1.0 - sunUp) * (1.0 - rain);
        if (d.y > 0.0) {
            vec2 pl = d.xz / (d.y + 0.08);
            float cov = fbm(vec3(pl * 0.9 + vec2(t * 0.01, 0.0), t * 0.005), 5);
            float cloud = smoothstep(0.55 - 0.3 * rain, 0.8, cov) * smoothstep(0.0, 0.15, d.y) * Params.w;
            vec3 cc = mix(vec3(0.05, 0.06, 0.09), vec3(1.0, 0.97, 0.92), sunUp) * (1.0 - 0.5 * rain) * 0.8;
            col = mix(col, cc, cloud);
        }
        float lum = dot(col, vec3(0.3, 0.59, 0.11));
        col += (vec3(lum * 0.92, lum * 0.95, lum) * 0.55 - col) * rain * 0.85;
        c = pow(1.0 - exp(-col * 1.15), vec3(1.0 / 2.2));
    } else {                     // lava (style 0 and anything unknown)
        c = mix(hx(0x33105C), hx(0x4C1896), pow(h, 0.6));
        vec3 p = d * 2.2;
        float w1 = fbm(p + vec3(t * 0.05, 0.0, -t * 0.03), 3);
        float w2 = fbm(p + vec3(5.2, 1.3 + t * 0.04, 0.0), 3);
        float n = fbm(p + vec3(1.8 * w1 + t * 0.02, 1.8 * w2, -t * 0.04), 5);
        c = mix(c, hx(0x7A30D8), smoothstep(0.40, 0.68, n) * 0.6);
        float hot = max(0.0, 1.0 - abs(n - 0.66) / 0.07) * (0.35 + 0.65 * smoothstep(0.35, 0.7, w1));
        c += hx(0xFF5A18) * hot * 0.95 + hx(0xFFC040) * (hot * hot * 0.6 + smoothstep(0.80, 0.93, n) * 0.5);
        float gn = 0.55 + 0.45 * fbm(d * 4.0 + vec3(t * 0.1, 0.0, 0.0), 2);
        c += hx(0xFF3A10) * exp(-max(0.0, elev + 2.0) / 7.0) * gn * 0.9 + hx(0xFFA030) * exp(-max(0.0, elev) / 2.5) * gn * 0.5;
    }
    // fade into the fog colour at and below the horizon
    c = mix(Horizon.rgb, c, smoothstep(-12.0, 4.0, elev) * Horizon.a);
    fragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}
