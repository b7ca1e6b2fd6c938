// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Collects completions for the input from start on. */
public class SuggestionsBuilder {
    private final String input, remaining;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        // A start past the end of the input gives an empty remaining string here. Brigadier's
        // substring call throws in that case.
        this.input = input; this.start = start; this.remaining = input.substring(Math.min(start, input.length()));
    }
    public String getInput() { return input; }
    public int getStart() { return start; }
    public String getRemaining() { return remaining; }
    public String getRemainingLowerCase() { return remaining.toLowerCase(Locale.ROOT); }
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) result.add(new Suggestion(StringRange.between(start, input.length()), text));
        return this;
    }
    public SuggestionsBuilder suggest(int value) { return suggest(Integer.toString(value)); }
    public SuggestionsBuilder add(SuggestionsBuilder other) { result.addAll(other.result); return this; }
    public SuggestionsBuilder restart() { return new SuggestionsBuilder(input, start); }
    public Suggestions build() { return Suggestions.create(input, result); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
