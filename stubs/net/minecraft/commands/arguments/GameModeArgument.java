// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

public class GameModeArgument implements ArgumentType<GameType> {
    public static final DynamicCommandExceptionType f_257023_ = new DynamicCommandExceptionType(m -> Component.m_237110_("argument.gamemode.invalid", m));

    public static GameModeArgument m_257772_() { return new GameModeArgument(); }
    public static GameType m_257804_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException { return c.getArgument(name, GameType.class); }

    public GameType parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String s = reader.readUnquotedString();
        for (GameType t : GameType.values()) if (t.m_46405_().equals(s)) return t;
        reader.setCursor(start);
        throw f_257023_.createWithContext(reader, s);
    }
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> c, SuggestionsBuilder b) {
        return SharedSuggestionProvider.m_82981_(Arrays.stream(GameType.values()).map(GameType::m_46405_), b);
    }
}
