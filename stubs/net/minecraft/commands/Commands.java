// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameModeArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;

/**
 * The server's command dispatcher, with vanilla's /gamemode. Whoever starts the server posts
 * RegisterCommandsEvent with {@link #m_82094_()}; lines run through {@link #m_230957_}.
 */
public class Commands {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("Commands");
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        dispatcher.register(m_82127_("gamemode").requires(s -> s.m_6761_(2))
                .then(m_82129_("gamemode", GameModeArgument.m_257772_())
                        .executes(c -> setMode(c.getSource(), List.of(c.getSource().m_81375_()), GameModeArgument.m_257804_(c, "gamemode")))
                        .then(m_82129_("target", EntityArgument.m_91470_())
                                .executes(c -> setMode(c.getSource(), EntityArgument.m_91477_(c, "target"), GameModeArgument.m_257804_(c, "gamemode"))))));
    }

    private static int setMode(CommandSourceStack source, Collection<ServerPlayer> targets, GameType type) {
        int done = 0;
        for (ServerPlayer p : targets) {
            if (!p.m_143403_(type)) continue;
            done++;
            Component mode = Component.m_237115_("gameMode." + type.m_46405_());
            if (source.m_81373_() == p) source.m_288197_(() -> Component.m_237110_("commands.gamemode.success.self", mode), true);
            else {
                // The game's /gamemode sends this notice to the target player only when the
                // sendCommandFeedback gamerule is on; this stub always sends it.
                p.m_213846_(Component.m_237110_("gameMode.changed", mode));
                source.m_288197_(() -> Component.m_237110_("commands.gamemode.success.other", p.m_5446_(), mode), true);
            }
        }
        return done;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /** Runs a typed line (a leading "/" is dropped). Returns the command's result, 0 on failure. */
    public int m_230957_(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        return m_242611_(dispatcher.parse(command, source), command);
    }

    /** Posts CommandEvent (cancelled: not run), then runs it; errors go to the source as failure messages. */
    public int m_242611_(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        CommandEvent event = new CommandEvent(parse);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            if (event.getException() instanceof RuntimeException re) throw re;
            return 1;
        }
        parse = event.getParseResults();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(e.getRawMessage() instanceof Component c ? c : Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                // The game builds this line as styled text, with grey context, the part after the
                // cursor in red and a translated marker at the end, and clicking it suggests the
                // command; this stub sends one plain red string that ends in a literal marker.
                source.m_81352_(Component.m_237113_((cursor > 10 ? "..." : "") + e.getInput().substring(Math.max(0, cursor - 10), cursor)
                        + e.getInput().substring(cursor) + "<--[HERE]"));
            }
        } catch (Exception e) {
            source.m_81352_(Component.m_237110_("command.failed", String.valueOf(e.getMessage())));
            LOG.error("Command exception: /{}", command, e);
        }
        return 0;
    }

    /** Sends the command tree to a player's client: nothing to do in the stand-in. */
    public void m_82095_(ServerPlayer player) {}
}
