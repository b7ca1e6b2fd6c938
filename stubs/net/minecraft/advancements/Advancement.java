// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** An advancement: its id and the criteria that complete it (all of them). */
public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;

    public Advancement(ResourceLocation id, List<String> criteria) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
    }
    public ResourceLocation m_138327_() { return id; }
    public List<String> criteria() { return criteria; }
    @Override public String toString() { return "SimpleAdvancement{id=" + id + "}"; }
}
