// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.core.particles;

/** The vanilla particle types the mod names (ids after the field, except block and item which the code shows). */
public class ParticleTypes {
    /**
     * Each id in this stub, except those for item, block and dust, is "minecraft:" plus the field
     * name, unlike Minecraft, where each type is registered under its own name. All of them pass
     * false for overrideLimiter, and ParticleType here ignores that flag, while Minecraft stores
     * it on the type.
     */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:f_123744_", false);
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("minecraft:f_123745_", false);
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("minecraft:f_123746_", false);
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:f_123748_", false);
    public static final SimpleParticleType f_123750_ = new SimpleParticleType("minecraft:f_123750_", false);
    public static final SimpleParticleType f_123751_ = new SimpleParticleType("minecraft:f_123751_", false);
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>("minecraft:item", false);
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:f_123755_", false);
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("minecraft:f_123756_", false);
    public static final SimpleParticleType f_123758_ = new SimpleParticleType("minecraft:f_123758_", false);
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("minecraft:f_123760_", false);
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:f_123762_", false);
    public static final SimpleParticleType f_123765_ = new SimpleParticleType("minecraft:f_123765_", false);
    public static final SimpleParticleType f_123767_ = new SimpleParticleType("minecraft:f_123767_", false);
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("minecraft:f_123772_", false);
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("minecraft:f_123777_", false);
    public static final SimpleParticleType f_123779_ = new SimpleParticleType("minecraft:f_123779_", false);
    public static final SimpleParticleType f_123780_ = new SimpleParticleType("minecraft:f_123780_", false);
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("minecraft:f_123783_", false);
    public static final SimpleParticleType f_123784_ = new SimpleParticleType("minecraft:f_123784_", false);
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("minecraft:f_123789_", false);
    public static final SimpleParticleType f_123790_ = new SimpleParticleType("minecraft:f_123790_", false);
    public static final SimpleParticleType f_123792_ = new SimpleParticleType("minecraft:f_123792_", false);
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block", false);
    public static final SimpleParticleType f_123798_ = new SimpleParticleType("minecraft:f_123798_", false);
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("minecraft:f_123799_", false);
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("minecraft:f_123809_", false);
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:f_123810_", false);
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("minecraft:f_123812_", false);
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("minecraft:f_123813_", false);
    public static final SimpleParticleType f_123815_ = new SimpleParticleType("minecraft:f_123815_", false);
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("minecraft:f_175821_", false);
    public static final SimpleParticleType f_175827_ = new SimpleParticleType("minecraft:f_175827_", false);
    public static final SimpleParticleType f_175832_ = new SimpleParticleType("minecraft:f_175832_", false);
    public static final SimpleParticleType f_175833_ = new SimpleParticleType("minecraft:f_175833_", false);
    public static final SimpleParticleType f_175834_ = new SimpleParticleType("minecraft:f_175834_", false);
    public static final SimpleParticleType f_235898_ = new SimpleParticleType("minecraft:f_235898_", false);
    public static final SimpleParticleType f_276452_ = new SimpleParticleType("minecraft:f_276452_", false);
    /** The type of DustParticleOptions (not named by the mod). */
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>("minecraft:dust", false);
}
