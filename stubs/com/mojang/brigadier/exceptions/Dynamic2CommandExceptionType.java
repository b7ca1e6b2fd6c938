// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;
import com.mojang.brigadier.Message;
import java.util.function.BiFunction;

public class Dynamic2CommandExceptionType implements CommandExceptionType {
    private final BiFunction<Object, Object, Message> function;
    public Dynamic2CommandExceptionType(BiFunction<Object, Object, Message> function) { this.function = function; }
    public CommandSyntaxException create(Object a, Object b) { return new CommandSyntaxException(this, function.apply(a, b)); }
    public CommandSyntaxException createWithContext(ImmutableStringReader r, Object a, Object b) { return new CommandSyntaxException(this, function.apply(a, b), r.getString(), r.getCursor()); }
}
