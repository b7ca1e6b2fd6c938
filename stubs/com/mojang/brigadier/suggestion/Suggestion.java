// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange getRange, String getText) {
    public String apply(String input) { return input.substring(0, getRange.getStart()) + getText + input.substring(Math.min(getRange.getEnd(), input.length())); }
}
