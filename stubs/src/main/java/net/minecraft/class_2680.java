/* Stand-in for block states: a block with the properties the mod reads, held in plain fields. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_2680 {
    public final class_2248 block;
    public boolean air;
    public class_2498 soundGroup;
    public class_265 collisionShape = new class_265(new class_238(0, 0, 0, 1, 1, 1)); // block-local
    public class_265 outlineShape = collisionShape;
    public class_3610 fluidState = new class_3610(0f);
    public class_3620 mapColor = new class_3620(0);

    public class_2680(class_2248 block) { this.block = block; }

    public boolean method_26215() { return air; }
    public boolean method_27852(class_2248 b) { return block == b; }
    public class_2498 method_26231() { return soundGroup; }
    public class_3610 method_26227() { return fluidState; }
    public class_3620 method_26205(class_1937 world, class_2338 pos) { return mapColor; }
    public class_265 method_26220(class_1937 world, class_2338 pos) { return collisionShape; }
    public class_265 method_26172(class_1937 world, class_2338 pos, class_3726 ctx) { return outlineShape; }
}
