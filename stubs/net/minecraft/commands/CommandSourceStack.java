// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command: the feedback target, entity, level, position and permission level (0-4).
 * Make one with {@link #forEntity} (a player: feedback goes to its chat).
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType f_81287_ = new SimpleCommandExceptionType(Component.m_237115_("permissions.requires.player"));
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("Commands");

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permission, String textName, Component displayName,
                              MinecraftServer server, Entity entity) {
        this(source, pos, level, permission, textName, displayName, server, entity, false);
    }
    protected CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permission, String textName, Component displayName,
                                 MinecraftServer server, Entity entity, boolean silent) {
        this.source = source; this.worldPosition = pos; this.level = level; this.permissionLevel = permission; this.textName = textName;
        this.displayName = displayName; this.server = server; this.entity = entity; this.silent = silent;
    }

    /** An entity's source; a player gets the feedback in its chat. */
    public static CommandSourceStack forEntity(Entity e, MinecraftServer server, int permission) {
        CommandSource out = e instanceof Player p ? p::m_213846_ : CommandSource.f_80164_;
        return new CommandSourceStack(out, e.m_20182_(), (ServerLevel) e.m_9236_(), permission, e.m_7755_().getString(), e.m_5446_(), server, e);
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public Vec3 m_81371_() { return worldPosition; }
    public MinecraftServer m_81377_() { return server; }
    public Entity m_81373_() { return entity; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw f_81287_.create();
    }

    /** Feedback to the source; with broadcast, also "[name: message]" to the other operators. */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        boolean toSource = source.m_6999_() && !silent;
        boolean toAdmins = broadcast && source.m_6102_() && !silent;
        if (!toSource && !toAdmins) return;
        Component msg = message.get();
        if (toSource) source.m_213846_(msg);
        if (toAdmins) broadcastToAdmins(msg);
    }
    /**
     * The game's version tells operators only when the sendCommandFeedback gamerule is on, skips
     * the player that matches the source rather than the entity, and logs only when
     * logAdminCommands is on and the source is not the server; this stub checks neither gamerule,
     * skips by entity and logs whenever there is an entity.
     */
    private void broadcastToAdmins(Component msg) {
        Component line = Component.m_237110_("chat.type.admin", displayName, msg).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        if (server == null) return;
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_()))
            if (p != entity && server.m_6846_().m_11303_(p.m_36316_())) p.m_213846_(line);
        if (entity != null) LOG.info("{}", line.getString());
    }
    public void m_81352_(Component message) {
        if (source.m_7028_() && !silent) source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    public Collection<String> m_5982_() {
        return server == null ? List.of() : server.m_6846_().m_11314_().stream().map(p -> p.m_36316_().getName()).toList();
    }
}
