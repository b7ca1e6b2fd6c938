package com.sylavan.chance.example;

import com.mojang.authlib.GameProfile;
import com.sylavan.chance.Chance;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The start: does the host's part (what Forge and the game would do) on the stand-in in stubs/,
 * then reads lines from standard input (see README).
 */
public final class Start {
    public final MinecraftServer server;
    public final Minecraft mc = Minecraft.m_91087_();
    private final PrintStream out;
    private final List<String> chat = new ArrayList<>();

    private Start(Path world, PrintStream out) {
        this.out = out;
        Items.f_41852_.m_5456_(); // vanilla content registers when its classes load
        Blocks.f_50016_.m_49966_();
        FMLJavaModLoadingContext ctx = FMLJavaModLoadingContext.construct(Chance.class);
        IEventBus modBus = ctx.getModEventBus();
        RegisterEvent.fireAll(modBus);
        loadConfigs(ModConfig.Type.CLIENT, Path.of("config")); // the game directory is the working directory
        modBus.post(new FMLCommonSetupEvent());
        ctx.injectEventSubscribers();
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterGuiOverlaysEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterClientReloadListenersEvent());
        // the client loads its resources: every reload listener reads the mod's assets
        RegisterClientReloadListenersEvent.LISTENERS.forEach(l -> l.m_6213_(ResourceManager.classpath("assets")));
        modBus.post(new RegisterItemDecorationsEvent());
        for (Field f : CreativeModeTabs.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == ResourceKey.class) {
                try {
                    modBus.post(new BuildCreativeModeTabContentsEvent((ResourceKey<?>) f.get(null)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        server = new MinecraftServer(world, 0L);
        server.setHardcore(true); // a hardcore world, where the mod's Hell is on by default
        server.loadDimensions();
        loadConfigs(ModConfig.Type.SERVER, world.resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        DeathScreen.respawn = () -> { // in hardcore the game is over: the player comes back as a spectator
            ServerPlayer back = server.m_6846_().m_11236_(player(), false);
            if (server.m_7035_()) back.m_143403_(net.minecraft.world.level.GameType.SPECTATOR);
        };
        ServerPlayer p = join("Dev");
        server.m_6846_().m_11253_(p.m_36316_());
        mc.mirror(p);
    }

    /** Loads the registered configs of that type from their files in dir, as Forge does. */
    private static void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig c : ModLoadingContext.CONFIGS) if (c.getType() == type) c.getSpec().load(dir.resolve(c.getFileName()));
    }

    /** Boots the mod, the server and the client, with the world kept in {@code world}. */
    public static Start boot(Path world, PrintStream out) {
        return new Start(world, out);
    }

    public static void main(String[] args) throws Exception {
        Path world = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("chance-world");
        Start host = boot(world, System.out);
        System.out.println("Chance started; type a line (see README), 'stop' to end.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!host.run(line)) return;
        }
        host.run("stop");
    }

    /** The local player on the server: the first to join. */
    public ServerPlayer player() {
        return server.m_6846_().m_11314_().get(0);
    }

    /** Logs a player in, printing what reaches it; players other than the first are tagged. */
    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), profile);
        String tag = server.m_6846_().m_11309_() == 0 ? "" : "[" + name + "] ";
        if (!tag.isEmpty()) server.publish(); // a second player joins only a world opened to LAN
        Connection conn = new Connection(PacketFlow.CLIENTBOUND);
        conn.m_129505_(new ClientGamePacketListener() {
            @Override public void handleSystemChat(ClientboundSystemChatPacket pk) {
                ClientChatReceivedEvent event = new ClientChatReceivedEvent(pk.f_237849_(), new UUID(0, 0), true);
                if (tag.isEmpty() && MinecraftForge.EVENT_BUS.post(event)) return; // the local client hides it
                String text = event.getMessage().getString();
                if (!pk.f_240374_() && tag.isEmpty()) chat.add(text);
                out.println(tag + (pk.f_240374_() ? "[action bar] " : "") + text);
            }
            @Override public void handleSetTitleText(ClientboundSetTitleTextPacket pk) {
                out.println(tag + "[title] " + pk.m_178797_().getString());
            }
            @Override public void handleSetSubtitleText(ClientboundSetSubtitleTextPacket pk) {
                out.println(tag + "[subtitle] " + pk.m_178786_().getString());
            }
        });
        server.m_6846_().m_11261_(conn, p);
        return p;
    }

    /** Runs one line as the local player; false once the line was {@code stop}. */
    public boolean run(String line) {
        return run(player(), line);
    }

    private boolean run(ServerPlayer p, String typed) {
        String line = typed.trim(); // a tab line keeps its trailing space (typed): the word being completed follows it
        if (line.isEmpty()) return true;
        String[] w = line.split(" +");
        try {
            if (line.startsWith("/")) {
                server.m_129892_().m_230957_(source(p), line);
                return true;
            }
            switch (w[0]) {
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "join" -> join(w[1]);
                case "as" -> {
                    ServerPlayer other = server.m_6846_().m_11255_(w[1]);
                    String[] rest = typed.stripLeading().split(" +", 3);
                    if (other == null) out.println("No player " + w[1]);
                    else return run(other, rest.length > 2 ? rest[2] : "");
                }
                case "hurt" -> p.m_6469_(p.m_269291_().m_269264_(), Float.parseFloat(w[1]));
                case "die" -> p.m_6074_();
                case "sleep" -> sleep(p);
                case "wake" -> p.m_6145_(false, true);
                case "give" -> give(p, w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                case "use" -> use(p, w.length > 1 ? w[1] : null);
                case "break" -> { // punch the block at X Y Z until it breaks
                    BlockPos at = pos(w, 1);
                    p.f_8941_.punch(at);
                    out.println(p.m_9236_().m_8055_(at).m_60795_() ? "Broken" : "Still there");
                }
                case "place" -> { // right-click the block at X Y Z with one ITEM (a block) taken into the hand: it goes on top
                    if (pick(p, w[1]) && !p.f_8941_.useItemOn(InteractionHand.MAIN_HAND, pos(w, 2)).m_19077_()) out.println("Can't place");
                }
                case "rightclick" -> { // right-click the block at X Y Z with what is in the hand
                    if (!p.f_8941_.useItemOn(InteractionHand.MAIN_HAND, pos(w, 1)).m_19077_()) out.println("Nothing happens");
                }
                case "find" -> find(p, new ResourceLocation(w[1]).toString());
                case "slot" -> { // click a slot of the open menu (left, or right) with what is on the cursor
                    p.f_36096_.m_150399_(Integer.parseInt(w[1]), w.length > 2 && w[2].equals("right") ? 1 : 0,
                            net.minecraft.world.inventory.ClickType.PICKUP, p);
                    if (!p.f_36096_.m_142621_().m_41619_()) out.println("Cursor: " + p.f_36096_.m_142621_());
                }
                case "advancement" -> { // award advancement ID (made with one criterion on its first award), then list the done ones
                    if (w.length > 1) {
                        ResourceLocation id = new ResourceLocation(w[1]);
                        Advancement adv = server.m_129889_().m_136041_(id);
                        if (adv == null) server.m_129889_().add(id, adv = new Advancement(id, List.of("done")));
                        for (String c : adv.criteria()) p.m_8960_().award(adv, c);
                    }
                    p.m_8960_().done().forEach(a -> out.println("Done: " + a.m_138327_()));
                }
                case "trade" -> { // the open trading screen: list its offers, or pick offer N (fills the payment slots)
                    if (!(p.f_36096_ instanceof net.minecraft.world.inventory.MerchantMenu m)) out.println("No trading screen");
                    else if (w.length > 1) m.m_40072_(Integer.parseInt(w[1]));
                    else for (int i = 0; i < m.m_40075_().size(); i++) {
                        var o = m.m_40075_().get(i);
                        out.println(i + ": " + o.m_45368_().m_41786_().getString() + " for " + o.m_45352_().m_41613_() + " "
                                + o.m_45352_().m_41786_().getString() + (o.m_45380_() ? " (sold out)" : ""));
                    }
                }
                case "attack" -> {
                    Entity e = nearest(p, true);
                    if (e != null && !inputCancelled(p, 0)) p.m_5706_(e);
                }
                case "interact" -> {
                    Entity e = nearest(p, false);
                    if (e != null && !inputCancelled(p, 1)) p.m_36157_(e, InteractionHand.MAIN_HAND);
                }
                case "goto" -> {
                    ServerLevel to = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(w[1])));
                    if (to == null) out.println("No level " + w[1]);
                    else p.m_8999_(to, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                            p.m_146908_(), p.m_146909_());
                }
                case "tab" -> tab(p, typed.stripLeading().substring(4));
                case "screen" -> mc.describeScreen().forEach(out::println);
                case "click" -> out.println(mc.clickLabel(line.substring(6)));
                case "key" -> {
                    KeyMapping k = KeyMapping.byName(w[1]);
                    if (k == null) out.println("No key " + w[1]);
                    else k.click();
                }
                case "hud" -> mc.renderFrame(0f).hud().lines().forEach(out::println);
                case "chat" -> chat.forEach(out::println);
                case "sounds" -> {
                    Level.PLAYED_SOUNDS.forEach(s -> out.println("level: " + s));
                    Level.PLAYED_SOUNDS.clear();
                    mc.m_91106_().drainPlayed().forEach(s -> out.println("client: " + s));
                }
                case "particles" -> {
                    net.minecraft.client.multiplayer.ClientLevel.ADDED_PARTICLES.forEach(out::println);
                    net.minecraft.client.multiplayer.ClientLevel.ADDED_PARTICLES.clear();
                }
                case "stop" -> {
                    stop();
                    return false;
                }
                default -> out.println("Unknown: " + w[0]);
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
        return true;
    }

    /** The chat screen's Tab: the server's completions for the command typed so far (its '/' dropped), one a line. */
    private void tab(ServerPlayer p, String typed) {
        var dispatcher = server.m_129892_().m_82094_();
        var parse = dispatcher.parse(typed.startsWith("/") ? typed.substring(1) : typed, source(p));
        var list = dispatcher.getCompletionSuggestions(parse).join().getList();
        if (list.isEmpty()) out.println("No suggestions");
        list.forEach(s -> out.println(s.getText()));
    }

    /** The player as the source of what it types in chat, with its permission level. */
    private CommandSourceStack source(ServerPlayer p) {
        return CommandSourceStack.forEntity(p, server, server.m_129944_(p.m_36316_()));
    }

    /** Runs n server ticks, each followed by a client tick and, as the game loop does, a frame. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            mc.m_91398_();
            mc.renderFrame(0f);
        }
    }

    /** A bed is put at the player's feet and the player lies down in it. */
    private void sleep(ServerPlayer p) {
        BlockPos bed = p.m_20183_();
        p.m_9236_().m_46597_(bed, Blocks.RED_BED.m_49966_());
        var problem = p.m_7720_(bed);
        if (problem != null) out.println("Can't sleep: " + problem);
    }

    /** The registered item of that id, or null (and says so). */
    private Item item(String id) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
        if (item == null || item == Items.f_41852_) {
            out.println("No item " + id);
            return null;
        }
        return item;
    }

    private void give(ServerPlayer p, String id, int count) {
        Item item = item(id);
        if (item != null && !p.m_150109_().m_36054_(new ItemStack(item, count))) out.println("Inventory full");
    }

    /** One of ITEM taken into the hand as the player selects it, the held stack kept in the inventory; false (said) when not. */
    private boolean pick(ServerPlayer p, String id) {
        Item item = item(id);
        if (item == null) return false;
        if (p.m_150109_().pick(new ItemStack(item))) return true;
        out.println("Inventory full");
        return false;
    }

    /** Right-click with the held item (after taking one of ITEM into the hand, when given). */
    private void use(ServerPlayer p, String id) {
        if ((id == null || pick(p, id)) && !inputCancelled(p, 1)) p.f_8941_.useItem(InteractionHand.MAIN_HAND);
    }

    /** Prints where blocks of that id stand within 32 blocks (16 up or down) of the player. */
    private void find(ServerPlayer p, String id) {
        BlockPos at = p.m_20183_();
        boolean none = true;
        for (BlockPos q : BlockPos.m_121940_(at.m_7918_(-32, -16, -32), at.m_7918_(32, 16, 32))) {
            if (!p.m_9236_().m_8055_(q).m_60734_().id().equals(id)) continue;
            out.println(q.m_123341_() + " " + q.m_123342_() + " " + q.m_123343_());
            none = false;
        }
        if (none) out.println("None near");
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    /** The local client's input event for the attack (0) or use (1) key; cancelled, nothing is sent. */
    private boolean inputCancelled(ServerPlayer p, int button) {
        return p == player() && MinecraftForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(button, null, InteractionHand.MAIN_HAND));
    }

    private static Entity nearest(ServerPlayer p, boolean living) {
        return p.m_9236_().allEntities().stream()
                .filter(e -> e != p && e.m_6084_() && (!living || e instanceof LivingEntity || e.m_6087_()))
                .min(Comparator.comparingDouble((Entity e) -> e.m_20280_(p)))
                .orElse(null);
    }

    /** The stopping and stopped events around the server's own stop. */
    public void stop() {
        mc.logout();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stop();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
