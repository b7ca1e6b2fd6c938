/*
 * Registers the admin command tree under the chance literal whenever the command-registration
 * event fires, with every branch behind one level-2 requirement on the source. Actions that take a
 * target come in two forms, the caller's own player or a player argument, and both reach the same
 * helper. Most handlers call a Hell, dream, sleep, soul or arena manager, show a feedback line
 * chosen by the returned boolean and return 1 on success or 0 on failure. The level and status
 * handlers read and edit the per-player progress array kept in HellData.
 */
package com.sylavan.chance.command;

import com.sylavan.chance.dream.DreamManager;
import com.sylavan.chance.dream.DreamMode;
import com.sylavan.chance.dream.Mind;
import com.sylavan.chance.dream.SleepManager;
import com.sylavan.chance.game.HellData;
import com.sylavan.chance.game.HellManager;
import com.sylavan.chance.game.HellRun;
import com.sylavan.chance.net.PlayAnimationPacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** All <code>/chance</code> commands (admin). */
@Mod.EventBusSubscriber(modid = "chance")
public final class ChanceCommands {
    /**
     * Only static members live here; the private constructor stops instances.
     */
    private ChanceCommands() {}

    /**
     * The Mod.EventBusSubscriber annotation registers this handler, so the tree is rebuilt on each
     * firing of the event with no explicit call from elsewhere.
     */
    @SubscribeEvent
    public static void register(final RegisterCommandsEvent event) {
        final CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // The root requirement covers every child below it, so no subcommand repeats the check;
        // the bare and player-argument forms of enter, skip, abort, status and level share one
        // helper so they always behave the same.
        d.register(Commands.m_82127_("chance").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("enter")
                        .executes(c -> enter(c, c.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> enter(c, EntityArgument.m_91474_(c, "player")))))
                .then(Commands.m_82127_("skip")
                        .executes(c -> skip(c, c.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> skip(c, EntityArgument.m_91474_(c, "player")))))
                .then(Commands.m_82127_("abort")
                        .executes(c -> abort(c, c.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> abort(c, EntityArgument.m_91474_(c, "player")))))
                .then(Commands.m_82127_("status")
                        .executes(c -> status(c, c.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> status(c, EntityArgument.m_91474_(c, "player")))))
                .then(Commands.m_82127_("level")
                        .then(Commands.m_82129_("n", IntegerArgumentType.integer(0, 1000))
                                .executes(c -> level(c, c.getSource().m_81375_()))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(c -> level(c, EntityArgument.m_91474_(c, "player"))))))
                // /chance sleep — toggle sleep via SleepManager
                .then(Commands.m_82127_("sleep")
                        .executes(c -> { SleepManager.toggle(c.getSource().m_81375_()); return 1; }))
                // /chance dream [mode|market|skip|wake] — start a random or a specific dream mode now
                .then(dream())
                // /chance lucid — start a Lucid dream
                .then(Commands.m_82127_("lucid")
                        .executes(c -> {
                            // Unlike the Hell subcommands, lucid has no player argument and always
                            // acts on the caller.
                            ServerPlayer p = c.getSource().m_81375_();
                            // lie the player down first when awake, outside a dream and on the ground
                            if (!p.m_5803_() && !com.sylavan.chance.Chance.isDreamlike(p.m_9236_().m_46472_())
                                    && p.m_20096_()) {
                                SleepManager.lieDown(p, p.m_20183_());
                            }
                            // The outcome of startLucidPick alone decides the message and the
                            // result, whether or not the player was laid down first.
                            boolean ok = DreamManager.startLucidPick(p);
                            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                    ok ? "Lucid dream started." : "Can't dream right now."), false);
                            return ok ? 1 : 0;
                        }))
                // /chance test <scenario> — run a debug scenario here
                .then(Commands.m_82127_("test")
                        .then(Commands.m_82129_("scenario", com.mojang.brigadier.arguments.StringArgumentType.word())
                                .suggests((c, b) -> net.minecraft.commands.SharedSuggestionProvider.m_82970_(
                                        com.sylavan.chance.game.DebugScenarios.NAMES, b))
                                .executes(c -> {
                                    ServerPlayer p = c.getSource().m_81375_();
                                    // Suggestions come from DebugScenarios.NAMES, but any single
                                    // word is accepted and passed through; the text returned by
                                    // run is shown as is, and the result is 1 whatever it says.
                                    String msg = com.sylavan.chance.game.DebugScenarios.run(p, com.mojang.brigadier.arguments.StringArgumentType.getString(c, "scenario"));
                                    c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(msg), false);
                                    return 1;
                                })))
                // /chance animations — list the character animations you can play
                .then(Commands.m_82127_("animations")
                        .executes(c -> {
                            // Lists the same NAMES collection that feeds the suggestions and the
                            // check in the play branch, so all three stay in step.
                            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                    "Animations: " + String.join(", ", PlayAnimationPacket.NAMES)), false);
                            return 1;
                        })
                        // /chance animations play <name> — play a character animation
                        .then(Commands.m_82127_("play")
                                .then(Commands.m_82129_("name", com.mojang.brigadier.arguments.StringArgumentType.word())
                                        .suggests((c, b) -> net.minecraft.commands.SharedSuggestionProvider.m_82970_(PlayAnimationPacket.NAMES, b))
                                        .executes(c -> {
                                            ServerPlayer target = c.getSource().m_81375_();
                                            String name = com.mojang.brigadier.arguments.StringArgumentType.getString(c, "name");
                                            // Suggestions don't restrict what can be typed, so the
                                            // name is checked before any packet is built; an
                                            // unknown name fails with 0 and repeats the full list.
                                            if (!PlayAnimationPacket.NAMES.contains(name)) {
                                                c.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_(
                                                        "Unknown animation. Try: " + String.join(", ", PlayAnimationPacket.NAMES)));
                                                return 0;
                                            }
                                            // The packet goes only to the calling player, as play
                                            // has no target argument.
                                            com.sylavan.chance.net.ChanceNetwork.toPlayer(target, new PlayAnimationPacket(name));
                                            return 1;
                                        }))))
                // /chance mind [n] — view or set the player's dream level
                .then(Commands.m_82127_("mind")
                        .executes(c -> {
                            ServerPlayer p = c.getSource().m_81375_();
                            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                    "Dream level " + Mind.level(p) + ", streak " + Mind.streak(p)), false);
                            // The level itself is the command result, so a level of 0 yields a
                            // result of 0 even though the command ran.
                            return Mind.level(p);
                        })
                        .then(Commands.m_82129_("n", com.mojang.brigadier.arguments.IntegerArgumentType.integer(0, 80))
                                .executes(c -> {
                                    ServerPlayer p = c.getSource().m_81375_();
                                    // The argument type bounds n to 0–80, a narrower range than
                                    // the Hell level command's 0–1000.
                                    int n = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "n");
                                    Mind.set(p, n);
                                    c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                            "Dream level " + n), false);
                                    return n;
                                })))
                .then(Commands.m_82127_("lastchance")
                        .executes(c -> {
                            net.minecraft.server.MinecraftServer srv = c.getSource().m_81377_();
                            com.sylavan.chance.game.HellData data = com.sylavan.chance.game.HellData.get(srv);
                            // Every online player without a soul entry gets a new one set to LOST
                            // before the fight starts; players who already have a soul keep it
                            // untouched.
                            for (ServerPlayer pl : srv.m_6846_().m_11314_()) {
                                if (data.souls.containsKey(pl.m_20148_())) continue;
                                // keptWeapon may give null, which is swapped below for
                                // ItemStack.f_41583_ so the soul never holds null.
                                net.minecraft.world.item.ItemStack weapon = com.sylavan.chance.game.Rewards.keptWeapon(pl);
                                // The level is raised to at least 1, so a player whose stored Hell
                                // level is 0 gets a soul at level 1, while one at level 4 keeps 4.
                                com.sylavan.chance.game.Soul s = new com.sylavan.chance.game.Soul(pl.m_20148_(),
                                        pl.m_36316_().getName(), pl.m_9236_().m_46472_(), pl.m_20182_(),
                                        Math.max(1, data.progress(pl.m_20148_())[0]),
                                        com.sylavan.chance.rollback.RollbackTracker.packNow(pl),
                                        weapon != null ? weapon : net.minecraft.world.item.ItemStack.f_41583_);
                                s.state = com.sylavan.chance.game.Soul.State.LOST;
                                data.souls.put(pl.m_20148_(), s);
                            }
                            // Called once after the loop, even when no soul was added.
                            data.m_77762_();
                            // start receives the full online list, including players whose souls
                            // existed before this command.
                            boolean ok = com.sylavan.chance.game.LastChance.start(srv, srv.m_6846_().m_11314_());
                            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237115_(
                                    ok ? "chance.cmd.last_started" : "chance.cmd.last_busy"), true);
                            return ok ? 1 : 0;
                        })
                        .then(Commands.m_82127_("skip").executes(c -> {
                            // This skip works server-wide through LastChance and takes no player,
                            // unlike the per-player Hell skip.
                            boolean ok = com.sylavan.chance.game.LastChance.skipRound(c.getSource().m_81377_());
                            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                    ok ? "Round skipped." : "No fight running."), false);
                            return ok ? 1 : 0;
                        })))
                .then(Commands.m_82127_("revive")
                        .then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
                                .executes(c -> {
                                    int done = 0;
                                    // The profile argument can resolve to several profiles; each
                                    // is freed on its own and only successes are counted, so three
                                    // profiles with one soul found return 1.
                                    for (com.mojang.authlib.GameProfile prof : GameProfileArgument.m_94590_(c, "player")) {
                                        boolean ok = com.sylavan.chance.game.SoulRescue.free(c.getSource().m_81377_(), prof.getId());
                                        String nm = prof.getName();
                                        if (ok) {
                                            done++;
                                            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237110_(
                                                    "chance.cmd.revived", nm), true);
                                        } else {
                                            c.getSource().m_81352_(net.minecraft.network.chat.Component.m_237110_(
                                                    "chance.cmd.no_soul", nm));
                                        }
                                    }
                                    return done;
                                })))
                // /chance rebuild [slot] — regenerate the Hell arena now
                .then(Commands.m_82127_("rebuild")
                        .executes(c -> rebuild(c, 0))
                        .then(Commands.m_82129_("slot", com.mojang.brigadier.arguments.IntegerArgumentType.integer(0, 64))
                                .executes(c -> rebuild(c, com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(c, "slot")))))
        );
    }

    /** /chance dream — a random dream; /chance dream &lt;mode&gt; — a specific mode or "market". */
    private static LiteralArgumentBuilder<CommandSourceStack> dream() {
        // The bare dream literal passes a null mode to dreamNow, while each mode in PLAYABLE gets
        // a literal named by its id.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("dream")
                .executes(c -> dreamNow(c, null));
        for (DreamMode m : DreamMode.PLAYABLE) {                  // each mode gets its own command
            root.then(Commands.m_82127_(m.id).executes(c -> dreamNow(c, m)));
        }
        // market is registered by a fixed name and maps to DreamMode.MARKET.
        root.then(Commands.m_82127_("market").executes(c -> dreamNow(c, DreamMode.MARKET)));
        // skip and wake act on the caller's current dream and never start one, so they report
        // failure when nothing is running.
        root.then(Commands.m_82127_("skip").executes(c -> {
            boolean ok = DreamManager.skipRound(c.getSource().m_81375_());
            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                    ok ? "Dream round skipped." : "No dream fight running."), false);
            return ok ? 1 : 0;
        }));
        root.then(Commands.m_82127_("wake").executes(c -> {
            boolean ok = DreamManager.wake(c.getSource().m_81375_());
            c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                    ok ? "Woken up." : "Not dreaming."), false);
            return ok ? 1 : 0;
        }));
        return root;
    }

    /**
     * Shared by the bare dream literal, with mode null, and by every mode literal; both the text
     * and the result come from forceDream's boolean.
     */
    private static int dreamNow(CommandContext<CommandSourceStack> c, DreamMode mode) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().m_81375_();
        boolean ok = DreamManager.forceDream(p, mode);
        c.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                ok ? "Dream started." : "Can't dream right now."), false);
        return ok ? 1 : 0;
    }

    /**
     * A false result from forceEnter is reported as the player already being in Hell.
     */
    private static int enter(CommandContext<CommandSourceStack> c, ServerPlayer p) {
        boolean ok = HellManager.forceEnter(p);
        c.getSource().m_288197_(() -> Component.m_237113_(ok ? p.m_6302_() + " is in Hell." : "Already in Hell."), true);
        return ok ? 1 : 0;
    }

    /**
     * Skips a round of the given player's own Hell run, separate from the server-wide lastchance
     * skip.
     */
    private static int skip(CommandContext<CommandSourceStack> c, ServerPlayer p) {
        boolean ok = HellManager.skipRound(p);
        c.getSource().m_288197_(() -> Component.m_237113_(ok ? "Round skipped." : "No fight running."), false);
        return ok ? 1 : 0;
    }

    /**
     * Reports "Not in Hell." whenever abort returns false.
     */
    private static int abort(CommandContext<CommandSourceStack> c, ServerPlayer p) {
        boolean ok = HellManager.abort(p);
        c.getSource().m_288197_(() -> Component.m_237113_(ok ? "Hell run stopped." : "Not in Hell."), true);
        return ok ? 1 : 0;
    }

    /**
     * Index 0 of the progress array is the level and index 1 the visit count; a player at level 3
     * with 2 visits and no entry in data.runs reads "<m_6302_ text>: level 3, visits 2, not in
     * Hell", and the command returns 3.
     */
    private static int status(CommandContext<CommandSourceStack> c, ServerPlayer p) {
        HellData data = HellData.get(c.getSource().m_81377_());
        int[] prog = data.progress(p.m_20148_());
        HellRun run = data.runs.get(p.m_20148_());
        String msg = p.m_6302_() + ": level " + prog[0] + ", visits " + prog[1]
                + (run == null ? ", not in Hell"
                : ", round " + run.round + "/" + run.rounds + " " + run.phase
                        + ", bonus " + run.bonus + ", enemies alive " + run.enemies.size());
        c.getSource().m_288197_(() -> Component.m_237113_(msg), false);
        return prog[0];
    }

    /**
     * Edits the array returned by progress in place, then calls m_77762_ on the data; setting 5 on
     * a player with 0 visits gives level 5 and 1 visit, while setting 0 leaves visits as they
     * were.
     */
    private static int level(CommandContext<CommandSourceStack> c, ServerPlayer p) throws CommandSyntaxException {
        int n = IntegerArgumentType.getInteger(c, "n");
        HellData data = HellData.get(c.getSource().m_81377_());
        int[] prog = data.progress(p.m_20148_());
        prog[0] = n;
        if (n > 0 && prog[1] == 0) prog[1] = 1;   // a level implies a first visit
        data.m_77762_();
        c.getSource().m_288197_(() -> Component.m_237113_(p.m_6302_() + ": Hell level " + n), true);
        return n;
    }

    /** Regenerate the arena in the given slot now. */
    private static int rebuild(CommandContext<CommandSourceStack> c, int slot) {
        // The bare form passes slot 0 and the argument bounds the slot to 0–64; the result is 1
        // whatever rebuild does.
        com.sylavan.chance.game.HellManager.rebuild(c.getSource().m_81377_(), slot);
        c.getSource().m_288197_(() -> Component.m_237113_("Rebuilding arena " + slot + "."), true);
        return 1;
    }
}
