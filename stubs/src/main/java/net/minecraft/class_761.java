/* Stand-in for the world renderer: its packed light lookup and the buffer builders. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_761 {
    /** The buffer builders; the sky hook draws through its entity buffers. */
    final class_4599 field_20951 = new class_4599();

    /** Packed light at pos: sky level in bits 20..23, block level in bits 4..7. The stand-in world
     *  only knows sky light, so the block level is 0. */
    public static int method_23794(class_1937 world, class_2338 pos) {
        int sky = world.method_8314(class_1944.field_9284, pos);
        return sky << 20;
    }
}
