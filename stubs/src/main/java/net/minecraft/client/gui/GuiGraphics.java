// Stand-in for Minecraft's GuiGraphics: draws in GUI pixels with Java2D into an image, through its PoseStack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** The sixteen § colours, 0 to f. */
    private static final int[] COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private final Graphics2D g;
    private final int guiScale;
    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();

    /** Draws into {@code image}, {@code guiScale} image pixels per GUI pixel. */
    public GuiGraphics(BufferedImage image, int guiScale) {
        this.g = image.createGraphics();
        this.guiScale = guiScale;
        this.guiWidth = image.getWidth() / guiScale;
        this.guiHeight = image.getHeight() / guiScale;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public PoseStack pose() { return pose; }

    public int guiWidth() { return guiWidth; }

    public int guiHeight() { return guiHeight; }

    /** Sets the transform of the GUI scale and the pose, and the colour (ARGB). */
    private void prepare(int color) {
        g.setTransform(java.awt.geom.AffineTransform.getScaleInstance(guiScale, guiScale));
        g.transform(pose.transform());
        g.setColor(new Color(color, true));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        prepare(color);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws {@code text} with its shadow; a colour with no alpha is opaque. Returns the x after the text. */
    public int drawString(Font font, String text, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        drawText(font, text, x + 1, y + 1, color, true);
        return drawText(font, text, x, y, color, false);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    /** Each § code switches to its colour (§r back to {@code color}); other format codes are dropped. */
    private int drawText(Font font, String text, float x, int y, int color, boolean shadow) {
        String[] parts = text.split("§", -1);
        int current = color;
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i > 0 && !part.isEmpty()) {
                char code = Character.toLowerCase(part.charAt(0));
                int index = "0123456789abcdef".indexOf(code);
                if (index >= 0) current = color & 0xFF000000 | COLORS[index];
                else if (code == 'r') current = color;
                part = part.substring(1);
            }
            prepare(shadow ? current & 0xFF000000 | (current & 0xFCFCFC) >> 2 : current);
            g.setFont(font.awt);
            g.drawString(part, x, y + 7);
            x += font.width(part);
        }
        return (int) x;
    }

    /** Draws the {@code width}x{@code height} region at (u, v) of a texture that is {@code textureWidth}x{@code textureHeight}. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        BufferedImage image = Minecraft.getInstance().getTextureManager().getTexture(texture).image();
        float sx = (float) image.getWidth() / textureWidth, sy = (float) image.getHeight() / textureHeight;
        prepare(0);
        g.drawImage(image, x, y, x + width, y + height, (int) (u * sx), (int) (v * sy), (int) ((u + width) * sx), (int) ((v + height) * sy), null);
    }

    /** A 16x16 square in a colour of the item's id, with the id's initial. */
    public void renderItem(ItemStack stack, int x, int y) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF303030 | id.hashCode() & 0x8F8F8F);
        Font font = Minecraft.getInstance().font;
        String initial = id.getPath().substring(0, 1).toUpperCase();
        drawString(font, initial, x + 8 - font.width(initial) / 2, y + 4, 0xFFFFFF);
    }

    /** A tooltip box beside the mouse, kept on screen; the first line is the title. */
    public void renderTooltip(Font font, List<Component> lines, Optional<?> image, int mouseX, int mouseY) {
        int width = 0;
        for (Component line : lines) width = Math.max(width, font.width(line.getString()));
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + width + 4 > guiWidth()) x = Math.max(4, mouseX - 16 - width);
        if (y + height + 4 > guiHeight()) y = guiHeight() - height - 4;
        y = Math.max(4, y);
        fill(x - 4, y - 4, x + width + 4, y + height + 4, 0xF0100010);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0x505000FF);
        fill(x - 2, y - 2, x + width + 2, y + height + 2, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i).getString(), x, y, 0xFFFFFF);
            y += i == 0 ? 12 : 10;
        }
    }
}
