// Stand-in for the host (Minecraft / Forge / Mojang libraries): a plain working replacement, not the real class.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.util.List;
import net.minecraft.ChatFormatting;

/** Chat text: literal or translatable (through en_us.json), with siblings. Styles are kept but not rendered. */
public interface Component extends com.mojang.brigadier.Message {
    /** The plain text: own contents then every sibling. */
    String getString();
    Style m_7383_();
    List<Component> m_7360_();
    MutableComponent m_6881_();
    MutableComponent m_6879_();

    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); }
    static MutableComponent m_237119_() { return MutableComponent.literal(""); }

    /** JSON form: {"text"|"translate", "with", "extra", "bold", "italic", "underlined", "color"}. */
    class Serializer {
        public static String m_130703_(Component c) { return toJsonTree(c).toString(); }
        public static JsonElement toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            MutableComponent m = c instanceof MutableComponent mc ? mc : c.m_6881_();
            if (m.key() != null) {
                o.addProperty("translate", m.key());
                if (m.args().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args()) {
                        if (a instanceof Component ac) with.add(toJsonTree(ac));
                        else if (a instanceof Number n) with.add(n);
                        else if (a instanceof Boolean b) with.add(b);
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else o.addProperty("text", m.text());
            Style s = m.m_7383_();
            if (s.m_131154_()) o.addProperty("bold", true);
            if (s.m_131161_()) o.addProperty("italic", true);
            if (s.m_131171_()) o.addProperty("underlined", true);
            for (ChatFormatting f : s.formats()) if (f.m_126664_()) o.addProperty("color", f.m_126666_());
            if (!m.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : m.m_7360_()) extra.add(toJsonTree(sib));
                o.add("extra", extra);
            }
            return o;
        }
        public static MutableComponent m_130701_(String json) {
            // Malformed JSON gives null here, where Minecraft throws a JsonParseException.
            try { return fromJsonTree(JsonParser.parseString(json)); } catch (RuntimeException e) { return null; }
        }
        public static MutableComponent fromJsonTree(JsonElement e) {
            if (e == null || e.isJsonNull()) return null;
            if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement x : e.getAsJsonArray()) { MutableComponent c = fromJsonTree(x); if (out == null) out = c; else out.m_7220_(c); }
                // An empty array gives an empty literal here, where Minecraft rejects it with a
                // JsonParseException.
                return out == null ? Component.m_237119_() : out;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray w = o.getAsJsonArray("with");
                    args = new Object[w.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = w.get(i);
                        args[i] = a.isJsonPrimitive() ? (a.getAsJsonPrimitive().isNumber() ? a.getAsNumber() : a.getAsJsonPrimitive().isBoolean() ? (Object) a.getAsBoolean() : a.getAsString()) : fromJsonTree(a);
                    }
                }
                c = Component.m_237110_(o.get("translate").getAsString(), args);
            } else c = Component.m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            Style s = Style.f_131099_;
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            // Only formatting names are read, so hex colors are silently ignored, unlike
            // Minecraft, which parses them.
            if (o.has("color")) { ChatFormatting f = ChatFormatting.m_126657_(o.get("color").getAsString()); if (f != null) s = s.m_131140_(f); }
            c.m_6270_(s);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromJsonTree(x));
            return c;
        }
    }
}
