/*
 * Publishes the player's current game activity to a locally running Discord client over its IPC
 * channel, which is a named pipe on Windows or a Unix domain socket elsewhere. The game thread
 * calls tick, which on every 40th call builds an Activity from client state and config and stores
 * it in the volatile wanted field, starting one daemon thread the first time there is something to
 * show. That thread, in run, polls wanted once a second, connects and handshakes through connect,
 * and sends SET_ACTIVITY frames through write and read. It drops the connection when nothing
 * should be shown or when any error occurs. shutdown sets stopping, closes the pipe and interrupts
 * the thread, and pipe is only ever swapped under LOCK.
 */
package com.supersonic.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.supersonic.client.fx.Cfg;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_642;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Отображение SUPERSONIC в статусе Discord через Rich Presence.
 *
 * <p>Работает через локальный IPC-канал Discord (Windows named pipe / unix-socket). Сам поднимает
 * соединение, ничего ставить не нужно. Если Discord не запущен — тихо пробует снова, игру это не трогает.
 */
public final class DiscordPresence {
    /** ID приложения Discord для Rich Presence. */
    public static final String DISCORD_APP_ID  = "YOUR_DISCORD_APP_ID";
    /** Ключ asset'а большой иконки. Пусто = без большой иконки. */
    public static final String LARGE_IMAGE_KEY = "logo_512";
    /** Ключ asset'а маленькой иконки. Пусто = без маленькой иконки. */
    public static final String SMALL_IMAGE_KEY = "";
    /** Ссылка для кнопки скачивания в статусе. Пусто = без кнопки. */
    public static final String DOWNLOAD_URL = "";

    /** Задан ли ID приложения. */
    public static boolean configured() {
        // Only an ID of 15 to 25 decimal digits counts as set; any other value makes tick return
        // at once, so no thread or connection is ever started.
        return DISCORD_APP_ID.matches("\\d{15,25}");
    }

    private static final Logger LOG = LoggerFactory.getLogger("SUPERSONIC");
    private static final long RETRY_MS = 15_000;          // Discord запущен/закрыт — пробуем раз в 15 с
    private static final long REFRESH_MS = 60_000;        // ту же активность повторяем раз в минуту

    // opcode'ы IPC-фрейма
    private static final int OP_HANDSHAKE = 0;
    private static final int OP_FRAME = 1;
    private static final int OP_CLOSE = 2;
    private static final int OP_PING = 3;
    private static final int OP_PONG = 4;

    /**
     * Captured once at class load; setActivity falls back to it as the start timestamp when an
     * Activity carries no positive phase start.
     */
    private static final long SESSION_START = System.currentTimeMillis();
    /**
     * Guards only the handoff of pipe, so connect never publishes a pipe after shutdown has set
     * stopping and already closed the previous one.
     */
    private static final Object LOCK = new Object();

    /**
     * Record equality over all three components lets run tell an unchanged activity from a new
     * one; epochMs is the phase start and so marks a menu/world switch.
     */
    private record Activity(String details, String state, long epochMs) { }

    private static volatile Activity wanted;  // что хотим показать, null = скрыть статус (пишет игровой поток, читает наш)
    /**
     * Set once by shutdown and never cleared; checked by tick, the run loop and connect.
     */
    private static volatile boolean stopping;

    /**
     * Read and written only by tick on the game thread and never reset, so at most one IPC thread
     * is ever started.
     */
    private static Thread thread;
    /**
     * Cleared both by the IPC thread and by shutdown; always take and null it through closePipe so
     * that only one caller ever gets a given pipe to close.
     */
    private static Pipe pipe;
    private static int ticks;                 // игровые тики; описание обновляется раз в 40 тиков
    private static boolean warned;            // первый сбой — один раз в лог, дальше тихо
    private static boolean lastInWorld;
    private static long phaseStart;           // когда началась текущая фаза (меню/мир)
    private static String version;

    /**
     * Minimal blocking byte stream over either a Windows pipe file or a Unix socket channel;
     * readFully must fill the whole array or throw.
     */
    private interface Pipe {
        void write(byte[] b) throws IOException;
        void readFully(byte[] b) throws IOException;
        void close() throws IOException;
    }

    private DiscordPresence() {}

    /** Игровой поток, каждый тик. Описание обновляется раз в 40 тиков, IPC-поток запускается при первой надобности. */
    public static void tick(class_310 mc) {
        // Checked before counting, so after shutdown no new Activity is ever published.
        if (stopping || !configured()) return;
        // Post-increment means the very first call does the work (0 % 40 == 0), then calls 40, 80
        // and so on; the other 39 of each 40 return early.
        if ((ticks++ % 40) != 0) return;
        Cfg c = Cfg.get();
        // With the config switch off, wanted becomes null, which makes run close the connection
        // rather than send an empty activity.
        wanted = c.discordRpc ? describe(mc, c) : null;
        // The thread is started only when there is something to show, so a player with the switch
        // off never opens a connection.
        if (thread == null && wanted != null) {
            thread = new Thread(DiscordPresence::run, "SUPERSONIC Discord");
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    /** Погасить активность при закрытии игры. */
    public static void shutdown() {
        // stopping is set before closing so that a connect racing with shutdown sees it under LOCK
        // and closes its fresh pipe itself; the interrupt then breaks run out of its one-second
        // sleep.
        stopping = true;
        wanted = null;
        closePipe();
        Thread t = thread;
        if (t != null) t.interrupt();
    }

    /** Во что и как долго играет. */
    private static Activity describe(class_310 mc, Cfg c) {
        // A non-null mc.field_1687 is what this code treats as being in a world; everything else
        // is the menu.
        boolean inWorld = mc.field_1687 != null;
        // phaseStart is 0 only on the first call, so the timer is initialised then. After that it
        // is reset only when inWorld flips, and run treats the new value as an urgent change.
        if (inWorld != lastInWorld || phaseStart == 0) {   // переключили мир/меню — таймер обнуляется
            lastInWorld = inWorld;
            phaseStart = System.currentTimeMillis();
        }
        String details;
        if (!inWorld) {
            details = "В главном меню";
        } else if (mc.method_1542()) {
            String world = null;
            // The world name lookup is best effort; any exception or a blank name falls back to
            // the plain single-player label.
            try { if (mc.method_1576() != null)
                world = mc.method_1576().method_27728().method_150(); } catch (Exception ignored) { }
            details = (world == null || world.isBlank()) ? "Одиночная игра" : "Одиночная игра · " + world.trim();
        } else {
            class_642 s = mc.method_1558();
            if (s == null) details = "Сетевая игра";
            else if (s.method_52811()) details = "Играет в Realms";
            else if (s.method_2994()) details = "Игра по сети (LAN)";
            else if (c.discordServer && s.field_3761 != null && !s.field_3761.isBlank())
                details = "Играет на " + s.field_3761.trim();
            else details = "Сетевая игра";
            // The player count is appended only when the server option is on and more than one
            // entry is listed; a list of 5 adds " · 5 онлайн", and a list of 1 adds nothing.
            if (c.discordServer && mc.method_1562() != null) {
                int online = mc.method_1562().method_2880().size();
                if (online > 1) details += " · " + online + " онлайн";
            }
        }
        String nick = null;
        try { nick = mc.method_1548().method_1676(); } catch (Exception ignored) { }
        // State is the nick, " · ", then "SUPERSONIC " and the version; the nick prefix is dropped
        // when the lookup fails or is blank, and an empty version leaves a trailing space.
        String state = (nick == null || nick.isBlank() ? "" : nick + " · ") + "SUPERSONIC " + version();
        return new Activity(cut(details), cut(state), phaseStart);
    }

    /**
     * Both strings are clipped to 128 chars before sending; shorter ones pass through unchanged.
     */
    private static String cut(String s) { return s.length() > 128 ? s.substring(0, 128) : s; }

    private static String version() {
        // Looked up once and cached; if there is no supersonic mod container, an empty string is
        // cached, so the lookup is not repeated.
        if (version == null) version = FabricLoader.getInstance().getModContainer("supersonic")
                .map(m -> m.getMetadata().getVersion().getFriendlyString()).orElse("");
        return version;
    }

    // ----- IPC-поток: всё блокирующее сетевое живёт тут, игра не замирает -----

    private static void run() {
        // sent and sentAt describe the last activity actually delivered, and nextTry throttles
        // connection attempts. Resetting sent to null after any reconnect or close forces a full
        // resend on the next connection.
        Activity sent = null;
        long sentAt = 0, nextTry = 0;
        while (!stopping) {
            Activity want = wanted;
            long now = System.currentTimeMillis();
            try {
                if (want == null) {
                    // With nothing to show, closing the pipe is how the status is withdrawn.
                    if (pipe != null) { closePipe(); sent = null; }
                } else {
                    // nextTry is moved forward before connecting, so whether Discord is absent,
                    // refuses the connection or fails the handshake, the next attempt comes no
                    // sooner than 15 s later.
                    if (pipe == null && now >= nextTry) { nextTry = now + RETRY_MS; connect(); sent = null; }
                    Pipe p = pipe;
                    // новая фаза (меню/игра, другой мир) — показываем сразу, прочие изменения не чаще раза в 15 с
                    boolean urgent = sent == null || sent.epochMs() != want.epochMs();
                    // Example: a changed player count within the same phase waits until 15 s have
                    // passed since the last send, while a new phaseStart or a fresh connection
                    // goes out on the next pass.
                    boolean changed = !want.equals(sent) && (urgent || now - sentAt > RETRY_MS);
                    // An unchanged activity is still resent once 60 s have passed since the last
                    // send; p is null when open found no Discord, and then nothing is sent.
                    if (p != null && (changed || now - sentAt > REFRESH_MS)) {
                        setActivity(p, want);
                        sent = want; sentAt = now;
                    }
                }
            } catch (Exception e) {
                // Only the first failure since the last successful handshake is logged, because
                // connect clears warned again.
                if (!stopping && !warned) {
                    warned = true;
                    LOG.info("Discord: связь потеряна ({}), пробую снова каждые {} с", e.toString(), RETRY_MS / 1000);
                }
                // Any failure, including a malformed reply, drops the connection and schedules the
                // retry from the current time.
                closePipe(); sent = null; nextTry = System.currentTimeMillis() + RETRY_MS;
            }
            // Polling once a second bounds how long a new wanted value takes to be noticed; an
            // interrupt from shutdown ends the loop, and the pipe is closed on the way out.
            try { Thread.sleep(1000); } catch (InterruptedException e) { break; }
        }
        closePipe();
    }

    /** Подключиться, поздороваться и убедиться, что там именно Discord с READY. */
    private static void connect() throws IOException {
        // open returns null when no endpoint accepts, which is the normal no-Discord case and not
        // an exception.
        Pipe p = open();
        if (p == null) return;                       // Discord не запущен — не ошибка, попробуем позже
        // pipe is published before the handshake, so if the handshake throws, run's catch finds it
        // in pipe and closes it.
        synchronized (LOCK) {
            if (stopping) { p.close(); return; }
            pipe = p;
        }
        JsonObject hs = new JsonObject();
        hs.addProperty("v", 1);
        hs.addProperty("client_id", DISCORD_APP_ID);
        // The handshake carries protocol version 1 and the application ID; the first data frame
        // back must have evt READY, or the connection is treated as failed.
        write(p, OP_HANDSHAKE, hs);
        JsonObject ready = read(p);
        if (!"READY".equals(str(ready, "evt"))) throw new IOException("нет READY: " + ready);
        // Cleared here so that a later loss of the connection is logged once again.
        warned = false;
        LOG.info("Discord: подключился, показываю статус SUPERSONIC");
    }

    private static void setActivity(Pipe p, Activity a) throws IOException {
        JsonObject act = new JsonObject();
        act.addProperty("details", a.details());
        act.addProperty("state", a.state());
        JsonObject ts = new JsonObject();
        // The start is the phase start; SESSION_START is used only when epochMs is not positive.
        ts.addProperty("start", a.epochMs() > 0 ? a.epochMs() : SESSION_START);
        act.add("timestamps", ts);

        JsonObject assets = new JsonObject();
        if (!LARGE_IMAGE_KEY.isEmpty()) { assets.addProperty("large_image", LARGE_IMAGE_KEY); assets.addProperty("large_text", "SUPERSONIC"); }
        if (!SMALL_IMAGE_KEY.isEmpty()) { assets.addProperty("small_image", SMALL_IMAGE_KEY); assets.addProperty("small_text", "Minecraft 1.21.4"); }
        // The assets object is attached only if at least one image key is non-empty; with both
        // keys empty, the activity has no assets field.
        if (assets.size() > 0) act.add("assets", assets);

        // The button array is added only for a non-empty DOWNLOAD_URL.
        if (!DOWNLOAD_URL.isEmpty()) {
            JsonArray buttons = new JsonArray();
            JsonObject b = new JsonObject();
            b.addProperty("label", "Скачать SUPERSONIC");
            b.addProperty("url", DOWNLOAD_URL);
            buttons.add(b);
            act.add("buttons", buttons);
        }

        JsonObject args = new JsonObject();
        // The current process id is sent as pid with the activity, and each command gets a fresh
        // random nonce.
        args.addProperty("pid", ProcessHandle.current().pid());
        args.add("activity", act);
        JsonObject msg = new JsonObject();
        msg.addProperty("cmd", "SET_ACTIVITY");
        msg.add("args", args);
        msg.addProperty("nonce", UUID.randomUUID().toString());
        write(p, OP_FRAME, msg);
        // Exactly one data frame is read as the reply. Only an ERROR evt is logged, and run still
        // counts the send as delivered.
        JsonObject resp = read(p);
        if ("ERROR".equals(str(resp, "evt")))
            LOG.warn("Discord отклонил статус: {}", resp.get("data"));
    }

    private static String str(JsonObject o, String k) {
        // Returns null for a null object, a missing key or a non-primitive value, so callers can
        // call equals on a constant without a null check.
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null;
    }

    private static void write(Pipe p, int op, JsonObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        // Frame layout is a 4-byte op and a 4-byte body length, both little-endian, then the UTF-8
        // JSON; for example, a 30-byte OP_FRAME body gives a 38-byte frame starting 01 00 00 00 1E
        // 00 00 00.
        ByteBuffer buf = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(op).putInt(body.length).put(body);
        p.write(buf.array());
    }

    private static JsonObject read(Pipe p) throws IOException {
        while (true) {   // ждём кадр с данными, на PING сразу отвечаем PONG
            byte[] head = new byte[8];
            p.readFully(head);
            ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            int op = hb.getInt(), len = hb.getInt();
            // A negative length or one above 1 << 20 (1 MiB) aborts the connection instead of
            // allocating an invalid or huge buffer.
            if (len < 0 || len > 1 << 20) throw new IOException("плохая длина кадра " + len);
            byte[] body = new byte[len];
            p.readFully(body);
            String text = new String(body, StandardCharsets.UTF_8);
            // An empty body becomes an empty object; a body that is not a JSON object throws,
            // which run treats like any other failure.
            JsonObject json = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            switch (op) {
                case OP_FRAME -> { return json; }
                case OP_CLOSE -> throw new IOException("Discord закрыл канал: " + text);
                // A ping is answered with a pong that carries the same body, and the loop then
                // keeps waiting for a data frame; OP_CLOSE instead ends the wait with an
                // exception.
                case OP_PING -> {
                    ByteBuffer pong = ByteBuffer.allocate(8 + len).order(ByteOrder.LITTLE_ENDIAN);
                    pong.putInt(OP_PONG).putInt(len).put(body);
                    p.write(pong.array());
                }
                // прочие кадры пропускаем
                default -> { }
            }
        }
    }

    private static void closePipe() {
        Pipe p;
        // Swapping pipe to null under LOCK means only one caller ever gets a given pipe to close;
        // errors from close are ignored.
        synchronized (LOCK) { p = pipe; pipe = null; }
        if (p != null) try { p.close(); } catch (IOException ignored) { }
    }

    /** Ищет запущенный Discord: pipe по всем номерам или его unix-socket. Не запущен — null. */
    private static Pipe open() {
        // Windows is detected from the os.name property; on anything else, Unix sockets are tried.
        boolean win = System.getProperty("os.name", "").toLowerCase().contains("win");
        // Endpoints discord-ipc-0 to discord-ipc-9 are tried in order and the first that opens
        // wins; an exception on one index just moves on to the next.
        for (int i = 0; i < 10; i++) {
            try {
                if (win) {
                    File f = new File("\\\\.\\pipe\\discord-ipc-" + i);
                    // Opening the pipe path as a read-write file fails when that pipe does not
                    // exist, which lands in the catch below.
                    RandomAccessFile raf = new RandomAccessFile(f, "rw");
                    return new Pipe() {
                        public void write(byte[] b) throws IOException { raf.write(b); }
                        public void readFully(byte[] b) throws IOException { raf.readFully(b); }
                        public void close() throws IOException { raf.close(); }
                    };
                } else {
                    // For each index, every candidate directory is checked; missing paths are
                    // skipped, and a refused connect closes the channel before the next directory
                    // is tried.
                    for (String dir : unixDirs()) {
                        Path path = Path.of(dir, "discord-ipc-" + i);
                        if (!path.toFile().exists()) continue;
                        SocketChannel ch = SocketChannel.open(StandardProtocolFamily.UNIX);
                        try { ch.connect(UnixDomainSocketAddress.of(path)); }
                        catch (IOException e) { ch.close(); continue; }
                        return new Pipe() {
                            public void write(byte[] b) throws IOException {
                                // A socket channel write may be partial, so this loops until the
                                // buffer is drained.
                                ByteBuffer buf = ByteBuffer.wrap(b);
                                while (buf.hasRemaining()) ch.write(buf);
                            }
                            public void readFully(byte[] b) throws IOException {
                                // A read returning -1 means the peer closed the socket; it is
                                // reported as EOFException so that run reconnects.
                                ByteBuffer buf = ByteBuffer.wrap(b);
                                while (buf.hasRemaining()) if (ch.read(buf) < 0) throw new EOFException();
                            }
                            public void close() throws IOException { ch.close(); }
                        };
                    }
                }
            } catch (Exception e) {
                // этого номера нет или подключиться не вышло — пробуем следующий
            }
        }
        return null;
    }

    private static String[] unixDirs() {
        String base = null;
        // The first non-empty variable in this order sets the base directory, and /tmp is used
        // when none is set.
        for (String k : new String[]{"XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP"}) {
            String v = System.getenv(k);
            if (v != null && !v.isEmpty()) { base = v; break; }
        }
        if (base == null) base = "/tmp";
        // The base itself and two subdirectories under it are searched; base /tmp gives /tmp,
        // /tmp/app/com.discordapp.Discord and /tmp/snap.discord.
        return new String[]{base, base + "/app/com.discordapp.Discord", base + "/snap.discord"};
    }
}
