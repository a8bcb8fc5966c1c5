/*
 * Decides once per run whether a signed subscription ticket in the config directory grants the
 * paid tier, and exposes that result and its details. ok lazily calls check and caches the answer.
 * check verifies an Ed25519 signature over the ticket body with the embedded public key, then
 * reads nick, exp, tier and until from the decoded JSON, filling the static nick, until and endSec
 * fields as a side effect. Every public accessor goes through ok first, so those fields are filled
 * in before they are read.
 */
package com.supersonic.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Проверка билета подписки Плюс из файла supersonic_ticket.txt в папке конфигов.
 *
 * Билет — это JSON в base64url и через точку его Ed25519-подпись. Подлинность проверяется
 * зашитым публичным ключом; публичный ключ позволяет только проверить подпись.
 */
public final class Premium {
    private static final Logger LOG = LoggerFactory.getLogger("SUPERSONIC");

    private static final String PUBLIC_KEY = "MCowBQYDK2VwAyEACjbTdtyTgkd5E8mqqE8ITCf87xxqA7mF5ulQ3r0Ifqw=";
    public static final String SITE = "client.example";

    /**
     * Boxed so that null means not yet checked; once set, it is never rechecked during the run, so
     * a ticket added later is not seen.
     */
    private static Boolean ok;        // null = ещё не проверяли
    private static String until = ""; // "ДД.ММ.ГГГГ" или "" (навсегда)
    private static String nick = "";  // ник из билета с верной подписью ("" если его нет)
    /**
     * Stays -1 for tickets without an end instant, which is what forever and daysLeft test for.
     */
    private static long endSec = -1;  // epoch-секунды окончания, -1 = навсегда

    private Premium() { }

    public static boolean ok() {
        if (ok == null) ok = check();
        return ok;
    }

    /** Подпись статуса: «бесплатная версия» без билета, иначе «Плюс до ДАТЫ» или «Плюс навсегда». */
    public static String label() {
        if (!ok()) return "бесплатная версия";
        return until.isEmpty() ? "Плюс навсегда" : "Плюс до " + until;
    }

    /** Ник покупателя из билета с верной подписью или "", если билета или ника в нём нет. */
    public static String nick() { ok(); return nick; }

    /** Сколько дней осталось до конца подписки, или -1 для бессрочного/непроверенного. */
    public static int daysLeft() {
        if (!ok() || endSec < 0) return -1;
        // Partial days round up and the result is clamped at zero: 1.5 days left (129600 s) gives
        // 2, and an end that has passed since the check gives 0.
        return (int) Math.max(0, Math.ceil((endSec - Instant.now().getEpochSecond()) / 86400.0));
    }

    /** Бессрочный ли билет (для отображения «навсегда» вместо даты). */
    public static boolean forever() { return ok() && endSec < 0; }

    private static boolean check() {
        try {
            Path f = FabricLoader.getInstance().getConfigDir().resolve("supersonic_ticket.txt");
            // A missing ticket file simply means the free tier, with no warning logged.
            if (!Files.exists(f)) return false;
            String t = Files.readString(f, StandardCharsets.UTF_8).trim();
            int dot = t.indexOf('.');
            // dot <= 0 rejects both a ticket with no dot and one whose body before the dot is
            // empty.
            if (dot <= 0) return false;
            String body = t.substring(0, dot);
            String sig = t.substring(dot + 1);
            PublicKey key = KeyFactory.getInstance("Ed25519").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
            Signature v = Signature.getInstance("Ed25519");
            v.initVerify(key);
            // The signature is checked against the base64url body text exactly as stored, not
            // against the decoded JSON.
            v.update(body.getBytes(StandardCharsets.US_ASCII));
            if (!v.verify(Base64.getUrlDecoder().decode(sig))) {
                LOG.warn("Пропуск подписки не прошёл проверку подписи");
                return false;
            }
            JsonObject j = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(body), StandardCharsets.UTF_8)).getAsJsonObject();
            // nick is taken from any correctly signed ticket, even one that the checks below then
            // reject.
            if (j.has("nick") && !j.get("nick").isJsonNull()) nick = j.get("nick").getAsString();
            long now = Instant.now().getEpochSecond();
            // A missing or past exp rejects the ticket, and so does any tier other than premium.
            if (!j.has("exp") || j.get("exp").getAsLong() < now) return false;
            if (!j.has("tier") || !"premium".equals(j.get("tier").getAsString())) return false;
            // A missing or null until, or the string forever, means no end date, which leaves
            // until empty and endSec at -1.
            if (!j.has("until") || j.get("until").isJsonNull()) return true; // бессрочный
            String u = j.get("until").getAsString(); // ISO-момент либо "forever"
            if ("forever".equals(u)) return true;
            Instant end = Instant.parse(u); // ISO-8601 в UTC
            if (end.getEpochSecond() >= now) {
                endSec = end.getEpochSecond();
                LocalDate d = end.atZone(ZoneId.systemDefault()).toLocalDate();
                // The end instant is shown as day.month.year in the system time zone, so day 5 of
                // month 3 starts with 05.03.
                until = String.format("%02d.%02d.%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
                return true;
            }
        } catch (Exception e) {
            // Any read, decode, key or parse error is logged and treated as no subscription.
            LOG.warn("Не прочитал пропуск подписки: {}", e.toString());
        }
        // Also reached when the until instant is already in the past.
        return false;
    }
}
