#version 150
// Seasons: winter snow cover with footprints, autumn leaves, fresh spring greens, pink sakura foliage.
uniform sampler2D Sampler0; // main colour
uniform sampler2D Sampler1; // main depth
uniform mat4 InvVP;         // clip -> camera-relative world
uniform mat4 VP;            // camera-relative world -> clip
uniform vec4 Season;        // type (1 winter, 2 autumn, 3 spring, 4 sakura), power, time, snow cover
uniform vec4 Cam;           // camera x (mod 4096), y, z (mod 4096)
uniform vec4 F0;            // footprints: camera-relative xyz, w = angle (deg) + opacity fraction
uniform vec4 F1;
uniform vec4 F2;
uniform vec4 F3;
uniform vec4 F4;
uniform vec4 F5;
uniform vec4 F6;
uniform vec4 F7;
uniform vec4 F8;
uniform vec4 F9;
uniform vec4 F10;
uniform vec4 F11;
uniform vec4 F12;
uniform vec4 F13;
uniform vec4 F14;
uniform vec4 F15;

in vec2 texCoord;
out vec4 fragColor;

float hash(vec2 p) { return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453); }

float noise(vec2 p) {
    vec2 i = floor(p), f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1, 0)), f.x),
               mix(hash(i + vec2(0, 1)), hash(i + vec2(1, 1)), f.x), f.y);
}

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// depth of a footprint at camera-relative point p
float footprint(vec4 f, vec3 p) {
    float op = fract(f.w) / 0.98;
    if (op <= 0.0) return 0.0;
    vec3 rel = p - f.xyz;
    if (abs(rel.y) > 0.6) return 0.0;
    float a = radians(floor(f.w));
    float along = dot(rel.xz, vec2(-sin(a), cos(a)));
    float side = dot(rel.xz, vec2(cos(a), sin(a)));
    float e = length(vec2(side / 0.1, along / 0.17));
    return op * (1.0 - smoothstep(0.7, 1.0, e));
}

void main() {
    vec4 base = texture(Sampler0, texCoord);
    float d = texture(Sampler1, texCoord).r;
    if (d >= 0.9999) { fragColor = base; return; }
    vec4 p4 = InvVP * vec4(texCoord * 2.0 - 1.0, d * 2.0 - 1.0, 1.0);
    vec3 wp = p4.xyz / p4.w;
    vec3 n = normalize(cross(dFdx(wp), dFdy(wp)));
    if (dot(n, wp) > 0.0) n = -n;
    vec3 world = wp + Cam.xyz;
    vec3 c = base.rgb;
    float l = luma(c);
    float green = smoothstep(0.01, 0.1, c.g - max(c.r, c.b));
    int type = int(Season.x + 0.5);
    vec3 s = c;

    if (type == 1) {
        // snow on up-facing surfaces that are open above (checked in screen space)
        float up = smoothstep(0.55, 0.85, n.y);
        vec4 ac = VP * vec4(wp + vec3(0.0, 0.6, 0.0), 1.0);
        float open = 1.0;
        if (ac.w > 0.05) {
            vec2 auv = ac.xy / ac.w * 0.5 + 0.5;
            if (all(greaterThan(auv, vec2(0.0))) && all(lessThan(auv, vec2(1.0)))) {
                vec4 q = InvVP * vec4(auv * 2.0 - 1.0, texture(Sampler1, auv).r * 2.0 - 1.0, 1.0);
                if (length(q.xyz / q.w) < length(wp + vec3(0.0, 0.6, 0.0)) - 0.3) open = 0.5;
            }
        }
        float edge = noise(world.xz * 1.7) * 0.5 + noise(world.xz * 6.1) * 0.25;
        float cover = up * open * smoothstep(0.0, 0.12, Season.w * 1.2 - edge);
        float dent = footprint(F0, wp) + footprint(F1, wp) + footprint(F2, wp) + footprint(F3, wp)
                   + footprint(F4, wp) + footprint(F5, wp) + footprint(F6, wp) + footprint(F7, wp)
                   + footprint(F8, wp) + footprint(F9, wp) + footprint(F10, wp) + footprint(F11, wp)
                   + footprint(F12, wp) + footprint(F13, wp) + footprint(F14, wp) + footprint(F15, wp);
        dent = min(dent, 1.0);
        vec3 snow = vec3(0.93, 0.96, 1.0) * clamp(l * 1.5 + 0.3, 0.0, 1.1);
        snow *= 1.0 - 0.35 * dent * vec3(1.0, 0.95, 0.85);
        float spark = step(0.997, hash(floor(world.xz * 16.0) + floor(Season.z * 3.0))) * cover * 0.4;
        s = mix(c, vec3(luma(c)) * vec3(0.9, 0.95, 1.05), green * 0.6); // frosty foliage
        s = mix(s, snow, cover) + spark;
    } else if (type == 2) {
        // autumn: foliage turns yellow, orange and red in patches
        float v = noise(floor(world.xz) * 0.35 + floor(world.y) * 3.1);
        vec3 leaf = mix(vec3(1.0, 0.75, 0.2), vec3(0.95, 0.35, 0.1), v);
        leaf = mix(leaf, vec3(0.7, 0.15, 0.1), smoothstep(0.7, 0.9, v));
        s = mix(c, leaf * (l * 1.4 + 0.05), green);
    } else if (type == 3) {
        // spring: fresher, more saturated greens
        vec3 fresh = clamp(mix(vec3(l), c, 1.35) * vec3(0.95, 1.1, 0.9), 0.0, 1.0);
        s = mix(c, fresh, green);
    } else if (type == 4) {
        // sakura: foliage turns pink, with a slow shimmer
        float v = noise(floor(world.xz) * 0.5 + floor(world.y) * 2.3 + Season.z * 0.05);
        vec3 pink = mix(vec3(1.0, 0.72, 0.85), vec3(0.95, 0.55, 0.75), v);
        s = mix(c, pink * (l * 1.3 + 0.1), green);
    }
    fragColor = vec4(mix(c, s, clamp(Season.y, 0.0, 1.0)), base.a);
}
