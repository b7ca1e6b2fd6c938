// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.Vec3;

public class BedBlock extends Block {
    public static final DirectionProperty f_54117_ = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.BED_PART;
    public static final BooleanProperty f_49441_ = BlockStateProperties.OCCUPIED;

    public BedBlock() {
        super(f_54117_, f_49440_, f_49441_);
        m_49959_(m_49966_().m_61124_(f_49440_, BedPart.FOOT).m_61124_(f_49441_, false));
    }

    /** Where someone getting out of the bed at pos stands: the first free spot beside it (two clear blocks on a floor). */
    public static Optional<Vec3> m_260958_(EntityType<?> type, Level level, BlockPos pos, Direction facing, float yaw) {
        // Ignores yaw and checks just these four neighbours with whole-block collision tests,
        // whereas vanilla picks which side to try first from the yaw, checks more spots around the
        // bed, and fits the entity type's own box.
        Direction side = cw(facing);
        for (BlockPos p : new BlockPos[]{pos.m_121945_(side), pos.m_121945_(cw(cw(side))),
                pos.m_121945_(cw(cw(facing))), pos.m_121945_(facing)}) {
            if (level.m_8055_(p).m_60812_(level, p).m_83281_()
                    && level.m_8055_(p.m_7494_()).m_60812_(level, p.m_7494_()).m_83281_()
                    && !level.m_8055_(p.m_7495_()).m_60812_(level, p.m_7495_()).m_83281_()) {
                return Optional.of(new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5));
            }
        }
        return Optional.empty();
    }

    private static Direction cw(Direction d) {
        return switch (d) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            default -> Direction.NORTH;
        };
    }
}
