#version 150
// Depth of field: mixes the sharp frame with the blurred copy by distance from the focus.
uniform sampler2D Sampler0; // sharp frame
uniform sampler2D Sampler1; // blurred half-size frame
uniform sampler2D Sampler2; // main depth
uniform vec4 Params;        // amount, near, far, focus distance

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec4 sharp = texture(Sampler0, texCoord);
    vec3 blur = texture(Sampler1, texCoord).rgb;
    float z = texture(Sampler2, texCoord).r * 2.0 - 1.0;
    float n = Params.y, f = Params.z;
    float lin = 2.0 * n * f / (f + n - z * (f - n));
    float coc = smoothstep(0.0, 1.0, abs(lin - Params.w) / max(Params.w * 0.5, 1.0));
    fragColor = vec4(mix(sharp.rgb, blur, coc * clamp(Params.x, 0.0, 1.0)), sharp.a);
}
