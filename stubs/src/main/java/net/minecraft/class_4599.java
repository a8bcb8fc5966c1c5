/* Stand-in for the buffer builder storage: holds the entity vertex consumers that world rendering
   draws through. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_4599 {
    public final class_4597.class_4598 entityVertexConsumers = new class_4597.class_4598();

    /** The entity vertex consumers. */
    public class_4597.class_4598 method_23000() { return entityVertexConsumers; }
}
