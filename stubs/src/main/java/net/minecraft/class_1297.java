/* Stand-in for entities: position (current and previous tick), velocity, rotation, size, flags and the world they
   are in. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public class_1937 world;
    public int id = NEXT_ID.getAndIncrement();
    public UUID uuid = UUID.randomUUID();

    public double x, y, z;
    public double field_6014, prevY, field_5969; // position at the previous tick (x, y, z)
    public class_243 velocity = new class_243(0, 0, 0);
    public float yaw, pitch, prevYaw, prevPitch, headYaw;
    public float width = 0.6F, height = 1.8F, eyeHeight = 1.53F;

    public boolean onGround, removed, invisible, sprinting, sneaking, swimming, touchingWater, frozen;
    public final Set<class_6862> submergedFluids = new HashSet<>(); // fluid tags the eyes are in
    public float field_6017;  // fall distance
    public float field_5994;  // distance walked, used as a walk-cycle phase
    public int air = 300, maxAir = 300;
    public class_1297 vehicle;

    public class_1297(class_1937 world) { this.world = world; }

    public class_1937 method_37908() { return world; }
    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public int method_31477() { return (int) Math.floor(x); }
    public int method_31478() { return (int) Math.floor(y); }
    public int method_31479() { return (int) Math.floor(z); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Position interpolated between the previous and the current tick. */
    public class_243 method_30950(float tickDelta) {
        return new class_243(field_6014 + (x - field_6014) * tickDelta, prevY + (y - prevY) * tickDelta,
                field_5969 + (z - field_5969) * tickDelta);
    }

    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }

    public double method_5858(class_1297 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_243 method_18798() { return velocity; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }

    public float method_36454() { return yaw; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }
    public void method_5847(float headYaw) { this.headYaw = headYaw; }
    /** Yaw / pitch interpolated between the previous and the current tick. */
    public float method_5705(float tickDelta) { return prevYaw + (yaw - prevYaw) * tickDelta; }
    public float method_5695(float tickDelta) { return prevPitch + (pitch - prevPitch) * tickDelta; }

    public float method_17681() { return width; }
    public float method_17682() { return height; }
    /** Box of the entity's width around its feet position, height tall. */
    public class_238 method_5829() {
        double h = width / 2.0;
        return new class_238(x - h, y, z - h, x + h, y + height, z + h);
    }

    public boolean method_24828() { return onGround; }
    public boolean method_31481() { return removed; }
    public boolean method_5767() { return invisible; }
    public boolean method_5624() { return sprinting; }
    public boolean method_5715() { return sneaking; }
    public boolean method_5681() { return swimming; }
    public boolean method_5799() { return touchingWater; }
    public boolean method_5869() { return submergedFluids.contains(class_3486.field_15517); }
    public boolean method_5777(class_6862 fluid) { return submergedFluids.contains(fluid); }
    public boolean method_32314() { return frozen; }
    public int method_5669() { return air; }
    public int method_5748() { return maxAir; }
    public boolean method_5765() { return vehicle != null; }
    public class_1297 method_5854() { return vehicle; }
}
