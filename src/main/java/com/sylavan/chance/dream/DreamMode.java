/*
 * Defines a fixed set of dream moods, each holding its round range, star count, bonus kind, two
 * colours, fog colour and a supplier of its arena palette. The static lists pick which moods are
 * playable and which can be chosen in lucid play. Music, starting hearts and arena slots are
 * derived from the mood itself, and the music and slot rules depend on declaration order through
 * ordinal(). Slots are encoded by slot() and decoded by ofSlot(), which falls back through byId().
 */
package com.sylavan.chance.dream;

import com.sylavan.chance.arena.ArenaPalette;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

public enum DreamMode {
    /**
     * Arguments follow the constructor order id, palette, minRounds, maxRounds, stars, bonus,
     * tint, accent, fog red, green, blue, so NIGHTMARE runs 6 to 10 rounds and is worth 2 stars.
     * Inserting or reordering constants shifts ordinals and so changes music(), slot() and byId().
     */
    NIGHTMARE("nightmare", ArenaPalette::nightmare, 6, 10, 2, Bonus.UNTOUCHED, 0x2A3350, 0x6FA8FF, 0.34f, 0.40f, 0.52f),
    MIRROR("mirror", ArenaPalette::mirror, 5, 7, 3, Bonus.FLAWLESS, 0xD8D0F0, 0xE8D8FF, 0.78f, 0.74f, 0.86f),
    FEVER("fever", ArenaPalette::fever, 5, 8, 2, Bonus.UNTOUCHED, 0x7A2A08, 0xFF9A40, 0.62f, 0.34f, 0.18f),
    SHADOW("shadow", ArenaPalette::shadow, 5, 9, 3, Bonus.STREAK, 0x12081C, 0xB070FF, 0.08f, 0.05f, 0.12f),
    TITANS("titans", ArenaPalette::titans, 5, 7, 4, Bonus.BLITZ, 0x6E6A5A, 0xFFD870, 0.55f, 0.53f, 0.44f),
    DANCE("dance", ArenaPalette::dance, 7, 10, 5, Bonus.UNTOUCHED, 0x1A1A22, 0x9CFFB0, 0.16f, 0.17f, 0.20f),
    ABYSS("abyss", ArenaPalette::abyss, 2, 2, 5, Bonus.UNTOUCHED, 0x1A0004, 0xFF2030, 0.04f, 0.0f, 0.015f),
    LUCID("lucid", ArenaPalette::lucid, 5, 8, 3, Bonus.UNTOUCHED, 0x2A1E4A, 0xC9A8FF, 0.62f, 0.58f, 0.80f),
    MOON("moon", ArenaPalette::moon, 5, 7, 2, Bonus.AIRTIME, 0x1C2238, 0xE8F0FF, 0.10f, 0.11f, 0.18f),
    SYRUP("syrup", ArenaPalette::syrup, 5, 8, 2, Bonus.UNTOUCHED, 0x5A3A08, 0xFFC23A, 0.72f, 0.52f, 0.20f),
    CHICKEN("chicken", ArenaPalette::chicken, 5, 8, 1, Bonus.UNTOUCHED, 0x6A5A20, 0xFFF2A0, 0.78f, 0.74f, 0.56f),
    PARTY("party", ArenaPalette::party, 5, 8, 2, Bonus.STREAK, 0x4A1A5A, 0xFF7AD8, 0.40f, 0.22f, 0.46f),
    GLASS("glass", ArenaPalette::glass, 5, 7, 4, Bonus.FLAWLESS, 0x2A4A6A, 0xC8F4FF, 0.72f, 0.84f, 0.95f),
    SWAP("swap", ArenaPalette::swap, 5, 8, 3, Bonus.UNTOUCHED, 0x2A1A40, 0x7AFFE0, 0.20f, 0.14f, 0.28f),
    FRAGILE("fragile", ArenaPalette::fragile, 3, 3, 5, Bonus.UNTOUCHED, 0x0E1E2E, 0x9FE8FF, 0.05f, 0.08f, 0.12f),
    WTF("wtf", ArenaPalette::wtf, 5, 8, 3, Bonus.UNTOUCHED, 0x3A1A4A, 0xFFE04A, 0.55f, 0.32f, 0.70f),
    /**
     * CURSED reuses the nightmare palette supplier rather than having its own.
     */
    CURSED("cursed", ArenaPalette::nightmare, 1, 1, 5, Bonus.UNTOUCHED, 0x1A0000, 0xFF3020, 0.50f, 0.10f, 0.05f),
    HELL("hell", ArenaPalette::hell, 5, 5, 5, Bonus.UNTOUCHED, 0x3A0800, 0xFF5020, 0.42f, 0.07f, 0.03f),
    MARKET("market", ArenaPalette::market, 1, 1, 1, Bonus.UNTOUCHED, 0x1E4A5A, 0x9CFFE8, 0.62f, 0.80f, 0.92f),
    CLOCKWORK("clockwork", ArenaPalette::clockwork, 4, 6, 3, Bonus.TIMELY, 0x5A3A10, 0xFFB050, 0.55f, 0.40f, 0.20f),
    MINEFIELD("minefield", ArenaPalette::minefield, 3, 5, 4, Bonus.SAPPER, 0x6A5020, 0xFFD070, 0.80f, 0.68f, 0.45f),
    MIMIC("mimic", ArenaPalette::mimic, 4, 6, 3, Bonus.LOOTER, 0x3A2410, 0xFFD700, 0.30f, 0.22f, 0.12f),
    BLOODMOON("bloodmoon", ArenaPalette::bloodmoon, 2, 3, 5, Bonus.EDGE, 0x5A0000, 0xFF2020, 0.45f, 0.04f, 0.04f),
    LIBRARY("library", ArenaPalette::library, 5, 7, 3, Bonus.STREAK, 0x2A1A0A, 0xC080FF, 0.25f, 0.18f, 0.12f),
    BLIZZARD("blizzard", ArenaPalette::blizzard, 4, 7, 4, Bonus.FLAWLESS, 0xA0C0E0, 0xFFFFFF, 0.85f, 0.90f, 0.98f),
    PIRATE("pirate", ArenaPalette::pirate, 5, 8, 3, Bonus.UNTOUCHED, 0x0A3050, 0x60D0FF, 0.45f, 0.70f, 0.85f),
    CIRCUS("circus", ArenaPalette::circus, 3, 6, 2, Bonus.AIRTIME, 0x5A1030, 0xFF4080, 0.60f, 0.35f, 0.55f),
    HAUNTED("haunted", ArenaPalette::haunted, 4, 6, 4, Bonus.FLAWLESS, 0x101418, 0x80FFC0, 0.08f, 0.10f, 0.10f),
    TURBO("turbo", ArenaPalette::turbo, 8, 10, 3, Bonus.TIMELY, 0x202020, 0xFFE000, 0.50f, 0.50f, 0.52f);

    /** All playable moods. */
    public static final List<DreamMode> PLAYABLE = List.of(
            NIGHTMARE, MIRROR, FEVER, SHADOW, TITANS, DANCE, MOON, SYRUP, CHICKEN, PARTY, GLASS,
            SWAP, WTF, CURSED, HELL, CLOCKWORK, MINEFIELD, MIMIC, BLOODMOON, LIBRARY,
            PIRATE, BLIZZARD, CIRCUS, HAUNTED, TURBO);

    /** Lucid moods. */
    public static final List<DreamMode> LUCID_TYPES = List.of(LUCID);

    /** Every playable mood except CURSED, plus MARKET and LUCID. */
    public static final List<DreamMode> LUCID_CHOICES = List.of(
            NIGHTMARE, MIRROR, FEVER, SHADOW, TITANS, DANCE, MOON, SYRUP, CHICKEN, PARTY, GLASS,
            SWAP, WTF, HELL, CLOCKWORK, MINEFIELD, MIMIC, BLOODMOON, LIBRARY,
            PIRATE, BLIZZARD, CIRCUS, HAUNTED, TURBO, MARKET, LUCID);

    /** The bonus a mood offers. */
    public enum Bonus {

        /**
         * Only one bonus is stored per mood; many moods share UNTOUCHED.
         */
        UNTOUCHED, FLAWLESS, STREAK,
        BLITZ, AIRTIME, TIMELY,
        SAPPER, LOOTER, EDGE

    }

    public final String id;
    public final int stars;
    public final Bonus bonus;
    /**
     * Every shown constant has minRounds no greater than maxRounds; ABYSS, FRAGILE, CURSED, HELL
     * and MARKET use equal bounds, giving a fixed round count.
     */
    public final int minRounds;
    public final int maxRounds;
    /**
     * tint and accent are packed as six hex digits in the constants, with accent the brighter of
     * the pair in each shown mood.
     */
    public final int tint;
    public final int accent;
    /** Fog colour components. */
    public final float fogR, fogG, fogB;
    /**
     * Kept private so callers go through palette(), which invokes the supplier on each call.
     */
    private final Supplier<ArenaPalette> palette;

    DreamMode(String id, Supplier<ArenaPalette> palette, int minRounds, int maxRounds, int stars,
              Bonus bonus, int tint, int accent, float fogR, float fogG, float fogB) {
        this.id = id;
        this.palette = palette;
        this.minRounds = minRounds;
        this.maxRounds = maxRounds;
        this.stars = stars;
        this.bonus = bonus;
        this.tint = tint;
        this.accent = accent;
        this.fogR = fogR;
        this.fogG = fogG;
        this.fogB = fogB;
    }

    /** The music id of this mood, or null if it has none. */
    @Nullable
    public String music() {
        // && binds before ||, so music exists for ordinals MOON through FRAGILE (8 to 14) or for
        // WTF (15); e.g. SWAP (13) returns "swap", while TITANS (4) and HELL (17) return null.
        return ordinal() >= MOON.ordinal() && ordinal() <= FRAGILE.ordinal() || this == WTF ? id : null;
    }

    /** Starting hearts. */
    public int hearts() {
        // DANCE starts with 3 hearts and MINEFIELD with 12; every mood not listed, such as
        // NIGHTMARE, gets 10.
        return switch (this) {
            case DANCE -> 3;
            case MINEFIELD -> 12;
            case BLOODMOON -> 6;
            case LIBRARY, TURBO -> 8;
            case HAUNTED -> 7;
            default -> 10;
        };
    }

    public ArenaPalette palette() {
        return palette.get();
    }

    /** The mood's arena slot for the given index. */
    public int slot(int index) {
        // Each mood owns a block of eight slots, so the round trip through ofSlot only holds for
        // index 0 to 7; TITANS (ordinal 4) with index 3 gives 35, while index 8 would land in
        // DANCE's block.
        return ordinal() * 8 + index;
    }

    /** Mood by ordinal, NIGHTMARE when out of range. */
    public static DreamMode byId(int id) {
        DreamMode[] v = values();
        // The argument is an ordinal, not the string id; negative or too-large values fall back to
        // NIGHTMARE rather than throwing.
        return id >= 0 && id < v.length ? v[id] : NIGHTMARE;
    }

    /** Inverse of {@link #slot}. */
    public static DreamMode ofSlot(int slot) {
        // floorDiv rounds toward negative infinity, so slot 35 gives 4 (TITANS) and slot -1 gives
        // -1, which byId turns into NIGHTMARE.
        return byId(Math.floorDiv(slot, 8));
    }

}
