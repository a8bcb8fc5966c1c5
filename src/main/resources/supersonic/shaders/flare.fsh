#version 150
// Lens flare: glare, horizontal streak and ghosts along the sun-centre axis, scaled by sun visibility.
uniform sampler2D Sampler0; // main depth
uniform vec4 Sun;           // sun uv, aspect, strength
uniform vec4 Tint;          // flare colour

in vec2 texCoord;
out vec4 fragColor;

float disc(vec2 uv, vec2 c, float r) {
    return 1.0 - smoothstep(r * 0.6, r, length((uv - c) * vec2(Sun.z, 1.0)));
}

void main() {
    float vis = 0.0;
    for (int y = -1; y <= 1; y++)
        for (int x = -1; x <= 1; x++)
            vis += step(0.9999, texture(Sampler0, clamp(Sun.xy + vec2(x, y) * 0.01, 0.0, 1.0)).r);
    vis /= 9.0;

    vec2 d = (texCoord - Sun.xy) * vec2(Sun.z, 1.0);
    float f = exp(-length(d) * 7.0) * 0.6;
    f += exp(-abs(d.y) * 80.0) * exp(-abs(d.x) * 2.5) * 0.25;
    vec2 axis = vec2(0.5) - Sun.xy;
    vec3 g = vec3(0.0);
    g += disc(texCoord, Sun.xy + axis * 0.6, 0.05) * vec3(0.5, 0.7, 1.0) * 0.25;
    g += disc(texCoord, Sun.xy + axis * 1.3, 0.09) * vec3(0.6, 1.0, 0.6) * 0.15;
    g += disc(texCoord, Sun.xy + axis * 1.7, 0.03) * vec3(1.0, 0.6, 0.4) * 0.30;
    g += disc(texCoord, Sun.xy + axis * 2.2, 0.14) * vec3(0.7, 0.5, 1.0) * 0.10;
    vec3 c = (vec3(f) + g) * Tint.rgb * Sun.w * vis;
    fragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}
