/*
 * Builds two Forge config specs in one static initializer. The server spec has four sections,
 * covering the Hell rules, revival and rewind, enemy selection and dreams. The client spec has one
 * section for the arena's look. Each define call returns a handle stored in a static final field,
 * and that handle yields the current value once Forge has loaded the matching file. The Chance
 * constructor registers SERVER_SPEC as the server config and CLIENT_SPEC as the client config, so
 * the split decides which side's file a setting lives in.
 */
package com.sylavan.chance;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server config: rules, revive, enemies, dreams. Client config: how the arena
 * looks and feels.
 */
public final class ChanceConfig {

    /**
     * Assigned only at the end of the static block, after every value of its builder is defined; a
     * define call placed after build would not be part of the spec.
     */
    public static final ForgeConfigSpec SERVER_SPEC;
    public static final ForgeConfigSpec CLIENT_SPEC;

    /**
     * Each handle below is final and assigned exactly once in the static block; its key name,
     * default and range come from its define call there.
     */
    public static final ForgeConfigSpec.BooleanValue REQUIRE_HARDCORE;
    public static final ForgeConfigSpec.IntValue ROUNDS;
    public static final ForgeConfigSpec.IntValue BOW_ROUND;
    public static final ForgeConfigSpec.IntValue BOW_ARROWS;
    public static final ForgeConfigSpec.IntValue REWARD_EVERY;
    public static final ForgeConfigSpec.DoubleValue PRIMARY_TIER_CHANCE;
    public static final ForgeConfigSpec.DoubleValue ARMOR_VS_WEAPON_CHANCE;
    public static final ForgeConfigSpec.DoubleValue LEVEL_UP_CHANCE;
    public static final ForgeConfigSpec.IntValue MAX_GOLDEN_HEARTS;
    public static final ForgeConfigSpec.IntValue REVIVE_PROTECTION_TICKS;
    public static final ForgeConfigSpec.IntValue ROLLBACK_SECONDS;
    public static final ForgeConfigSpec.BooleanValue ROLLBACK_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue ROLLBACK_TIME;
    public static final ForgeConfigSpec.IntValue ROLLBACK_BLOCK_RADIUS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends Integer>> REWIND_CHOICES;
    public static final ForgeConfigSpec.IntValue CHOICE_MIN_BONUS;
    public static final ForgeConfigSpec.IntValue CHOICE_TIMEOUT_SECONDS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ENEMY_BLACKLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ENEMY_NAMESPACES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ENEMY_BLACKLIST_MODS;
    public static final ForgeConfigSpec.BooleanValue HELL_VANILLA_ONLY;
    public static final ForgeConfigSpec.DoubleValue POT_HEAL;
    public static final ForgeConfigSpec.DoubleValue WARDEN_CHANCE;
    public static final ForgeConfigSpec.BooleanValue SLEEP_ANYWHERE;
    public static final ForgeConfigSpec.DoubleValue DREAM_CHANCE;
    public static final ForgeConfigSpec.DoubleValue NAP_DREAM_CHANCE;
    public static final ForgeConfigSpec.DoubleValue LUCID_DREAM_CHANCE;
    public static final ForgeConfigSpec.BooleanValue DAY_NAPS;
    public static final ForgeConfigSpec.IntValue NAP_MIN_HOURS;
    public static final ForgeConfigSpec.IntValue NAP_MAX_HOURS;
    public static final ForgeConfigSpec.IntValue LUCID_HOURS;
    public static final ForgeConfigSpec.IntValue LUCID_PICK_SECONDS;
    public static final ForgeConfigSpec.BooleanValue ROLLBACK_ENTITIES;
    /** On a shared world (dedicated server or LAN) the rewind after Hell only
     *  resets this survivor; blocks, creatures and time of day stay. */
    public static final ForgeConfigSpec.BooleanValue REWIND_WORLD_IN_MULTIPLAYER;
    public static final ForgeConfigSpec.IntValue ROLLBACK_ENTITY_RADIUS;
    public static final ForgeConfigSpec.IntValue DREAM_CALM_COST;
    public static final ForgeConfigSpec.IntValue MAX_SOUL_HEARTS;
    // --- arena (client) --------------------------------------------------------------
    public static final ForgeConfigSpec.BooleanValue FORCE_FIRST_PERSON;
    public static final ForgeConfigSpec.DoubleValue AUDIENCE_DENSITY;
    public static final ForgeConfigSpec.DoubleValue CROWD_VOLUME;
    public static final ForgeConfigSpec.BooleanValue AMBIENT_PARTICLES;
    public static final ForgeConfigSpec.BooleanValue CUSTOM_FOG;
    public static final ForgeConfigSpec.BooleanValue SLEEP_ANIMATION;

    static {
        // One builder per spec: b feeds SERVER_SPEC and c feeds CLIENT_SPEC.
        final ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // push opens a section so the following keys land under rules, such as rules.rounds. Every
        // push is closed by pop before the next section opens; otherwise later sections would nest
        // inside it.
        b.push("rules");
        REQUIRE_HARDCORE = b.comment("Only send players to Hell when the world is in hardcore mode. "
                        + "Turn off to test in survival.").define("requireHardcore", true);
        ROUNDS = b.comment("Rounds per Hell visit.")
                .defineInRange("rounds", 5, 1, 50);
        // The range starts at 0 so that 0 can mean never, while rounds itself starts at 1; both
        // top out at 50.
        BOW_ROUND = b.comment("From this round on (inclusive) the player gets a bow. 0 = never.")
                .defineInRange("bowRound", 4, 0, 50);
        BOW_ARROWS = b.comment("Arrows handed out with the bow - for the whole visit.")
                .defineInRange("bowArrows", 8, 0, 64);
        REWARD_EVERY = b.comment("Every N rounds the player receives a random armor piece or weapon, "
                        + "counting from round zero (N=2: before rounds 1, 3, 5).")
                .defineInRange("rewardEveryRounds", 2, 1, 50);
        // With the default 0.8 and the five materials listed, an even split of the remaining 0.2
        // gives each of the other four materials 0.05.
        PRIMARY_TIER_CHANCE = b.comment("Chance that a reward uses the material of the current level "
                        + "(1=chain, 2=iron, 3=gold, 4=diamond, 5+=netherite). The rest is split evenly "
                        + "over the other materials.")
                .defineInRange("primaryTierChance", 0.8, 0.0, 1.0);
        ARMOR_VS_WEAPON_CHANCE = b.comment("Chance that a reward is armor (otherwise a weapon).")
                .defineInRange("armorChance", 0.5, 0.0, 1.0);
        LEVEL_UP_CHANCE = b.comment("Chance that the increaser goes up by one on every death after the first.")
                .defineInRange("levelUpChance", 0.5, 0.0, 1.0);
        // The range allows up to 40 health per pot, which is 20 hearts at 2 health per heart.
        POT_HEAL = b.comment("Health a shattered healing pot restores (2 = one heart). "
                        + "2-6 pots stand on the floor every round.")
                .defineInRange("potHeal", 2.0, 0.0, 40.0);
        b.pop();

        b.push("revive");
        MAX_GOLDEN_HEARTS = b.comment("Cap for golden (absorption) hearts granted by bonus overflow.")
                .defineInRange("maxGoldenHearts", 10, 0, 100);
        // At 20 ticks per second, the default 60 ticks last 3 seconds and the 1200 cap lasts one
        // minute.
        REVIVE_PROTECTION_TICKS = b.comment("Short Resistance V after revival so whatever killed you "
                        + "can't finish you instantly.").defineInRange("reviveProtectionTicks", 60, 0, 1200);
        // Ranges from 5 seconds to 10 minutes; the default rewinds two minutes.
        ROLLBACK_SECONDS = b.comment("How far the world rewinds on revival (real-time seconds).")
                .defineInRange("rollbackSeconds", 120, 5, 600);
        ROLLBACK_BLOCKS = b.comment("Revert block changes (breaking, placing, explosions, containers) "
                        + "made in that window.").define("rollbackBlocks", true);
        ROLLBACK_TIME = b.comment("Rewind the time of day too.").define("rollbackTime", true);
        ROLLBACK_BLOCK_RADIUS = b.comment("Explosions / unattributed changes are reverted within this "
                        + "radius around the player.").defineInRange("rollbackBlockRadius", 64, 8, 512);
        // comment takes several strings, and each becomes its own line of the comment written into
        // the file.
        REWIND_WORLD_IN_MULTIPLAYER = b.comment("On a shared world (dedicated server or LAN) the rewind "
                        + "after Hell only resets the survivor: position, inventory, xp, effects.",
                        "Blocks, creatures and the time of day - what other players did - stay as they are. "
                        + "true = rewind the world there too.")
                .define("rewindWorldInMultiplayer", false);
        ROLLBACK_ENTITIES = b.comment("Rewind creatures, items and other entities around the player "
                        + "too (killed mobs return, drops vanish).").define("rollbackEntities", true);
        ROLLBACK_ENTITY_RADIUS = b.comment("Radius around the player in which entities are rewound.")
                .defineInRange("rollbackEntityRadius", 48, 8, 160);
        // defineListAllowEmpty accepts an empty list. The element check uses a pattern match, so
        // only Integer entries from 1 to 600 pass, and a string or decimal entry fails. The
        // defaults 10, 30, 60, 90 and 120 all pass, and the 600 upper bound equals that of
        // rollbackSeconds.
        REWIND_CHOICES = b.comment("With enough bonus points the survivor may pick one of these rewind "
                        + "times (seconds) instead of rollbackSeconds.")
                .defineListAllowEmpty("rewindChoices", List.of(10, 30, 60, 90, 120),
                        o -> o instanceof Integer i && i > 0 && i <= 600);
        CHOICE_MIN_BONUS = b.comment("Bonus points needed on a win to get the rewind choice.")
                .defineInRange("choiceMinBonus", 3, 0, 1000);
        CHOICE_TIMEOUT_SECONDS = b.comment("Seconds to decide; after that the default rollbackSeconds is used.")
                .defineInRange("choiceTimeoutSeconds", 30, 5, 600);
        b.pop();

        b.push("enemies");
        // The element check only tests that each entry is a String; it does not check for the
        // namespace:path form the defaults use.
        ENEMY_BLACKLIST = b
                .comment("Monsters that never enter the arena. Bosses (#forge:bosses) are always excluded.")
                .defineListAllowEmpty("blacklist", List.of(
                        "minecraft:ravager", "minecraft:elder_guardian", "minecraft:guardian",
                        "minecraft:ghast", "minecraft:giant", "minecraft:shulker",
                        "minecraft:ender_dragon", "minecraft:wither"),
                        o -> o instanceof String);
        // The default 0.04 comes to one Warden in about 25 dreams.
        WARDEN_CHANCE = b.comment("Chance per dream that one Warden comes in its last round "
                                + "(0 = never; never in Hell). Regardless of the blacklist.")
                .defineInRange("wardenChance", 0.04, 0.0, 1.0);
        HELL_VANILLA_ONLY = b.comment("Hell only sends vanilla monsters "
                        + "(dreams still use mob mods).").define("hellVanillaOnly", true);

        // The default holds one mod id, and an empty list is allowed, as with the other lists
        // here.
        ENEMY_BLACKLIST_MODS = b
                .comment("Mods whose monsters never enter the arena (flying monsters are always excluded).")
                .defineListAllowEmpty("blacklistMods", List.of("the_tax_man"),
                        o -> o instanceof String);
        // The default is an empty list, which by the comment's rule means no namespace filter.
        ENEMY_NAMESPACES = b.comment(
                        "If non-empty, only monsters from these mod ids are picked "
                                + "(e.g. [\"minecraft\", \"alexsmobs\"]).")
                .defineListAllowEmpty("namespaces", List.of(), o -> o instanceof String);
        b.pop();

        b.push("dreams");
        SLEEP_ANYWHERE = b.comment("Allow lying down to sleep anywhere on solid ground "
                        + "(key: Z by default), day or night.").define("sleepAnywhere", true);
        // The three dream chances are separate values from 0 to 1: dreamChance for night sleep,
        // napDreamChance for daytime naps at half the night default, and lucidDreamChance for what
        // kind a dream is.
        DREAM_CHANCE = b.comment("Chance that falling asleep at night leads into a dream "
                        + "(any bed, the ground, modded bedrolls).")
                .defineInRange("dreamChance", 0.3, 0.0, 1.0);
        LUCID_DREAM_CHANCE = b.comment("Chance that a dream (not chosen through Lucid Herbs) "
                        + "is a lucid dream.").defineInRange("lucidDreamChance", 0.1, 0.0, 1.0);
        NAP_DREAM_CHANCE = b.comment("Chance that a daytime nap leads into a dream.")
                .defineInRange("napDreamChance", 0.15, 0.0, 1.0);
        DAY_NAPS = b.comment("Allow sleeping by day in any bed too (not only on the ground). "
                        + "A nap moves the clock 1-3 hours on instead of skipping to the morning.")
                .define("dayNaps", true);
        // Both nap bounds share the range 1 to 12 in-game hours, and the defaults 1 and 3 match
        // the 1-3 hours named in dayNaps.
        NAP_MIN_HOURS = b.comment("Shortest daytime nap, in in-game hours.")
                .defineInRange("napMinHours", 1, 1, 12);
        NAP_MAX_HOURS = b.comment("Longest daytime nap, in in-game hours.")
                .defineInRange("napMaxHours", 3, 1, 12);
        // At 50 seconds per in-game hour, the default 20 hours last 1000 seconds, about 16.7
        // minutes, and the cap of 240 hours lasts 12000 seconds.
        LUCID_HOURS = b.comment("How long the Lucid Herbs' effect lasts, in in-game hours "
                        + "(1 hour = 50 s). Used up by the next night's sleep.")
                .defineInRange("lucidHours", 20, 1, 240);
        LUCID_PICK_SECONDS = b.comment("Seconds to pick a lucid dream before one is chosen at random.")
                .defineInRange("lucidPickSeconds", 60, 5, 600);
        // The cost starts at 1, so a won dream never lowers the increaser without spending points.
        DREAM_CALM_COST = b.comment("Bonus points a won dream costs to push the Hell increaser "
                        + "down by one (never below level 1).").defineInRange("calmDeathCost", 5, 1, 1000);
        MAX_SOUL_HEARTS = b.comment("Cap for permanent soul hearts from the Hall of Mirrors.")
                .defineInRange("maxSoulHearts", 10, 0, 100);
        b.pop();

        // Freezes the server builder; everything defined on b above is part of SERVER_SPEC.
        SERVER_SPEC = b.build();

        final ForgeConfigSpec.Builder c = new ForgeConfigSpec.Builder();
        c.push("arena");
        FORCE_FIRST_PERSON = c.comment("Lock the camera to first person while fighting in the arena.")
                .define("forceFirstPerson", true);
        // The default 0.4 stands for 40 percent of the seats.
        AUDIENCE_DENSITY = c.comment("Share of stadium seats filled with spectators (0..1). "
                        + "Lower it on weak PCs / heavy shaders.")
                .defineInRange("audienceDensity", 0.4, 0.0, 1.0);
        // The range of 0 to 2 lets the crowd be muted or at most doubled, while 1.0 leaves the
        // slider's level unchanged.
        CROWD_VOLUME = c.comment("Crowd loudness multiplier (on top of the 'Hostile Creatures' slider).")
                .defineInRange("crowdVolume", 1.0, 0.0, 2.0);
        AMBIENT_PARTICLES = c.comment("Smoke, embers and ash drifting through the stadium.")
                .define("ambientParticles", true);
        SLEEP_ANIMATION = c.comment("Animated lying down, resting and getting up (also in beds).")
                .define("sleepAnimation", true);
        CUSTOM_FOG = c.comment("Light grey-red haze instead of the thick vanilla nether fog.")
                .define("customFog", true);
        c.pop();
        // The client spec comes from its own builder c, so none of its arena keys appear in the
        // server file.
        CLIENT_SPEC = c.build();
    }

    /**
     * The class holds only static handles, so the private constructor keeps it from being
     * instantiated.
     */
    private ChanceConfig() {}
}
