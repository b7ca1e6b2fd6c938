// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;
    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type; this.profession = profession; this.level = Math.max(1, level);
    }
    public VillagerType m_35560_() { return type; }
    public VillagerProfession m_35571_() { return profession; }
    public int m_35576_() { return level; }
    public VillagerData m_35565_(VillagerProfession p) { return new VillagerData(type, p, level); }
    public VillagerData m_35561_(int level) { return new VillagerData(type, profession, level); }
}
