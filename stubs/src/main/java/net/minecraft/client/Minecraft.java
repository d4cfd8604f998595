// Stand-in for Minecraft's client: the local player, the open screen, the window, font, textures and toasts.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    static {
        System.setProperty("java.awt.headless", "true"); // the host draws with Java2D, without a display
    }

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    private final Window window = new Window(1L, 480, 270);
    private final TextureManager textureManager = new TextureManager();
    private final ToastComponent toasts = new ToastComponent();

    public static Minecraft getInstance() { return INSTANCE; }

    /** Opens {@code screen} (null closes the open one), laid out for the window's GUI size. */
    public void setScreen(Screen screen) {
        if (screen == null && this.screen != null) System.out.println("[Screen] closed");
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            System.out.println("[Screen] " + screen.getTitle().getString());
        }
    }

    public Window getWindow() { return window; }

    public TextureManager getTextureManager() { return textureManager; }

    public ToastComponent getToasts() { return toasts; }
}
