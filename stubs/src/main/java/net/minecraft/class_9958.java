/* Stand-in for fog parameters: the ramp start/end plus the shape and color the mod passes through
   unchanged. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

/**
 * comp_3009 start, comp_3010 end; comp_3011 shape id, comp_3012..comp_3015 red, green, blue, alpha.
 */
public record class_9958(float comp_3009, float comp_3010, int comp_3011,
                         float comp_3012, float comp_3013, float comp_3014, float comp_3015) {
}
