/*
 * Declares the mod's entry point. It holds constant world keys for two arena worlds and three
 * lucid worlds, along with predicates that classify a world key. It also holds deferred registers
 * for items, sounds, mob effects, entity types and a chunk-generator codec. Static fields and
 * blocks fill those registers in textual order while the class loads, and the constructor hands
 * each register to the mod event bus so Forge runs the queued suppliers during registration. The
 * constructor also registers both config specs, schedules network setup, places some items in
 * creative tabs and starts the client half only on the client.
 */
package com.sylavan.chance;

import com.sylavan.chance.client.ChanceClient;
import com.sylavan.chance.dream.DreamerBody;
import com.sylavan.chance.dream.LucidEffect;
import com.sylavan.chance.dream.LucidHerbsItem;
import com.sylavan.chance.dream.MelatoninItem;
import com.sylavan.chance.dream.MelodyHornItem;
import com.sylavan.chance.dream.NightmareHornItem;
import com.sylavan.chance.game.HellTotemItem;
import com.sylavan.chance.game.LostSoul;
import com.sylavan.chance.game.ReviveMateHornItem;
import com.sylavan.chance.lucid.LucidChunkGenerator;
import com.sylavan.chance.net.ChanceNetwork;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Forge creates one instance of this class during mod loading; the annotation value ties it to the
 * same namespace that every id() call uses.
 */
@Mod(Chance.MOD_ID)
public final class Chance {

    /**
     * Serves both as the mod id Forge matches and as the namespace of every registry name built by
     * id(), so changing it renames every registered entry.
     */
    public static final String MOD_ID = "chance";

    /** The Hell arena. */
    public static final ResourceKey<Level> HELL =
            ResourceKey.m_135785_(Registries.f_256858_, id("hell"));

    /** The dream arena. */
    public static final ResourceKey<Level> DREAM =
            ResourceKey.m_135785_(Registries.f_256858_, id("dream"));

    /** Hell and Dream are the fighting worlds. */
    public static boolean isArenaWorld(final ResourceKey<Level> dim) {
        // Compares by reference, not equals, so it only matches when the caller's key is the very
        // instance held in one of these constants; isLucidWorld below compares the same way.
        return dim == HELL || dim == DREAM;
    }

    // --- Lucid dreams ---------------------------------------------------------------
    /** Each kind of lucid dream is its own world. */
    public static final ResourceKey<Level> LUCID_OVERWORLD =
            ResourceKey.m_135785_(Registries.f_256858_, id("lucid_overworld"));
    public static final ResourceKey<Level> LUCID_NETHER =
            ResourceKey.m_135785_(Registries.f_256858_, id("lucid_nether"));
    public static final ResourceKey<Level> LUCID_END =
            ResourceKey.m_135785_(Registries.f_256858_, id("lucid_end"));

    public static boolean isLucidWorld(final ResourceKey<Level> dim) {
        return dim == LUCID_OVERWORLD || dim == LUCID_NETHER || dim == LUCID_END;
    }

    /**
     * True for any of the five world keys declared here: the two arena worlds and the three lucid
     * ones.
     */
    public static boolean isDreamlike(final ResourceKey<Level> dim) {
        return isArenaWorld(dim) || isLucidWorld(dim);
    }

    /**
     * Entries added to these registers are only suppliers, and nothing is created until the
     * constructor passes the register to the mod bus and Forge fires its registration. Until then
     * the RegistryObject fields hold no value while the class is still loading.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);

    public static final RegistryObject<SoundEvent> HORN_SOUND =
            SOUNDS.register("nightmare_horn", () -> SoundEvent.m_262824_(id("nightmare_horn")));

    // dream music, one sound event per track
    public static final Map<String, RegistryObject<SoundEvent>> MUSIC = new HashMap<>();
    static {
        // Static initializers run top to bottom, so SOUNDS and MUSIC already exist here. Each
        // track is stored under its bare name but registered as music.<name>, so "moon" maps to
        // the sound chance:music.moon. A HashMap keeps no order among the eight tracks.
        for (final String name : new String[]
                {"moon", "syrup", "chicken", "party", "glass", "swap", "fragile", "wtf"}) {
            // The enhanced for loop gives name a fresh, effectively final variable in each pass,
            // so each supplier captures its own track name.
            MUSIC.put(name, SOUNDS.register("music." + name,
                    () -> SoundEvent.m_262824_(id("music." + name))));
        }
    }
    public static final RegistryObject<SoundEvent> MELODY_SOUND =
            SOUNDS.register("melody_horn", () -> SoundEvent.m_262824_(id("melody_horn")));
    public static final RegistryObject<SoundEvent> MATE_SOUND =
            SOUNDS.register("revive_mate", () -> SoundEvent.m_262824_(id("revive_mate")));

    public static final RegistryObject<Item> REVIVE_MATE_HORN = ITEMS.register("revive_mate",
            () -> new ReviveMateHornItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> MELODY_HORN = ITEMS.register("melody_horn",
            () -> new MelodyHornItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> HELL_TOTEM = ITEMS.register("hell_totem",
            () -> new HellTotemItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Built from HellTotemItem like HELL_TOTEM, but through its two-argument constructor with true
     * and without the last call of HELL_TOTEM's property chain.
     */
    public static final RegistryObject<Item> DREAM_TOTEM = ITEMS.register("dream_totem",
            () -> new HellTotemItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC),
                    true));

    public static final RegistryObject<Item> DREAM_SHARD = ITEMS.register("dream_shard",
            () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> NIGHTMARE_HORN = ITEMS.register("nightmare_horn",
            () -> new NightmareHornItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    // --- entity: dreamer's body ------------------------------------------------------
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    public static final RegistryObject<EntityType<DreamerBody>> DREAMER_BODY =
            ENTITIES.register("dreamer_body", () -> EntityType.Builder
                    .<DreamerBody>m_20704_(DreamerBody::new, MobCategory.MISC)
                    .m_20699_(1.2f, 0.45f)                 // lying down
                    .m_20702_(8)
                    .m_20716_()
                    .m_20719_()
                    .m_20712_("dreamer_body"));

    /**
     * Set up with the same builder chain as DREAMER_BODY, differing only in the size values, the
     * integer call and the name.
     */
    public static final RegistryObject<EntityType<LostSoul>> LOST_SOUL =
            ENTITIES.register("lost_soul", () -> EntityType.Builder
                    .<LostSoul>m_20704_(LostSoul::new, MobCategory.MISC)
                    .m_20699_(0.7f, 1.9f)
                    .m_20702_(10)
                    .m_20716_()
                    .m_20719_()
                    .m_20712_("lost_soul"));

    // --- layers of dream -------------------------------------------------------------
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MOD_ID);
    public static final RegistryObject<MobEffect> LUCID =
            EFFECTS.register("lucid", LucidEffect::new);

    public static final RegistryObject<Item> MELATONIN = ITEMS.register("melatonin",
            () -> new MelatoninItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> LUCID_HERBS = ITEMS.register("lucid_herbs",
            () -> new LucidHerbsItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    // --- chunk generator of the lucid worlds ------------------------------------------
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> GENERATORS =
            DeferredRegister.create(Registries.f_256783_, MOD_ID);
    static {
        // Registers the codec object LucidChunkGenerator already holds rather than a new instance;
        // chance:lucid is the id under which that codec becomes known.
        GENERATORS.register("lucid", () -> LucidChunkGenerator.CODEC);
    }

    public Chance() {
        // Both specs are built in ChanceConfig's static initializer, which runs on this first
        // access, before any value can be read.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ChanceConfig.SERVER_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ChanceConfig.CLIENT_SPEC);

        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // enqueueWork moves ChanceNetwork.register out of the parallel setup phase onto the main
        // thread, so it does not run concurrently with other mods' setup.
        modBus.addListener((final FMLCommonSetupEvent e) -> e.enqueueWork(ChanceNetwork::register));
        // Each register must reach the bus before registration events fire; a register left out
        // here would leave its RegistryObjects without a value.
        ITEMS.register(modBus);
        SOUNDS.register(modBus);
        EFFECTS.register(modBus);
        ENTITIES.register(modBus);
        GENERATORS.register(modBus);
        // Called once per creative tab: LUCID_HERBS goes into two tabs, MELATONIN into one of
        // those two, and both totems into a third. DREAM_SHARD and the three horns are not added
        // to any tab here.
        modBus.addListener((final BuildCreativeModeTabContentsEvent e) -> {
            if (e.getTabKey() == CreativeModeTabs.f_256839_
                    || e.getTabKey() == CreativeModeTabs.f_256968_) {
                e.accept(LUCID_HERBS);
            }
            if (e.getTabKey() == CreativeModeTabs.f_256839_) {
                e.accept(MELATONIN);
            }
            if (e.getTabKey() == CreativeModeTabs.f_256797_) {
                e.accept(HELL_TOTEM);
                e.accept(DREAM_TOTEM);
            }
        });

        // the whole client half
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ChanceClient.init(modBus));
    }

    /**
     * Builds a location in this mod's namespace, so id("hell") gives chance:hell; every world key,
     * sound and codec name here goes through it.
     */
    public static ResourceLocation id(final String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
