// Stand-in for FTB Library's ConfigValue: one entry of a ConfigGroup, its current value and the setter it saves to.
package dev.ftb.mods.ftblibrary.config;

import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ConfigValue<T> {
    private String id;
    private String nameKey;
    private T value;
    private T defaultValue;
    private Consumer<T> setter;

    void init(String id, T value, Consumer<T> setter, T defaultValue) {
        this.id = id;
        this.nameKey = id;
        this.value = value;
        this.setter = setter;
        this.defaultValue = defaultValue;
    }

    public ConfigValue<T> setNameKey(String key) {
        nameKey = key;
        return this;
    }

    public Component getName() { return Component.translatable(nameKey); }
    public T getValue() { return value; }

    /** Changes the value being edited; the owner's setter only gets it when the edit is saved. */
    public void setCurrentValue(T v) {
        value = v;
    }

    void applyValue() {
        setter.accept(value);
    }

    /** A click opens the value's text box (printed); subclasses add their own buttons. */
    public void onClicked(Widget widget, MouseButton button, ConfigCallback callback) {
        System.out.println("Editing " + getName().getString() + ": " + value + " (default " + defaultValue + ")");
    }
}
