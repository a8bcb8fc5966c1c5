/* Stand-in for a saved server entry: name, address, ping, status and what the last ping learnt. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_642 {
    public String field_3752;          // name
    public String field_3761;          // address, "host[:port]"
    public long field_3758 = -1L;      // ping in ms, -1 when unknown
    public int field_3756 = class_155.method_31372();  // server's protocol version
    public Players field_41861;        // player counts, null until known
    public byte[] favicon;             // PNG bytes, null without one
    public class_9083 status;          // null until a ping starts
    public final Type type;

    public class_642(String name, String address, Type type) {
        this.field_3752 = name; this.field_3761 = address; this.type = type;
    }

    public class_9083 method_55825() { return status; }
    public void method_55824(class_9083 status) { this.status = status; }
    public byte[] method_49306() { return favicon; }
    public boolean method_52811() { return type == Type.REALM; }
    public boolean method_2994() { return type == Type.LAN; }

    /** Ping status: pinging, unreachable, incompatible, successful. */
    public static enum class_9083 { field_47881, field_47882, field_47883, field_47884 }

    public static enum Type { LAN, REALM, OTHER }

    /** Online and maximum player counts. */
    public record Players(int comp_1280, int comp_1279) {}
}
