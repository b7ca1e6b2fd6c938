// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;
    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type; this.profession = profession; this.level = Math.max(1, level);
    }
    public VillagerProfession m_35571_() { return profession; }
}
