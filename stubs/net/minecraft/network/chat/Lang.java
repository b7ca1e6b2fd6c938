// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.Map;

/** en_us translations read once: host keys, then assets/NAMESPACE/lang/en_us.json of every namespace on the classpath. */
final class Lang {
    private static Map<String, String> table;
    /** Texts of the keys the stand-in host itself emits (command feedback and errors); the lang files override them. */
    private static final Map<String, String> HOST_KEYS = Map.ofEntries(
            Map.entry("chat.type.admin", "[%s: %s]"),
            Map.entry("command.failed", "An unexpected error occurred trying to execute that command"),
            Map.entry("permissions.requires.player", "A player is required to run this command here"),
            Map.entry("argument.player.toomany", "Only one player is allowed, but the provided selector allows more than one"),
            Map.entry("argument.entity.notfound.player", "No player was found"),
            Map.entry("argument.entity.invalid", "Invalid name or UUID"),
            Map.entry("argument.entity.selector.missing", "Missing selector type"),
            Map.entry("argument.gamemode.invalid", "Unknown game mode: %s"),
            Map.entry("argument.player.unknown", "That player does not exist"),
            Map.entry("disconnect.endOfStream", "End of stream"));

    static synchronized Map<String, String> table() {
        if (table == null) {
            Map<String, String> m = new HashMap<>(HOST_KEYS);
            for (var f : net.minecraft.server.MinecraftServer.findJson("assets", "lang").entrySet()) {
                if (!f.getKey().m_135815_().equals("en_us")) continue;
                for (Map.Entry<String, JsonElement> e : f.getValue().entrySet()) m.put(e.getKey(), e.getValue().getAsString());
            }
            table = m;
        }
        return table;
    }

    static boolean has(String key) { return table().containsKey(key); }

    /** The translation with %s / %1$s filled from args (components as their text); a missing key renders as the key. */
    static String format(String key, Object[] args) {
        String pattern = table().get(key);
        if (pattern == null) return key;
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            int j = i + 1;
            if (pattern.charAt(j) == '%') { out.append('%'); i = j; continue; }
            int idx = -1;
            int k = j;
            while (k < pattern.length() && Character.isDigit(pattern.charAt(k))) k++;
            if (k > j && k < pattern.length() && pattern.charAt(k) == '$') { idx = Integer.parseInt(pattern.substring(j, k)) - 1; j = k + 1; }
            if (j < pattern.length() && (pattern.charAt(j) == 's' || pattern.charAt(j) == 'd')) {
                int a = idx >= 0 ? idx : next++;
                out.append(a < args.length ? str(args[a]) : "");
                i = j;
            } else out.append(c);
        }
        return out.toString();
    }

    static String str(Object o) { return o instanceof Component c ? c.getString() : String.valueOf(o); }
}
