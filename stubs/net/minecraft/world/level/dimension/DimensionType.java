// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

/** The few properties of a dimension type the mod and the stand-in read. */
public record DimensionType(OptionalLong f_63854_, boolean f_63855_, boolean f_63856_, boolean f_63857_,
        boolean f_63858_, double f_63859_, int f_156647_, int f_156648_) {
    public static final DimensionType OVERWORLD = new DimensionType(OptionalLong.empty(), true, false, false, true, 1.0, -64, 384);
    public static final DimensionType NETHER = new DimensionType(OptionalLong.of(18000L), false, true, true, false, 8.0, 0, 256);
    public static final DimensionType END = new DimensionType(OptionalLong.of(6000L), false, false, false, false, 1.0, 0, 256);

    public boolean m_63967_() { return f_63854_.isPresent(); }
    public boolean m_63956_() { return f_63858_; }
}
