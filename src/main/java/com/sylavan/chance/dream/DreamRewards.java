/*
 * Builds and hands out the rewards for each dream mode. describe turns a mode, bonus, count and
 * upgrade boost into display lines, and grant applies the matching effects, items, hearts or calm
 * to a ServerPlayer, then returns describe's lines with calm and level lines appended. Both paths
 * derive the same extra level, up, from the factor and boost, and per-mode bonus thresholds of 6,
 * 8 or 10 raise base levels. FRAGILE and HELL realms have their own helpers that first check the
 * run's inNightmare and realmMode. Soul hearts are kept in HellData progress slot 2 and turned
 * into a max-health modifier, which the login and respawn handlers reapply from that slot.
 */
package com.sylavan.chance.dream;

import com.sylavan.chance.Chance;
import com.sylavan.chance.ChanceConfig;
import com.sylavan.chance.game.HellData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Everything a dream mode gives. Each mode both describes itself ({@link #describe})
 * and hands its gifts across ({@link #grant}).
 *
 * <p>Also owns the soul-heart max-health modifier ({@link #applySoulHearts}, reapplied
 * on login/respawn) and the calm that lowers the stored level.
 */
@Mod.EventBusSubscriber(modid = "chance")
public final class DreamRewards {
    /**
     * One day in ticks and the base effect length. grant multiplies it by factor and by 1 + boost,
     * so factor 2 with boost 1 gives 24000 × 2 × 2 = 96000 ticks.
     */
    public static final int DAY = 24000;
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private DreamRewards() {}

    /** The gifts a mode gives, one line each. A {@code factor} above one
     *  multiplies everything on offer and says so. */
    public static List<Component> describe(DreamMode mode, int bonus) {
        // Delegates with a count of 1, so there is no header line and up starts at 0.
        return describe(mode, bonus, 1);
    }

    public static List<Component> describe(DreamMode mode, int bonus, int factor) {
        // Passes boost 0, so lines show count days and no boost-based level.
        return describe(mode, bonus, factor, 0);
    }

    /** As above, with the mode upgrade {@code boost} raising levels and lengths as grant does. */
    public static List<Component> describe(DreamMode mode, int bonus, int count, int boost) {
        // Below, factor is the number of days each effect lasts; item counts and the header use count.
        int factor = count * (1 + boost);
        List<Component> out = new ArrayList<>();
        // The header appears only for a count above one; a count of 1, 0 or below adds nothing.
        if (count > 1) {
            out.add(Component.m_237115_("chance.gift.doubled").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        }
        // Each extra factor adds one effect level, a boost of 3 or more one more; item counts are multiplied instead.
        int up = (count - 1) + (boost >= 3 ? 1 : 0);
        // Example: count 2, boost 3 and bonus 10 on NIGHTMARE give up = 1 + 1 = 2, amplifier 1 + 2
        // = 3 shown as IV, and 2 × (1 + 3) = 8 days.
        switch (mode) {
            case NIGHTMARE -> out.add(effectLine(MobEffects.f_19600_, (bonus >= 10 ? 1 : 0) + up, factor));
            // Shows hearts rather than an effect; bonus 8 with count 2 gives (2) × 2 = 4, the same
            // number grant adds to progress slot 2.
            case MIRROR -> out.add(Component.m_237110_("chance.gift.soul_hearts", (bonus >= 8 ? 2 : 1) * count)
                    .m_130940_(ChatFormatting.GOLD));
            case FEVER -> {
                out.add(effectLine(MobEffects.f_19607_, 0, factor));
                out.add(effectLine(MobEffects.f_19605_, (bonus >= 10 ? 1 : 0) + up, factor));
            }
            case SHADOW -> {
                out.add(effectLine(MobEffects.f_19611_, 0, factor));
                out.add(effectLine(MobEffects.f_19596_, 1 + up, factor));
                if (bonus >= 8) out.add(effectLine(MobEffects.f_19598_, 1 + up, factor));
            }
            case TITANS -> {
                out.add(effectLine(MobEffects.f_19616_, (bonus >= 6 ? 2 : 1) + up, factor));
                // The golden line shows 4 × count, while grant's TITANS case adds 8 × factor, so
                // the two numbers are kept in that fixed ratio.
                out.add(Component.m_237110_("chance.gift.golden", 4 * count).m_130940_(ChatFormatting.YELLOW));
            }
            case LUCID -> {
                out.add(effectLine(MobEffects.f_19598_, (bonus >= 8 ? 2 : 1) + up, factor));
                out.add(effectLine(MobEffects.f_19603_, 1 + up, factor));
            }
            case MOON -> {
                out.add(effectLine(MobEffects.f_19603_, (bonus >= 8 ? 2 : 1) + up, factor));
                out.add(effectLine(MobEffects.f_19591_, up, factor));
            }
            case SYRUP -> {
                out.add(effectLine(MobEffects.f_19593_, up, factor));
                out.add(effectLine(MobEffects.f_19608_, up, factor));
                if (bonus >= 8) out.add(effectLine(MobEffects.f_19605_, up, factor));
            }
            case CHICKEN -> {
                out.add(effectLine(MobEffects.f_19621_, (bonus >= 8 ? 1 : 0) + up, factor));
                out.add(itemLine(new ItemStack(Items.f_42582_, 16 * count)));
            }
            case PARTY -> {
                out.add(effectLine(MobEffects.f_19595_, (bonus >= 8 ? 1 : 0) + up, factor));
                out.add(itemLine(new ItemStack(Items.f_42502_, count)));
            }
            case GLASS -> out.add(effectLine(MobEffects.f_19617_, (bonus >= 8 ? 2 : 1) + up, factor));
            case SWAP -> {
                out.add(effectLine(MobEffects.f_19596_, (bonus >= 8 ? 1 : 0) + up, factor));
                out.add(effectLine(MobEffects.f_19603_, up, factor));
            }
            case WTF -> {
                out.add(effectLine(MobEffects.f_19591_, up, factor));
                out.add(effectLine(MobEffects.f_19621_, (bonus >= 8 ? 1 : 0) + up, factor));
            }
            // These lines repeat hellLines and the counts in hellItems instead of calling them, so
            // a change to the HELL payout has to be made here too.
            case HELL -> {
                out.add(effectLine(MobEffects.f_19600_, (bonus >= 10 ? 1 : 0) + up, factor));
                out.add(effectLine(MobEffects.f_19607_, 0, factor));
                out.add(effectLine(MobEffects.f_19606_, up, factor));
                out.add(itemLine(new ItemStack(Chance.HELL_TOTEM.get(), count)));
                out.add(itemLine(new ItemStack(Items.f_42436_, 2 * count)));
                out.add(itemLine(new ItemStack(Items.f_42417_, 8 * count)));
                out.add(itemLine(new ItemStack(Items.f_42419_, count)));
            }
            case CLOCKWORK -> {
                out.add(effectLine(MobEffects.f_19598_, (bonus >= 8 ? 1 : 0) + up, factor));
                out.add(effectLine(MobEffects.f_19596_, up, factor));
            }
            case MINEFIELD -> {
                out.add(effectLine(MobEffects.f_19606_, (bonus >= 8 ? 1 : 0) + up, factor));
                out.add(effectLine(MobEffects.f_19607_, 0, factor));
            }
            case MIMIC -> {
                out.add(effectLine(MobEffects.f_19621_, (bonus >= 6 ? 1 : 0) + up, factor));
                out.add(itemLine(new ItemStack(Items.f_42616_, 4 * count)));
                out.add(itemLine(new ItemStack(Items.f_42677_, 3 * count)));
            }
            case BLOODMOON -> {
                out.add(effectLine(MobEffects.f_19600_, (bonus >= 6 ? 1 : 0) + up, factor));
                out.add(effectLine(MobEffects.f_19605_, up, factor));
            }
            case LIBRARY -> {
                out.add(effectLine(MobEffects.f_19621_, up, factor));
                out.add(Component.m_237110_("chance.gift.xp", 10 * count).m_130940_(ChatFormatting.GREEN));
            }
            case PIRATE -> {
                out.add(effectLine(MobEffects.f_19593_, up, factor));
                out.add(effectLine(MobEffects.f_19608_, 0, factor));
                out.add(effectLine(MobEffects.f_19592_, up, factor));
            }
            case BLIZZARD -> {
                out.add(effectLine(MobEffects.f_19596_, (bonus >= 8 ? 1 : 0) + up, factor));
                out.add(effectLine(MobEffects.f_19617_, up, factor));
            }
            case CIRCUS -> {
                out.add(effectLine(MobEffects.f_19603_, (bonus >= 8 ? 2 : 1) + up, factor));
                out.add(effectLine(MobEffects.f_19621_, up, factor));
            }
            case HAUNTED -> {
                out.add(effectLine(MobEffects.f_19611_, 0, factor));
                out.add(effectLine(MobEffects.f_19609_, up, factor));
            }
            case TURBO -> {
                out.add(effectLine(MobEffects.f_19596_, (bonus >= 8 ? 2 : 1) + up, factor));
                out.add(effectLine(MobEffects.f_19598_, up, factor));
            }
            case DANCE -> {
                out.add(effectLine(MobEffects.f_19606_, up, factor));
                out.add(effectLine(MobEffects.f_19621_, up, factor));
                // Picks the wording by count, while grant calls calm once per factor.
                out.add(Component.m_237115_(count > 1 ? "chance.gift.calm2" : "chance.gift.calm").m_130940_(ChatFormatting.DARK_AQUA));
            }
            // A FRAGILE mode adds no lines here. A realm's FRAGILE gifts are listed by
            // fragileLines instead.
            case FRAGILE -> {}
        }
        return out;
    }

    /** The pool FRAGILE gifts are drawn from, without repeats. */
    private static final MobEffect[] FRAGILE_POOL = {
        MobEffects.f_19596_, MobEffects.f_19598_, MobEffects.f_19600_,
        MobEffects.f_19606_, MobEffects.f_19605_, MobEffects.f_19607_,
        MobEffects.f_19608_, MobEffects.f_19611_, MobEffects.f_19603_,
        MobEffects.f_19616_, MobEffects.f_19621_, MobEffects.f_19591_,
        MobEffects.f_19593_, MobEffects.f_19617_
    };

    /** How long a FRAGILE gift lasts, in ticks. */
    public static final int HALF_DAY = 12000;

    /** Draws one gift per horn round (between 1 and 8), stored as effect registry names. */
    static ListTag rollFragile(int hornRound, RandomSource r) {
        // List.of gives an immutable list, so it is copied into an ArrayList that can be removed
        // from. The shared array stays untouched between rolls.
        List<MobEffect> pool = new ArrayList<>(List.of(FRAGILE_POOL));
        ListTag out = new ListTag();
        // Clamps the round to 1 through 8: round 0 or a negative value yields one gift, round 12
        // yields eight. With fourteen effects in the pool, the isEmpty check never cuts a draw
        // short.
        int n = Math.max(1, Math.min(8, hornRound));
        for (int i = 0; i < n && !pool.isEmpty(); i++) {
            // Removing the drawn index shrinks the pool, so no effect can be drawn twice in one
            // roll.
            MobEffect e = pool.remove(r.m_188503_(pool.size()));
            // Each gift is stored by its registry name; fragileEffects turns the names back into
            // effects.
            out.add(StringTag.m_129297_(
                String.valueOf(ForgeRegistries.MOB_EFFECTS.getKey(e))));
        }
        return out;
    }

    /**
     * Resolves the stored names back into effects, skipping any that do not resolve. fragileLines
     * and grantFragile both go through it, so the shown lines and the applied effects come from
     * the same filtered list.
     */
    private static List<MobEffect> fragileEffects(DreamRun run) {
        List<MobEffect> out = new ArrayList<>();
        for (int i = 0; i < run.fragileGifts.size(); i++) {
            MobEffect e = ForgeRegistries.MOB_EFFECTS.getValue(
                new ResourceLocation(run.fragileGifts.m_128778_(i)));
            if (e != null) out.add(e);
        }
        return out;
    }

    /** The waking lines for a FRAGILE realm: the reserve state and each drawn gift.
     *  Empty for any other realm. */
    static List<Component> fragileLines(DreamRun run, int reserve) {
        List<Component> out = new ArrayList<>();
        // Outside a FRAGILE realm in a nightmare run, the list stays empty and the reserve line is
        // not shown.
        if (!run.inNightmare || run.realmMode != DreamMode.FRAGILE) return out;
        // A reserve of 1 or more selects the full wording; 0 or below selects the other.
        out.add(Component.m_237115_(reserve >= 1 ? "chance.gift.reserve_full" : "chance.gift.reserve")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        for (MobEffect e : fragileEffects(run)) {
            // Every gift is shown at level I, matching the amplifier 0 that grantFragile applies.
            out.add(Component.m_237110_("chance.gift.half_day",
                e.m_19482_(), Component.m_237115_("enchantment.level.1")).m_130940_(ChatFormatting.AQUA));
        }
        return out;
    }

    /** Marks the FRAGILE progress flag and applies the drawn gifts for half a day. */
    static void grantFragile(ServerPlayer p, DreamRun run) {
        if (!run.inNightmare || run.realmMode != DreamMode.FRAGILE) return;
        // The progress array is changed in place, and m_77762_ is called after each such write in
        // this class, here and in MIRROR and calm.
        HellData data = HellData.get(p.f_8924_);
        data.progress(p.m_20148_())[3] = 1;
        data.m_77762_();
        for (MobEffect e : fragileEffects(run)) {
            // Each gift lasts HALF_DAY at amplifier 0, whatever the mode's factor or boost.
            day(p, e, 0, HALF_DAY);
        }
    }

    /** The HELL item payout, scaled by {@code factor}. */
    private static List<ItemStack> hellItems(int factor) {
        // The single item list used by both hellLines and hellGift, so a realm's shown HELL items
        // match what it hands over.
        return List.of(
            new ItemStack(Chance.HELL_TOTEM.get(), factor),
            new ItemStack(Items.f_42436_, 2 * factor),
            new ItemStack(Items.f_42417_, 8 * factor),
            new ItemStack(Items.f_42419_, factor));
    }

    /**
     * Effect levels mirror hellGift for the same bonus and up. factor here is both the item
     * multiplier and the day count shown.
     */
    private static List<Component> hellLines(int bonus, int up, int factor) {
        List<Component> out = new ArrayList<>();
        out.add(effectLine(MobEffects.f_19600_, (bonus >= 10 ? 1 : 0) + up, factor));
        out.add(effectLine(MobEffects.f_19607_, 0, factor));
        out.add(effectLine(MobEffects.f_19606_, up, factor));
        for (ItemStack s : hellItems(factor)) out.add(itemLine(s));
        return out;
    }

    /**
     * len is in ticks. grant passes DAY × factor × (1 + boost), and grantHellRealm passes one DAY.
     */
    private static void hellGift(ServerPlayer p, int bonus, int up, int len, int factor) {
        day(p, MobEffects.f_19600_, (bonus >= 10 ? 1 : 0) + up, len);
        day(p, MobEffects.f_19607_, 0, len);
        day(p, MobEffects.f_19606_, up, len);
        for (ItemStack s : hellItems(factor)) give(p, s);
    }

    /** The HELL payout for a HELL realm, unscaled. Empty for any other realm. */
    static List<Component> hellRealmLines(DreamRun run) {
        // Returns a fresh mutable list rather than a shared empty one.
        if (!run.inNightmare || run.realmMode != DreamMode.HELL) return new ArrayList<>();
        // Unscaled means up 0 and factor 1: base levels, one day, single item counts.
        return hellLines(run.bonus, 0, 1);
    }

    /**
     * Gives exactly what hellRealmLines lists for the same run, and does nothing outside a HELL
     * realm in a nightmare run.
     */
    static void grantHellRealm(ServerPlayer p, DreamRun run) {
        if (!run.inNightmare || run.realmMode != DreamMode.HELL) return;
        hellGift(p, run.bonus, 0, DreamRewards.DAY, 1);
    }

    private static Component itemLine(ItemStack stack) {
        // Shows the stack's count and its name.
        return Component.m_237110_("chance.gift.item",
                stack.m_41613_(), stack.m_41786_()).m_130940_(ChatFormatting.GOLD);
    }

    /** Amplifier shown 1-based ("II"), the way every tooltip in the game reads. */
    private static Component effectLine(MobEffect effect, int amp, int days) {
        // More than one day gets its own wording.
        return Component.m_237110_(days > 1 ? "chance.gift.effect_days" : "chance.gift.effect",
                effect.m_19482_(), Component.m_237115_("enchantment.level." + (amp + 1)),
                days).m_130940_(ChatFormatting.AQUA);
    }

    /** Hands the winnings across. Returned for the screen to show verbatim. */
    public static List<Component> grant(ServerPlayer p, DreamRun run) {
        // Delegates with factor 1: base levels, one DAY times 1 + boost, and single item counts.
        return grant(p, run, 1);
    }

    /** Applies the mode's gifts scaled by {@code factor} and returns the lines to show,
     *  followed by the calm line if one was bought and the current level. */
    public static List<Component> grant(ServerPlayer p, DreamRun run, int factor) {
        // The lines come from describe with the same mode, bonus and factor, so each case below
        // must stay in step with its case in describe. Otherwise the screen shows gifts that
        // differ from those handed over. Boost is passed to describe as well.
        int boost = Mind.upgrade(p, run.mode);
        // describe receives factor as its count. The lines are built before any gift is applied
        // and copied into a mutable list, so the calm and level lines can be appended at the end.
        List<Component> lines = new ArrayList<>(describe(run.mode, run.bonus, factor, boost));
        HellData data = HellData.get(p.f_8924_);
        int b = run.bonus;
        // Each extra factor adds a level; a boost of 3 or more adds one more,
        // and every boost point stretches the duration by another span.
        int up = (factor - 1) + (boost >= 3 ? 1 : 0);
        // Matches describe's day count: factor 2 with boost 1 gives 96000 ticks here and 2 × 2 = 4
        // days on screen.
        int len = DAY * factor * (1 + boost);
        switch (run.mode) {
            case NIGHTMARE -> day(p, MobEffects.f_19600_, (b >= 10 ? 1 : 0) + up, len);
            case MIRROR -> {
                // Bonus 8 or more gives two hearts per factor, otherwise one.
                int hearts = (b >= 8 ? 2 : 1) * factor;
                int[] prog = data.progress(p.m_20148_());
                // The stored total is capped by the configured maximum: 9 stored plus 2 with a cap
                // of 10 stores 10.
                prog[2] = Math.min(ChanceConfig.MAX_SOUL_HEARTS.get(), prog[2] + hearts);
                data.m_77762_();
                // Rebuilds the modifier from the new stored total, so the modifier and the saved
                // count agree.
                applySoulHearts(p, prog[2]);
                p.m_21153_(p.m_21223_() + hearts * 2); // and the new hearts are filled now
            }
            case FEVER -> {
                day(p, MobEffects.f_19607_, 0, len);
                day(p, MobEffects.f_19605_, (b >= 10 ? 1 : 0) + up, len);
            }
            case SHADOW -> {
                day(p, MobEffects.f_19611_, 0, len);
                day(p, MobEffects.f_19596_, 1 + up, len);
                if (b >= 8) day(p, MobEffects.f_19598_, 1 + up, len);
            }
            case TITANS -> {
                day(p, MobEffects.f_19616_, (b >= 6 ? 2 : 1) + up, len);
                p.m_21153_(p.m_21233_());
                // The amount added is 8 × factor, against the 4 × count that describe's golden
                // line shows.
                p.m_7911_(p.m_6103_() + 8 * factor);      // i.e. four (×factor) gold hearts
            }
            case LUCID -> {
                day(p, MobEffects.f_19598_, (b >= 8 ? 2 : 1) + up, len);
                day(p, MobEffects.f_19603_, 1 + up, len);
            }
            case MOON -> {
                day(p, MobEffects.f_19603_, (b >= 8 ? 2 : 1) + up, len);
                day(p, MobEffects.f_19591_, up, len);
            }
            case SYRUP -> {
                day(p, MobEffects.f_19593_, up, len);
                day(p, MobEffects.f_19608_, up, len);
                if (b >= 8) day(p, MobEffects.f_19605_, up, len);
            }
            case CHICKEN -> {
                day(p, MobEffects.f_19621_, (b >= 8 ? 1 : 0) + up, len);
                // Item counts scale with factor, as describe's CHICKEN case scales them with
                // count.
                give(p, new ItemStack(Items.f_42582_, 16 * factor));
            }
            case PARTY -> {
                day(p, MobEffects.f_19595_, (b >= 8 ? 1 : 0) + up, len);
                give(p, new ItemStack(Items.f_42502_, factor));
            }
            case GLASS -> day(p, MobEffects.f_19617_, (b >= 8 ? 2 : 1) + up, len);
            case SWAP -> {
                day(p, MobEffects.f_19596_, (b >= 8 ? 1 : 0) + up, len);
                day(p, MobEffects.f_19603_, up, len);
            }
            case WTF -> {
                day(p, MobEffects.f_19591_, up, len);
                day(p, MobEffects.f_19621_, (b >= 8 ? 1 : 0) + up, len);
            }
            // The mode shares hellGift with the realm payout but passes its own up and len, so
            // levels and length scale here and not there.
            case HELL -> hellGift(p, b, up, len, factor);
            case CLOCKWORK -> {
                day(p, MobEffects.f_19598_, (b >= 8 ? 1 : 0) + up, len);
                day(p, MobEffects.f_19596_, up, len);
            }
            case MINEFIELD -> {
                day(p, MobEffects.f_19606_, (b >= 8 ? 1 : 0) + up, len);
                day(p, MobEffects.f_19607_, 0, len);
            }
            case MIMIC -> {
                day(p, MobEffects.f_19621_, (b >= 6 ? 1 : 0) + up, len);
                give(p, new ItemStack(Items.f_42616_, 4 * factor));
                give(p, new ItemStack(Items.f_42677_, 3 * factor));
            }
            case BLOODMOON -> {
                day(p, MobEffects.f_19600_, (b >= 6 ? 1 : 0) + up, len);
                day(p, MobEffects.f_19605_, up, len);
            }
            case LIBRARY -> {
                day(p, MobEffects.f_19621_, up, len);
                // 10 × factor matches the xp line describe shows for LIBRARY.
                p.m_6749_(10 * factor);
            }
            case PIRATE -> {
                day(p, MobEffects.f_19593_, up, len);
                day(p, MobEffects.f_19608_, 0, len);
                day(p, MobEffects.f_19592_, up, len);
            }
            case BLIZZARD -> {
                day(p, MobEffects.f_19596_, (b >= 8 ? 1 : 0) + up, len);
                day(p, MobEffects.f_19617_, up, len);
            }
            case CIRCUS -> {
                day(p, MobEffects.f_19603_, (b >= 8 ? 2 : 1) + up, len);
                day(p, MobEffects.f_19621_, up, len);
            }
            case HAUNTED -> {
                day(p, MobEffects.f_19611_, 0, len);
                day(p, MobEffects.f_19609_, up, len);
            }
            case TURBO -> {
                day(p, MobEffects.f_19596_, (b >= 8 ? 2 : 1) + up, len);
                day(p, MobEffects.f_19598_, up, len);
            }
            case DANCE -> {
                day(p, MobEffects.f_19606_, up, len);
                day(p, MobEffects.f_19621_, up, len);
                // Each calm lowers the level by one but stops at 1, so level 2 with factor 3 ends
                // at 1.
                for (int i = 0; i < factor; i++) calm(data, p);      // one calm per factor
            }
            // No gifts here; a FRAGILE realm's gifts are applied by grantFragile.
            case FRAGILE -> {}
        }
        if (run.calmedDeath) {                   // calm was bought, not earned
            // Runs after the mode's gifts, so DANCE with a bought calm lowers the level once more.
            calm(data, p);
            lines.add(Component.m_237110_("chance.gift.calm_bought",
                ChanceConfig.DREAM_CALM_COST.get()).m_130940_(ChatFormatting.DARK_AQUA));
        }
        // The level is read after every calm, so the line shows the already lowered value.
        int[] prog = data.progress(p.m_20148_());
        lines.add(Component.m_237110_("chance.gift.level", prog[0]).m_130940_(ChatFormatting.GRAY));
        return lines;
    }

    /** Lowers the stored level by one, never below 1. */
    public static void calm(HellData data, ServerPlayer p) {
        int[] prog = data.progress(p.m_20148_());
        // At level 1 or below nothing changes and the data is not marked.
        if (prog[0] > 1) {
            prog[0]--;
            data.m_77762_();
        }
    }

    /** Puts the stack in the inventory, dropping it if it doesn't fit. */
    private static void give(ServerPlayer p, ItemStack stack) {
        // The stack is dropped only when it could not be put into the inventory.
        if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
    }

    private static void day(ServerPlayer p, MobEffect effect, int amp, int ticks) {
        // Not ambient, no particles, icon shown.
        p.m_7292_(new MobEffectInstance(effect, ticks, amp, false, false, true));
    }

    // ---- soul hearts ------------------------------------------------------

    private static final UUID SOUL_HEARTS = UUID.fromString("6c1f5a0e-3d2b-4b7a-9f61-5e0c7a2d9b11");

    /** Replaces the soul-heart modifier on max health: two health points per heart,
     *  none when {@code hearts} is zero. */
    public static void applySoulHearts(ServerPlayer p, int hearts) {
        AttributeInstance max = p.m_21051_(Attributes.f_22276_);
        // A player without this attribute gets no modifier and no error.
        if (max == null) return;
        // The old modifier is removed by its fixed UUID first, so repeated calls from login,
        // respawn and MIRROR replace it instead of stacking.
        max.m_22120_(SOUL_HEARTS);
        if (hearts > 0) {
            // Three hearts add 6.0 to max health; zero or negative hearts leave no modifier at
            // all.
            max.m_22125_(new AttributeModifier(SOUL_HEARTS, "chance soul hearts", hearts * 2.0,
                AttributeModifier.Operation.ADDITION));
        }
    }

    private static void reapply(ServerPlayer p) {
        // Reads the stored heart count from progress slot 2 and rebuilds the modifier from it.
        HellData data = HellData.get(p.f_8924_);
        applySoulHearts(p, data.progress(p.m_20148_())[2]);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Only server players are handled; the modifier is rebuilt from the saved count when the
        // player logs in.
        if (e.getEntity() instanceof ServerPlayer p) reapply(p);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        // Respawn rebuilds the modifier the same way, so it follows the stored heart count after
        // death.
        if (e.getEntity() instanceof ServerPlayer p) reapply(p);
    }
}
