// Stand-in for FTB Library's ContextMenuItem: one entry of a context menu, run with the button that clicked it.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public record ContextMenuItem(Component title, Icon icon, Consumer<MouseButton> callback) {}
