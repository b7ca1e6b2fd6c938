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
    public boolean m_76170_() { return !m_76178_(); }
    @Override public String toString() { return name; }
}
