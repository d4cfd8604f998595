// Stand-in for Mojang's InputConstants: key types and the key state of the host's window (GLFW key codes).
package com.mojang.blaze3d.platform;

import host.ClientHost;

public class InputConstants {
    public enum Type { KEYSYM }

    public static boolean isKeyDown(long window, int key) {
        return ClientHost.isKeyDown(window, key);
    }
}
