// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Profiles by selector or name. An online player gives its own profile; any other valid name gives the
 * offline-mode profile (UUID from "OfflinePlayer:" + name), as an offline server's profile cache would.
 */
public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public static final SimpleCommandExceptionType f_94580_ = new SimpleCommandExceptionType(Component.m_237115_("argument.player.unknown"));

    @FunctionalInterface
    public interface Result { Collection<GameProfile> m_6474_(CommandSourceStack source) throws CommandSyntaxException; }

    public static GameProfileArgument m_94584_() { return new GameProfileArgument(); }
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        return c.getArgument(name, Result.class).m_6474_(c.getSource());
    }
    public static UUID offlineId(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    public Result parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            EntitySelector sel = EntityArgument.m_91470_().parse(reader);
            return source -> {
                List<ServerPlayer> players = sel.m_121166_(source);
                if (players.isEmpty()) throw EntityArgument.f_91439_.create();
                return players.stream().map(ServerPlayer::m_36316_).toList();
            };
        }
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String name = reader.getString().substring(start, reader.getCursor());
        return source -> {
            if (source.m_81377_() != null) {
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(name);
                if (p != null) return List.of(p.m_36316_());
            }
            if (!name.matches("[A-Za-z0-9_]{1,16}")) throw f_94580_.create();
            return List.of(new GameProfile(offlineId(name), name));
        };
    }
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> c, SuggestionsBuilder b) {
        // Only the source's player names are offered, whereas Minecraft here also suggests
        // selectors such as @a.
        return c.getSource() instanceof SharedSuggestionProvider s ? SharedSuggestionProvider.m_82970_(s.m_5982_(), b) : Suggestions.empty();
    }
}
