package com.sylavan.chance.game;

/**
 * Where a run is in a stage cycle.
 */
public enum Phase {
    /**
     * Ids are ordinals, so adding or reordering constants changes what stored ids mean.
     */
    PREPARING,
    INTRO,
    FIGHT,
    CLEARED,
    VICTORY,
    CHOOSE,
    DESCENT,
    ASCENT;

    /** The phase for a serialised id; an unknown id falls back to {@link #PREPARING}. */
    public static Phase byId(int id) {
        Phase[] v = values();
        // For example, byId(-1) and byId(8) both give PREPARING.
        return id >= 0 && id < v.length ? v[id] : PREPARING;
    }
}
