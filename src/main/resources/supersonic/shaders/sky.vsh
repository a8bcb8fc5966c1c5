#version 150
// Sky sphere: transforms the dome vertex and passes its world direction to the fragment shader.
in vec3 Position;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform mat4 SkyView; // matrix stack passed to SkyGpu.draw

out vec3 dir;

void main() {
    gl_Position = ProjMat * ModelViewMat * SkyView * vec4(Position, 1.0);
    dir = Position;
}
