// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

/** A parsed target: @s, @p, @r, @a, @e, a player name or a UUID (players only in the stand-in). */
public class EntitySelector {
    private final String text;
    private final int limit;

    public EntitySelector(String text, int limit) { this.text = text; this.limit = limit; }

    /**
     * Unlike the game's selector, this never checks whether the source may use @-selectors (the
     * game requires permission level 2), so any source resolves them here; results beyond the
     * limit are dropped, keeping the first matches.
     */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) {
        List<ServerPlayer> all = source.m_81377_() == null ? List.of() : new ArrayList<>(source.m_81377_().m_6846_().m_11314_());
        List<ServerPlayer> out = new ArrayList<>();
        switch (text) {
            case "@s" -> { if (source.m_81373_() instanceof ServerPlayer p) out.add(p); }
            case "@a", "@e" -> out.addAll(all);
            case "@p" -> all.stream().min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(source.m_81371_()))).ifPresent(out::add);
            case "@r" -> { if (!all.isEmpty()) out.add(all.get(new java.util.Random().nextInt(all.size()))); }
            default -> {
                UUID id = null;
                try { id = UUID.fromString(text); } catch (IllegalArgumentException ignored) {}
                for (ServerPlayer p : all)
                    if (p.m_36316_().getName().equalsIgnoreCase(text) || p.m_20148_().equals(id)) out.add(p);
            }
        }
        return out.size() > limit ? out.subList(0, limit) : out;
    }
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> l = m_121166_(source);
        if (l.size() != 1) throw EntityArgument.f_91439_.create();
        return l.get(0);
    }
    @Override public String toString() { return text; }
}
