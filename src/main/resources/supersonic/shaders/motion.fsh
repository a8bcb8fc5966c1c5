#version 150
// Camera motion blur: reprojects each pixel into the previous view and smears along the shift.
uniform sampler2D Sampler0; // copy of the frame
uniform mat4 Reproj;        // previous VP * inverse current VP (rotation only)
uniform vec4 Params;        // strength, max length (screen heights), aspect

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec4 prev = Reproj * vec4(texCoord * 2.0 - 1.0, 1.0, 1.0);
    vec2 vel = vec2(0.0);
    if (prev.w > 1e-4) vel = (texCoord - (prev.xy / prev.w * 0.5 + 0.5)) * Params.x;
    vec2 sv = vel * vec2(Params.z, 1.0);
    float len = length(sv);
    if (len > Params.y) vel *= Params.y / len;
    vec4 c = vec4(0.0);
    for (int i = 0; i < 8; i++) c += texture(Sampler0, texCoord + vel * (float(i) / 7.0 - 0.5));
    fragColor = c / 8.0;
}
