// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    /** Stand-in: every vanilla type by its id ("minecraft:zombie"); each is also registered in BuiltInRegistries.ENTITY_TYPE. */
    public static final Map<String, EntityType<?>> VANILLA = new LinkedHashMap<>();
    private static final Set<String> BOSSES = Set.of("minecraft:ender_dragon", "minecraft:wither");

    private static final MobCategory MON = MobCategory.MONSTER, CRE = MobCategory.CREATURE, MISC = MobCategory.MISC;
    private static final MobType NONE = MobType.f_21640_, UNDEAD = MobType.f_21641_, BUG = MobType.f_21642_, ILL = MobType.f_21643_;

    public static final EntityType<Allay> f_217014_ = v("allay", Allay::new, CRE, 0.35f, 0.6f, 20, NONE, false);
    public static final EntityType<Bee> f_20550_ = v("bee", Bee::new, CRE, 0.7f, 0.6f, 10, BUG, false);
    public static final EntityType<Blaze> f_20551_ = v("blaze", Blaze::new, MON, 0.6f, 1.8f, 20, NONE, true);
    public static final EntityType<Animal> f_243976_ = v("camel", Animal::new, CRE, 1.7f, 2.375f, 32, NONE, false);
    public static final EntityType<Monster> f_20554_ = v("cave_spider", Monster::new, MON, 0.7f, 0.5f, 12, BUG, false);
    public static final EntityType<Chicken> f_20555_ = v("chicken", Chicken::new, CRE, 0.4f, 0.7f, 4, NONE, false);
    public static final EntityType<Animal> f_20557_ = v("cow", Animal::new, CRE, 0.9f, 1.4f, 10, NONE, false);
    public static final EntityType<Monster> f_20558_ = v("creeper", Monster::new, MON, 0.6f, 1.7f, 20, NONE, false);
    public static final EntityType<Zombie> f_20562_ = v("drowned", Zombie::new, MON, 0.6f, 1.95f, 20, UNDEAD, false);
    public static final EntityType<Monster> f_20563_ = v("elder_guardian", Monster::new, MON, 2.0f, 2.0f, 80, NONE, false);
    public static final EntityType<Monster> f_20565_ = v("ender_dragon", Monster::new, MON, 16f, 8f, 200, NONE, true);
    public static final EntityType<EnderMan> f_20566_ = v("enderman", EnderMan::new, MON, 0.6f, 2.9f, 40, NONE, false);
    public static final EntityType<Monster> f_20567_ = v("endermite", Monster::new, MON, 0.4f, 0.3f, 8, BUG, false);
    public static final EntityType<AbstractIllager> f_20568_ = v("evoker", AbstractIllager::new, MON, 0.6f, 1.95f, 24, ILL, false);
    public static final EntityType<Animal> f_20452_ = v("fox", Animal::new, CRE, 0.6f, 0.7f, 10, NONE, false);
    public static final EntityType<Animal> f_217012_ = v("frog", Animal::new, CRE, 0.5f, 0.5f, 10, NONE, false);
    public static final EntityType<Ghast> f_20453_ = v("ghast", Ghast::new, MON, 4f, 4f, 10, NONE, true);
    public static final EntityType<Monster> f_20454_ = v("giant", Monster::new, MON, 3.6f, 12f, 100, NONE, false);
    public static final EntityType<Animal> f_147035_ = v("goat", Animal::new, CRE, 0.9f, 1.3f, 10, NONE, false);
    public static final EntityType<Monster> f_20455_ = v("guardian", Monster::new, MON, 0.85f, 0.85f, 30, NONE, false);
    public static final EntityType<Hoglin> f_20456_ = v("hoglin", Hoglin::new, MON, 1.4f, 1.4f, 40, NONE, false);
    public static final EntityType<Animal> f_20457_ = v("horse", Animal::new, CRE, 1.4f, 1.6f, 22, NONE, false);
    public static final EntityType<Zombie> f_20458_ = v("husk", Zombie::new, MON, 0.6f, 1.95f, 20, UNDEAD, false);
    public static final EntityType<AbstractIllager> f_20459_ = v("illusioner", AbstractIllager::new, MON, 0.6f, 1.95f, 32, ILL, false);
    public static final EntityType<Monster> f_20460_ = v("iron_golem", Monster::new, MISC, 1.4f, 2.7f, 100, NONE, false);
    public static final EntityType<ItemEntity> f_20461_ = v("item", ItemEntity::new, MISC, 0.25f, 0.25f, 0, NONE, false);
    public static final EntityType<Animal> f_20466_ = v("llama", Animal::new, CRE, 0.9f, 1.87f, 22, NONE, false);
    public static final EntityType<Slime> f_20468_ = v("magma_cube", Slime::new, MON, 2.04f, 2.04f, 16, NONE, true);
    public static final EntityType<Animal> f_20504_ = v("mooshroom", Animal::new, CRE, 0.9f, 1.4f, 10, NONE, false);
    public static final EntityType<Animal> f_20507_ = v("panda", Animal::new, CRE, 1.3f, 1.25f, 20, NONE, false);
    public static final EntityType<Parrot> f_20508_ = v("parrot", Parrot::new, CRE, 0.5f, 0.9f, 6, NONE, false);
    public static final EntityType<Phantom> f_20509_ = v("phantom", Phantom::new, MON, 0.9f, 0.5f, 20, UNDEAD, false);
    public static final EntityType<Animal> f_20510_ = v("pig", Animal::new, CRE, 0.9f, 0.9f, 10, NONE, false);
    public static final EntityType<Piglin> f_20511_ = v("piglin", Piglin::new, MON, 0.6f, 1.95f, 16, NONE, false);
    public static final EntityType<PiglinBrute> f_20512_ = v("piglin_brute", PiglinBrute::new, MON, 0.6f, 1.95f, 50, NONE, false);
    public static final EntityType<AbstractIllager> f_20513_ = v("pillager", AbstractIllager::new, MON, 0.6f, 1.95f, 24, ILL, false);
    public static final EntityType<Player> f_20532_ = v("player", null, MISC, 0.6f, 1.8f, 20, NONE, false);
    public static final EntityType<Animal> f_20514_ = v("polar_bear", Animal::new, CRE, 1.4f, 1.4f, 30, NONE, false);
    public static final EntityType<Animal> f_20517_ = v("rabbit", Animal::new, CRE, 0.4f, 0.5f, 3, NONE, false);
    public static final EntityType<AbstractIllager> f_20518_ = v("ravager", AbstractIllager::new, MON, 1.95f, 2.2f, 100, NONE, false);
    public static final EntityType<Animal> f_20520_ = v("sheep", Animal::new, CRE, 0.9f, 1.3f, 8, NONE, false);
    public static final EntityType<Monster> f_20521_ = v("shulker", Monster::new, MON, 1f, 1f, 30, NONE, false);
    public static final EntityType<Monster> f_20523_ = v("silverfish", Monster::new, MON, 0.4f, 0.3f, 8, BUG, false);
    public static final EntityType<Skeleton> f_20524_ = v("skeleton", Skeleton::new, MON, 0.6f, 1.99f, 20, UNDEAD, false);
    public static final EntityType<Slime> f_20526_ = v("slime", Slime::new, MON, 2.04f, 2.04f, 16, NONE, false);
    public static final EntityType<Monster> f_20528_ = v("snow_golem", Monster::new, MISC, 0.7f, 1.9f, 4, NONE, false);
    public static final EntityType<Snowball> f_20477_ = v("snowball", Snowball::new, MISC, 0.25f, 0.25f, 0, NONE, false);
    public static final EntityType<ThrownEgg> f_20483_ = v("egg", ThrownEgg::new, MISC, 0.25f, 0.25f, 0, NONE, false);
    public static final EntityType<Monster> f_20479_ = v("spider", Monster::new, MON, 1.4f, 0.9f, 16, BUG, false);
    public static final EntityType<Skeleton> f_20481_ = v("stray", Skeleton::new, MON, 0.6f, 1.99f, 20, UNDEAD, false);
    public static final EntityType<Animal> f_20482_ = v("strider", Animal::new, CRE, 0.9f, 1.7f, 20, NONE, true);
    public static final EntityType<Animal> f_20490_ = v("turtle", Animal::new, CRE, 1.2f, 0.4f, 30, NONE, false);
    public static final EntityType<Vex> f_20491_ = v("vex", Vex::new, MON, 0.4f, 0.8f, 14, NONE, false);
    public static final EntityType<Villager> f_20492_ = v("villager", Villager::new, MISC, 0.6f, 1.95f, 20, NONE, false);
    public static final EntityType<AbstractIllager> f_20493_ = v("vindicator", AbstractIllager::new, MON, 0.6f, 1.95f, 24, ILL, false);
    public static final EntityType<Villager> f_20494_ = v("wandering_trader", Villager::new, CRE, 0.6f, 1.95f, 20, NONE, false);
    public static final EntityType<Monster> f_217015_ = v("warden", Monster::new, MON, 0.9f, 2.9f, 500, NONE, false);
    public static final EntityType<AbstractIllager> f_20495_ = v("witch", AbstractIllager::new, MON, 0.6f, 1.95f, 26, NONE, false);
    public static final EntityType<Monster> f_20496_ = v("wither", Monster::new, MON, 0.9f, 3.5f, 300, UNDEAD, true);
    public static final EntityType<Skeleton> f_20497_ = v("wither_skeleton", Skeleton::new, MON, 0.7f, 2.4f, 20, UNDEAD, true);
    public static final EntityType<Monster> f_20500_ = v("zoglin", Monster::new, MON, 1.4f, 1.4f, 40, UNDEAD, true);
    public static final EntityType<Zombie> f_20501_ = v("zombie", Zombie::new, MON, 0.6f, 1.95f, 20, UNDEAD, false);
    public static final EntityType<Zombie> f_20530_ = v("zombie_villager", Zombie::new, MON, 0.6f, 1.95f, 20, UNDEAD, false);
    public static final EntityType<ZombifiedPiglin> f_20531_ = v("zombified_piglin", ZombifiedPiglin::new, MON, 0.6f, 1.95f, 20, UNDEAD, true);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean fireImmune, serialize, summon;
    private final float maxHealth;
    private final MobType mobType;
    private String id;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune,
                      boolean serialize, boolean summon, float maxHealth, MobType mobType, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.serialize = serialize;
        this.summon = summon;
        this.maxHealth = maxHealth;
        this.mobType = mobType;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> v(String name, EntityFactory<T> f, MobCategory c, float w, float h,
                                                      float health, MobType mt, boolean fireImmune) {
        EntityType<T> t = new EntityType<>(f, c, w, h, fireImmune, true, f != null, health, mt, "minecraft:" + name);
        VANILLA.put(t.id, t);
        net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.register(new net.minecraft.resources.ResourceLocation(t.id), t);
        return t;
    }

    // ---- stand-in accessors ----
    /** Stand-in: the type's id ("namespace:path"), from the registry for mod types. */
    public String id() {
        if (id == null) {
            net.minecraft.resources.ResourceLocation key = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.m_7981_(this);
            if (key != null) id = key.toString();
        }
        return id;
    }
    public float width() { return width; }
    public float height() { return height; }
    public float eyeHeight() { return height * 0.85f; }
    public float maxHealth() { return maxHealth; }
    public MobType mobType() { return mobType; }

    /**
     * The public class also gives null when the level has not enabled the features this type
     * needs; no such check is made here.
     */
    public T m_20615_(Level level) {
        if (factory == null) return null;
        return factory.m_20721_(this, level);
    }
    public MobCategory m_20674_() { return category; }
    public boolean m_20654_() { return summon; }
    public boolean m_20672_() { return fireImmune; }
    public String m_20675_() {
        if (descriptionId == null) descriptionId = id() == null ? "entity.unknown" : "entity." + id().replace(':', '.');
        return descriptionId;
    }
    public Component m_20676_() { return Component.m_237115_(m_20675_()); }
    /**
     * Only a tag whose path is bosses can match here, checked against a fixed set of ids with the
     * namespace ignored; the public class answers from the tag data bound to the type's registry
     * holder, so any other tag is always false in this stub.
     */
    public boolean m_204039_(net.minecraft.tags.TagKey<EntityType<?>> tag) {
        return tag.f_203868_().m_135815_().equals("bosses") && BOSSES.contains(id());
    }

    public static EntityType<?> byId(String id) {
        EntityType<?> t = VANILLA.get(id);
        if (t != null || id.isEmpty()) return t;
        return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.m_7745_(new net.minecraft.resources.ResourceLocation(id));
    }

    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        EntityType<?> t = byId(tag.m_128461_("id"));
        if (t == null) return Optional.empty();
        Entity e = t.m_20615_(level);
        if (e == null) return Optional.empty();
        e.m_20258_(tag);
        return Optional.of(e);
    }

    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> fn) {
        Optional<Entity> made = m_20642_(tag, level);
        if (made.isEmpty()) return null;
        Entity e = fn.apply(made.get());
        if (e == null) return null;
        if (tag.m_128441_("Passengers")) {
            ListTag ps = tag.m_128437_("Passengers", 10);
            for (int i = 0; i < ps.size(); i++) {
                Entity p = m_20645_(ps.m_128728_(i), level, fn);
                if (p != null) p.m_7998_(e, true);
            }
        }
        return e;
    }

    @Override
    public String toString() { return "EntityType[" + id + "]"; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private boolean fireImmune, serialize = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        /**
         * The range is ignored here, while the public builder keeps it as the built type's client
         * tracking range.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20716_() { serialize = false; return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, width, height, fireImmune, serialize, true, 20, MobType.f_21640_, null);
        }
    }
}
