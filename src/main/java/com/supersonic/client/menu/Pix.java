/*
 * Gives menu screens a shared static drawing toolkit: colour arithmetic on [r, g, b] arrays ending
 * in packed ARGB ints, cut-corner panels and outlines, grid icons, ping bars, text trimming and
 * sound hooks. Nothing holds state, so calls can come in any order, and every shape is drawn
 * through method_25294 on the class_332 passed in.
 */
package com.supersonic.client.menu;

import com.supersonic.client.fx.UiSound;

import java.util.Map;

import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Пиксельная графика меню: палитра, утилиты цвета, панели со срезанными углами,
 * иконки 10x10, полоски пинга и звуки интерфейса. Общая база экранов.
 */
public final class Pix {

  private Pix() {}

  public static final int INK = 0xFFF1EAD9;
  public static final int MUT = 0xFF9A917F;
  public static final int AMB = 0xFFFFC23A;
  public static final int AMB2 = 0xFFE0901A;
  public static final int DARK = 0xFF2A1A02;
  /** Полупрозрачное тело панели. */
  public static final int PAN = 0xD60E0D0C;

  public static final int LINE = 0xFF2C2823;

  /**
   * Sets full alpha; each component must already be 0..255, or it spills into the neighbouring
   * byte.
   */
  public static int rgb(int[] c) {
    return 0xFF000000 | (c[0] << 16) | (c[1] << 8) | c[2];
  }

  /**
   * Alpha is clamped to 0..1 first, so a = 0.5 gives round(127.5) = 128 and a = 2 gives 255.
   */
  public static int rgba(int[] c, double a) {
    int al = (int) Math.round(Math.max(0, Math.min(1, a)) * 255);
    return (al << 24) | (c[0] << 16) | (c[1] << 8) | c[2];
  }

  /**
   * Rounds and clamps a channel, e.g. 300.4 becomes 255 and -3 becomes 0.
   */
  static int cl(double v) {
    return (int) Math.max(0, Math.min(255, Math.round(v)));
  }

  /**
   * Per-channel linear interpolation: t = 0 yields a, t = 1 yields b, always as a new array.
   */
  public static int[] mix(int[] a, int[] b, double t) {
    return new int[] {cl(a[0] + (b[0] - a[0]) * t), cl(a[1] + (b[1] - a[1]) * t), cl(a[2] + (b[2] - a[2]) * t)};
  }

  /** {@code <= 1} — затемнение, {@code > 1} — осветление (смесь с белым). */
  public static int[] sh(int[] c, double k) {
    // Darkening scales red and green by k but blue by k + (1 - k) * 0.30, so k = 0.5 turns (200,
    // 100, 100) into (100, 50, 65). Lightening moves channels toward 255 by t = k - 1, blue by 85%
    // of that: k = 1.5 takes 100 to 178, or 166 for blue.
    if (k <= 1) {
      // DARKEN
      return new int[] {cl(c[0] * k), cl(c[1] * k), cl(c[2] * (k + (1 - k) * 0.30))};
    }
    // LIGHTEN
    double t = k - 1;
    return new int[] {
        cl(c[0] + (255 - c[0]) * t),
        cl(c[1] + (255 - c[1]) * t),
        cl(c[2] + (255 - c[2]) * t * 0.85)
    };
  }

  /** Псевдослучайность в ячейке (x,y) с зерном seed — для блочных узоров. */
  public static double rnd(int x, int y, int s) {
    // Overflowing multiplies and two xor-shifts mix the inputs, then only the low 16 bits are
    // kept, so the result lies in 0..1 and repeats exactly for the same (x, y, s).
    int n = x * 374761393 + y * 668265263 + s * 982451653;
    n = (n ^ (n >>> 13)) * 1274126177;
    return ((n ^ (n >>> 16)) & 0xFFFF) / 65535.0;
  }

  // ── пиксельные фигуры (срезанные углы) ─────────────────────────────────
  public static void panel(class_332 g, int x, int y, int w, int h, int color) {
    // The middle span has full height while the side strips stop 2 pixels short at both ends,
    // leaving each 2x2 corner empty; w and h below 4 invert the spans.
    g.method_25294(x + 2, y, x + w - 2, y + h, color);
    g.method_25294(x, y + 2, x + 2, y + h - 2, color);
    g.method_25294(x + w - 2, y + 2, x + w, y + h - 2, color);
  }

  public static void outline(class_332 g, int x, int y, int w, int h, int color) {
    // Edges stop 2 pixels from each corner; the four single pixels after them join the edges
    // diagonally, tracing the corners that panel leaves empty.
    g.method_25294(x + 2, y, x + w - 2, y + 1, color);
    g.method_25294(x + 2, y + h - 1, x + w - 2, y + h, color);
    g.method_25294(x, y + 2, x + 1, y + h - 2, color);
    g.method_25294(x + w - 1, y + 2, x + w, y + h - 2, color);
    g.method_25294(x + 1, y + 1, x + 2, y + 2, color);
    g.method_25294(x + w - 2, y + 1, x + w - 1, y + 2, color);
    g.method_25294(x + 1, y + h - 2, x + 2, y + h - 1, color);
    g.method_25294(x + w - 2, y + h - 2, x + w - 1, y + h - 1, color);
  }

  // ── иконки 10x10: «.» — пусто, «g», «d», «D» — свои цвета, остальное — цвет ink ──
  static final Map<String, String[]> ICONS = Map.of(
      "grass", new String[] {"gggggggggg", "gggggggggg", "gdggdgggdg", "dddDdddddd", "ddddddDddd",
          "dDdddddddd", "dddddDdddd", "ddDddddddD", "dddddddddd", "dddDdddddd"},
      "globe", new String[] {"...####...", ".##.##.##.", ".#..##..#.", "##########", "#...##...#",
          "#...##...#", "##########", ".#..##..#.", ".##.##.##.", "...####..."},
      "spark", new String[] {"....#.....", "....#.....", "...###....", "#########.", "...###....",
          "....#...#.", "....#..###", "........#.", "..........", ".........."},
      "gear", new String[] {"..........", "..#.##.#..", ".########.", "..##..##..", "###....###",
          "###....###", "..##..##..", ".########.", "..#.##.#..", ".........."},
      "hanger", new String[] {"....##....", "...#..#...", "......#...", ".....#....", "....##....",
          "...#..#...", "..#....#..", ".#......#.", "##########", ".........."},
      "door", new String[] {"..######..", "..#....#..", "..#....#..", "..#....#..", "..#..#.#..",
          "..#....#..", "..#....#..", "..#....#..", "..######..", ".........."},
      "sun", new String[] {"....##....", "..######..", ".########.", ".########.", "##########",
          "##########", ".########.", ".########.", "..######..", "....##...."},
      "moon", new String[] {"....###...", "..####....", ".####.....", ".###......", "####......",
          "####......", ".###......", ".####.....", "..####....", "....###..."},
      "plus", new String[] {"..........", "....##....", "....##....", "....##....", ".########.",
          ".########.", "....##....", "....##....", "....##....", ".........."}
  );

  public static void icon(class_332 g, String name, int x, int y, int p, int ink) {
    // An unknown name draws nothing; each non-'.' cell becomes a p-by-p square, so the icon spans
    // 10p, e.g. 20 pixels at p = 2.
    String[] rows = ICONS.get(name);
    if (rows == null) return;
    for (int j = 0; j < rows.length; j++) {
      String r = rows[j];
      for (int i = 0; i < r.length(); i++) {
        char ch = r.charAt(i);
        if (ch == '.') continue;
        int c = switch (ch) {
          case 'g' -> 0xFF79C05A;
          case 'd' -> 0xFF8A5D3B;
          case 'D' -> 0xFF5E3D26;
          default -> ink;
        };
        g.method_25294(x + i * p, y + j * p, x + i * p + p, y + j * p + p, c);
      }
    }
  }

  /** n=0..5, -1 — нет связи. Ступеньки пинга. */
  public static void bars(class_332 g, int x, int baseY, int n) {
    // No connection: two crossing diagonals draw a 5x5 X just above baseY.
    if (n < 0) {
      for (int i = 0; i < 5; i++) {
        g.method_25294(x + i, baseY - 5 + i, x + i + 1, baseY - 4 + i, 0xFFE5534B);
        g.method_25294(x + 4 - i, baseY - 5 + i, x + 5 - i, baseY - 4 + i, 0xFFE5534B);
      }
      return;
    }
    // Five 2-pixel columns on a 3-pixel step grow from height 2 to 6 above baseY; the first n are
    // lit, so n = 3 lights three and anything above 5 lights all.
    for (int i = 0; i < 5; i++) {
      int h = 2 + i;
      g.method_25294(x + i * 3, baseY - h, x + i * 3 + 2, baseY, i < n ? 0xFF9BE15D : 0xFF3A352D);
    }
  }

  /** Подрезка строки под ширину с многоточием «…». */
  public static String fit(class_327 tr, String s, int w) {
    // Fitting text is returned unchanged; otherwise the ellipsis width, floored at 0, is reserved
    // before method_27523 cuts the string.
    if (tr.method_1727(s) <= w) return s;
    return tr.method_27523(s, Math.max(0, w - tr.method_1727("…"))) + "…";
  }

  public static void click() {
    UiSound.tick();
  }

  public static void toggle(boolean on) {
    UiSound.toggle(on);
  }

  public static void hover() {
    UiSound.hover();
  }

  public static void open() {
    UiSound.open();
  }
}
