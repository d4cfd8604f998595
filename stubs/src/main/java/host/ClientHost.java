// Host runner, client half: the local player, the key state of the window (GLFW key codes), the mouse, and the
// client console lines (key, mouse, click, drag, scroll, esc, screenshot). Not Minecraft: see the README's
// "Stand-ins" and "Run: the host runner" sections.
package host;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientHost {
    /** Image pixels per GUI pixel in screenshots. */
    private static final int SCREENSHOT_SCALE = 2;
    /** Frames rendered per screenshot: one second at 60 fps (no tick passes in them). */
    private static final int SCREENSHOT_FRAMES = 60;
    private static final int SHIFT = 340;

    /** The game options' key mappings, filled by RegisterKeyMappingsEvent. */
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final Set<Integer> KEYS_DOWN = new HashSet<>();
    private static int mouseX;
    private static int mouseY;

    private ClientHost() {}

    static void setup(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
    }

    /** Joining (or respawning) makes a new client player; no screen is open. */
    static void login(String name) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.player = new LocalPlayer(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
    }

    static void logout() {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        mc.player = null;
    }

    static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        if (screen != null) {
            // the game draws frames between ticks: one, not kept, before each screen tick
            BufferedImage frame = new BufferedImage(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(), BufferedImage.TYPE_INT_RGB);
            screen.render(new GuiGraphics(frame, 1), mouseX, mouseY, 0);
            screen.tick();
        }
    }

    /** The window's key state, as GLFW reports it. */
    public static boolean isKeyDown(long window, int key) {
        return window == Minecraft.getInstance().getWindow().getWindow() && KEYS_DOWN.contains(key);
    }

    /**
     * Presses or releases a key (GLFW code). A press with no screen open clicks the key mappings bound to it,
     * as Minecraft does; with a screen open the key goes to the screen.
     */
    public static void setKey(int key, boolean down) {
        if (down && KEYS_DOWN.add(key) && Minecraft.getInstance().screen == null) {
            KEY_MAPPINGS.forEach(m -> m.press(key));
        }
        if (!down) KEYS_DOWN.remove(key);
    }

    /** A client console line; false if {@code word} is not one. */
    static boolean handle(GameHost host, String word, String rest) {
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        if (List.of("click", "drag", "scroll").contains(word) && screen == null) {
            System.out.println("No screen is open");
            return true;
        }
        switch (word) {
            case "key" -> {
                int key = args[0].length() == 1 ? Character.toUpperCase(args[0].charAt(0)) : Integer.parseInt(args[0]);
                setKey(key, true);
                host.tick();
                setKey(key, false);
            }
            case "mouse" -> moveMouse(args[0], args[1]);
            case "click" -> {
                moveMouse(args[0], args[1]);
                int button = args.length > 2 && args[2].equals("right") ? 1 : 0;
                screen.mouseClicked(mouseX, mouseY, button);
                screen.mouseReleased(mouseX, mouseY, button);
            }
            case "drag" -> {
                moveMouse(args[0], args[1]);
                int x1 = mouseX, y1 = mouseY, dx = Integer.parseInt(args[2]) - x1, dy = Integer.parseInt(args[3]) - y1;
                screen.mouseClicked(x1, y1, 0);
                // one move event per GUI pixel, as the pointer passes them
                int steps = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)));
                for (int i = 1; i <= steps; i++) {
                    int x = x1 + Math.round((float) dx * i / steps), y = y1 + Math.round((float) dy * i / steps);
                    screen.mouseDragged(x, y, 0, x - mouseX, y - mouseY);
                    mouseX = x;
                    mouseY = y;
                }
                screen.mouseReleased(mouseX, mouseY, 0);
            }
            case "scroll" -> {
                moveMouse(args[0], args[1]);
                boolean shift = args.length > 3 && args[3].equals("shift");
                if (shift) setKey(SHIFT, true);
                screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(args[2]));
                if (shift) setKey(SHIFT, false);
            }
            case "esc" -> {
                if (screen != null) screen.onClose();
            }
            case "screenshot" -> screenshot(new File(rest));
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void moveMouse(String x, String y) {
        mouseX = Integer.parseInt(x);
        mouseY = Integer.parseInt(y);
    }

    /** Renders frames of the world view and the open screen, and writes the last one as a PNG. */
    private static void screenshot(File file) {
        Minecraft mc = Minecraft.getInstance();
        int width = mc.getWindow().getGuiScaledWidth(), height = mc.getWindow().getGuiScaledHeight();
        BufferedImage image = new BufferedImage(width * SCREENSHOT_SCALE, height * SCREENSHOT_SCALE, BufferedImage.TYPE_INT_RGB);
        for (int frame = 0; frame < (mc.screen != null ? SCREENSHOT_FRAMES : 1); frame++) {
            GuiGraphics graphics = new GuiGraphics(image, SCREENSHOT_SCALE);
            // the empty world: sky, ground, crosshair
            graphics.fill(0, 0, width, height * 2 / 3, 0xFF78A7FF);
            graphics.fill(0, height * 2 / 3, width, height, 0xFF5B8731);
            graphics.fill(width / 2 - 4, height / 2, width / 2 + 5, height / 2 + 1, 0xFFFFFFFF);
            graphics.fill(width / 2, height / 2 - 4, width / 2 + 1, height / 2 + 5, 0xFFFFFFFF);
            if (mc.screen != null) mc.screen.render(graphics, mouseX, mouseY, 0);
        }
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("Saved screenshot as " + file);
    }
}
