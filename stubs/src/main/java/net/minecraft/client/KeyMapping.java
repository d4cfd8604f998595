// Stand-in for Minecraft's KeyMapping: a named key binding that counts the presses of its key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final int key;
    private int clickCount;

    /** {@code name} and {@code category} label it in the controls screen, which the host has not. */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.key = keyCode;
    }

    /** The host pressed {@code keyCode} in the world: a mapping bound to it counts one click. */
    public void press(int keyCode) {
        if (keyCode == key) clickCount++;
    }

    /** Takes one counted click, if there is one. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
