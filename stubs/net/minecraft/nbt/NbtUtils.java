// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.nbt;

import java.util.UUID;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag m_129226_(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag t) || t.m_128648_().length != 4)
            throw new IllegalArgumentException("Expected UUID-Tag to be of type int[4], but found " + tag);
        int[] a = t.m_128648_();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public static CompoundTag m_129202_(BlockState state) {
        return (CompoundTag) BlockState.f_61039_.encodeStart(NbtOps.f_128958_, state).result().orElseGet(CompoundTag::new);
    }
    /** Name + Properties back to a state; an unknown block gives air. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        if (id == null || blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id)).isEmpty()) return Blocks.f_50016_.m_49966_();
        // Any parse failure gives air here; the game's reader keeps the named block and skips
        // property names or values it does not know.
        return BlockState.f_61039_.parse(NbtOps.f_128958_, tag).result().orElseGet(() -> Blocks.f_50016_.m_49966_());
    }
}
