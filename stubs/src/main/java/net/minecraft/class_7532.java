/* Stand-in for the player head drawer: draws the face square (and the hat layer over it) of a 64x64 skin texture.
   Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_7532 {
    /** Draws the head of a skin at (x, y), size x size, hat layer included, untinted. */
    public static void method_52722(class_332 g, class_8685 skin, int x, int y, int size) {
        method_44445(g, skin.comp_1626(), x, y, size, true, false, -1);
    }

    /** Draws the 8x8 face at (8, 8) of the skin texture, then the hat at (40, 8) when hatVisible; upsideDown flips
     *  the region vertically (v starts at the bottom and the height is negative). */
    public static void method_44445(class_332 g, class_2960 texture, int x, int y, int size, boolean hatVisible,
                                    boolean upsideDown, int color) {
        int v = 8 + (upsideDown ? 8 : 0), h = upsideDown ? -8 : 8;
        g.method_25293(class_1921::method_62277, texture, x, y, 8, v, size, size, 8, h, 64, 64, color);
        if (hatVisible) g.method_25293(class_1921::method_62277, texture, x, y, 40, v, size, size, 8, h, 64, 64, color);
    }
}
