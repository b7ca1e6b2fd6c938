// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean meat, alwaysEat, fast;

    FoodProperties(int nutrition, float saturationModifier, boolean meat, boolean alwaysEat, boolean fast) {
        this.nutrition = nutrition; this.saturationModifier = saturationModifier;
        this.meat = meat; this.alwaysEat = alwaysEat; this.fast = fast;
    }
    public int m_38744_() { return nutrition; }
    public float m_38745_() { return saturationModifier; }
    public boolean m_38748_() { return fast; }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        /**
         * No builder method here sets meat, so it always stays false, unlike the real Builder's
         * meat().
         */
        private boolean meat, alwaysEat, fast;
        public Builder m_38760_(int n) { nutrition = n; return this; }
        public Builder m_38758_(float s) { saturationModifier = s; return this; }
        public Builder m_38765_() { alwaysEat = true; return this; }
        public Builder m_38766_() { fast = true; return this; }
        public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturationModifier, meat, alwaysEat, fast); }
    }
}
