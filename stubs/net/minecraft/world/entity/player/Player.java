// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    protected final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected GameType gameType = GameType.SURVIVAL;
    private int sleepCounter;

    public final InventoryMenu f_36095_;          // inventoryMenu
    public AbstractContainerMenu f_36096_;        // containerMenu
    public int f_36078_;                          // experienceLevel
    public int f_36079_;                          // totalExperience
    public float f_36080_;                        // experienceProgress

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        // The profile's id is taken as is, where the game derives an offline id when the profile
        // has none.
        this.uuid = profile.getId();
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0f);
    }

    @Override
    protected double defaultAttribute(Attribute a) {
        if (a == Attributes.f_22279_) return 0.1;
        if (a == Attributes.f_22281_) return 1.0;
        return super.defaultAttribute(a);
    }

    public GameProfile m_36316_() { return gameProfile; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    @Override public Component m_5446_() { return m_7755_(); }
    @Override public String m_6302_() { return gameProfile.getName(); }
    public Inventory m_150109_() { return inventory; }
    public PlayerEnderChestContainer m_36327_() { return enderChest; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public void m_6885_() {}

    // ---- game mode ----
    /** Stand-in: the player's game mode, kept here for both sides. */
    public GameType gameType() { return gameType; }
    public void setGameTypeRaw(GameType type) {
        gameType = type;
        abilities.f_35937_ = type == GameType.CREATIVE;
        abilities.f_35936_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.f_35934_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.f_35938_ = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        if (!abilities.f_35936_) abilities.f_35935_ = false;
        if (type == GameType.SPECTATOR) abilities.f_35935_ = true;
        m_6885_();
    }
    public boolean m_7500_() { return gameType == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return gameType == GameType.SPECTATOR; }

    // ---- equipment through the inventory ----
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }
    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.m_6836_(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
        inventory.m_6596_();
    }

    // ---- messages and sounds ----
    public void m_5661_(Component message, boolean actionBar) {}
    public void m_213846_(Component message) { m_5661_(message, false); }
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound plays in the level for everyone nearby, while the game's Player leaves this
        // empty and only the server player sends it to its own client.
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, source, volume, pitch);
    }
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!m_20067_()) m_6330_(sound, SoundSource.PLAYERS, volume, pitch);
    }

    // ---- menus ----
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }
    public void m_6915_() { f_36096_ = f_36095_; }
    public void m_7662_(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {}

    // ---- attacking and interacting (the host paths the example's verbs use) ----
    public void m_5706_(Entity target) {
        if (m_5833_()) return; // a spectator attacks nothing
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AttackEntityEvent(this, target))) return;
        if (!target.m_6097_() || target.m_7313_(this)) return;
        // Damage is the base attribute plus the held item's additive modifiers, while the game's
        // attack also scales by attack strength and adds critical, sweep, enchantment and
        // knockback effects.
        float dmg = (float) m_21133_(Attributes.f_22281_);
        for (var m : m_21205_().m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_))
            if (m.m_22217_() == net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION) dmg += (float) m.m_22218_();
        target.m_6469_(m_269291_().m_269075_(this), dmg);
    }
    public net.minecraft.world.InteractionResult m_36157_(Entity target, net.minecraft.world.InteractionHand hand) {
        if (m_5833_()) return net.minecraft.world.InteractionResult.PASS;
        var specific = new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteractSpecific(this, hand, target,
                m_20182_().m_82546_(target.m_20182_()));
        // as the game's click: a positioned interaction that does not consume the click is followed by the plain one
        net.minecraft.world.InteractionResult r = MinecraftForge.EVENT_BUS.post(specific)
                ? specific.getCancellationResult() : target.m_7111_(this, specific.getLocalPos(), hand);
        if (r.m_19077_()) return r;
        var ev = new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, target);
        if (MinecraftForge.EVENT_BUS.post(ev)) return ev.getCancellationResult();
        r = target.m_6096_(this, hand);
        if (r.m_19077_()) return r;
        ItemStack held = m_21120_(hand);
        if (!held.m_41619_() && target instanceof LivingEntity le) return held.m_41647_(this, le, hand);
        return net.minecraft.world.InteractionResult.PASS;
    }

    // ---- dropping ----
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { return m_7197_(stack, false, includeThrower); }
    /**
     * dropAround is ignored and the toss has no random spread, unlike the game.
     */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrower) item.m_32052_(m_20148_());
        Vec3 look = m_20154_();
        item.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        if (m_9236_().f_46443_) return item;
        ItemTossEvent ev = new ItemTossEvent(item, this);
        if (MinecraftForge.EVENT_BUS.post(ev)) return null;
        m_9236_().m_7967_(ev.getEntity());
        return ev.getEntity();
    }

    // ---- experience ----
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) { f_36078_ = 0; f_36080_ = 0f; f_36079_ = 0; }
    }

    // ---- sleeping ----
    public int m_36318_() { return sleepCounter; }
    public boolean m_36317_() { return m_5803_() && sleepCounter >= 100; }
    @Override public void m_5802_(BlockPos pos) { sleepCounter = 0; super.m_5802_(pos); }
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        super.m_5796_();
        sleepCounter = wakeImmediately ? 0 : 100;
    }
    @Override public void m_5796_() { m_6145_(true, true); }
    /** Whether the time allows sleeping (SleepingTimeCheckEvent, else night or thunder). */
    protected boolean sleepTimeOk() {
        return allowed(new net.minecraftforge.event.entity.player.SleepingTimeCheckEvent(this, m_21257_()),
                () -> !m_9236_().m_46461_() || m_9236_().m_46470_());
    }
    public enum BedSleepingProblem { NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE }

    // ---- eating ----
    public ItemStack m_5584_(Level level, ItemStack stack) {
        // Only food is restored here, where the game also plays eating sounds and applies the
        // food's effects.
        FoodProperties food = stack.m_41720_().m_41473_();
        if (food != null) foodData.m_38707_(food.m_38744_(), food.m_38745_());
        if (!abilities.f_35937_) stack.m_41774_(1);
        return stack;
    }

    // ---- ticking ----
    @Override
    public void m_8119_() {
        // Food is not ticked here, though the game's player tick updates it on the server.
        super.m_8119_();
        if (m_5803_()) {
            if (sleepCounter < 100) sleepCounter++;
            if (!m_9236_().f_46443_ && !sleepTimeOk()) m_6145_(false, true);
        }
        else if (sleepCounter > 0 && ++sleepCounter >= 110) sleepCounter = 0;
        cooldowns.m_41518_();
        if (!m_9236_().f_46443_ && m_6084_() && !m_5833_()) {
            // Pickup reach is one block on every axis here, where the game reaches only half a
            // block vertically.
            for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82400_(1.0), x -> x instanceof ItemEntity))
                ((ItemEntity) e).m_6123_(this);
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Beyond this check the damage goes straight through, while the game's player also drops
        // shoulder entities and scales some damage by difficulty.
        if (abilities.f_35934_ && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) return false;
        return super.m_6469_(source, amount);
    }

    // ---- saving ----
    @Override
    protected void m_7380_(CompoundTag tag) {
        // Abilities, score, sleep timer and xp seed are not saved, unlike the game's player data.
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128365_("EnderItems", enderChest.m_7927_());
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        foodData.m_38719_(tag);
    }
    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        enderChest.m_7797_(tag.m_128437_("EnderItems", 10));
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36080_ = tag.m_128457_("XpP");
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        foodData.m_38715_(tag);
    }
}
