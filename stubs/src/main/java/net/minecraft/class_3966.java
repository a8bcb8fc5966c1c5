/* Stand-in for entity hit results. Not the game's code: written from the mod's calls, with only the members the mod
   uses. */
package net.minecraft;

public class class_3966 extends class_239 {
    public final class_1297 entity;

    public class_3966(class_1297 entity, class_243 pos) {
        super(pos, class_240.field_1331);
        this.entity = entity;
    }
}
