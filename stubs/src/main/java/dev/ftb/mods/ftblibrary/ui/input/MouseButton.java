// Stand-in for FTB Library's MouseButton: the buttons a config entry can be clicked with.
package dev.ftb.mods.ftblibrary.ui.input;

public enum MouseButton { LEFT, RIGHT }
