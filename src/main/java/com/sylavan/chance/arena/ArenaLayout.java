package com.sylavan.chance.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Pure geometry of one arena, all offsets relative to {@code center(slot)}.
 *
 * <p>Three forms share the same slot grid: the classic octagon with tiered
 * stands, a round island and a square rift. The classic octagon is a square
 * core of half-size {@code K} with rounded corners; its stands rise in
 * two-block tiers from {@link #MOAT_EDGE} out to {@link #STANDS_EDGE}.
 */
public final class ArenaLayout {

    public static final int FLOOR_Y = 64;

    /** Center spacing in the arena dimension. Far larger than any arena, so
     *  neighbouring arenas never overlap. */
    public static final int SLOT_SPACING = 1024;
    public static final int EXTENT = 48;

    public static final double FLOOR_EDGE = 20.0;      // tile that stops the players
    public static final double WALL_EDGE = 21.0; // perimeter wall ring
    public static final double MOAT_EDGE = 24.0;
    public static final int TIERS = 8;
    public static final double STANDS_EDGE = 40.0;
    public static final double BACK_EDGE = 42.0;

    /** Half-size of the octagon's square core; corners are rounded beyond it. */
    private static final double K = 14.5;

    /** Corner towers: folded offset of their axis, radius and top height. */
    public static final int TOWER_FOLD = 31;
    public static final double TOWER_RADIUS = 6.5;     // tower-relative, fold metric
    public static final int TOWER_TOP = 90;

    /** The box on the −z side: half width and interior distance range from
     *  the center. */
    public static final int BOX_HALF = 5;
    public static final double BOX_FRONT = 24.0;  // interior min distance from center
    public static final double BOX_BACK = 34.0;
    public static final int BOX_FLOOR = 73;    // floor y

    public static final int ISLAND_BASE = 200;
    public static final int RIFT_BASE = 300;
    public static final int LAST_BASE = 400;
    public static final double ISLAND_EDGE = 21.0;
    public static final double ISLAND_RIM = 24.5;
    public static final int RIFT_HALF = 30;
    public static final int RIFT_LEDGE = 34;

    private ArenaLayout() {
    }

    public static BlockPos center(int slot) {
        return new BlockPos(slot * SLOT_SPACING, FLOOR_Y, 0);
    }

    /** Mirrors a negative offset onto the non-negative side. */
    public static int fold(int d) {
        // Cells d and -d-1 mirror each other about the center line between cells -1 and 0. For
        // example, fold(-1) = 0 and fold(-20) = 19.
        return d >= 0 ? d : -d - 1;
    }

    /** Octagon distance: Chebyshev inside the square core of half-size
     *  {@code K}, Euclidean around the rounded corners beyond it. */
    public static double radius(int a, int b) {
        // The inputs are expected to be folded, non-negative cell indices; the 0.5 measures from
        // the cell's middle.
        var fa = a + 0.5;
        var fb = b + 0.5;
        // Past K on both axes the corner rounds off. For cell (19,19): 14.5 + hypot(5,5) ≈ 21.57.
        // For cell (20,0) the result is simply 20.5.
        return fa > K && fb > K ? K + Math.hypot(fa - K, fb - K) : Math.max(fa, fb);
    }

    public static double radius(double x, double z) {
        // This overload takes raw offsets from any quadrant and adds no half-cell shift.
        x = Math.abs(x);
        z = Math.abs(z);
        return x > K && z > K ? K + Math.hypot(x - K, z - K) : Math.max(x, z);
    }

    /**
     * Seat tier for an octagon radius, or −1 outside the stands. Each tier is
     * two blocks deep.
     */
    public static int tier(double r) {
        // The result runs 0..TIERS-1. For example, r 24 and 25.9 give tier 0, r 26 gives 1, r 39.9
        // gives 7, and r 40 gives -1.
        if (r < MOAT_EDGE || r >= STANDS_EDGE) return -1;
        return (int) ((r - MOAT_EDGE) / 2.0);
    }

    /** Top block height of a tier. */
    public static int tierTop(int tier) {
        // Tier 0 tops out at y 68 and tier 7 at y 75.
        return FLOOR_Y + 4 + tier;
    }

    /** Whether a radius falls on the outer block of its two-block tier. */
    public static boolean isOuterCell(double r) {
        // This only makes sense for r ≥ MOAT_EDGE, because Java's % keeps the sign. For example, r
        // 24.5 is inner and r 25.5 is outer.
        return (r - MOAT_EDGE) % 2.0 >= 1.0;
    }

    /** Eight radial aisles, two blocks wide, at angles π/8 + k·π/4. */
    public static boolean isAisle(int dx, int dz) {
        var x = dx + 0.5;
        var z = dz + 0.5;
        // The test checks the perpendicular distance to each aisle ray. Under 1 gives a band two
        // blocks wide, and cos > 0 drops the opposite half-line.
        var ang = Math.atan2(z, x);
        var dist = Math.hypot(x, z);
        for (int i = 0; i < 8; i++) {
            // The π/8 offset keeps every aisle off the x and z axes, where the gates stand.
            var a = Math.PI / 8 + i * Math.PI / 4.0;
            var diff = Math.abs(Math.sin(ang - a)) * dist;
            if (diff < 1.0 && Math.cos(ang - a) > 0.0) return true;
        }
        return false;
    }

    /** Default arena kind for a slot: 200–299 island, 300–499 rift, every
     *  other slot the classic arena. */
    public static Kind defaultKind(int slot) {
        // Slots 400–499 are rift too, and negative slots are classic.
        if (slot >= 300 && slot < 400) return Kind.RIFT;
        if (slot >= 400 && slot < 500) return Kind.RIFT;
        if (slot >= 200 && slot < 300) return Kind.ISLAND;
        return Kind.CLASSIC;
    }

    /**
     * The arena forms: the octagon above, or one of the two ring forms.
     */
    public enum Kind {
        /** Octagonal floor with tiered stands. */
        CLASSIC,
        /** Round floor. */
        ISLAND,
        /** Square floor. */
        RIFT
    }

    /**
     * This map holds only real overrides; setKind removes entries that equal the slot default.
     */
    private static final Map<Long, Kind> OVERRIDE = new ConcurrentHashMap<>();

    /** Default form by slot, unless a runtime override replaces it. */
    public static Kind kind(BlockPos c) {
        var k = OVERRIDE.get(c.m_121878_());
        // floorDiv rounds down, so a position a little left of a negative slot's center still maps
        // to that slot.
        return k != null ? k : defaultKind(Math.floorDiv(c.m_123341_(), SLOT_SPACING));
    }

    /** Pick a form for the arena, or {@code null} to return to the slot
     *  default. Passing the slot default removes the override. */
    public static void setKind(BlockPos c, @Nullable Kind k) {
        if (k == null || k == defaultKind(Math.floorDiv(c.m_123341_(), SLOT_SPACING))) OVERRIDE.remove(c.m_121878_());
        else OVERRIDE.put(c.m_121878_(), k);
    }

    /** One gate: the pen point behind it, the point in front of it on the
     *  floor, and its bar blocks. */
    public record Gate(Vec3 pen, Vec3 out,
                       List<BlockPos> bars) {}

    /**
     * The four gates for the form at {@code c}, one per axis direction. Each
     * has a 4 × 3 wall of bars in the gate plane.
     */
    public static List<Gate> gates(BlockPos c) {
        var k = kind(c);
        var front = gateFront(c);
        // The pen point lies between the gate plane and penBack: classic 20 < 22.2 ≤ 27, island 21
        // < 22.8 ≤ 24, rift 30 < 31.8 ≤ 33.
        var pen = k == Kind.CLASSIC ? 22.2 : k == Kind.ISLAND ? 22.8 : 31.8;
        // The out point sits inside the floor edge: 16 < 20 or 21, and 25 < 30 for the rift.
        var out = k == Kind.RIFT ? 25.0 : 16.0;
        var y = FLOOR_Y + 1d;
        var gates = new ArrayList<Gate>(4);
        // The direction order (−z, +z, −x, +x) matches gateSpawns, so index i of both lists
        // belongs to the same gate.
        for (var d : new int[][]{{0, -1}, {0, 1}, {-1, 0}, {1, 0}}) {
            var bars = new ArrayList<BlockPos>();
            // Gate plane row: +front on the positive side, −front−1 on the negative.
            var row = d[0] + d[1] > 0 ? front : -front - 1;
            // lat -2..1 folds to 0..1, giving four cells centered on the axis, the same as
            // isGateColumn. Rows run from y 65 to 67.
            for (var lat = -2; lat <= 1; lat++)
                for (var yy = FLOOR_Y + 1; yy <= FLOOR_Y + 3; yy++)
                    bars.add(d[0] == 0
                            ? new BlockPos(c.m_123341_() + lat, yy, c.m_123343_() + row)
                            : new BlockPos(c.m_123341_() + row, yy, c.m_123343_() + lat));
            gates.add(new Gate(
                    new Vec3(c.m_123341_() + d[0] * pen, y, c.m_123343_() + d[1] * pen),
                    new Vec3(c.m_123341_() + d[0] * out, y, c.m_123343_() + d[1] * out),
                    bars));
        }
        return gates;
    }

    /** Distance from centre to the gate plane for the form. */
    public static int gateFront(BlockPos c) {
        // These values equal floorEdge per form and are repeated as the front in ringSeats, so
        // they must change together.
        return switch (kind(c)) {
            case CLASSIC -> 20;
            case ISLAND -> 21;
            case RIFT -> 30;
        };
    }

    /** Last cell behind the gate columns. */
    public static int penBack(BlockPos c) {
        // Classic uses the isGateColumn bound of 27. The other forms use front + 3, which is the
        // last cage row in isCage (island 24, rift 33).
        return kind(c) == Kind.CLASSIC ? 27 : gateFront(c) + 3;
    }

    /** Distance metric of the form: octagon for the classic arena, Euclidean
     *  for the island, Chebyshev for the rift. */
    public static double reach(BlockPos c, double dx, double dz) {
        // All three metrics take continuous offsets and are symmetric in sign.
        return switch (kind(c)) {
            case CLASSIC -> radius(dx, dz);
            case ISLAND -> Math.hypot(dx, dz);
            case RIFT -> Math.max(Math.abs(dx), Math.abs(dz));
        };
    }

    /** Floor edge distance per form, in the form's {@link #reach} metric. */
    public static double floorEdge(BlockPos c) {
        return switch (kind(c)) {
            case CLASSIC -> FLOOR_EDGE;
            case ISLAND -> ISLAND_EDGE;
            case RIFT -> RIFT_HALF;
        };
    }

    // ── derived masks ───────────────────────────────────────────────────────

    /** Whether a cell lies inside the box on the −z side. */
    public static boolean isInBox(int dx, int dz) {
        // The box sits only on the −z side: dx −5..4 and dz −25..−34, since fold(−25) + 0.5 =
        // 24.5.
        if (dz >= 0) return false;
        var a = fold(dx);
        var b = fold(dz);
        return a < BOX_HALF && b + 0.5 >= BOX_FRONT && b + 0.5 < BOX_BACK;
    }

    /** Gate passage cells on both axes, kept free of seats. */
    public static boolean isGateColumn(int dx, int dz) {
        var a = fold(dx);
        var b = fold(dz);
        // Four cells across each axis, at folded distance 20..26 on either side.
        return (a <= 1 && b >= 20 && b < 27) || (b <= 1 && a >= 20 && a < 27);
    }

    /**
     * Distance from the tower axis in the folded plane; one tower per quadrant.
     */
    public static double towerDistance(int dx, int dz) {
        var a = fold(dx) + 0.5;
        var b = fold(dz) + 0.5;
        // One tower axis sits at folded (31.5, 31.5), so cells (31,31) and (−32,−32) both give 0.
        return Math.hypot(a - (TOWER_FOLD + 0.5), b - (TOWER_FOLD + 0.5));
    }

    /** One spawn point in front of each gate. */
    public static List<Vec3> gateSpawns(BlockPos c) {
        var y = FLOOR_Y + 1d;
        // Spawns sit on the gate axes, in gate order, inside the floor: 17.5 < 20 and 27.5 < 30.
        var r = kind(c) == Kind.RIFT ? 27.5 : 17.5;
        return List.of(new Vec3(c.m_123341_(), y, c.m_123343_() - r),
                new Vec3(c.m_123341_(), y, c.m_123343_() + r),
                new Vec3(c.m_123341_() - r, y, c.m_123343_()),
                new Vec3(c.m_123341_() + r, y, c.m_123343_()));
    }

    public static Vec3 playerSpawn(BlockPos c) {
        return new Vec3(c.m_123341_(), FLOOR_Y + 1d, c.m_123343_() + 6);
    }

    /** Whether a point is on the floor, a little inside its edge and within
     *  the playable height. */
    public static boolean insideFloor(BlockPos c, Vec3 p) {
        // The 0.3 margin treats a point right at the edge as off the floor. Height must be
        // strictly between 62 and 104.
        return reach(c, p.f_82479_ - c.m_123341_(), p.f_82481_ - c.m_123343_()) < floorEdge(c) - 0.3
                && p.f_82480_ > 62.0 && p.f_82480_ < 104.0;
    }

    public static AABB bounds(BlockPos c) {
        // This is 96 × 96 blocks, the same square the seat loop scans and capture snapshots.
        return new AABB(c.m_123341_() - EXTENT, 0.0, c.m_123343_() - EXTENT,
                c.m_123341_() + EXTENT, 256.0, c.m_123343_() + EXTENT);
    }

    public static AABB floorBounds(BlockPos c) {
        // One block beyond the floor edge, from y 61 to 104.
        var h = floorEdge(c) + 1.0;
        return new AABB(c.m_123341_() - h, 61.0, c.m_123343_() - h, c.m_123341_() + h, 104.0, c.m_123343_() + h);
    }

    /** Folded cells of the gate cages: three wide, from the gate plane four deep. */
    public static boolean isCage(int a, int b, int front) {
        // && binds before ||, so this is two axis bands. a ≤ 2 spans cells −3..2.
        return a <= 2 && b >= front && b <= front + 3 || b <= 2 && a >= front && a <= front + 3;
    }

    // ── runtime entities (absolute vectors) ─────────────────────────────────

    /** A spectator position with its kind, tier and placement hash. */
    public record Seat(Vec3 pos, SeatKind kind, int tier, long hash) {}

    public enum SeatKind {CROWD, EMPEROR, GUARD}

    public static List<Seat> seats(BlockPos c) {
        var kind = kind(c);
        if (kind != Kind.CLASSIC) return ringSeats(c, kind);
        var out = new ArrayList<Seat>();
        // Scans −48..47 on both axes, matching bounds.
        for (int dx = -EXTENT; dx < EXTENT; dx++)
            for (int dz = -EXTENT; dz < EXTENT; dz++) {
                double r = radius(fold(dx), fold(dz));
                int t = tier(r);
                // Only the outer block of each two-block tier gets a seat, so each tier has one
                // row.
                if (t < 0 || !isOuterCell(r)) continue;
                if (isAisle(dx, dz) || isInBox(dx, dz) || isGateColumn(dx, dz)) continue;
                // Keeps a clearance of 7.5 around each tower axis.
                if (towerDistance(dx, dz) < TOWER_RADIUS + 1) continue;
                long h = hash(dx, dz);
                if ((h & 7) == 0) continue; // ~12% gaps
                out.add(new Seat(
                        new Vec3(
                                c.m_123341_() + dx + 0.5, tierTop(t) + 1, c.m_123343_() + dz + 0.5),
                        SeatKind.CROWD, t, h));
            }
        // The emperor's seat in the box on the −z side.
        var boxZ = c.m_123343_() - (TOWER_FOLD + 0.5);
        out.add(new Seat(
                new Vec3(c.m_123341_(), FLOOR_Y + 11, boxZ),
                SeatKind.EMPEROR, 0, 7));
        // Two guards flank the box front.
        out.add(new Seat(
                new Vec3(c.m_123341_() - 3.5, FLOOR_Y + 10, c.m_123343_() - (TOWER_FOLD - 4.5)),
                SeatKind.GUARD, 0, 11));
        out.add(new Seat(
                new Vec3(c.m_123341_() + 3.5, FLOOR_Y + 10, c.m_123343_() - (TOWER_FOLD - 4.5)),
                SeatKind.GUARD, 0, 13));
        return out;
    }

    /**
     * Crowd seats for the island and rift forms: two rows at floor height
     * just outside the floor, skipping the gate cages.
     */
    private static List<Seat> ringSeats(BlockPos c, Kind kind) {
        var out = new ArrayList<Seat>();
        // lim covers the outer row of each form: 23.9 < 25 and 32 < 35.
        var lim = kind == Kind.ISLAND ? 25 : 35;
        var front = kind == Kind.ISLAND ? 21 : 30;
        for (int dx = -lim; dx < lim; dx++)
            for (int dz = -lim; dz < lim; dz++) {
                var a = fold(dx);
                var b = fold(dz);
                if (isCage(a, b, front)) continue;
                int tier;
                if (kind == Kind.ISLAND) {
                    var r = Math.hypot(dx + 0.5, dz + 0.5);
                    // Two one-block rows just past ISLAND_EDGE, with a half-block gap between
                    // them.
                    tier = r >= 21.4 && r < 22.4 ? 0
                            : r >= 22.9 && r < 23.9 ? 1 : -1;
                } else {
                    var m = Math.max(a, b);
                    // The rift rows are the rings at folded distance 31 and 32, just beyond
                    // RIFT_HALF.
                    tier = m == 31 ? 0 : m == 32 ? 1 : -1;
                }
                if (tier < 0) continue;
                long h = hash(dx, dz);
                // One cell in four is skipped.
                if ((h & 3) == 0) continue; // ~25% gaps
                out.add(new Seat(
                        new Vec3(
                                c.m_123341_() + dx + 0.5, FLOOR_Y + 1, c.m_123343_() + dz + 0.5),
                        SeatKind.CROWD, tier, h));
            }
        return out;
    }

    // ── helpers ─────────────────────────────────────────────────────────────

    /** A random point of the moat band, straight out from the center. */
    public static Vec3 randomMoatPoint(BlockPos center, Random rnd) {
        var ang = rnd.nextDouble() * Math.PI * 2;
        // r falls in [21.5, 24), between the wall ring and MOAT_EDGE, in octagon distance.
        var r = MOAT_EDGE - 2.5 + rnd.nextDouble() * 2.5;
        var ux = Math.cos(ang);
        var uz = Math.sin(ang);
        // Rescale along the ray until the octagon distance matches r.
        var t = r;
        // Fixed-point iteration; on an axis it settles in one step, for example angle 0 with r 22
        // gives t = 22. Eight rounds are a fixed cap.
        for (int j = 0; j < 8; j++) {
            var m = radius(ux * t, uz * t);
            t *= r / m;
        }
        return new Vec3(
                center.m_123341_() + ux * t, FLOOR_Y, center.m_123343_() + uz * t);
    }

    /** Deterministic positive hash. */
    public static long hash(int x, int z) {
        // The multiplications wrap on overflow, which only mixes the bits further.
        long h = x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        // Clearing the sign bit makes the result ≥ 0, which the & masks and % in callers rely on.
        return h & Long.MAX_VALUE;
    }

    /** Deterministic value in [0,1) for a cell and salt. */
    public static double noise(int x, int z, int salt) {
        // The value lies in 0..0.99999 because hash is never negative.
        return (hash(x * 31 + salt, z * 17 - salt) % 100000) / 100000.0;
    }
}
