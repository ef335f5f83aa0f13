// Stand-in for the host (Minecraft 1.20.1 server), not the real one: a chat text with appended parts.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** The plain text, with the appended parts. */
    String getString();

    class Serializer {
        /** The JSON text component, as book pages and item names hold them. */
        public static String m_130703_(Component component) {
            return ((MutableComponent) component).toJson().toString();
        }

        /** Reads a JSON text component back: a string, or an object with "text" and "extra". */
        public static MutableComponent fromJson(String json) {
            return read(JsonParser.parseString(json));
        }

        private static MutableComponent read(JsonElement json) {
            // Arrays and translate keys are not handled as in the host.
            if (!json.isJsonObject()) return m_237113_(json.getAsString());
            MutableComponent component = m_237113_(json.getAsJsonObject().has("text") ? json.getAsJsonObject().get("text").getAsString() : "");
            if (json.getAsJsonObject().has("extra")) {
                json.getAsJsonObject().getAsJsonArray("extra").forEach(part -> component.m_7220_(read(part)));
            }
            return component;
        }
    }
}
