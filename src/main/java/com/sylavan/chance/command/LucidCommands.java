/*
 * Registers, on the command-registration event, five bare commands open only to a player in lucid
 * mode, plus a replacement gamemode command. Each bare command hands the player to a DreamManager
 * action and run shows the returned text on that player's action bar in light purple italics.
 * gamemode deletes the existing root node by reflection and registers a node that level-2 sources
 * and lucid players can both use. If the reflection fails, the existing node stays and no
 * replacement is added.
 */
package com.sylavan.chance.command;

import com.sylavan.chance.dream.DreamManager;
import com.sylavan.chance.lucid.LucidMode;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameModeArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <code>/gamemode</code> and the dream travel shortcuts for players in a lucid dream
 * (see {@link LucidMode}). The existing <code>gamemode</code> node is removed via reflection
 * and rebuilt so that operators and lucid dreamers can both use it.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class LucidCommands {
    private LucidCommands() {}

    @SubscribeEvent
    public static void register(final RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // The three dimension shortcuts differ only in the Level constant passed to
        // DreamManager.travel.
        lucid(d, "overworld", p -> DreamManager.travel(p, Level.f_46428_));
        lucid(d, "nether", p -> DreamManager.travel(p, Level.f_46429_));
        lucid(d, "end", p -> DreamManager.travel(p, Level.f_46430_));
        lucid(d, "arena", DreamManager::backToArena);
        lucid(d, "wake", DreamManager::lucidWake);
        gamemode(d);
    }

    /** Strip the root's gamemode node via reflection, then register the replacement node. */
    private static void gamemode(CommandDispatcher<CommandSourceStack> d) {
        try {
            // The name is removed from both the children and the literals maps, because
            // Brigadier's register merges into an existing child of the same name instead of
            // replacing it.
            for (String field : new String[]{"children", "literals"}) {
                Field f = CommandNode.class.getDeclaredField(field);
                f.setAccessible(true);
                ((Map<?, ?>) f.get(d.getRoot())).remove("gamemode");
            }
        } catch (ReflectiveOperationException ex) {
            // can't strip: leave the vanilla node
            return;
        }
        // Reached only after both removals succeed; the requirement lets level-2 sources through
        // first, then any source whose entity is a lucid ServerPlayer, so a source with no entity
        // passes only by the level check.
        d.register(Commands.m_82127_("gamemode")
                .requires(s -> {
                    if (s.m_6761_(2)) return true;
                    Entity e = s.m_81373_();
                    // A lucid player without level 2 can run the gamemode argument, but not the
                    // target branch, which repeats the level-2 check, so they can change only
                    // their own mode.
                    return e instanceof ServerPlayer p && LucidMode.isLucid(p);
                })
                .then(Commands.m_82129_("gamemode", GameModeArgument.m_257772_())
                        .executes(c -> setMode(c, List.of(c.getSource().m_81375_()),
                                GameModeArgument.m_257804_(c, "gamemode")))
                        .then(Commands.m_82129_("target", EntityArgument.m_91470_())
                                .requires(s -> s.m_6761_(2))
                                .executes(c -> setMode(c, EntityArgument.m_91477_(c, "target"),
                                        GameModeArgument.m_257804_(c, "gamemode")))))
        );
    }

    /** Vanilla-style mode change: message shapes match commands.gamemode.success.* and other
     * players get the gameMode.changed line. */
    private static int setMode(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> targets, GameType type) {
        int done = 0;
        for (ServerPlayer p : targets) {
            // Players for whom m_143403_ returns false are skipped and not counted, so the result
            // is the number of players actually changed.
            if (!p.m_143403_(type)) continue;
            done++;
            net.minecraft.network.chat.Component mode =
                    net.minecraft.network.chat.Component.m_237115_("gameMode." + type.m_46405_());
            // The source entity is compared with the target by identity; on self-change only the
            // source gets a message, while another target also gets its own gameMode.changed line.
            if (c.getSource().m_81373_() == p) {
                c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237110_(
                        "commands.gamemode.success.self", mode), true);
            } else {
                p.m_213846_(net.minecraft.network.chat.Component.m_237110_("gameMode.changed", mode));
                c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237110_(
                        "commands.gamemode.success.other", p.m_5446_(), mode), true);
            }
        }
        return done;
    }

    /** A bare lucid-only command: runs for the LUCID dreamer only, result shown on the action bar. */
    private static void lucid(CommandDispatcher<CommandSourceStack> d, String name,
                              Function<ServerPlayer, Component> action) {
        // The requirement has no level check, so even operators can't see or run these commands
        // unless they are lucid.
        d.register(Commands.m_82127_(name)
                .requires(s -> {
                    Entity e = s.m_81373_();
                    return e instanceof ServerPlayer p && LucidMode.isLucid(p);
                })
                .executes(c -> run(c, action))
        );
    }

    private static int run(CommandContext<CommandSourceStack> c, Function<ServerPlayer, Component> action)
            throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        Component msg = action.apply(p);
        // The result is 1 whatever text the action returned.
        p.m_5661_(msg.m_6881_().m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC), true);
        return 1;
    }
}
