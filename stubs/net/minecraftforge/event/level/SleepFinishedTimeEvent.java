// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.event.level;

import net.minecraft.server.level.ServerLevel;

/** Posted when everyone slept through the night; listeners may move the new day time (not before minTime). */
public class SleepFinishedTimeEvent extends LevelEvent {
    private long newTime;
    private final long minTime;

    public SleepFinishedTimeEvent(ServerLevel level, long newTime, long minTime) {
        super(level);
        this.newTime = newTime;
        this.minTime = minTime;
    }

    public long getNewTime() { return newTime; }

    public boolean setTimeAddition(long newTimeIn) {
        if (minTime > newTimeIn) return false;
        newTime = newTimeIn;
        return true;
    }
}
