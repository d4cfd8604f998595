// Stand-in for Mojang's Window: the game window's handle and its size in GUI pixels.
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle;
    private final int guiWidth;
    private final int guiHeight;

    public Window(long handle, int guiWidth, int guiHeight) {
        this.handle = handle;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** The GLFW window handle. */
    public long getWindow() { return handle; }

    /**
     * Fixed when built; the game's scaled width changes with resize and GUI scale.
     */
    public int getGuiScaledWidth() { return guiWidth; }

    public int getGuiScaledHeight() { return guiHeight; }
}
