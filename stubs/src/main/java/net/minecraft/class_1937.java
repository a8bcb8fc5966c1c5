/* Stand-in for a world: its dimension, block states by position (air elsewhere), biomes, light levels, rain, time,
   entities and border, in plain fields; heights and raycasts are computed from the stored blocks. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_1937 {
    /** The overworld's dimension key. */
    public static final Key field_25179 = new Key(new class_2960("minecraft", "overworld"));

    public Key dimension = field_25179;
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public class_2680 emptyState = air();
    public final Map<class_2338, Biome> biomes = new HashMap<>();
    public Biome defaultBiome = new Biome(null);
    public final Map<class_1944, Map<class_2338, Integer>> light = new EnumMap<>(class_1944.class);
    public int defaultLight = 15;
    public float prevRainGradient, rainGradient;   // 0..1, previous and current tick
    public int ambientDarkness;                    // 0..11
    public int bottomY = -64;
    public long time;
    public final List<class_1297> entities = new ArrayList<>();
    public final WorldBorder border = new WorldBorder();

    public class_1937() {}

    private static class_2680 air() {
        class_2680 s = new class_2248().method_9564();
        s.air = true;
        return s;
    }

    public Key method_27983() { return dimension; }
    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, emptyState); }
    /** The fluid of the block state at pos. */
    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }
    public Biome method_23753(class_2338 pos) { return biomes.getOrDefault(pos, defaultBiome); }
    public int method_8314(class_1944 type, class_2338 pos) {
        Map<class_2338, Integer> m = light.get(type);
        return m == null ? defaultLight : m.getOrDefault(pos, defaultLight);
    }
    /** Rain level interpolated between the previous and the current tick. */
    public float method_8430(float delta) { return prevRainGradient + (rainGradient - prevRainGradient) * delta; }
    /** Rain reaches pos: it is raining (level above 0.2) and no block stands above pos in its column. */
    public boolean method_8520(class_2338 pos) {
        return method_8430(1f) > 0.2f && method_8624(class_2902.class_2903.field_13197, pos.x, pos.z) <= pos.y;
    }
    /** One above the highest non-air block of the column, bottomY for an empty column. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        int top = bottomY;
        for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
            class_2338 p = e.getKey();
            if (p.x == x && p.z == z && !e.getValue().method_26215()) top = Math.max(top, p.y + 1);
        }
        return top;
    }
    public int method_8594() { return ambientDarkness; }
    public long method_8510() { return time; }
    public Iterable<class_1297> method_18112() { return entities; }
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }
    public WorldBorder method_8621() { return border; }

    /** The nearest hit of the segment on the outline boxes of the stored non-air blocks; a miss ends at the
     *  segment's end. */
    public class_3965 method_17742(class_3959 ctx) {
        class_243 a = ctx.start, b = ctx.end;
        double dx = b.field_1352 - a.field_1352, dy = b.field_1351 - a.field_1351, dz = b.field_1350 - a.field_1350;
        double best = Double.POSITIVE_INFINITY;
        class_2338 hitPos = null;
        class_3726 shapeCtx = class_3726.method_16195(ctx.entity);
        for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
            if (e.getValue().method_26215()) continue;
            for (class_238 box : e.getValue().method_26172(this, e.getKey(), shapeCtx).boxes) {
                double t = enter(box.method_996(e.getKey()), a, dx, dy, dz);
                if (t < best) { best = t; hitPos = e.getKey(); }
            }
        }
        if (hitPos == null) return new class_3965(b, class_2338.method_49638(b), true);
        return new class_3965(new class_243(a.field_1352 + dx * best, a.field_1351 + dy * best, a.field_1350 + dz * best),
                hitPos, false);
    }

    /** Segment parameter (0..1) where a + t*d enters the box, +infinity when it does not. */
    private static double enter(class_238 box, class_243 a, double dx, double dy, double dz) {
        double t0 = 0, t1 = 1;
        double[] o = {a.field_1352, a.field_1351, a.field_1350}, d = {dx, dy, dz};
        double[] lo = {box.field_1323, box.field_1322, box.field_1321}, hi = {box.field_1320, box.field_1325, box.field_1324};
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (o[i] < lo[i] || o[i] > hi[i]) return Double.POSITIVE_INFINITY;
                continue;
            }
            double u = (lo[i] - o[i]) / d[i], v = (hi[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(u, v));
            t1 = Math.min(t1, Math.max(u, v));
            if (t0 > t1) return Double.POSITIVE_INFINITY;
        }
        return t0;
    }

    /** A registry key: the id of a dimension or a biome. */
    public static class Key {
        public final class_2960 id;
        public Key(class_2960 id) { this.id = id; }
        public class_2960 method_29177() { return id; }
        @Override public String toString() { return String.valueOf(id); }
    }

    /** A biome entry; its key is absent for a biome without one. */
    public static class Biome {
        public final Key key;
        public Biome(Key key) { this.key = key; }
        public Optional<Key> method_40230() { return Optional.ofNullable(key); }
    }

    /** Square border around a centre; contains tests a block position. */
    public static class WorldBorder {
        public double centerX, centerZ, size = 5.9999968E7;
        public boolean method_11952(class_2338 pos) {
            double h = size / 2;
            return pos.x + 1 > centerX - h && pos.x < centerX + h && pos.z + 1 > centerZ - h && pos.z < centerZ + h;
        }
    }
}
