// Stand-in for FTB Library's StringConfig: a text config value (a click opens its text box).
package dev.ftb.mods.ftblibrary.config;

public class StringConfig extends ConfigValue<String> {}
