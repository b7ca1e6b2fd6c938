// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public class RootCommandNode<S> extends CommandNode<S> {
    /**
     * Brigadier's root also passes a modifier returning the source itself; this one passes none.
     */
    public RootCommandNode() { super(null, s -> true, null); }
    public String getName() { return ""; }
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) {}
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) { return Suggestions.empty(); }
    protected String getSortedKey() { return ""; }
    @Override public String toString() { return "<root>"; }
}
