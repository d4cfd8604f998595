/*
 * Shows the skills of one category as nodes on a pannable, zoomable canvas, with a collapsible
 * category tree in a sidebar on the left. Every frame, render reads definitions, player skill
 * state and cooldowns from ClientSkillCache. Clicking an unlocked node sends a
 * ServerboundSkillToggle carrying the flipped active state, and nothing is changed locally. panX,
 * panY and scale are shared by rendering, hit testing and input: a world point maps to screen x =
 * world.x * scale + panX + sidebar width and y = world.y * scale + panY. render rebuilds the
 * hovered node each frame, and tick eases the zoom, applies drag momentum and counts hover ticks
 * for the tooltip delay. Tab heights come from computeTabHeight in drawing, clicking and scrolling
 * alike, so the three stay aligned.
 */
package cn.fendato.client;

import cn.fendato.Config;
import cn.fendato.data.PlayerSkillData;
import cn.fendato.network.ServerboundSkillToggle;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class SkillScreen extends Screen {
    private static final int NODE_SIZE = 44;
    private static final int NODE_HALF = NODE_SIZE / 2;
    private static final int ICON_SIZE = 32;
    /**
     * Centres the icon inside the node frame: (44 - 32) / 2 = 6 px inset on each side.
     */
    private static final int ICON_OFFSET = (NODE_SIZE - ICON_SIZE) / 2;
    private static final float MIN_SCALE = 0.25f;
    /**
     * mouseScrolled clamps targetScale to this range. The starting zoom from Config is not
     * clamped.
     */
    private static final float MAX_SCALE = 1.75f;

    /**
     * panX and panY are the screen position of the world origin, with x measured from the
     * sidebar's right edge. scale eases towards targetScale in tick.
     */
    private float panX, panY, scale = 1.0f, targetScale = 1.0f;
    /**
     * Screen point, x relative to the sidebar edge, that stays fixed while the zoom eases.
     */
    private float zoomAnchorX, zoomAnchorY;
    private boolean dragging;
    private int lastMouseX, lastMouseY;
    /**
     * Pan speed in pixels per tick. mouseDragged averages it, and tick spends it after release.
     */
    private float velocityX, velocityY;
    /**
     * Each tick keeps 85% of the velocity. For example 10 becomes 8.5, then 7.225, and so on,
     * until it drops below MOMENTUM_MIN and is set to zero.
     */
    private static final float MOMENTUM_DECAY = 0.85f;
    private static final float MOMENTUM_MIN = 0.5f;
    private static final int DRAG_THRESHOLD = 3;

    /**
     * Rebuilt on every render from the node under the mouse, and null when no node is hovered.
     */
    private HoverInfo hoveredSkill;
    private int hoverTicks;
    private static final int TOOLTIP_DELAY = 15;

    /**
     * Expanded width, recomputed by buildCategoryTabs from the widest visible tab label.
     */
    private int sidebarWidth = 56;
    private boolean sidebarCollapsed = false;
    private int effectiveSidebarWidth() { return sidebarCollapsed ? COLLAPSED_SIDEBAR_WIDTH : sidebarWidth; }
    private static final int COLLAPSED_SIDEBAR_WIDTH = 32;
    private static final int TOGGLE_BAR_HEIGHT = 14;
    private static final float SIDEBAR_TEXT_SCALE = 0.65f;

    private final List<CategoryTab> categoryTabs = new ArrayList<>();
    /**
     * Null only when there are no root categories. In that case getFilteredSkills returns an empty
     * list and the canvas shows no nodes.
     */
    private ResourceLocation selectedCategoryId = null;
    private int sidebarScrollOffset;

    /**
     * Categories whose child tabs are left out of the sidebar. The arrow click adds and removes
     * entries here.
     */
    private final Set<ResourceLocation> collapsedCategoryIds = new HashSet<>();

    private ResourceLocation effectiveBackground = null;

    public SkillScreen() {
        super(Component.translatable("screen.fendato.panel"));
        // targetScale is set to the same value so that tick starts with no zoom animation.
        this.scale = (float) Config.defaultZoomLevel;
        this.targetScale = this.scale;
    }

    /**
     * indentLevel is capped at MAX_TAB_INDENT. hasChildren decides whether an expand/collapse
     * arrow is drawn and hit-tested.
     */
    private record CategoryTab(ResourceLocation categoryId, String name, ResourceLocation icon, int iconSize, int indentLevel, boolean hasChildren, List<String> wrappedNameLines, int tabHeight) {}

    @Override
    protected void init() {
        // Needs the font, which measureswidth for the sidebar. Each init also resets the selection
        // to the first root category.
        buildCategoryTabs();
        var roots = ClientSkillCache.getRootCategoryDefs();
        selectedCategoryId = roots.isEmpty() ? null : roots.getFirst().id();
        // Places the world origin at the centre of the canvas area to the right of the sidebar.
        this.panX = (this.width - effectiveSidebarWidth()) / 2.0f;
        this.panY = this.height / 2.0f;
        updateEffectiveBackground();
    }

    @Override
    public void tick() {
        // Ease the zoom towards its target, keeping the world point under the zoom anchor fixed
        if (Math.abs(targetScale - scale) > 0.001f) {
            float oldScale = scale;
            // Closes 30% of the remaining gap per tick. Going from 1.0 to 1.25 gives 1.075, then
            // 1.1275, and so on. It snaps to the target once within 0.002.
            scale += (targetScale - scale) * 0.3f;
            if (Math.abs(targetScale - scale) < 0.002f) scale = targetScale;
            // Holds the anchor's world point fixed. With anchor 100, panX 0 and scale going 1 to
            // 2, panX becomes 100 - 100 * 2 = -100, and world x 100 still lands at -100 + 100 * 2
            // = 100.
            panX = zoomAnchorX - (zoomAnchorX - panX) * scale / oldScale;
            panY = zoomAnchorY - (zoomAnchorY - panY) * scale / oldScale;
        }
        // Keep panning with decaying momentum after a drag ends
        if (!dragging && (Math.abs(velocityX) > MOMENTUM_MIN || Math.abs(velocityY) > MOMENTUM_MIN)) {
            panX += velocityX;
            panY += velocityY;
            velocityX *= MOMENTUM_DECAY;
            velocityY *= MOMENTUM_DECAY;
            // Each axis stops on its own, so a slow axis does not keep drifting while the other is
            // still moving.
            if (Math.abs(velocityX) < MOMENTUM_MIN) velocityX = 0;
            if (Math.abs(velocityY) < MOMENTUM_MIN) velocityY = 0;
        }
        // The tooltip delay counts ticks spent over the hovered node
        if (hoveredSkill != null) hoverTicks++;
    }

    private void buildCategoryTabs() {
        categoryTabs.clear();
        // Rebuilds the visible tab list from the roots. Collapsed categories contribute no
        // descendants.
        ClientSkillCache.getRootCategoryDefs().forEach(c -> addCategoryAndChildren(c, 0));

        int maxTextW = 0;
        for (CategoryTab tab : categoryTabs) {
            int indentPx = tab.indentLevel * 12;
            int scaledTextW = (int)(font.width(tab.name) * SIDEBAR_TEXT_SCALE);
            // Indent of 12 px per level, a 24 px icon column, a 6 px gap, text at 0.65 scale and a
            // 4 px margin. At depth 1 with an 80 px label: 12 + 24 + 6 + 52 + 4 = 98, so the
            // sidebar becomes 102.
            int totalW = indentPx + 24 + 6 + scaledTextW + 4;
            if (totalW > maxTextW) maxTextW = totalW;
        }
        int maxSidebarW = Math.max(56, maxTextW + 4);
        // Never wider than a third of the screen, but at least 56. The cap is skipped while the
        // width is still 0.
        if (this.width > 0) maxSidebarW = Math.min(maxSidebarW, this.width / 3);
        this.sidebarWidth = maxSidebarW;
    }

    /**
     * Splits by characters, not words, into pieces that fit maxWidth screen pixels at the sidebar
     * text scale. A name that already fits, or a non-positive width, yields the name alone.
     */
    private List<String> wrapCategoryName(String name, int maxWidth) {
        if (maxWidth <= 0) return List.of(name);
        // The font measures unscaled text, so the limit is divided by the scale. For example 39 px
        // / 0.65 = 60 font units.
        int scaledMax = (int)(maxWidth / SIDEBAR_TEXT_SCALE);
        if (font.width(name) <= scaledMax) return List.of(name);

        List<String> lines = new ArrayList<>();
        String remaining = name;
        while (!remaining.isEmpty()) {
            String fit = font.plainSubstrByWidth(remaining, scaledMax);
            // Stops when not even one character fits, which would otherwise loop forever. If this
            // happens on the first piece, the name is returned whole.
            if (fit.isEmpty()) break;
            lines.add(fit);
            remaining = remaining.substring(fit.length());
        }
        if (lines.isEmpty()) lines.add(name);
        return lines;
    }

    /**
     * Only the drawn indent is capped. Recursion into deeper categories continues past this depth.
     */
    private static final int MAX_TAB_INDENT = 4;

    /**
     * Depth-first, with each parent added before its children, so the list order is the tree order
     * shown in the sidebar.
     */
    private void addCategoryAndChildren(ClientSkillCache.CategoryDefInfo cat, int depth) {
        int cappedDepth = Math.min(depth, MAX_TAB_INDENT);
        boolean hasChildren = ClientSkillCache.hasChildren(cat.id());
        categoryTabs.add(new CategoryTab(cat.id(), cat.name(), cat.icon(), cat.iconSize(), cappedDepth, hasChildren, List.of(), 28));
        if (!collapsedCategoryIds.contains(cat.id())) {
            ClientSkillCache.getSubCategoryDefs(cat.id()).forEach(c -> addCategoryAndChildren(c, depth + 1));
        }
    }

    /**
     * Uses the selected category's own background if it has one, otherwise the configured default,
     * which may be null and then disables tiling.
     */
    private void updateEffectiveBackground() {
        if (selectedCategoryId != null) {
            ClientSkillCache.CategoryDefInfo def = ClientSkillCache.getCategoryDefs().get(selectedCategoryId);
            if (def != null && def.background() != null) {
                this.effectiveBackground = def.background();
                return;
            }
        }
        this.effectiveBackground = Config.defaultBackgroundImage;
    }

    /**
     * Scans every skill definition for the selected category. The order follows the cache map's
     * iteration and decides the draw order.
     */
    private List<ClientSkillCache.SkillDefInfo> getFilteredSkills() {
        if (selectedCategoryId == null) return List.of();
        Collection<ClientSkillCache.SkillDefInfo> allSkills = ClientSkillCache.getSkillDefs().values();
        ArrayList<ClientSkillCache.SkillDefInfo> result = new ArrayList<>();
        for (ClientSkillCache.SkillDefInfo def : allSkills) {
            if (selectedCategoryId.equals(def.categoryId()))
                result.add(def);
        }
        return result;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);

        PlayerSkillData data = ClientSkillCache.getSkillData();
        Map<ResourceLocation, Integer> cooldowns = ClientSkillCache.getCooldowns();
        List<ClientSkillCache.SkillDefInfo> filteredSkills = getFilteredSkills();

        PoseStack pose = graphics.pose();
        pose.pushPose();
        int sw = effectiveSidebarWidth();
        // Translating and then scaling makes world (wx, wy) land at (panX + sw + wx * scale, panY
        // + wy * scale).
        pose.translate(panX + sw, panY, 0);
        pose.scale(scale, scale, 1.0f);

        // Inverse of that transform, used to hit-test nodes in world units.
        float worldMouseX = (mouseX - sw - panX) / scale;
        float worldMouseY = (mouseY - panY) / scale;

        // Tiles, then connection lines, then nodes, so lines pass beneath the node frames.
        renderBackgroundTiles(graphics);
        renderConnections(graphics, filteredSkills, data);

        // Remembered so the tooltip delay restarts when the mouse moves onto a different node.
        ResourceLocation lastHoveredId = hoveredSkill != null ? hoveredSkill.skillId() : null;
        this.hoveredSkill = null;
        for (ClientSkillCache.SkillDefInfo def : filteredSkills) {
            float nx = def.x() - NODE_HALF, ny = def.y() - NODE_HALF;
            renderSkillNode(graphics, def, nx, ny, data.isUnlocked(def.id()),
                    data.isActive(def.id()), data.getLevel(def.id()),
                    cooldowns.getOrDefault(def.id(), 0));
        }

        // Hit-tested after drawing. Where nodes overlap, the last matching one in list order wins.
        for (ClientSkillCache.SkillDefInfo def : filteredSkills) {
            float nx = def.x() - NODE_HALF, ny = def.y() - NODE_HALF;
            if (worldMouseX >= nx && worldMouseX <= nx + NODE_SIZE
                    && worldMouseY >= ny && worldMouseY <= ny + NODE_SIZE) {
                hoveredSkill = new HoverInfo(def.id(), def.name(), def.comment(), def.type(),
                        data.isUnlocked(def.id()), data.isActive(def.id()),
                        data.getLevel(def.id()), def.maxLevel(),
                        cooldowns.getOrDefault(def.id(), 0), def.prerequisites());
            }
        }

        // The sidebar, tooltip and status text are drawn after this, in plain screen coordinates
        // and on top of the canvas.
        pose.popPose();

        renderSidebar(graphics, mouseX, mouseY);

        if (hoveredSkill != null) {
            if (!hoveredSkill.skillId().equals(lastHoveredId)) hoverTicks = 0;
            if (isMouseOverNode(mouseX, mouseY, hoveredSkill)) {
                if (hoverTicks >= TOOLTIP_DELAY)
                    renderSkillTooltip(graphics, hoveredSkill, mouseX, mouseY);
            }
        } else {
            hoverTicks = 0;
        }

        int activeCount = data.getActiveCount();
        int maxActive = Config.maxActiveSkills;
        // A non-positive limit selects the text without a maximum.
        String status = maxActive > 0
                ? Component.translatable("screen.fendato.active", activeCount, maxActive).getString()
                : Component.translatable("screen.fendato.active_unlimited", activeCount).getString();
        graphics.drawCenteredString(this.font, status, this.width / 2, 6, 0xFFFFFF);

        String hint = Component.translatable("screen.fendato.footer_hint").getString();
        // Centred over the canvas area rather than the whole screen.
        int hintX = sw + (this.width - sw) / 2;
        graphics.drawCenteredString(this.font, hint, hintX, this.height - 14, 0x888888);
    }

    /**
     * Draws 256-unit tiles inside the world transform, so the background pans and zooms with the
     * nodes.
     */
    private void renderBackgroundTiles(GuiGraphics graphics) {
        ResourceLocation bg = effectiveBackground;
        if (bg == null) return;
        int tileSize = 256;
        float invScale = 1.0f / scale;
        int bsw = effectiveSidebarWidth();
        // Visible world-space rectangle, used to tile only what is on screen
        float wx0 = -(panX + bsw) * invScale;
        float wy0 = -panY * invScale;
        float wx1 = (this.width - bsw - panX) * invScale;
        float wy1 = (this.height - panY) * invScale;
        // Floor and ceil include tiles that are only partly visible. At scale 1 with panX 200 and
        // sidebar 56, wx0 = -256 gives tx0 = -1. With a width of 480, wx1 = 224 gives tx1 = 1, so
        // tiles -1 and 0 cover -256 to 256.
        int tx0 = (int)Math.floor(wx0 / tileSize), ty0 = (int)Math.floor(wy0 / tileSize);
        int tx1 = (int)Math.ceil(wx1 / tileSize), ty1 = (int)Math.ceil(wy1 / tileSize);
        for (int tx = tx0; tx < tx1; tx++)
            for (int ty = ty0; ty < ty1; ty++)
                graphics.blit(bg, tx * tileSize, ty * tileSize, 0, 0, tileSize, tileSize, tileSize, tileSize);
    }

    /**
     * Filled on every sidebar render with each tab's current top y.
     */
    private final Map<ResourceLocation, Integer> tabTopCache = new HashMap<>();

    private void renderSidebar(GuiGraphics graphics, int mouseX, int mouseY) {
        int sw = effectiveSidebarWidth();
        tabTopCache.clear();
        graphics.fill(0, 0, sw, this.height, 0xCC1A1A1A);

        boolean toggleHovered = mouseX >= 0 && mouseX < sw && mouseY >= 0 && mouseY < TOGGLE_BAR_HEIGHT;
        int toggleBg = toggleHovered ? 0xFF555555 : 0xFF3A3A3A;
        graphics.fill(0, 0, sw, TOGGLE_BAR_HEIGHT, toggleBg);
        String toggleSymbol = sidebarCollapsed ? "»" : "«";
        graphics.drawCenteredString(this.font, toggleSymbol, sw / 2, 2, 0xCCCCCC);

        int baseTabHeight = 26;
        // The scroll offset is zero or negative, so it moves tabs upwards beneath the toggle bar.
        int tabY = TOGGLE_BAR_HEIGHT + 2 + sidebarScrollOffset;
        int indentPx = sidebarCollapsed ? 0 : 12;

        for (CategoryTab tab : categoryTabs) {
            int effectiveTabH = computeTabHeight(tab, sw);

            // Tabs fully off screen are not drawn, but y still advances so the tabs below keep
            // their positions.
            if (tabY + effectiveTabH < 0 || tabY > this.height) {
                tabTopCache.put(tab.categoryId, tabY);
                tabY += effectiveTabH;
                continue;
            }

            // Must match the indent used in mouseClicked and computeTabHeight, or the arrow hit
            // area drifts from what is drawn.
            int tabX = sidebarCollapsed ? 0 : tab.indentLevel * indentPx;
            boolean selected = Objects.equals(tab.categoryId, selectedCategoryId);
            boolean hovered = mouseX >= 0 && mouseX < sw && mouseY >= tabY && mouseY < tabY + effectiveTabH;

            if (selected) {
                graphics.fill(0, tabY, sw, tabY + effectiveTabH, 0xFF3A3A3A);
                graphics.fill(sw - 3, tabY, sw, tabY + effectiveTabH, 0xFF55FF55);
            } else if (hovered) {
                graphics.fill(tabX, tabY, sw, tabY + effectiveTabH, 0x88333333);
            }

            if (tab.icon != null) {
                if (sidebarCollapsed) {
                    int iconSize = Math.min(tab.iconSize, 20);
                    int iconX = (sw - iconSize) / 2;
                    int iconY = tabY + (effectiveTabH - iconSize) / 2;
                    renderIcon(graphics, tab.icon, iconX, iconY, iconSize);
                } else {
                    int iconSize = Math.min(tab.iconSize, 22);
                    int iconX = tabX + 2;
                    // Centred within the 26 px base row, not the full wrapped height, so the icon
                    // stays beside the first text line.
                    int iconY = tabY + (baseTabHeight - iconSize) / 2;
                    renderIcon(graphics, tab.icon, iconX, iconY, iconSize);
                }
            }

            if (!sidebarCollapsed) {
                // Text starts after the 24 px icon column plus a 4 px gap. The arrow, if any,
                // takes this spot and shifts the text right.
                int textX = tabX + 24 + 4;
                int maxTextW = sw - textX - 4;

                if (tab.hasChildren) {
                    String arrow = collapsedCategoryIds.contains(tab.categoryId) ? "▸" : "▾";
                    int arrowColor = hovered ? 0xFFFFFF : 0xAAAAAA;
                    int arrowY = tabY + (baseTabHeight - font.lineHeight) / 2;
                    graphics.drawString(font, arrow, textX, arrowY, arrowColor);
                    textX += font.width(arrow) + 2;
                    maxTextW -= font.width(arrow) + 2;
                }
                List<String> lines = wrapCategoryName(tab.name, maxTextW);
                int textColor = selected ? 0xFFFFFF : 0xAAAAAA;
                float lineH = font.lineHeight * SIDEBAR_TEXT_SCALE;
                // Centres the block of scaled lines in the base row. With a 9 px font, lineH is
                // 5.85, and two lines (11.7) start at tabY + 7.15.
                float textStartY = tabY + (baseTabHeight - lineH * lines.size()) / 2.0f;
                PoseStack pose = graphics.pose();
                for (int li = 0; li < lines.size(); li++) {
                    // The scale is applied per line after translating, so the position stays in
                    // screen pixels. popPose undoes both before the next line.
                    pose.pushPose();
                    pose.translate(textX, textStartY + li * lineH, 0);
                    pose.scale(SIDEBAR_TEXT_SCALE, SIDEBAR_TEXT_SCALE, 1.0f);
                    graphics.drawString(font, lines.get(li), 0, 0, textColor);
                    pose.popPose();
                }
            }

            tabTopCache.put(tab.categoryId, tabY);
            tabY += effectiveTabH;
        }
    }

    /**
     * Repeats renderSidebar's text layout so that click and scroll hit areas match the drawn tabs.
     * A collapsed sidebar or a one-line label gives 28. Each extra line adds floor(5.85) = 5, so
     * two lines give 31.
     */
    private int computeTabHeight(CategoryTab tab, int sidebarWidth) {
        if (sidebarCollapsed) return 26 + 2;
        int tabX = tab.indentLevel * 12 + 24 + 4;
        // Reserves the arrow's width whichever arrow is shown.
        if (tab.hasChildren) tabX += font.width("▸") + 2;
        int maxTextW = sidebarWidth - tabX - 4;
        List<String> lines = wrapCategoryName(tab.name, maxTextW);
        int baseH = 26;
        if (lines.size() <= 1) return baseH + 2;
        return baseH + (int)(font.lineHeight * SIDEBAR_TEXT_SCALE) * (lines.size() - 1);
    }

    /**
     * Draws the tab icon capped at 24 px, 4 px from the tab's left edge and centred vertically in
     * the given height.
     */
    private void renderTabIcon(GuiGraphics graphics, CategoryTab tab, int tabX, int tabY, int tabHeight) {
        int iconSize = Math.min(tab.iconSize, 24);
        int iconX = tabX + 4;
        int iconY = tabY + (tabHeight - iconSize) / 2;
        renderIcon(graphics, tab.icon, iconX, iconY, iconSize);
    }

    // Tries the id as an item, then as a texture, and falls back to an iron sword
    private void renderIcon(GuiGraphics graphics, ResourceLocation iconRl, int x, int y, int size) {
        boolean rendered = false;
        try {
            // An unknown id is expected to come back as AIR, which the check below treats as no
            // item.
            Item item = BuiltInRegistries.ITEM.get(iconRl);
            if (item != null && item != Items.AIR) {
                PoseStack pose = graphics.pose();
                pose.pushPose();
                pose.translate(x, y, 0);
                // Items render at 16 px, so a 32 px icon is drawn at scale 2.0.
                float s = size / 16.0f;
                pose.scale(s, s, 1.0f);
                graphics.renderItem(new ItemStack(item), 0, 0);
                pose.popPose();
                rendered = true;
            }
        } catch (Exception ignored) {}

        if (!rendered) {
            try {
                // A texture that cannot be loaded comes back as the missing texture, without throwing
                if (Minecraft.getInstance().getTextureManager().getTexture(iconRl) != MissingTextureAtlasSprite.getTexture()) {
                    graphics.blit(iconRl, x, y, 0, 0, size, size, size, size);
                    rendered = true;
                }
            } catch (Exception ignored) {}
        }

        if (!rendered) {
            try {
                PoseStack pose = graphics.pose();
                pose.pushPose();
                pose.translate(x, y, 0);
                float s = size / 16.0f;
                pose.scale(s, s, 1.0f);
                graphics.renderItem(new ItemStack(Items.IRON_SWORD), 0, 0);
                pose.popPose();
            } catch (Exception ignored) {}
        }
    }

    private boolean isMouseOverNode(int mouseX, int mouseY, HoverInfo info) {
        ClientSkillCache.SkillDefInfo def = ClientSkillCache.getSkillDefs().get(info.skillId());
        if (def == null) return false;
        // Forward world-to-screen transform of the node's top-left corner, with the node's centre
        // at def.x and def.y.
        float sx = def.x() * scale + panX + effectiveSidebarWidth() - NODE_HALF * scale;
        float sy = def.y() * scale + panY - NODE_HALF * scale;
        float sz = NODE_SIZE * scale;
        return mouseX >= sx && mouseX <= sx + sz && mouseY >= sy && mouseY <= sy + sz;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left clicks are handled in order: the toggle bar, then sidebar tabs, then skill nodes,
        // then the start of a canvas drag.
        if (button == 0) {
            int sw = effectiveSidebarWidth();

            if (mouseX >= 0 && mouseX < sw && mouseY >= 0 && mouseY < TOGGLE_BAR_HEIGHT) {
                sidebarCollapsed = !sidebarCollapsed;
                return true;
            }

            // Any left click inside the sidebar is consumed, even one below the last tab.
            if (mouseX < sw) {
                int tabY = TOGGLE_BAR_HEIGHT + 2 + sidebarScrollOffset;
                for (CategoryTab tab : categoryTabs) {
                    int effectiveTabH = computeTabHeight(tab, sw);
                    int tabX = sidebarCollapsed ? 0 : tab.indentLevel * 12;
                    if (mouseX >= 0 && mouseX < sw && mouseY >= tabY && mouseY < tabY + effectiveTabH) {
                        if (!sidebarCollapsed && tab.hasChildren) {
                            int arrowX = tabX + 24 + 4;
                            int arrowW = font.width("▸");
                            // The arrow's hit area is its glyph width plus the 2 px gap that
                            // renderSidebar puts before the text.
                            if (mouseX >= arrowX && mouseX < arrowX + arrowW + 2) {
                                if (collapsedCategoryIds.contains(tab.categoryId)) {
                                    collapsedCategoryIds.remove(tab.categoryId);
                                } else {
                                    collapsedCategoryIds.add(tab.categoryId);
                                }
                                // Rebuilt because collapsing removes descendant tabs and can
                                // change the sidebar width. The selected category stays selected
                                // even if its tab is now hidden.
                                buildCategoryTabs();
                                return true;
                            }
                        }
                        selectedCategoryId = tab.categoryId;
                        updateEffectiveBackground();
                        return true;
                    }
                    tabY += effectiveTabH;
                }
                return true;
            } else {
                // Same inverse transform as in render, so clicks hit exactly the nodes that are
                // drawn.
                float wx = (float)(mouseX - sw - panX) / scale;
                float wy = (float)(mouseY - panY) / scale;
                var filteredSkills = getFilteredSkills();
                for (ClientSkillCache.SkillDefInfo def : filteredSkills) {
                    float nx = def.x() - NODE_HALF, ny = def.y() - NODE_HALF;
                    if (wx >= nx && wx <= nx + NODE_SIZE && wy >= ny && wy <= ny + NODE_SIZE) {
                        PlayerSkillData data = ClientSkillCache.getSkillData();
                        // Clicks on locked nodes are consumed but send nothing.
                        if (data.isUnlocked(def.id())) {
                            // Only a request: the active state shown comes from ClientSkillCache,
                            // not from this click.
                            boolean newState = !data.isActive(def.id());
                            playToggleSound(newState);
                            PacketDistributor.sendToServer(new ServerboundSkillToggle(def.id(), newState));
                        }
                        return true;
                    }
                }

                if (mouseX >= sw) {
                    dragging = true;
                    // Clears old momentum so a new drag does not inherit the previous fling.
                    velocityX = velocityY = 0;
                    lastMouseX = (int) mouseX;
                    lastMouseY = (int) mouseY;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) {
            // Deltas come from the stored last position rather than dragX and dragY. The position
            // is truncated to whole pixels.
            float dx = (float)(mouseX - lastMouseX), dy = (float)(mouseY - lastMouseY);
            panX += dx; panY += dy;
            // A running average: starting at 0, two 10 px moves give a velocity of 5 and then 7.5,
            // which tick keeps applying after release.
            velocityX = velocityX * 0.5f + dx * 0.5f; velocityY = velocityY * 0.5f + dy * 0.5f;
            lastMouseX = (int) mouseX; lastMouseY = (int) mouseY;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ending the drag lets tick start spending the stored velocity.
        if (button == 0) dragging = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int sw = effectiveSidebarWidth();

        // Scrolling over the expanded sidebar moves the tab list by 20 px per notch. Over the
        // collapsed sidebar, the event is left unhandled.
        if (mouseX < sw && !sidebarCollapsed) {
            int totalHeight = 0;
            for (CategoryTab tab : categoryTabs) totalHeight += computeTabHeight(tab, sw);
            int visibleHeight = this.height - TOGGLE_BAR_HEIGHT - 2;
            if (totalHeight > visibleHeight) {
                sidebarScrollOffset += (int)(scrollY * 20);
                int maxOffset = 0;
                // Keeps the offset between visibleHeight - totalHeight and 0. With 300 px of tabs
                // and 200 px visible, the range is -100 to 0.
                sidebarScrollOffset = Math.max(visibleHeight - totalHeight, Math.min(maxOffset, sidebarScrollOffset));
            }
            return true;
        } else if (mouseX < sw) {
            return false;
        }
        if (Screen.hasShiftDown()) {
            // With Shift held, the wheel pans horizontally by 15 px per notch instead of zooming.
            panX += (float)(scrollY * 15);
            return true;
        }
        // Zoom around the cursor: tick() keeps the world point under the mouse fixed while the scale eases
        zoomAnchorX = (float)(mouseX - sw);
        zoomAnchorY = (float) mouseY;
        // Steps from the target rather than the current scale, so quick notches add up: four
        // notches from 1.0 reach 2.0, which is clamped to 1.75.
        targetScale = (float)Math.max(MIN_SCALE, Math.min(MAX_SCALE, targetScale + scrollY * 0.25));
        return true;
    }

    /**
     * x and y are the node's top-left corner in world units, truncated to whole pixels.
     */
    private void renderSkillNode(GuiGraphics graphics, ClientSkillCache.SkillDefInfo def,
                                  float x, float y, boolean unlocked, boolean active, int level, int cooldown) {
        int ix = (int) x;
        int iy = (int) y;
        int radius = 2;

        int borderColor;
        // Green for active, grey for unlocked but inactive, dark grey for locked.
        if (active) {
            borderColor = 0xFF55FF55;
        } else if (unlocked) {
            borderColor = 0xFF888888;
        } else {
            borderColor = 0xFF444444;
        }

        drawRoundedBorder(graphics, ix, iy, NODE_SIZE, NODE_SIZE, radius, 2, borderColor);

        renderIcon(graphics, def.icon(), ix + ICON_OFFSET, iy + ICON_OFFSET, ICON_SIZE);

        if (!unlocked) {
            // The slash is drawn first, and the dark overlay covering the inner area dims both the
            // slash and the icon.
            drawDiagonalSlash(graphics, ix, iy, NODE_SIZE, NODE_SIZE, 0xCCFF4444);
            graphics.fill(ix + 1, iy + 1, ix + NODE_SIZE - 1, iy + NODE_SIZE - 1, 0xAA000000);
        }

        if (cooldown > 0 && unlocked) {
            int maxCd = def.cooldownTicks();
            // Without a configured cooldown length, the current remaining time is used, so the bar
            // fills the whole node.
            if (maxCd <= 0) maxCd = cooldown;
            float fraction = Math.min(1.0f, (float) cooldown / maxCd);
            // For example, 50 ticks left of 100 fills 22 px from the bottom, and the label reads
            // 50 / 20 = "2.5s".
            int cdHeight = (int)(NODE_SIZE * fraction);
            graphics.fill(ix, iy + NODE_SIZE - cdHeight, ix + NODE_SIZE, iy + NODE_SIZE, 0x880000AA);
            String cdText = String.format("%.1fs", cooldown / 20.0f);
            graphics.drawCenteredString(this.font, cdText, ix + NODE_HALF, iy + NODE_HALF - 4, 0xFFFFFF);
        }
    }

    /**
     * Straight edges are inset by the radius, and the corners are filled with single stepped
     * pixels to suggest rounding.
     */
    private void drawRoundedBorder(GuiGraphics graphics, int x, int y, int w, int h,
                                    int radius, int thickness, int color) {
        graphics.fill(x + radius, y, x + w - radius, y + thickness, color);
        graphics.fill(x + radius, y + h - thickness, x + w - radius, y + h, color);
        graphics.fill(x, y + radius, x + thickness, y + h - radius, color);
        graphics.fill(x + w - thickness, y + radius, x + w, y + h - radius, color);

        if (radius >= 1) {
            graphics.fill(x + 1, y, x + 2, y + 1, color);
            graphics.fill(x + w - 2, y, x + w - 1, y + 1, color);
            graphics.fill(x + 1, y + h - 1, x + 2, y + h, color);
            graphics.fill(x + w - 2, y + h - 1, x + w - 1, y + h, color);
        }
        if (radius >= 2) {
            graphics.fill(x, y + 1, x + 1, y + 2, color);
            graphics.fill(x + w - 1, y + 1, x + w, y + 2, color);
            graphics.fill(x, y + h - 2, x + 1, y + h - 1, color);
            graphics.fill(x + w - 1, y + h - 2, x + w, y + h - 1, color);
        }
    }

    /**
     * Steps from the top-left to the bottom-right corner. At each step it draws a 2x1 piece and a
     * 1x1 piece just below it, so the slash is about 2 px thick. Pieces outside the box are
     * skipped.
     */
    private void drawDiagonalSlash(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        for (int i = 0; i < Math.max(w, h); i++) {
            int px = x + i * w / Math.max(w, h);
            int py = y + i * h / Math.max(w, h);
            if (px >= x && px < x + w && py >= y && py < y + h) {
                graphics.fill(px, py, px + 2, py + 1, color);
            }
            int px2 = px + 1;
            if (px2 >= x && px2 < x + w && py >= y && py < y + h) {
                graphics.fill(px2, py + 1, px2 + 1, py + 2, color);
            }
        }
    }

    /**
     * Draws one line from each prerequisite to the skill that needs it, but only when both are in
     * the selected category.
     */
    private void renderConnections(GuiGraphics graphics, List<ClientSkillCache.SkillDefInfo> filteredSkills, PlayerSkillData data) {
        var allDefs = ClientSkillCache.getSkillDefs();
        var visibleIds = new HashSet<ResourceLocation>();
        for (ClientSkillCache.SkillDefInfo def : filteredSkills) visibleIds.add(def.id());

        for (ClientSkillCache.SkillDefInfo def : filteredSkills) {
            for (ResourceLocation prereq : def.prerequisites()) {
                if (!visibleIds.contains(prereq)) continue;
                if (!allDefs.containsKey(prereq)) continue;
                ClientSkillCache.SkillDefInfo fromDef = allDefs.get(prereq);
                float x1 = fromDef.x(), y1 = fromDef.y();
                float x2 = def.x(), y2 = def.y();
                boolean bothUnlocked = data.isUnlocked(prereq) && data.isUnlocked(def.id());
                boolean prereqMet = data.isUnlocked(prereq);
                // Green when both ends are unlocked, grey when only the prerequisite is, and red
                // when the prerequisite is still locked.
                int color = bothUnlocked ? 0xFF44FF44
                        : prereqMet ? 0xFF888888
                        : 0xFFFF4444;
                drawLine(graphics, x1, y1, x2, y2, color);
            }
        }
    }

    /**
     * Steps one unit at a time along the direction, stamping 2x2 squares. The loop stops before
     * the far endpoint.
     */
    private void drawLine(GuiGraphics graphics, float x1, float y1, float x2, float y2, int color) {
        float dx = x2 - x1, dy = y2 - y1;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // Avoids dividing by zero when both ends coincide.
        if (dist == 0) return;
        float stepX = dx / dist, stepY = dy / dist;
        for (int i = 0; i < (int) dist; i++) {
            int px = (int) (x1 + stepX * i);
            int py = (int) (y1 + stepY * i);
            graphics.fill(px, py, px + 2, py + 2, color);
        }
    }

    private void renderSkillTooltip(GuiGraphics graphics, HoverInfo info, int mouseX, int mouseY) {
        ArrayList<Component> lines = new ArrayList<>();
        String title = info.name();
        // The § codes are Minecraft text formatting: green for active, gray for inactive, dark
        // gray for locked.
        if (info.unlocked() && info.active()) {
            title += " §a" + Component.translatable("screen.fendato.active_label").getString();
        } else if (info.unlocked()) {
            title += " §7" + Component.translatable("screen.fendato.inactive_label").getString();
        } else {
            title += " §8" + Component.translatable("screen.fendato.locked_label").getString();
        }
        lines.add(Component.literal(title));
        // Any type other than "ACTIVE" is labelled passive.
        String typeKey = "ACTIVE".equals(info.type())
                ? "screen.fendato.type_active" : "screen.fendato.type_passive";
        lines.add(Component.translatable(typeKey));
        if (info.maxLevel() > 1)
            lines.add(Component.translatable("screen.fendato.level", info.level(), info.maxLevel()));
        // A running cooldown takes precedence over the ready line, which only unlocked active
        // skills show.
        if (info.cooldown() > 0)
            lines.add(Component.translatable("screen.fendato.cooldown",
                    String.format("%.1fs", info.cooldown() / 20.0f)));
        else if ("ACTIVE".equals(info.type()) && info.unlocked())
            lines.add(Component.translatable("screen.fendato.ready"));
        if (info.prerequisites() != null && !info.prerequisites().isEmpty()) {
            lines.add(Component.literal(""));
            lines.add(Component.translatable("screen.fendato.prerequisites"));
            var allDefs = ClientSkillCache.getSkillDefs();
            var allCats = ClientSkillCache.getCategoryDefs();
            for (ResourceLocation prereqId : info.prerequisites()) {
                ClientSkillCache.SkillDefInfo prereqDef = allDefs.get(prereqId);
                // Unknown prerequisites are listed by their raw id, without a category tag.
                String prereqName = prereqDef != null ? prereqDef.name() : prereqId.toString();
                String catName = "";
                if (prereqDef != null && prereqDef.categoryId() != null) {
                    ClientSkillCache.CategoryDefInfo cat = allCats.get(prereqDef.categoryId());
                    if (cat != null) catName = " §7[" + cat.name() + "]";
                }
                lines.add(Component.literal("  §7- " + prereqName + catName));
            }
        }
        if (info.comment() != null && !info.comment().isEmpty()) {
            lines.add(Component.literal(""));
            // Comments use a literal backslash-n as line separator
            for (String line : info.comment().split("\\\\n"))
                lines.add(Component.literal("§7" + line));
        }
        graphics.renderTooltip(this.font, lines, Optional.empty(), mouseX, mouseY);
    }

    /**
     * Same sound both ways: louder and higher pitched when activating, softer and lower when
     * deactivating.
     */
    private void playToggleSound(boolean activating) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        if (activating) {
            player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.6f, 1.4f);
        } else {
            player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.4f, 0.8f);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * A snapshot of a node's state taken during render and used for the tooltip on that frame.
     */
    private record HoverInfo(ResourceLocation skillId, String name, String comment,
                             String type, boolean unlocked, boolean active, int level, int maxLevel,
                             int cooldown, List<ResourceLocation> prerequisites) {}
}
