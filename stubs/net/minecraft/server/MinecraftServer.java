// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The integrated server: levels by key (overworld, nether, end, plus any added), the player list,
 * the tick counter, the command dispatcher, saved data and the world folder.
 */
public class MinecraftServer {
    private final Path worldFolder;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final DimensionDataStorage dataStorage;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private boolean hardcore;
    private boolean published;
    private boolean running = true;

    /** A server with its world in a new temporary folder. */
    public MinecraftServer() { this(tempFolder(), 0L); }

    public MinecraftServer(Path worldFolder, long seed) {
        this.worldFolder = worldFolder;
        this.seed = seed;
        this.playerList = new PlayerList(this);
        this.dataStorage = new DimensionDataStorage(worldFolder.resolve("data").toFile());
        FlatLevelGeneratorSettings flat = new FlatLevelGeneratorSettings()
                .addLayer(Blocks.f_50752_.m_49966_(), 1)
                .addLayer(Blocks.f_50493_.m_49966_(), 2)
                .addLayer(Blocks.f_50440_.m_49966_(), 1);
        // The overworld here is a three-layer superflat, whereas a default world shapes its
        // overworld with noise.
        addLevel(Level.f_46428_, DimensionType.OVERWORLD, new FlatLevelSource(flat));
        addLevel(Level.f_46429_, DimensionType.NETHER, new NoiseBasedChunkGenerator(
                BiomeSource.fixed("minecraft:nether_wastes"), net.minecraft.core.Holder.m_205709_(NoiseGeneratorSettings.NETHER)));
        addLevel(Level.f_46430_, DimensionType.END, new NoiseBasedChunkGenerator(
                BiomeSource.fixed("minecraft:the_end"), net.minecraft.core.Holder.m_205709_(NoiseGeneratorSettings.END)));
        // The server makes itself Forge's current server as soon as it is built, whereas Forge
        // sets the current server only when a server is about to start.
        ServerLifecycleHooks.setCurrentServer(this);
    }

    private static Path tempFolder() {
        try {
            return Files.createTempDirectory("chance-world");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---- levels
    /** Adds (or replaces) a level under the given key. */
    public ServerLevel addLevel(ResourceKey<Level> key, DimensionType type, ChunkGenerator generator) {
        ServerLevel level = new ServerLevel(this, key, type, generator, seed);
        levels.put(key, level);
        return level;
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> m_129785_() { return List.copyOf(levels.values()); }
    public RegistryAccess.Frozen m_206579_() { return RegistryAccess.BUILTIN.m_203557_(); }

    /**
     * Adds one level per data/NAMESPACE/dimension/NAME.json found on the classpath (key NAMESPACE:NAME).
     * The "type" names a dimension type (vanilla or data/NS/dimension_type/NAME.json); the "generator"
     * is read with the codec registered under its own "type" in the chunk generator registry
     * (minecraft:flat and minecraft:noise are built in).
     */
    public List<ResourceKey<Level>> loadDimensions() {
        List<ResourceKey<Level>> added = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonObject> e : findJson("data", "dimension").entrySet()) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, e.getKey());
            if (levels.containsKey(key)) continue;
            JsonObject json = e.getValue();
            DimensionType type = dimensionType(new ResourceLocation(json.get("type").getAsString()));
            JsonObject gen = json.getAsJsonObject("generator");
            ResourceLocation genType = new ResourceLocation(gen.get("type").getAsString());
            ChunkGenerator generator = generatorCodec(genType).parse(JsonOps.INSTANCE, gen)
                    .getOrThrow(false, msg -> {});
            addLevel(key, type, generator);
            added.add(key);
        }
        return added;
    }

    @SuppressWarnings("unchecked")
    private static Codec<? extends ChunkGenerator> generatorCodec(ResourceLocation type) {
        if (type.equals(new ResourceLocation("flat"))) return FlatLevelSource.f_64164_;
        if (type.equals(new ResourceLocation("noise"))) return NoiseBasedChunkGenerator.f_64314_;
        Codec<? extends ChunkGenerator> c = BuiltInRegistries.registry(Registries.f_256783_).m_7745_(type);
        if (c == null) throw new IllegalStateException("Unknown chunk generator type " + type);
        return c;
    }

    private static DimensionType dimensionType(ResourceLocation id) {
        switch (id.toString()) {
            case "minecraft:overworld", "minecraft:overworld_caves": return DimensionType.OVERWORLD;
            case "minecraft:the_nether": return DimensionType.NETHER;
            case "minecraft:the_end": return DimensionType.END;
            default:
        }
        JsonObject j = readJson("data/" + id.m_135827_() + "/dimension_type/" + id.m_135815_() + ".json");
        if (j == null) return DimensionType.OVERWORLD;
        return new DimensionType(j.has("fixed_time") ? OptionalLong.of(j.get("fixed_time").getAsLong()) : OptionalLong.empty(),
                bool(j, "has_skylight", true), bool(j, "has_ceiling", false), bool(j, "ultrawarm", false),
                bool(j, "natural", true), j.has("coordinate_scale") ? j.get("coordinate_scale").getAsDouble() : 1.0,
                j.has("min_y") ? j.get("min_y").getAsInt() : -64, j.has("height") ? j.get("height").getAsInt() : 384);
    }

    private static boolean bool(JsonObject j, String k, boolean def) { return j.has(k) ? j.get(k).getAsBoolean() : def; }

    private static JsonObject readJson(String path) {
        URL url = MinecraftServer.class.getClassLoader().getResource(path);
        if (url == null) return null;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Every ROOT/NS/FOLDER/NAME.json on the classpath (ROOT "data" or "assets"), by NS:NAME. */
    public static Map<ResourceLocation, JsonObject> findJson(String rootName, String folder) {
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources(rootName);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    Path data = Paths.get(root.toURI());
                    try (var namespaces = Files.list(data)) {
                        for (Path ns : namespaces.toList()) {
                            Path dir = ns.resolve(folder);
                            if (!Files.isDirectory(dir)) continue;
                            try (var files = Files.list(dir)) {
                                for (Path f : files.sorted().toList()) {
                                    String n = f.getFileName().toString();
                                    if (!n.endsWith(".json")) continue;
                                    try (Reader r = Files.newBufferedReader(f)) {
                                        out.put(new ResourceLocation(ns.getFileName().toString(), n.substring(0, n.length() - 5)),
                                                JsonParser.parseReader(r).getAsJsonObject());
                                    }
                                }
                            }
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    String p = root.getPath();
                    String jar = p.substring(p.indexOf(':') + 1, p.indexOf('!'));
                    try (JarFile jf = new JarFile(java.net.URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                        for (JarEntry en : java.util.Collections.list(jf.entries())) {
                            String[] parts = en.getName().split("/");
                            if (parts.length != 4 || !parts[0].equals(rootName) || !parts[2].equals(folder) || !parts[3].endsWith(".json")) continue;
                            try (Reader r = new InputStreamReader(jf.getInputStream(en), StandardCharsets.UTF_8)) {
                                out.put(new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5)),
                                        JsonParser.parseReader(r).getAsJsonObject());
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not list " + folder + " files", e);
        }
        return out;
    }

    // ---- players, commands, files
    public PlayerList m_6846_() { return playerList; }
    public int m_7416_() { return playerList.m_11309_(); }
    public Commands m_129892_() { return commands; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public int m_129944_(GameProfile profile) { return playerList.opLevel(profile); }
    public int m_7022_() { return 4; }
    public Path m_129843_(LevelResource resource) { return worldFolder.resolve(resource.m_78187_()).normalize(); }
    public DimensionDataStorage dataStorage() { return dataStorage; }
    public long seed() { return seed; }

    public boolean m_6982_() { return false; }
    public boolean m_6992_() { return published; }
    /** Opens the world to LAN: published from then on. */
    public void publish() { published = true; }
    public boolean m_7035_() { return hardcore; }
    public void setHardcore(boolean h) { hardcore = h; }

    // ---- ticking
    public int m_129921_() { return tickCount; }

    /** Runs the task on the next tick; when called on the server thread inside a tick it still waits for the next one. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued tasks, then ServerTickEvent START, every level (with LevelTickEvent around it), END. */
    public void tick() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : List.copyOf(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }

    /** Writes dirty saved data (and posts ChunkDataEvent.Save for loaded chunks). */
    public boolean m_195514_(boolean suppressLog, boolean flush, boolean force) {
        // suppressLog and force are ignored, and the result is always true; the game uses
        // suppressLog to skip its save log lines and force to save levels that have saving turned
        // off.
        for (ServerLevel level : levels.values()) level.m_7726_().m_8419_(flush);
        dataStorage.m_78151_();
        return true;
    }

    /** Logs everyone out, saves, and stops being the current server. */
    public void stop() {
        for (var p : List.copyOf(playerList.m_11314_())) playerList.m_11286_(p);
        m_195514_(true, true, true);
        running = false;
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }

    public Collection<ServerLevel> levels() { return levels.values(); }
}
