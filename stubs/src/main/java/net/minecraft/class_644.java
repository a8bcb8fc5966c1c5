/* Stand-in for the server pinger: pings for real with a timed TCP connect to the entry's address ("host[:port]",
   default port 25565) and writes the round trip in ms into the entry's field_3758. On failure field_3758 is -1 and
   the IOException is thrown to the caller. Not the game's code: written from the mod's calls, with only the members
   the mod uses. */
package net.minecraft;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_644 {
    public int timeoutMs = 5000;
    /** Connects still in progress; method_3004 closes them. */
    public final List<Socket> open = new CopyOnWriteArrayList<>();

    /** Pings the entry (blocking); on success stores the round trip and runs onPinged. saver is kept unused: the
     *  entry changes in place. */
    public void method_3003(class_642 entry, Runnable saver, Runnable onPinged) throws IOException {
        class_639 addr = class_639.method_2950(entry.field_3761);
        if (addr.host.isBlank()) { entry.field_3758 = -1L; throw new java.net.UnknownHostException("empty address"); }
        Socket s = new Socket();
        open.add(s);
        try {
            long t0 = System.nanoTime();
            s.connect(new InetSocketAddress(addr.host, addr.port), timeoutMs);
            entry.field_3758 = (System.nanoTime() - t0) / 1_000_000L;
        } catch (IOException | RuntimeException e) {
            entry.field_3758 = -1L;
            throw e instanceof IOException io ? io : new IOException(e);
        } finally {
            open.remove(s);
            try { s.close(); } catch (IOException ignored) { }
        }
        onPinged.run();
    }

    /** Tick: pings complete inside method_3003, so there is nothing to advance. */
    public void method_3000() {}

    /** Cancels: closes the connects still in progress. */
    public void method_3004() {
        for (Socket s : open) { try { s.close(); } catch (IOException ignored) { } }
        open.clear();
    }
}
