/* Stand-in for the connecting screen: keeps what the connection was asked for and connects nowhere. Not the game's
   code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_412 extends class_437 {
    public final class_437 parent;
    public final class_639 address;
    public final class_642 info;
    public final boolean quickPlay;
    public final Object cookies;    // the mod passes null

    public class_412(class_437 parent, class_639 address, class_642 info, boolean quickPlay, Object cookies) {
        super(class_2561.method_43470("Connecting"));
        this.parent = parent; this.address = address; this.info = info; this.quickPlay = quickPlay; this.cookies = cookies;
    }

    /** Shows a connecting screen for the server on the client. */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info,
                                    boolean quickPlay, Object cookies) {
        client.method_1507(new class_412(parent, address, info, quickPlay, cookies));
    }
}
