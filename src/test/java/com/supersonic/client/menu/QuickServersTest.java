/*
 * Quick servers on the title screen: the first three entries of the client's server list are
 * shown, a server that answers (a listening socket on 127.0.0.1) gets a ping level, and one that
 * does not (a closed port on 127.0.0.1) ends as no signal.
 */
package com.supersonic.client.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_642;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QuickServersTest {
    @TempDir Path run;
    private final class_310 mc = Host.menu();
    private final File oldRun = mc.field_1697;

    @AfterEach
    void restore() {
        mc.method_1507(null);
        mc.field_1697 = oldRun;
    }

    /** Opens the title screen over a run directory whose servers.txt holds these lines. */
    private List<class_642> shown(String... lines) throws Exception {
        Files.writeString(run.resolve("servers.txt"), String.join("\n", lines));
        mc.field_1697 = run.toFile();
        SupersonicTitleScreen title = new SupersonicTitleScreen();
        mc.method_1507(title);
        var f = SupersonicTitleScreen.class.getDeclaredField("servers");
        f.setAccessible(true);
        return ((QuickServers) f.get(title)).list;
    }

    /** Ticks the title screen until no ping is pending, then draws a frame of the cards. */
    private void settle(List<class_642> list) throws Exception {
        for (int i = 0; i < 200 && list.stream().anyMatch(s -> QuickServers.bars(s) == 0); i++) {
            mc.field_1755.method_25393();
            Thread.sleep(25);
        }
        Host.gl();
        mc.field_1755.method_25394(new class_332(854, 480), 0, 0, 0f);
    }

    @Test
    void listsTheFirstThreeServers() throws Exception {
        List<class_642> list = shown("A\t127.0.0.1:1", "B\t127.0.0.1:2", "# note", "C\t127.0.0.1:3", "D\t127.0.0.1:4");
        assertEquals(List.of("A", "B", "C"), list.stream().map(s -> s.field_3752).toList());
    }

    @Test
    void answeringServerGetsAPingLevel() throws Exception {
        try (ServerSocket up = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            List<class_642> list = shown("Up\t127.0.0.1:" + up.getLocalPort());
            settle(list);
            int b = QuickServers.bars(list.get(0));
            assertTrue(b >= 1 && b <= 5, "bars " + b);
        }
    }

    @Test
    void silentServerEndsAsNoSignal() throws Exception {
        int closed;
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = gone.getLocalPort();
        }
        List<class_642> list = shown("Down\t127.0.0.1:" + closed);
        settle(list);
        assertEquals(-1, QuickServers.bars(list.get(0)));
    }
}
