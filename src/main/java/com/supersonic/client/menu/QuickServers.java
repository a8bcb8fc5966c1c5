/*
 * Loads up to the first three saved servers, pings each on a daemon thread and gives each slot a
 * bar level and an icon texture. load runs once until close resets it, and tick must be called
 * regularly to advance the pinger and time out silent servers. list, favSeen, tex, pingStart and
 * sizes are all indexed by slot.
 */
package com.supersonic.client.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_155;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;

/** Первые (до трёх) серверы из списка серверов клиента: иконка и полоска пинга. */
public final class QuickServers {

  public final List<class_642> list = new ArrayList<>();
  private final List<byte[]> favSeen = new ArrayList<>();
  private final List<class_2960> tex = new ArrayList<>();
  private final List<Long> pingStart = new ArrayList<>();
  private class_644 pinger;
  private int total;
  private boolean loaded;

  public int total() {
    return total;
  }

  public void load(class_310 mc) {
    // The guard stops repeated calls from re-reading the list and starting duplicate pings until
    // close clears it.
    if (loaded) return;
    loaded = true;
    pinger = new class_644();
    class_641 sl = new class_641(mc);
    sl.method_2981();
    total = sl.method_2984();
    for (int i = 0; i < Math.min(3, total); i++) {
      class_642 info = sl.method_2982(i);
      list.add(info);
      favSeen.add(null);
      tex.add(null);
      pingStart.add(System.currentTimeMillis());
      ping(info);
    }
  }

  private void ping(class_642 info) {
    // Marking the server field_47881 with field_3758 at -1 before the thread starts lets tick's
    // timeout and bars treat it as pending at once; the local p keeps the thread's pinger even if
    // close clears the field.
    info.method_55824(class_642.class_9083.field_47881);
    info.field_3758 = -1L;
    class_644 p = pinger;
    Thread th = new Thread(() -> {
      try {
        p.method_3003(info, () -> {
        }, () -> info.method_55824(info.field_3756 == class_155.method_31372()
            ? class_642.class_9083.field_47884 : class_642.class_9083.field_47883));
      } catch (Exception e) {
        info.method_55824(class_642.class_9083.field_47882);
      }
    }, "SUPERSONIC ping");
    th.setDaemon(true);
    th.start();
  }

  public void tick() {
    if (pinger != null) pinger.method_3000();
    long now = System.currentTimeMillis();
    for (int i = 0; i < list.size(); i++) {
      class_642 s = list.get(i);
      // пинг без ответа дольше 10 секунд считается недоступным
      if (s.method_55825() == class_642.class_9083.field_47881 && now - pingStart.get(i) > 10000) {
        s.method_55824(class_642.class_9083.field_47882);
      }
    }
  }

  /** n=0..5, -1 нет связи. */
  public static int bars(class_642 s) {
    class_642.class_9083 st = s.method_55825();
    // field_47882 maps to -1, any status besides field_47884 or field_47883 to 0, and a negative
    // field_3758 to -1; otherwise a value of 120 gives 5, 200 gives 4 and 1200 gives 1.
    if (st == class_642.class_9083.field_47882) return -1;
    if (st != class_642.class_9083.field_47884 && st != class_642.class_9083.field_47883) return 0;
    long p = s.field_3758;
    if (p < 0) return -1;
    return p <= 150 ? 5 : p <= 300 ? 4 : p <= 600 ? 3 : p <= 1000 ? 2 : 1;
  }

  public class_2960 icon(class_310 mc, int i) {
    class_642 s = list.get(i);
    byte[] fav = s.method_49306();
    class_2960 id = tex.get(i);
    // Reuse needs the very same favicon array object; a new array with equal bytes still rebuilds
    // the texture.
    if (id != null && favSeen.get(i) == fav) return id;
    class_1011 img = null;
    if (fav != null) {
      try {
        img = class_1011.method_49277(fav);
      } catch (Exception e) {
        // нечитаемая иконка сервера — ниже рисуется identicon
      }
    }
    if (img == null) img = identicon(s.field_3761 == null ? "" : s.field_3761);
    sizes[i] = img.method_4307();
    id = class_2960.method_60655("supersonic", "menu/server_" + i);
    // Each slot keeps a fixed id, so the old texture is released before the new one is registered.
    mc.method_1531().method_4615(id);
    mc.method_1531().method_4616(id, new class_1043(img));
    tex.set(i, id);
    favSeen.set(i, fav);
    return id;
  }

  public int iconSize(int i) {
    // Before icon has run for a slot, 8 is reported, the identicon size.
    return sizes[i] > 0 ? sizes[i] : 8;
  }

  private final int[] sizes = new int[3];

  /** Генератор пиксельной аватарки: зеркальный узор + цвета из адреса сервера. */
  private static class_1011 identicon(String addr) {
    int seed = addr.toLowerCase().hashCode();
    int[][][] pals = {
        {{0x96, 0x96, 0x9C}, {0xF2, 0xF2, 0xF2}},
        {{0x6E, 0x6E, 0x74}, {0xD2, 0xD2, 0xD6}},
        {{0xAA, 0xAA, 0xB0}, {0xFF, 0xFF, 0xFF}},
    };
    // floorMod keeps the index non-negative for negative hashes, and lowercasing makes the choice
    // ignore address case.
    int[][] pal = pals[Math.floorMod(seed, pals.length)];
    class_1011 img = new class_1011(8, 8, false);
    for (int y = 0; y < 8; y++) {
      // Only the left four columns are computed, each copied to 7 - x for mirror symmetry; r below
      // 0.45 picks a fixed dark pixel, above 0.80 pal[1], else pal[0].
      for (int x = 0; x < 4; x++) {
        double r = Pix.rnd(x, y, seed);
        int c = r < 0.45 ? 0xFF0B0B0D : Pix.rgb(r > 0.80 ? pal[1] : pal[0]);
        img.method_61941(x, y, c);
        img.method_61941(7 - x, y, c);
      }
    }
    return img;
  }

  public void close(class_310 mc) {
    if (pinger != null) pinger.method_3004();
    pinger = null;
    for (class_2960 id : tex) if (id != null) mc.method_1531().method_4615(id);
    list.clear();
    favSeen.clear();
    tex.clear();
    pingStart.clear();
    loaded = false;
  }
}
