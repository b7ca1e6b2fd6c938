// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType f_91437_ = new SimpleCommandExceptionType(Component.m_237115_("argument.player.toomany"));
    public static final SimpleCommandExceptionType f_91439_ = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.notfound.player"));
    public static final SimpleCommandExceptionType f_91440_ = new SimpleCommandExceptionType(Component.m_237115_("argument.entity.invalid"));
    private final boolean single;

    protected EntityArgument(boolean single) { this.single = single; }
    public static EntityArgument m_91466_() { return new EntityArgument(true); }
    public static EntityArgument m_91470_() { return new EntityArgument(false); }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        return c.getArgument(name, EntitySelector.class).m_121163_(c.getSource());
    }
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        List<ServerPlayer> l = c.getArgument(name, EntitySelector.class).m_121166_(c.getSource());
        if (l.isEmpty()) throw f_91439_.create();
        return l;
    }

    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead() || "parse".indexOf(reader.peek()) < 0) {
                reader.setCursor(start);
                throw new SimpleCommandExceptionType(Component.m_237115_("argument.entity.selector.missing")).createWithContext(reader);
            }
            text = "@" + reader.read();
            // Bracketed options are skipped unread, so limit, type or distance change nothing and
            // @a[limit=1] is still refused for a single target, whereas Minecraft applies them.
            if (reader.canRead() && reader.peek() == '[') {
                while (reader.canRead() && reader.peek() != ']') reader.skip();
                if (reader.canRead()) reader.skip();
            }
        } else {
            text = reader.readUnquotedString();
            // Any unquoted word of up to 36 characters is accepted here, whereas Minecraft takes a
            // name only up to 16 characters and anything longer only as a UUID.
            if (text.isEmpty() || text.length() > 36) { reader.setCursor(start); throw f_91440_.createWithContext(reader); }
        }
        boolean many = text.equals("@a") || text.equals("@e");
        if (single && many) { reader.setCursor(start); throw f_91437_.createWithContext(reader); }
        return new EntitySelector(text, single ? 1 : Integer.MAX_VALUE);
    }

    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> c, SuggestionsBuilder b) {
        List<String> names = new ArrayList<>(List.of("@p", "@r", "@s"));
        if (!single) names.add("@a");
        if (c.getSource() instanceof SharedSuggestionProvider s) names.addAll(s.m_5982_());
        return SharedSuggestionProvider.m_82970_(names, b);
    }
}
