/*
 * Draws menu text from glyph atlases that STB TrueType bakes out of bundled TTF files, each style
 * pairing a Latin file with a Cyrillic one. get returns a cached atlas keyed by style and physical
 * pixel size, baking it lazily and dropping all atlases when the rounded GUI scale changes. draw
 * places glyphs in physical pixels under a 1/scale matrix, while width, fit and wrap measure with
 * the same advances. The first failure sets broken for good, and text then goes through
 * field_1772.
 */
package com.supersonic.client.menu;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.lwjgl.stb.STBTTFontinfo;
import org.lwjgl.stb.STBTTPackContext;
import org.lwjgl.stb.STBTTPackedchar;
import org.lwjgl.stb.STBTruetype;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Гладкий шрифт меню — атлас STB TrueType с линейной фильтрацией,
 * один атлас на каждые стиль и размер в пикселях.
 * Атлас растризуется под целый GUI scale. При сбое меню рисует обычным шрифтом.
 */
public final class SmoothFont {
  private SmoothFont() {}

  public enum St {
    UI("inter-l400", "inter-c400"),
    UI_B("inter-l600", "inter-c600"),
    DISP("serif-l", "serif-c"),
    DISP_I("serif-li", "serif-ci");

    final String latin, cyr;

    St(String latin, String cyr) {
      this.latin = latin;
      this.cyr = cyr;
    }
  }

  // ASCII, Latin-1, тире, кавычки, •, …, ‹ ›; кириллица берётся из отдельного файла шрифта.
  private static final int[][] LATIN = {{32, 95}, {160, 96}, {8211, 2}, {8216, 7}, {8226, 1}, {8230, 1}, {8249, 2}};
  /**
   * Each pair is {first code point, count}, e.g. {32, 95} is 32 through 126, and CYR covers 1024
   * through 1119.
   */
  private static final int[][] CYR = {{1024, 96}};

  /**
   * All fields are physical pixels: u and v locate the glyph in the atlas, xoff and yoff offset it
   * from pen and baseline, adv steps the pen.
   */
  private record Glyph(int u, int v, int w, int h, float xoff, float yoff, float adv) {}

  private static final class Atlas {
    class_2960 id;
    int tw, th;
    float ascent;
    final Map<Integer, Glyph> glyphs = new HashMap<>();
  }

  private static final Map<String, ByteBuffer> TTF = new HashMap<>();
  private static final Map<Integer, Atlas> ATLASES = new HashMap<>();
  private static final Logger LOG = LoggerFactory.getLogger("SUPERSONIC");
  private static boolean broken;
  private static int nextId;

  private static ByteBuffer ttf(String name) {
    return TTF.computeIfAbsent(name, n -> {
      try (InputStream in = SmoothFont.class.getResourceAsStream("/supersonic/fonts/" + n + ".ttf")) {
        if (in == null) throw new IllegalStateException("нет шрифта " + n);
        byte[] b = in.readAllBytes();
        ByteBuffer buf = MemoryUtil.memAlloc(b.length);
        buf.put(b).flip();
        return buf;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /** GUI scale, округлённый до целого, не меньше 1. */
  static int scale() {
    return Math.max(1, (int) Math.round(class_310.method_1551().method_22683().method_4495()));
  }

  private static int px(float size) {
    // Size 9 at scale 3 gives 27 physical pixels; results are clamped to 6..200.
    return Math.max(6, Math.min(200, Math.round(size * scale())));
  }

  private static Atlas atlas(St st, int px) {
    // px never exceeds 200, so ordinal * 1000 keeps styles apart: UI_B at 27 is key 1027.
    int key = st.ordinal() * 1000 + px;
    Atlas a = ATLASES.get(key);
    if (a != null) return a;
    a = bake(st, px);
    ATLASES.put(key, a);
    return a;
  }

  private static Atlas bake(St st, int px) {
    Atlas a = new Atlas();
    ByteBuffer lat = ttf(st.latin), cyr = ttf(st.cyr);
    try (STBTTFontinfo info = STBTTFontinfo.malloc()) {
      STBTruetype.stbtt_InitFont(info, lat);
      int[] asc = new int[1], desc = new int[1], gap = new int[1];
      STBTruetype.stbtt_GetFontVMetrics(info, asc, desc, gap);
      // The ascent comes from the Latin font, using the same em-based scale that the negative size
      // in pack selects.
      a.ascent = asc[0] * STBTruetype.stbtt_ScaleForMappingEmToPixels(info, px);
    }
    // атлас растёт, пока все глифы не поместятся
    int[][] sizes = {{512, 512}, {1024, 512}, {1024, 1024}, {2048, 1024}, {2048, 2048}, {4096, 2048}};
    // Each attempt starts from a zeroed bitmap and empty glyph map, and finally frees the bitmap
    // whether it returns, continues or throws.
    for (int[] sz : sizes) {
      int w = sz[0], h = sz[1];
      ByteBuffer bmp = MemoryUtil.memCalloc(w * h);
      a.glyphs.clear();
      boolean ok = true;
      try {
        try (STBTTPackContext pc = STBTTPackContext.malloc()) {
          STBTruetype.stbtt_PackBegin(pc, bmp, w, h, 0, 1, 0L);
          STBTruetype.stbtt_PackSetOversampling(pc, 1, 1);
          ok &= pack(pc, lat, px, LATIN, a);
          ok &= pack(pc, cyr, px, CYR, a);
          STBTruetype.stbtt_PackEnd(pc);
          if (!ok) continue;
          class_1011 img = new class_1011(w, h, false);
          for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
              int al = bmp.get(y * w + x) & 0xFF;
              // Coverage becomes alpha over white, so the colour passed to draw sets the hue.
              img.method_61941(x, y, (al << 24) | 0xFFFFFF);
            }
          a.id = class_2960.method_60655("supersonic", "font/a" + nextId++);
          a.tw = w;
          a.th = h;
          class_1043 tex = new class_1043(img);
          class_310.method_1551().method_1531().method_4616(a.id, tex);
          tex.method_4527(true, false); // линейная фильтрация без мипмапов
          return a;
        }
      } finally {
        MemoryUtil.memFree(bmp);
      }
    }
    throw new IllegalStateException("атлас не влез: " + st + " " + px);
  }

  private static boolean pack(STBTTPackContext pc, ByteBuffer font, int px, int[][] ranges, Atlas a) {
    boolean ok = true;
    for (int[] r : ranges) {
      try (STBTTPackedchar.Buffer cd = STBTTPackedchar.malloc(r[1])) {
        // The negative size makes STB scale by em height; entries from a failed range are
        // discarded by the next attempt's clear.
        ok &= STBTruetype.stbtt_PackFontRange(pc, font, 0, -px, r[0], cd);
        for (int i = 0; i < r[1]; i++) {
          STBTTPackedchar c = cd.get(i);
          a.glyphs.put(r[0] + i, new Glyph(c.x0(), c.y0(), c.x1() - c.x0(), c.y1() - c.y0(),
              c.xoff(), c.yoff(), c.xadvance()));
        }
      }
    }
    return ok;
  }

  /** Выгружает все атласы из менеджера текстур. */
  public static void clear() {
    for (Atlas a : ATLASES.values()) class_310.method_1551().method_1531().method_4615(a.id);
    ATLASES.clear();
  }

  private static int lastScale = -1;

  /** При смене GUI scale старые атласы выбрасываются, новые пекутся лениво. После сбоя возвращает null. */
  private static Atlas get(St st, float size) {
    int s = scale();
    if (s != lastScale) {
      clear();
      lastScale = s;
    }
    if (broken) return null;
    try {
      return atlas(st, px(size));
    } catch (Throwable t) {
      broken = true;
      LOG.error("Гладкий шрифт не загрузился, рисую обычным", t);
      return null;
    }
  }

  private static Glyph glyph(Atlas a, int cp) {
    Glyph g = a.glyphs.get(cp);
    // Code points outside the baked ranges fall back to the '?' glyph, which the first Latin range
    // contains.
    return g != null ? g : a.glyphs.get((int) '?');
  }

  public static float width(St st, float size, String s, float track) {
    Atlas a = get(st, size);
    if (a == null) return class_310.method_1551().field_1772.method_1727(s);
    int sc = scale();
    float w = 0;
    int n = 0;
    for (int i = 0; i < s.length(); ) {
      int cp = s.codePointAt(i);
      i += Character.charCount(cp);
      w += glyph(a, cp).adv;
      n++;
    }
    // Tracking is a fraction of the pixel size, added only between glyphs: three glyphs of advance
    // 10 with track 0.05 at px 27 give (30 + 2 * 1.35) / 3 = 10.9 at scale 3.
    float tr = track * px(size);
    return (w + Math.max(0, n - 1) * tr) / sc;
  }

  /** Возвращает ширину в пикселях интерфейса для layout. */
  public static float draw(class_332 g, St st, float size, String s, float x, float y, int color, float track) {
    // Colours with alpha below 4 are skipped, but the width is still returned for layout.
    if ((color >>> 24) < 4) return width(st, size, s, track);
    Atlas a = get(st, size);
    if (a == null) {
      // y is a baseline for atlas glyphs, whose yoff is added to it, so the vanilla fallback is
      // shifted up to sit near it.
      g.method_51433(class_310.method_1551().field_1772, s, Math.round(x), Math.round(y - 7), color, false);
      return class_310.method_1551().field_1772.method_1727(s);
    }
    int sc = scale();
    int X = Math.round(x * sc), Y = Math.round(y * sc); // позиция в физических пикселях
    class_4587 m = g.method_51448();
    m.method_22903();
    // With the matrix scaled by 1/sc, glyph offsets apply in physical pixels and each glyph lands
    // on a whole physical pixel.
    m.method_22905(1f / sc, 1f / sc, 1f);
    float pen = 0;
    float tr = track * px(size);
    for (int i = 0; i < s.length(); ) {
      int cp = s.codePointAt(i);
      i += Character.charCount(cp);
      Glyph gl = glyph(a, cp);
      if (gl.w > 0 && gl.h > 0) {
        int dx = X + Math.round(pen + gl.xoff), dy = Y + Math.round(gl.yoff);
        g.method_25293(class_1921::method_62277, a.id, dx, dy, gl.u, gl.v, gl.w, gl.h, gl.w, gl.h,
            a.tw, a.th, color);
      }
      pen += gl.adv + tr;
    }
    m.method_22909();
    // The trailing tracking is removed so the result equals width for the same text.
    return (pen - (s.isEmpty() ? 0 : tr)) / sc;
  }

  public static String fit(St st, float size, String s, float w) {
    if (width(st, size, s, 0) <= w) return s;
    String e = "…";
    // Prefixes shrink one char at a time with trailing whitespace stripped before the ellipsis; if
    // none fits, the ellipsis alone is returned.
    for (int n = s.length() - 1; n > 0; n--) {
      String t = s.substring(0, n).stripTrailing() + e;
      if (width(st, size, t, 0) <= w) return t;
    }
    return e;
  }

  /** Разбить по словам под ширину колонки. */
  public static List<String> wrap(St st, float size, String s, float w) {
    List<String> out = new ArrayList<>();
    StringBuilder line = new StringBuilder();
    // Words split on single spaces; a word wider than w still takes a whole line since it is never
    // broken, and empty input yields an empty list.
    for (String word : s.split(" ")) {
      String t = line.length() == 0 ? word : line + " " + word;
      if (line.length() > 0 && width(st, size, t, 0) > w) {
        out.add(line.toString());
        line = new StringBuilder(word);
      } else line = new StringBuilder(t);
    }
    if (line.length() > 0) out.add(line.toString());
    return out;
  }
}
