// Stand-in for Minecraft's Item: an entry of BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
