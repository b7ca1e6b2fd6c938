// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab"));
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("f_256797_");
    public static final ResourceKey<CreativeModeTab> f_256839_ = key("f_256839_");
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("f_256968_");

    private static ResourceKey<CreativeModeTab> key(String id) { return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(id)); }
}
