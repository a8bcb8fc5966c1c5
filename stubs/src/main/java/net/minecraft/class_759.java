/* Stand-in for the first-person held item renderer. Draws nothing: keeps what its render call was
   given. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_759 {
    public int renders;                 // number of render calls
    public float lastTickDelta;
    public class_4587 lastMatrices;
    public class_4597.class_4598 lastConsumers;
    public class_746 lastPlayer;
    public int lastLight;

    /** Renders the player's held items for this frame. */
    public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 consumers,
                             class_746 player, int light) {
        renders++;
        lastTickDelta = tickDelta; lastMatrices = matrices; lastConsumers = consumers;
        lastPlayer = player; lastLight = light;
    }
}
