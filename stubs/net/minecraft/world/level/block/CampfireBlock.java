// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty f_51228_ = BlockStateProperties.LIT;

    public CampfireBlock() {
        super(f_51228_);
        m_49959_(m_49966_().m_61124_(f_51228_, true));
    }
}
