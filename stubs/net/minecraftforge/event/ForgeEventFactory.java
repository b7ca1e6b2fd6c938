// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.event;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ForgeEventFactory {
    /** Posts BlockEvent.EntityPlaceEvent for a block just placed; true when it was cancelled. */
    public static boolean onBlockPlace(Entity entity, BlockSnapshot blockSnapshot, Direction direction) {
        BlockState against = blockSnapshot.getLevel().m_8055_(blockSnapshot.getPos().m_121945_(direction.m_122424_()));
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(blockSnapshot, against, entity));
    }

    /**
     * Posts MobSpawnEvent.FinalizeSpawn (the stand-in's mobs have no spawn setup of their own to run); a
     * cancelled spawn (setSpawnCancelled) marks the mob so the level does not add it. Returns the spawn data, null when cancelled.
     */
    public static SpawnGroupData onFinalizeSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, SpawnGroupData spawnData, CompoundTag spawnTag) {
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, mob.m_20185_(), mob.m_20186_(),
                mob.m_20189_(), difficulty, spawnType, spawnData, spawnTag);
        if (MinecraftForge.EVENT_BUS.post(event)) return null;
        if (event.isSpawnCancelled()) {
            mob.setSpawnCancelled(true);
            return null;
        }
        return event.getSpawnData();
    }
}
