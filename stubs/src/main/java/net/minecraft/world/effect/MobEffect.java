// Stand-in for Minecraft's MobEffect: an entry of BuiltInRegistries.MOB_EFFECT.
package net.minecraft.world.effect;

public class MobEffect {
}
