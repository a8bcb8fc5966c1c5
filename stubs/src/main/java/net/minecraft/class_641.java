/* Stand-in for the saved server list. Loading reads a plain text file, servers.txt in the client's run directory:
   one server per line, "name<TAB>address" or just "address"; blank lines and lines starting with # are skipped.
   Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class class_641 {
    public final class_310 client;
    public final List<class_642> servers = new ArrayList<>();

    public class_641(class_310 client) { this.client = client; }

    public File file() { return new File(client.field_1697, "servers.txt"); }

    /** Loads the list; a missing or unreadable file gives an empty list. */
    public void method_2981() {
        servers.clear();
        File f = file();
        if (!f.isFile()) return;
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String l = line.strip();
                if (l.isEmpty() || l.startsWith("#")) continue;
                int tab = l.indexOf('\t');
                String name = tab < 0 ? l : l.substring(0, tab).strip();
                String address = tab < 0 ? l : l.substring(tab + 1).strip();
                servers.add(new class_642(name, address, class_642.Type.OTHER));
            }
        } catch (IOException e) {
            servers.clear();
        }
    }

    public int method_2984() { return servers.size(); }
    public class_642 method_2982(int i) { return servers.get(i); }
}
