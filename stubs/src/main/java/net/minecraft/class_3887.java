/* Stand-in for a feature renderer: an extra layer drawn on an entity's model. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public abstract class class_3887<S, M> {
    public final class_3883<S, M> context;

    public class_3887(class_3883<S, M> context) { this.context = context; }

    /** The context's model. */
    public M method_17165() { return context.method_4038(); }

    /** Draws the feature for one entity render state. */
    public abstract void method_4199(class_4587 matrices, class_4597 consumers, int light, S state,
                                     float limbAngle, float limbDistance);
}
