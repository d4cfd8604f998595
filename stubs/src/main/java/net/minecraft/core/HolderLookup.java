// Stand-in for Minecraft's HolderLookup: only the Provider type that reward data is written with.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
