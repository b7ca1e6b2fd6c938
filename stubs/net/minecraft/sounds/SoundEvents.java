// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.sounds;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla sounds the mod names, each its own SoundEvent registered under its id (named after the field: the
 * mod's code does not say which sound each is). Fields the mod uses as holders (m_203334_(), Holder-typed variables)
 * are registry holders; f_215702_ is a list of holders (variants).
 */
public class SoundEvents {
    /**
     * Because these ids repeat the field names rather than Minecraft's own sound ids, a game sound
     * id, as used in a sounds.json entry or a playsound command, names none of these events.
     */
    public static final SoundEvent f_11668_ = reg("minecraft:f_11668_");
    public static final SoundEvent f_11678_ = reg("minecraft:f_11678_");
    public static final SoundEvent f_11679_ = reg("minecraft:f_11679_");
    public static final Holder.Reference<SoundEvent> f_11689_ = holder("minecraft:f_11689_");
    public static final SoundEvent f_11699_ = reg("minecraft:f_11699_");
    public static final SoundEvent f_11700_ = reg("minecraft:f_11700_");
    public static final SoundEvent f_11701_ = reg("minecraft:f_11701_");
    public static final SoundEvent f_11705_ = reg("minecraft:f_11705_");
    public static final SoundEvent f_11726_ = reg("minecraft:f_11726_");
    public static final SoundEvent f_11728_ = reg("minecraft:f_11728_");
    public static final SoundEvent f_11736_ = reg("minecraft:f_11736_");
    public static final SoundEvent f_11738_ = reg("minecraft:f_11738_");
    public static final SoundEvent f_11739_ = reg("minecraft:f_11739_");
    public static final SoundEvent f_11745_ = reg("minecraft:f_11745_");
    public static final SoundEvent f_11747_ = reg("minecraft:f_11747_");
    public static final SoundEvent f_11749_ = reg("minecraft:f_11749_");
    public static final SoundEvent f_11750_ = reg("minecraft:f_11750_");
    public static final SoundEvent f_11757_ = reg("minecraft:f_11757_");
    public static final SoundEvent f_11773_ = reg("minecraft:f_11773_");
    public static final SoundEvent f_11794_ = reg("minecraft:f_11794_");
    public static final Holder.Reference<SoundEvent> f_11848_ = holder("minecraft:f_11848_");
    public static final SoundEvent f_11849_ = reg("minecraft:f_11849_");
    public static final SoundEvent f_11850_ = reg("minecraft:f_11850_");
    public static final SoundEvent f_11851_ = reg("minecraft:f_11851_");
    public static final SoundEvent f_11852_ = reg("minecraft:f_11852_");
    public static final SoundEvent f_11859_ = reg("minecraft:f_11859_");
    public static final SoundEvent f_11860_ = reg("minecraft:f_11860_");
    public static final SoundEvent f_11868_ = reg("minecraft:f_11868_");
    public static final SoundEvent f_11874_ = reg("minecraft:f_11874_");
    public static final SoundEvent f_11886_ = reg("minecraft:f_11886_");
    public static final SoundEvent f_11887_ = reg("minecraft:f_11887_");
    public static final SoundEvent f_11894_ = reg("minecraft:f_11894_");
    public static final SoundEvent f_11897_ = reg("minecraft:f_11897_");
    public static final SoundEvent f_11899_ = reg("minecraft:f_11899_");
    public static final SoundEvent f_11913_ = reg("minecraft:f_11913_");
    public static final SoundEvent f_11922_ = reg("minecraft:f_11922_");
    public static final SoundEvent f_11928_ = reg("minecraft:f_11928_");
    public static final SoundEvent f_11934_ = reg("minecraft:f_11934_");
    public static final SoundEvent f_11937_ = reg("minecraft:f_11937_");
    public static final SoundEvent f_11968_ = reg("minecraft:f_11968_");
    public static final SoundEvent f_11970_ = reg("minecraft:f_11970_");
    public static final SoundEvent f_11983_ = reg("minecraft:f_11983_");
    public static final SoundEvent f_11985_ = reg("minecraft:f_11985_");
    public static final SoundEvent f_12019_ = reg("minecraft:f_12019_");
    public static final SoundEvent f_12030_ = reg("minecraft:f_12030_");
    public static final SoundEvent f_12049_ = reg("minecraft:f_12049_");
    public static final SoundEvent f_12052_ = reg("minecraft:f_12052_");
    public static final SoundEvent f_12054_ = reg("minecraft:f_12054_");
    public static final SoundEvent f_12056_ = reg("minecraft:f_12056_");
    public static final SoundEvent f_12090_ = reg("minecraft:f_12090_");
    public static final Holder.Reference<SoundEvent> f_12166_ = holder("minecraft:f_12166_");
    public static final SoundEvent f_12205_ = reg("minecraft:f_12205_");
    public static final Holder.Reference<SoundEvent> f_12208_ = holder("minecraft:f_12208_");
    public static final Holder.Reference<SoundEvent> f_12209_ = holder("minecraft:f_12209_");
    public static final Holder.Reference<SoundEvent> f_12210_ = holder("minecraft:f_12210_");
    public static final Holder.Reference<SoundEvent> f_12211_ = holder("minecraft:f_12211_");
    public static final Holder.Reference<SoundEvent> f_12215_ = holder("minecraft:f_12215_");
    public static final Holder.Reference<SoundEvent> f_12216_ = holder("minecraft:f_12216_");
    public static final SoundEvent f_12232_ = reg("minecraft:f_12232_");
    public static final SoundEvent f_12238_ = reg("minecraft:f_12238_");
    public static final SoundEvent f_12275_ = reg("minecraft:f_12275_");
    public static final SoundEvent f_12288_ = reg("minecraft:f_12288_");
    public static final SoundEvent f_12306_ = reg("minecraft:f_12306_");
    public static final SoundEvent f_12311_ = reg("minecraft:f_12311_");
    public static final SoundEvent f_12312_ = reg("minecraft:f_12312_");
    public static final SoundEvent f_12314_ = reg("minecraft:f_12314_");
    public static final SoundEvent f_12320_ = reg("minecraft:f_12320_");
    public static final SoundEvent f_12323_ = reg("minecraft:f_12323_");
    public static final Holder.Reference<SoundEvent> f_12325_ = holder("minecraft:f_12325_");
    public static final SoundEvent f_12326_ = reg("minecraft:f_12326_");
    public static final Holder.Reference<SoundEvent> f_12355_ = holder("minecraft:f_12355_");
    public static final SoundEvent f_12376_ = reg("minecraft:f_12376_");
    public static final Holder.Reference<SoundEvent> f_12377_ = holder("minecraft:f_12377_");
    public static final SoundEvent f_12387_ = reg("minecraft:f_12387_");
    public static final SoundEvent f_12404_ = reg("minecraft:f_12404_");
    public static final SoundEvent f_12417_ = reg("minecraft:f_12417_");
    public static final SoundEvent f_12424_ = reg("minecraft:f_12424_");
    public static final SoundEvent f_12436_ = reg("minecraft:f_12436_");
    public static final SoundEvent f_12442_ = reg("minecraft:f_12442_");
    public static final SoundEvent f_12447_ = reg("minecraft:f_12447_");
    public static final SoundEvent f_12473_ = reg("minecraft:f_12473_");
    public static final SoundEvent f_12496_ = reg("minecraft:f_12496_");
    public static final SoundEvent f_12503_ = reg("minecraft:f_12503_");
    public static final SoundEvent f_12504_ = reg("minecraft:f_12504_");
    public static final SoundEvent f_12506_ = reg("minecraft:f_12506_");
    public static final SoundEvent f_12507_ = reg("minecraft:f_12507_");
    public static final SoundEvent f_12509_ = reg("minecraft:f_12509_");
    public static final SoundEvent f_12513_ = reg("minecraft:f_12513_");
    public static final SoundEvent f_12521_ = reg("minecraft:f_12521_");
    public static final SoundEvent f_12524_ = reg("minecraft:f_12524_");
    public static final SoundEvent f_12556_ = reg("minecraft:f_12556_");
    public static final SoundEvent f_12563_ = reg("minecraft:f_12563_");
    public static final SoundEvent f_12598_ = reg("minecraft:f_12598_");
    public static final SoundEvent f_12616_ = reg("minecraft:f_12616_");
    public static final SoundEvent f_12642_ = reg("minecraft:f_12642_");
    public static final SoundEvent f_144050_ = reg("minecraft:f_144050_");
    public static final SoundEvent f_144108_ = reg("minecraft:f_144108_");
    public static final SoundEvent f_144113_ = reg("minecraft:f_144113_");
    public static final SoundEvent f_144115_ = reg("minecraft:f_144115_");
    public static final SoundEvent f_144242_ = reg("minecraft:f_144242_");
    public static final SoundEvent f_144243_ = reg("minecraft:f_144243_");
    public static final SoundEvent f_215671_ = reg("minecraft:f_215671_");
    public static final List<Holder.Reference<SoundEvent>> f_215702_ = IntStream.range(0, 8).mapToObj(i -> holder("minecraft:f_215702_." + i)).toList();
    public static final SoundEvent f_215740_ = reg("minecraft:f_215740_");
    public static final SoundEvent f_215750_ = reg("minecraft:f_215750_");
    public static final SoundEvent f_215762_ = reg("minecraft:f_215762_");
    public static final SoundEvent f_215769_ = reg("minecraft:f_215769_");
    public static final SoundEvent f_215771_ = reg("minecraft:f_215771_");
    public static final SoundEvent f_215777_ = reg("minecraft:f_215777_");
    public static final SoundEvent f_215781_ = reg("minecraft:f_215781_");
    public static final SoundEvent f_271369_ = reg("minecraft:f_271369_");
    public static final SoundEvent f_276532_ = reg("minecraft:f_276532_");

    private static SoundEvent reg(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        return Registry.m_122961_(BuiltInRegistries.f_256894_, rl, SoundEvent.m_262824_(rl));
    }

    private static Holder.Reference<SoundEvent> holder(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        return Registry.m_263180_(BuiltInRegistries.f_256894_, rl, SoundEvent.m_262824_(rl));
    }
}
