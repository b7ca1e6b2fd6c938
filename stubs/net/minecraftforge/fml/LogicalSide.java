// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraftforge.fml;

public enum LogicalSide { CLIENT, SERVER }
