/* Stand-in for a server address: host and port parsed from "host[:port]" (default port 25565, IPv6 hosts in
   brackets). Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_639 {
    public static final int DEFAULT_PORT = 25565;
    public final String host;
    public final int port;

    public class_639(String host, int port) { this.host = host; this.port = port; }

    /** Parses "host", "host:port" or "[v6]:port"; a missing or unreadable port gives 25565. */
    public static class_639 method_2950(String address) {
        String s = address == null ? "" : address.trim();
        String host = s, port = null;
        if (s.startsWith("[")) {
            int end = s.indexOf(']');
            if (end > 0) {
                host = s.substring(1, end);
                if (s.startsWith(":", end + 1)) port = s.substring(end + 2);
            }
        } else {
            int i = s.lastIndexOf(':');
            if (i >= 0 && s.indexOf(':') == i) { host = s.substring(0, i); port = s.substring(i + 1); }
        }
        int p = DEFAULT_PORT;
        if (port != null) {
            try { p = Integer.parseInt(port.trim()); } catch (NumberFormatException e) { p = DEFAULT_PORT; }
            if (p <= 0 || p > 65535) p = DEFAULT_PORT;
        }
        return new class_639(host, p);
    }

    @Override public String toString() { return host + ":" + port; }
}
