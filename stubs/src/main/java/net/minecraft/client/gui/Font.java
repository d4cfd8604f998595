// Stand-in for Minecraft's Font: measures text with the Java2D font that GuiGraphics draws with (§ codes take no width).
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final FontRenderContext context = new FontRenderContext(null, true, true);
    public final int lineHeight = 9;

    public int width(String text) {
        return (int) Math.ceil(awt.getStringBounds(text.replaceAll("§.?", ""), context).getWidth());
    }

    /** The longest start of {@code text} that is at most {@code maxWidth} wide. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }
}
