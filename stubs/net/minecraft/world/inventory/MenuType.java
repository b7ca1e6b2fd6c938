// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.inventory;

/** The kind of an open menu; registered under its id in BuiltInRegistries' menu registry. */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<MerchantMenu> f_39969_ = register("merchant");

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id) {
        MenuType<T> type = new MenuType<>();
        net.minecraft.core.Registry.m_122961_(net.minecraft.core.registries.BuiltInRegistries.f_256818_, new net.minecraft.resources.ResourceLocation(id), type);
        return type;
    }
}
