#version 150
// Hand glow: two-colour animated halo from the blurred mask (+ optional fill and rim), screen-blended.
uniform sampler2D Sampler0; // blurred half-size mask
uniform sampler2D Sampler1; // sharp full-size mask
uniform vec4 ColorA;        // rgb, 1
uniform vec4 ColorB;        // rgb, 1
uniform vec4 Params;        // brightness, fill, 1/w, 1/h
uniform vec4 Anim;          // time, mode, aspect, motion

in vec2 texCoord;
out vec4 fragColor;

float hash(vec2 p) { return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453); }

float noise(vec2 p) {
    vec2 i = floor(p), f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1, 0)), f.x),
               mix(hash(i + vec2(0, 1)), hash(i + vec2(1, 1)), f.x), f.y);
}

void main() {
    float soft = texture(Sampler0, texCoord).r;
    float sharp = texture(Sampler1, texCoord).r;
    vec2 px = Params.zw * 2.0;
    float nb = 0.25 * (texture(Sampler1, texCoord + vec2(px.x, 0)).r + texture(Sampler1, texCoord - vec2(px.x, 0)).r
                     + texture(Sampler1, texCoord + vec2(0, px.y)).r + texture(Sampler1, texCoord - vec2(0, px.y)).r);
    float rim = clamp(sharp - nb, 0.0, 1.0);
    float g = soft * (1.0 - sharp) * 1.6 + sharp * Params.y * 0.6 + rim * 0.5;

    int mode = int(Anim.y + 0.5);
    float t = Anim.x, mv = Anim.w;
    vec2 p = vec2(texCoord.x * Anim.z, texCoord.y);
    float k, amp;
    if (mode == 0) {            // flow: bands sliding diagonally
        k = 0.5 + 0.5 * sin((p.x + p.y) * 4.0 - t * 2.0) * min(mv, 1.0);
        amp = 1.0 + 0.15 * mv * sin((p.x - p.y) * 6.0 + t * 3.0);
    } else if (mode == 1) {     // flame: noise rising upwards
        float n = noise(p * vec2(5.0, 3.0) - vec2(0.0, t * 2.5));
        k = clamp(n * 1.2 - 0.1 + (1.0 - texCoord.y) * 0.3, 0.0, 1.0);
        amp = 1.0 + (n - 0.5) * 0.8 * mv;
    } else if (mode == 2) {     // pulse
        float s = 0.5 + 0.5 * sin(t * 3.0);
        k = s;
        amp = 1.0 + (s - 0.5) * 0.8 * mv;
    } else if (mode == 3) {     // energy: fast crackling noise
        float n = noise(p * 9.0 + vec2(t * 3.0, -t * 2.0));
        float n2 = noise(p * 22.0 - vec2(t * 5.0));
        k = n;
        amp = 1.0 + (n2 - 0.4) * 1.2 * mv;
    } else {                    // calm: still vertical gradient
        k = texCoord.y;
        amp = 1.0 + 0.05 * mv;
    }
    vec3 col = mix(ColorA.rgb * ColorA.a, ColorB.rgb * ColorB.a, clamp(k, 0.0, 1.0));
    fragColor = vec4(clamp(col * g * max(amp, 0.0) * Params.x, 0.0, 1.0), 1.0);
}
