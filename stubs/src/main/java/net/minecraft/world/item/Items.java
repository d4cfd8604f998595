// Stand-in for Minecraft's Items: the two items FendaTo names.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item();
    public static final Item IRON_SWORD = new Item();

    private Items() {}
}
