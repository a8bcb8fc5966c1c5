/*
 * The Plus ticket: whatever is in the config folder, a ticket that is missing, has no dot, or whose
 * signature does not verify against the built-in key leaves the free tier.
 */
package com.supersonic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class PremiumTest {
    private static boolean okWith(String ticket) throws Exception {
        Path f = FabricLoader.getInstance().getConfigDir().resolve("supersonic_ticket.txt");
        Files.createDirectories(f.getParent());
        if (ticket == null) Files.deleteIfExists(f);
        else Files.writeString(f, ticket, StandardCharsets.UTF_8);
        // Premium checks once per run; each case starts a new run.
        var field = Premium.class.getDeclaredField("ok");
        field.setAccessible(true);
        field.set(null, null);
        try {
            return Premium.ok();
        } finally {
            Files.deleteIfExists(f);
        }
    }

    @Test
    void everyUnverifiedTicketGivesTheFreeTier() throws Exception {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString(("{\"nick\":\"x\",\"exp\":99999999999,\"tier\":\"premium\"}")
                .getBytes(StandardCharsets.UTF_8));
        assertFalse(okWith(null));
        assertEquals("бесплатная версия", Premium.label());
        assertFalse(okWith(body));
        assertFalse(okWith(body + "." + b64.encodeToString(new byte[64])));
        assertEquals(-1, Premium.daysLeft());
    }
}
