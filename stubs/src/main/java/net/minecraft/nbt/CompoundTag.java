// Stand-in for Minecraft's CompoundTag: named string and int tags, printed as SNBT like Minecraft.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class CompoundTag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Object> tags = new TreeMap<>();

    public void putString(String key, String value) { tags.put(key, value); }
    public void putInt(String key, int value) { tags.put(key, value); }

    /** "" when the key is missing or not a string tag, as in Minecraft. */
    public String getString(String key) {
        return tags.get(key) instanceof String s ? s : "";
    }

    /** 0 when the key is missing or not a number tag, as in Minecraft. */
    public int getInt(String key) {
        return tags.get(key) instanceof Integer i ? i : 0;
    }

    /** SNBT with sorted keys, e.g. {level:2,skill_id:"fendato:dash"}. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((key, value) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(SIMPLE_KEY.matcher(key).matches() ? key : quote(key)).append(':')
                    .append(value instanceof String s ? quote(s) : value);
        });
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        // Minecraft uses the mark opposite the first quote in s: a"b'c gets ' there but " here.
        char q = s.indexOf('"') >= 0 && s.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder sb = new StringBuilder().append(q);
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == q) sb.append('\\');
            sb.append(c);
        }
        return sb.append(q).toString();
    }
}
