// Stand-in for FTB Library's ConfigGroup: the named config values of an object being edited.
package dev.ftb.mods.ftblibrary.config;

import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class ConfigGroup {
    private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

    public <T, C extends ConfigValue<T>> C add(String id, C type, T value, Consumer<T> setter, T defaultValue) {
        type.init(id, value, setter, defaultValue);
        values.put(id, type);
        return type;
    }

    /** An int value; min and max bound the number box of the editor, which the console does not open. */
    public ConfigValue<Integer> addInt(String id, int value, Consumer<Integer> setter, int defaultValue, int min, int max) {
        return add(id, new ConfigValue<>(), value, setter, defaultValue);
    }

    /** Clicks entry {@code id} as the edit screen's row does: when its callback saves with true, its setter gets its current value. */
    public void click(String id, Widget widget, MouseButton button) {
        ConfigValue<?> value = values.get(id);
        if (value == null) throw new IllegalArgumentException("No config entry " + id);
        value.onClicked(widget, button, accepted -> {
            if (accepted) value.applyValue();
        });
    }
}
