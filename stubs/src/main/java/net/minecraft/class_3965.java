/* Stand-in for block hit results. Not the game's code: written from the mod's calls, with only the members the mod
   uses. */
package net.minecraft;

public class class_3965 extends class_239 {
    public final class_2338 blockPos;

    /** missed: a miss (type field_1333) rather than a block hit (field_1332). */
    public class_3965(class_243 pos, class_2338 blockPos, boolean missed) {
        super(pos, missed ? class_240.field_1333 : class_240.field_1332);
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() { return blockPos; }
}
