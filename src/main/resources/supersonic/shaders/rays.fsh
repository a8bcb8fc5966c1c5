#version 150
// Sun rays: radial march from each pixel toward the sun, gathering open sky near the disc.
uniform sampler2D Sampler0; // main depth
uniform vec4 Sun;           // sun uv, aspect, radius of the emitting area

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec2 dir = Sun.xy - texCoord;
    float acc = 0.0, w = 1.0, norm = 0.0;
    for (int i = 0; i < 32; i++) {
        vec2 s = texCoord + dir * (float(i) / 32.0);
        float sky = step(0.9999, texture(Sampler0, clamp(s, 0.0, 1.0)).r);
        vec2 dd = (s - Sun.xy) * vec2(Sun.z, 1.0);
        acc += sky * (1.0 - smoothstep(0.0, Sun.w, length(dd))) * w;
        norm += w;
        w *= 0.96;
    }
    float fall = 1.0 - 0.6 * smoothstep(0.0, 1.2, length(dir * vec2(Sun.z, 1.0)));
    fragColor = vec4(vec3(acc / norm * fall * 1.6), 1.0);
}
