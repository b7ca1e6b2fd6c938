// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.material;

/** The fluid a block holds: none, water or lava. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty"), WATER = new FluidState("water"), LAVA = new FluidState("lava");
    private final String name;

    private FluidState(String name) { this.name = name; }

    public boolean m_76178_() { return this == EMPTY; }
    public boolean isWater() { return this == WATER; }
    public boolean isLava() { return this == LAVA; }
    /** The block this fluid stands for on its own: water, lava, or air. */
    public net.minecraft.world.level.block.state.BlockState m_76188_() {
        return (this == WATER ? net.minecraft.world.level.block.Blocks.f_49990_ : this == LAVA
                ? net.minecraft.world.level.block.Blocks.f_49991_ : net.minecraft.world.level.block.Blocks.f_50016_).m_49966_();
    }

    @Override public String toString() { return name; }
}
