/*
 * Holds the client's copy of the player's skill state, the skill and category definitions, and
 * per-skill cooldown timers. All of it lives in static fields that network sync calls fill and
 * that the GUI and hotkey code read. Every update method except the cooldown tick calls the
 * registered listeners synchronously so views can refresh. A skill-data update also compares the
 * new unlocked set against the previous one to raise unlock toasts, but only while the local
 * player object is unchanged. The category helpers treat the category map as a tree linked by
 * parent ids and walk it with linear scans.
 */
package cn.fendato.client;

import cn.fendato.Config;
import cn.fendato.data.PlayerSkillData;
import cn.fendato.network.ClientboundSkillDefinitionsSync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 客户端技能数据缓存。
 * <p>
 * 由网络同步器填充，供 GUI、按键检测等客户端系统查询。
 * </p>
 */
public class ClientSkillCache {

    /** 当前玩家的技能数据 */
    private static PlayerSkillData skillData = new PlayerSkillData();
    /** 当前技能数据所属的客户端玩家（登录、重连、重生都会换新玩家） */
    private static LocalPlayer dataPlayer;
    /** 已注册的技能定义 */
    private static final Map<ResourceLocation, SkillDefInfo> skillDefs = new HashMap<>();
    /** 已注册的分类定义 */
    private static final Map<ResourceLocation, CategoryDefInfo> categoryDefs = new HashMap<>();
    /** 活跃技能的客户端剩余冷却（tick），每 tick 递减 */
    private static final Map<ResourceLocation, Integer> cooldowns = new HashMap<>();

    /** 数据变更监听器列表 */
    private static final List<Runnable> listeners = new ArrayList<>();

    /**
     * 用服务端同步的完整快照更新玩家技能数据。
     *
     * @param data 新的技能数据快照
     */
    public static void updateFromServer(PlayerSkillData data) {
        // 同一玩家的后续同步：每个新解锁的技能弹出一个提示（加入世界后的首次同步是已有状态，不提示）
        Minecraft mc = Minecraft.getInstance();
        // This is an identity comparison: the first update for a new LocalPlayer object fails it,
        // so skills that player already had are not toasted as new.
        if (Config.showUnlockToasts && mc.player == dataPlayer) {
            for (ResourceLocation id : data.getUnlockedSkills()) {
                // Only ids missing from the previous snapshot raise a toast; the name falls back
                // to the id string when that skill's definition is not cached.
                if (!skillData.isUnlocked(id)) mc.getToasts().addToast(new SystemToast(SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                        Component.translatable("toast.fendato.skill_unlocked"),
                        Component.literal(skillDefs.containsKey(id) ? skillDefs.get(id).name() : id.toString())));
            }
        }
        // The player is recorded after the toast check, so the next update compares against this
        // player.
        dataPlayer = mc.player;
        skillData = data;
        notifyListeners();
    }

    /**
     * 用服务端同步的定义数据重建技能和分类缓存，并通知监听器。
     *
     * @param skillEntries 技能定义列表
     * @param catEntries   分类定义列表
     */
    public static void updateDefinitions(List<ClientboundSkillDefinitionsSync.SkillDefEntry> skillEntries,
                                         List<ClientboundSkillDefinitionsSync.CategoryDefEntry> catEntries) {
        // This is a full replace, not a merge, so skills the server no longer sends disappear; if
        // an id appears twice in the list, the last entry wins.
        skillDefs.clear();
        for (var e : skillEntries) {
            skillDefs.put(e.id(), new SkillDefInfo(
                    e.id(), e.name(), e.comment(), e.type(), e.categoryId(), e.icon(),
                    e.maxLevel(), e.cooldownTicks(), e.keybindKey(), e.keybindCategory(),
                    e.x(), e.y(), e.hasPosition(), e.prerequisites()));
        }
        categoryDefs.clear();
        for (var e : catEntries) {
            categoryDefs.put(e.id(), new CategoryDefInfo(
                    e.id(), e.name(), e.icon(), e.order(), e.parent(),
                    e.iconSize(), e.background()));
        }
        notifyListeners();
    }

    /**
     * 更新单个技能的客户端冷却。
     *
     * @param skillId 技能 ID
     * @param ticks   剩余冷却 tick 数（≤0 则移除）
     */
    public static void updateCooldown(ResourceLocation skillId, int ticks) {
        // A zero or negative value clears the skill's timer, so a sync of 0 ends the cooldown at
        // once.
        if (ticks <= 0) {
            cooldowns.remove(skillId);
        } else {
            cooldowns.put(skillId, ticks);
        }
        notifyListeners();
    }

    /**
     * 每游戏刻递减所有活跃的客户端冷却。
     * 冷却归零时自动移除。
     */
    public static void tickCooldowns() {
        if (cooldowns.isEmpty()) return;
        // The keys are copied first because computeIfPresent removes entries during the loop.
        var keys = new ArrayList<>(cooldowns.keySet());
        for (var key : keys) {
            cooldowns.computeIfPresent(key, (k, v) -> {
                int left = v - 1;
                // Returning null removes the entry, so a timer at 1 is gone after one tick and the
                // map only ever holds positive values. No listeners are notified here.
                return left <= 0 ? null : left;
            });
        }
    }

    // ===== 查询器 =====

    /** 获取当前玩家的技能数据 */
    public static PlayerSkillData getSkillData() { return skillData; }
    /** 获取已注册的技能定义（不可修改视图） */
    public static Map<ResourceLocation, SkillDefInfo> getSkillDefs() { return Collections.unmodifiableMap(skillDefs); }
    /** 获取已注册的分类定义（不可修改视图） */
    public static Map<ResourceLocation, CategoryDefInfo> getCategoryDefs() { return Collections.unmodifiableMap(categoryDefs); }
    /** 获取当前客户端冷却（不可修改视图） */
    public static Map<ResourceLocation, Integer> getCooldowns() { return Collections.unmodifiableMap(cooldowns); }

    /** 添加数据变更监听器 */
    public static void addListener(Runnable r) { listeners.add(r); }
    /** 移除数据变更监听器 */
    public static void removeListener(Runnable r) { listeners.remove(r); }
    /** 通知所有监听器数据已变更 */
    private static void notifyListeners() {
        // Listeners run in registration order on the calling thread and must not add or remove
        // listeners while running, because the for-each iterator over the ArrayList would throw.
        for (var r : listeners) r.run();
    }

    /** 获取根分类列表（无父分类者，按 order 排序） */
    public static List<CategoryDefInfo> getRootCategoryDefs() {
        // Root means a null parent; a category whose parent id is missing from the map is not a
        // root.
        return categoryDefs.values().stream()
                .filter(c -> c.parent() == null)
                .sorted(Comparator.comparingInt(CategoryDefInfo::order))
                .toList();
    }

    /** 获取指定父分类的子分类列表（按 order 排序） */
    public static List<CategoryDefInfo> getSubCategoryDefs(ResourceLocation parentId) {
        // parentId must not be null. Categories with equal order keep the HashMap's iteration
        // order, which is unspecified.
        return categoryDefs.values().stream()
                .filter(c -> parentId.equals(c.parent()))
                .sorted(Comparator.comparingInt(CategoryDefInfo::order))
                .toList();
    }

    /**
     * 判断指定分类是否有子分类。
     */
    public static boolean hasChildren(ResourceLocation categoryId) {
        for (var cat : categoryDefs.values()) {
            if (categoryId.equals(cat.parent())) return true;
        }
        return false;
    }

    /**
     * 获取指定分类的所有后代分类 ID（递归，含所有层级的子孙分类）。
     */
    public static Set<ResourceLocation> getDescendantCategoryIds(ResourceLocation parentId) {
        Set<ResourceLocation> result = new HashSet<>();
        // In a cycle A to B to A, a call for A also puts A in the result, because visited stops
        // only the descent, not the add.
        collectDescendants(parentId, result, new HashSet<>());
        return result;
    }

    /** 递归收集后代分类 ID，使用 visited 集合防止循环引用导致的无限递归 */
    private static void collectDescendants(ResourceLocation parentId, Set<ResourceLocation> result, Set<ResourceLocation> visited) {
        // For a tree A with child B and grandchild C: visit A, add B, recurse into B, add C,
        // recurse into C and find no children; the result is {B, C}.
        if (!visited.add(parentId)) return; // 防止循环引用
        for (var cat : categoryDefs.values()) {
            if (parentId.equals(cat.parent())) {
                result.add(cat.id());
                collectDescendants(cat.id(), result, visited);
            }
        }
    }

    /**
     * 客户端分类定义数据记录。
     *
     * @param id        分类 ID
     * @param name      显示名称
     * @param icon      图标
     * @param order     显示排序
     * @param parent    父分类 ID（null 表示根分类）
     * @param iconSize  图标尺寸
     * @param background 背景纹理
     */
    public record CategoryDefInfo(
            ResourceLocation id,
            String name,
            ResourceLocation icon,
            int order,
            ResourceLocation parent,
            int iconSize,
            ResourceLocation background
    ) {}

    /**
     * 客户端技能定义数据记录。
     *
     * @param id              技能 ID
     * @param name            显示名称
     * @param comment         描述/注释
     * @param type            技能类型
     * @param categoryId      所属分类 ID
     * @param icon            技能图标
     * @param maxLevel        最大等级
     * @param cooldownTicks   冷却时间（tick）
     * @param keybindKey      快捷键 GLFW 键码（负数表示未设置）
     * @param keybindCategory 按键分类
     * @param x               面板 X 坐标
     * @param y               面板 Y 坐标
     * @param hasPosition     坐标是否有效
     * @param prerequisites   前置技能要求列表
     */
    public record SkillDefInfo(
            ResourceLocation id, String name, String comment, String type,
            ResourceLocation categoryId, ResourceLocation icon,
            int maxLevel, int cooldownTicks,
            int keybindKey, String keybindCategory,
            float x, float y, boolean hasPosition,
            List<ResourceLocation> prerequisites
    ) {}
}
