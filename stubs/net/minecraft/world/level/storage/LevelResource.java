// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");
    public static final LevelResource f_78180_ = new LevelResource("playerdata");
    public static final LevelResource f_78176_ = new LevelResource("data");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String m_78187_() { return id; }
    @Override public String toString() { return "/" + id; }
}
