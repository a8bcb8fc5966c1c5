/*
 * Builds every effect texture on the CPU and registers each under a fixed identifier, so render
 * code can refer to them by the public constants. ensure() runs once and, for each texture,
 * samples a Shade function or its own loop over a pixel grid mapped to [-1,1] on both axes. make()
 * stores the clamped value in all four channels and then builds mipmaps, and makeAlpha() stores it
 * in alpha over white. makeFlower() and makeFeather() write alpha and colour themselves. The only
 * shared state is the ready flag.
 */
package com.supersonic.client.fx;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * Procedurally generated soft-particle textures: a soft glowing orb, a tapered spark streak,
 * a star sparkle, a shard, a broad soft dust and more. Most are white-on-transparent grayscale
 * so they tint/fade by color and stay soft (no visible quad edges) when additive.
 */
public final class FxTextures {
	private FxTextures() {}

	/**
	 * ensure is what registers a generated texture under each of these identifiers.
	 */
	public static final class_2960 ORB = class_2960.method_60655("supersonic", "fx/orb");
	public static final class_2960 STAR = class_2960.method_60655("supersonic", "fx/star");
	public static final class_2960 SHARD = class_2960.method_60655("supersonic", "fx/shard");
	public static final class_2960 DUST = class_2960.method_60655("supersonic", "fx/dust");
	public static final class_2960 SPARK = class_2960.method_60655("supersonic", "fx/spark");
	public static final class_2960 RING = class_2960.method_60655("supersonic", "fx/ring");
	public static final class_2960 BEAM = class_2960.method_60655("supersonic", "fx/beam");
	public static final class_2960 WHITE = class_2960.method_60655("supersonic", "fx/white");

	/**
	 * Set by ensure before any texture is built and never reset, so the build runs at most once
	 * per class load.
	 */
	private static boolean ready = false;

	/** Additive glow render layer for the given texture. */
	public static class_1921 glow(class_2960 tex) {
		return GlowLayers.additive(tex);
	}

	/** Uploads the textures once; later calls do nothing. */
	public static void ensure() {
		if (ready) return;
		// The flag is raised before the work, so a repeat or re-entrant call returns at once, and
		// if an upload below throws, later calls do not retry.
		ready = true;
		// soft orb: bright gaussian core plus a wider halo, faded out before the rim
		make(ORB, 128, (x, y) -> {
			double r = Math.hypot(x, y);
			// At r=0 the gaussians sum to 1.27, which make clamps to 1, giving a flat-topped
			// centre; corners with r>1 stay 0.
			return (Math.exp(-r * r * 30.0) * 0.85 + Math.exp(-r * r * 6.0) * 0.42) * (1.0 - smooth(0.78, 1.0, r));
		});
		// spark streak: thin along y, tapering toward both ends in x
		make(SPARK, 128, (x, y) -> {
			double ax = Math.abs(x);
			// Half-width shrinks from 0.172 at the centre to 0.012 at the ends; at ax=0.5 it is
			// about 0.119.
			double w = 0.16 * (1.0 - Math.pow(ax, 1.6)) + 0.012;
			return Math.exp(-(y / w) * (y / w)) * (1.0 - smooth(0.55, 1.0, ax)) * (0.6 + 0.5 * (1.0 - ax));
		});
		make(STAR, 128, FxTextures::star);
		make(SHARD, 128, FxTextures::shard);
		make(DUST, 64, (x, y) -> {
			double r = Math.hypot(x, y);
			return (Math.exp(-r * r * 26) + 0.22 * Math.exp(-r * r * 4.5)) * (1 - smooth(0.8, 1.0, r));
		});
		// ring: a thin soft band at radius 0.84 with a faint fill inside it
		make(RING, 128, (x, y) -> {
			double r = Math.hypot(x, y);
			double d = r - 0.84;
			double line = Math.exp(-(d / 0.045) * (d / 0.045));
			double glow = 0.38 * Math.exp(-(d / 0.13) * (d / 0.13));
			double fill = r < 0.84 ? 0.07 * r : 0.0;
			// At r=0.84 line is 1 and glow 0.38, so the clamp holds the band at 1; at r=0.5 only
			// the fill remains, 0.035.
			return Math.min(1.0, line + glow + fill);
		});
		// beam profile: constant along x, gaussian across y
		make(BEAM, 32, (x, y) -> Math.exp(-(y / 0.38) * (y / 0.38)));
		make(WHITE, 4, (x, y) -> 1.0);
		// alpha-only white textures: a soft snow disc and a petal
		makeAlpha(SNOW, 64, (x, y) -> { double r = Math.hypot(x, y); return Math.min(1.0, Math.exp(-r * r * 5.5) * 1.05); });
		makeAlpha(PETAL, 64, (x, y) -> {
			double px = x * 1.25, py = y;                      // slight elongation so it's a petal, not a blob
			double w = 0.62 * Math.sqrt(Math.max(0, 1 - py * py)) * (0.75 + 0.25 * (1 - py)); // rounded base, narrower tip
			// smooth gets e0>e1 here, so it rises as py falls: py=-0.75 gives 0.5, and py≤-0.95
			// gives the full notch.
			double notch = py < -0.55 ? Math.exp(-px * px * 90) * smooth(-0.55, -0.95, py) : 0;
			double edge = 1 - smooth(w - 0.07, w + 0.03, Math.abs(px)); // soft rim so it never has a hard quad edge
			double vein = 1 - 0.15 * Math.exp(-px * px * 260);
			return Math.max(0, edge * vein - notch * 1.2);
		});
		makeFlower();
		makeFeather();
		// Subtracting 0.04 brings the value to about 0 at r=1, where exp(-3.2)≈0.041, so the
		// square's edge carries almost no brightness.
		make(HALO, 64, (x, y) -> { double r = Math.hypot(x, y); return Math.max(0, Math.exp(-r * r * 3.2) - 0.04) * 1.04; });
		// The 1.3 gain plus the clamp makes a flat centre out to r≈0.137, where exp(-14r²)*1.3
		// falls to 1.
		make(CORE, 32, (x, y) -> { double r = Math.hypot(x, y); return Math.min(1.0, Math.exp(-r * r * 14.0) * 1.3); });
		make(RAY, 64, (x, y) -> { double ax = Math.abs(x); double w = 0.34 * (1 - ax) + 0.015; return Math.exp(-(y / w) * (y / w)) * Math.pow(1 - ax, 1.4) * 1.15; });
		// shockwave: a sharp front at radius 0.86 with a fill behind it and a faint wake outside
		make(SHOCK, 128, (x, y) -> { double r = Math.hypot(x, y); double d = r - 0.86; double front = Math.exp(-(d / 0.04) * (d / 0.04)); double wake = r < 0.86 ? 0.32 * smooth(0.25, 0.86, r) : 0.25 * Math.exp(-(d / 0.06) * (d / 0.06)); return Math.min(1.0, front + wake); });
	}

	/**
	 * These constants are initialised with the class, before any outside call to ensure, so their
	 * position after ensure does not matter.
	 */
	public static final class_2960 RAY = class_2960.method_60655("supersonic", "fx/ray");
	public static final class_2960 SHOCK = class_2960.method_60655("supersonic", "fx/shock");
	public static final class_2960 SNOW = class_2960.method_60655("supersonic", "fx/snow");
	public static final class_2960 PETAL = class_2960.method_60655("supersonic", "fx/petal");
	public static final class_2960 FLOWER = class_2960.method_60655("supersonic", "fx/flower");

	/**
	 * Five-petal flower: alpha holds the shape, green/blue hold the shading, and red is additionally
	 * brightened by the ring of dots around the centre.
	 */
	private static void makeFlower() {
		final int n = 128;
		var img = new class_1011(n, n, false);
		double seg = Math.PI * 2 / 5;
		for (int py = 0; py < n; py++) for (int px = 0; px < n; px++) {
			double x = (px + 0.5) / n * 2 - 1, y = (py + 0.5) / n * 2 - 1;
			double r = Math.hypot(x, y), th = Math.atan2(y, x) + Math.PI / 2;
			// Java's % keeps the sign, so the first remainder can be negative; adding seg and
			// taking % again gives 0..seg, and subtracting seg/2 centres it, so u spans -1..1
			// across each 72-degree sector.
			double phi = th % seg; phi = (phi + seg) % seg - seg / 2;
			double u = phi / (seg / 2);
			double R = 0.96 * Math.pow(Math.max(0, Math.cos(u * 1.32)), 0.38); // wide, soft lobes pulled toward the centre
			// This dip is centred on u=0, the same angle as the lobe peak: R is 0.76 at u=0, about
			// 0.93 at u=0.3 and about 0.57 at u=±1.
			R -= 0.20 * Math.exp(-(u / 0.14) * (u / 0.14));               // notch between petals
			double a = 1 - smooth(R - 0.035, R + 0.02, r);
			a *= smooth(0.02, 0.20, r * (1.3 - Math.abs(u) * 0.4) + (1 - Math.abs(u)) * 0.25);
			a = Math.max(a, 1 - smooth(0.13, 0.19, r));                   // solid filled base to the centre
			// radial shading, slightly darker along each petal's midline
			double tone = 0.72 + 0.28 * smooth(0.08, 0.70, r);
			tone *= 1 - 0.07 * Math.exp(-(u / 0.05) * (u / 0.05)) * smooth(0.10, 0.50, r);
			// Ten dots at alternating radii 0.17 and 0.20, 36 degrees apart; st keeps the
			// strongest, each about 0.03 wide.
			double st = 0; for (int k = 0; k < 10; k++) { // ring of dots around the centre
				double ang = k * Math.PI * 2 / 10 + 0.3, sr = 0.17 + (k % 2) * 0.03;
				double dx = x - Math.cos(ang) * sr, dy = y - Math.sin(ang) * sr;
				st = Math.max(st, Math.exp(-(dx * dx + dy * dy) / 0.0011));
			}
			tone = tone * (1 - st * 0.45) + st * 0.10;
			int v = (int) Math.round(Math.max(0, Math.min(1, tone)) * 255);
			int al = (int) Math.round(Math.max(0, Math.min(1, a)) * 255);
			int yel = (int) Math.round(Math.max(0, Math.min(1, tone + st * 0.25)) * 255); // dots add red for a yellow tint
			// Each value is clamped to 0..255 before shifting, so no byte spills into its
			// neighbour.
			img.method_61941(px, py, (al << 24) | (yel << 16) | (v << 8) | v);
		}
		var tex = new class_1043(img);
		tex.method_4527(true, false);
		class_310.method_1551().method_1531().method_4616(FLOWER, tex);
	}

	public static final class_2960 FEATHER = class_2960.method_60655("supersonic", "fx/feather");

	/**
	 * Feather: a tapered, asymmetric vane (wider on one side) with a central rachis and oblique barb striations.
	 */
	private static void makeFeather() {
		final int n = 128;
		var img = new class_1011(n, n, false);
		for (int py = 0; py < n; py++) for (int px = 0; px < n; px++) {
			double s = (px + 0.5) / n;                       // 0 quill (base) -> 1 tip, along the length
			double y = (py + 0.5) / n * 2 - 1;               // -1..1 across
			double ay = Math.abs(y);
			// e remaps s from 0.04..1 to 0..1; the sine is 0 at both ends, so the vane tapers to
			// nothing at the stub and the tip.
			double e = Math.max(0, Math.min(1, (s - 0.04) / 0.96));
			double prof = Math.pow(Math.max(0, Math.sin(Math.PI * Math.pow(e, 1.25))), 0.5); // tapered profile
			double hw = (y < 0 ? 0.56 : 0.90) * prof;        // asymmetric -> longer vane one side
			double vane = s < 0.04 ? 0 : (1 - smooth(hw - 0.09, hw + 0.02, ay)); // bald quill stub at the base
			// oblique barb striations running down the vane
			double sp = Math.sin(s * 17 + ay * 6 + (y > 0 ? 2.1 : 0.4));
			// The 60th power keeps only narrow crests of the sine as dark lines, only on the outer
			// part of each half; max(hw,0.01) avoids dividing by zero where the profile is 0.
			vane *= 1 - 0.8 * Math.pow(Math.max(0, sp), 60) * smooth(0.30, 0.85, ay / Math.max(hw, 1e-2));
			// fade the vane toward the quill end so the rachis shows through
			vane *= 0.5 + 0.5 * smooth(0.04, 0.26, s);
			// central rachis, wider near the base
			double rw = 0.05 * (1 - s * 0.7);
			double rachis = Math.exp(-(y / rw) * (y / rw)) * (1 - smooth(0.93, 0.99, s));
			double a = Math.max(vane, rachis * 0.95);
			// shading: barb bands, brighter rim, brighter quill end
			double edge = smooth(0.0, 1.0, ay / Math.max(hw, 1e-2));
			double barbs = 0.5 + 0.5 * Math.sin(s * 30 + ay * 16);
			double tone = 0.80 + 0.07 * barbs + 0.10 * edge + 0.08 * (1 - smooth(0.04, 0.30, s));
			// Blending toward 1 by rachis makes the shaft white on its centreline whatever the
			// barb shading.
			tone = tone * (1 - rachis) + rachis;             // rachis drawn bright + flat
			int v = (int) Math.round(Math.max(0, Math.min(1, tone)) * 255);
			int al = (int) Math.round(Math.max(0, Math.min(1, a)) * 255);
			img.method_61941(px, py, (al << 24) | (v << 16) | (v << 8) | v);
		}
		var tex = new class_1043(img);
		tex.method_4527(true, false);
		class_310.method_1551().method_1531().method_4616(FEATHER, tex);
	}

	public static final class_2960 HALO = class_2960.method_60655("supersonic", "fx/halo");
	public static final class_2960 CORE = class_2960.method_60655("supersonic", "fx/core");

	/** Like {@link #make} but white with the shade in alpha only, and without mipmaps. */
	private static void makeAlpha(class_2960 id, int n, Shade s) {
		var img = new class_1011(n, n, false);
		for (int py = 0; py < n; py++) for (int px = 0; px < n; px++) {
			double x = (px + 0.5) / n * 2 - 1, y = (py + 0.5) / n * 2 - 1;
			double v = Math.max(0, Math.min(1, s.at(x, y)));
			// Clamping keeps the alpha byte within 8 bits; v=1 gives 255<<24, a negative int whose
			// bits are still the wanted alpha over white.
			img.method_61941(px, py, ((int) Math.round(v * 255) << 24) | 0xFFFFFF);
		}
		var tex = new class_1043(img);
		tex.method_4527(true, false);
		class_310.method_1551().method_1531().method_4616(id, tex);
	}

	/** Piecewise-linear radial falloff: bright core, dimmer body, zero at the rim. */
	private static double orb(double r) {
		if (r >= 1) return 0;
		if (r < 0.18) return 1 - r / 0.18 * 0.25;
		if (r < 0.5) return 0.75 - (r - 0.18) / 0.32 * 0.57;
		return 0.18 * (1 - (r - 0.5) / 0.5);
	}

	/** Hermite smooth-step between e0..e1. */
	private static double smooth(double e0, double e1, double x) {
		// With edges 0.78..1.0 and x=0.89, t=0.5 and the result is 0.5. e0>e1 gives a falling
		// edge; e0==e1 would divide by zero, which no caller here does.
		double t = Math.max(0, Math.min(1, (x - e0) / (e1 - e0)));
		return t * t * (3 - 2 * t);
	}

	/** Tapered gaussian ray along one axis: bright at the centre, fading to nothing at len. */
	private static double ray(double along, double across, double len) {
		double t = Math.abs(along) / len;
		if (t >= 1) return 0;
		// At along=0.49 and len=0.98, t=0.5, w=0.033 and the length weight is 0.5^1.8≈0.287.
		double w = 0.05 * (1 - t) + 0.008;
		return Math.exp(-(across / w) * (across / w)) * Math.pow(1 - t, 1.8);
	}

	/** Star sparkle: long horizontal and vertical rays, shorter dim diagonals, and a soft core. */
	private static double star(double x, double y) {
		double r = Math.hypot(x, y);
		double d = 0.7071;
		// 0.7071 is 1/√2, so u and v are x,y turned 45 degrees; (0.5,0.5) maps to u≈0.707, v=0, on
		// a diagonal ray.
		double u = (x + y) * d, v = (x - y) * d;        // 45 degree basis
		double axial = Math.max(ray(x, y, 0.98), ray(y, x, 0.98));
		double diag = 0.42 * Math.max(ray(u, v, 0.5), ray(v, u, 0.5));
		double core = Math.exp(-r * r * 40.0) + 0.30 * Math.exp(-r * r * 8.0);
		// Rays and core are summed, not maxed, so the centre exceeds 1 and the clamp flattens it.
		double body = (axial + diag + core) * (1.0 - smooth(0.90, 1.0, r));
		return Math.min(1.0, body);
	}

	/** Quadrilateral shard with a dim body, a glowing rim and a bright spine. */
	private static double shard(double x, double y) {
		// signed distance to the convex quad (positive outside), with a slightly leaning centre spine
		double[][] p = {{0, -0.96}, {0.34, -0.18}, {0.08, 0.92}, {-0.30, 0.10}};
		// -9 is below any distance a point in [-1,1]² can have from these edges, so the first edge
		// always replaces it.
		double d = -9; for (int i = 0; i < 4; i++) {
			double[] a = p[i], b = p[(i + 1) % 4];
			// (ey,-ex)/l is the outward unit normal for this vertex order: (0,0) gives about -0.38
			// on the first edge, inside. The largest plane distance is exact inside and no larger
			// than the true distance near outer corners.
			double ex = b[0] - a[0], ey = b[1] - a[1], l = Math.hypot(ex, ey), nx = ey / l, ny = -ex / l;
			d = Math.max(d, (x - a[0]) * nx + (y - a[1]) * ny);
		}
		double inside = 1 - smooth(-0.012, 0.012, d);            // crisp anti-aliased silhouette
		double edge = Math.exp(-(d / 0.028) * (d / 0.028));      // glowing rim
		// The offset grows from 0 at y=-0.96 to 0.08 at y=0.92, the x of the bottom and top
		// vertices, so the spine joins them.
		double rx = x - (y < -0.96 ? 0 : ((y + 0.96) / 1.88) * 0.08); // spine follows the lean
		double ridge = Math.exp(-(rx / 0.018) * (rx / 0.018)) * inside;
		double body = inside * (0.22 + 0.20 * (1 - (y + 1) / 2));
		return Math.min(1.0, body + edge * 0.95 + ridge * 0.55);
	}

	/** Renders a shade in centered [-1,1]² UV space into a mipmapped texture; brightness goes to all channels. */
	private static void make(class_2960 id, int n, Shade s) {
		var img = new class_1011(n, n, false);
		for (int py = 0; py < n; py++) {
			for (int px = 0; px < n; px++) {
				// Pixel centres map into (-1,1): with n=128, px=0 gives -0.9922 and px=127 gives
				// 0.9922, so sampling is symmetric and never hits ±1.
				double x = (px + 0.5) / n * 2 - 1, y = (py + 0.5) / n * 2 - 1;
				double v = Math.max(0, Math.min(1, s.at(x, y)));
				int i = (int) Math.round(v * 255);
				img.method_61941(px, py, (i << 24) | (i << 16) | (i << 8) | i); // white * brightness; shader tints
			}
		}
		var tex = new class_1043(img);
		tex.method_4527(true, true); // linear filtering for smooth gradients, across the mip levels
		// Registration comes before mip, which works on this same texture object.
		class_310.method_1551().method_1531().method_4616(id, tex);
		mip(tex, n); // mipmaps keep the particles smooth at a distance
	}

	/** Generates a full mip chain for a square power-of-two texture (LOD 0..log2(n)). */
	private static void mip(class_1043 tex, int n) {
		// floor(log2 n): 128 has 24 leading zeros, giving 7, so levels 0..7 end at 1×1.
		int lv = 31 - Integer.numberOfLeadingZeros(n);
		// The GL calls below act on whatever texture is bound to GL_TEXTURE_2D, so they rely on
		// this call on tex coming first.
		tex.method_23207();
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, lv);
		GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LOD, lv);
		GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
	}

	/** Evaluates a brightness (0..1) for a point in [-1,1]² UV space. */
	interface Shade { double at(double x, double y); }
}
