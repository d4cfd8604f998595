// Stand-in for Minecraft's ItemStack: one stack of an item, as the GUI draws it.
package net.minecraft.world.item;

public final class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }
}
