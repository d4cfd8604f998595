package cn.fendato.compat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * 外部技能映射表：将外部 Mod 的技能标识映射到 FendaTo 内部技能标识。
 */
public final class ExternalSkillMapping {

    /**
     * Static-only holder, never instantiated.
     */
    private ExternalSkillMapping() {}

    // ── 映射表 ────────────────────────────────────────────────

    private static final Map<ResourceLocation, ResourceLocation> MAPPINGS = new HashMap<>();

    // ── 注册 API ─────────────────────────────────────────────

    /**
     * 注册单个映射。
     *
     * @param externalId 外部技能标识 (如 irons_spellbooks:fire_ball)
     * @param fendaToId FendaTo 内部技能标识 (如 mymod:fire_ball)
     */
    public static void register(ResourceLocation externalId, ResourceLocation fendaToId) {
        // Registering the same external id again replaces the earlier target.
        MAPPINGS.put(externalId, fendaToId);
    }

    /**
     * 注册单个映射（字符串版本）。
     *
     * @param externalId 外部技能标识字符串 (如 irons_spellbooks:fire_ball)
     * @param fendaToId FendaTo 技能标识字符串 (如 mymod:fire_ball)
     */
    public static void register(String externalId, String fendaToId) {
        // ResourceLocation.parse throws on a malformed id. Both ids are parsed before anything is
        // stored.
        register(
                ResourceLocation.parse(externalId),
                ResourceLocation.parse(fendaToId)
        );
    }

    // ── 解析 API ─────────────────────────────────────────────

    /**
     * 将外部技能标识解析为 FendaTo 内部标识。
     *
     * @param externalId 外部技能标识
     * @return FendaTo 内部标识；若无映射则返回原标识
     */
    public static ResourceLocation resolve(ResourceLocation externalId) {
        // Unmapped ids come back unchanged, so the result alone does not show whether a mapping
        // existed.
        return MAPPINGS.getOrDefault(externalId, externalId);
    }

    /**
     * 逆向查找：从 FendaTo 内部标识反查外部标识。
     *
     * @param fendaToId FendaTo 内部标识
     * @return 外部标识；若无映射则返回原标识
     */
    public static ResourceLocation resolveReverse(ResourceLocation fendaToId) {
        // Linear scan. When several external ids map to one target, HashMap iteration order
        // decides which one is returned.
        for (Map.Entry<ResourceLocation, ResourceLocation> entry : MAPPINGS.entrySet()) {
            if (entry.getValue().equals(fendaToId)) return entry.getKey();
        }
        return fendaToId;
    }

    /**
     * 检查 FendaTo 内部标识是否存在反向映射。
     */
    public static boolean hasReverseMapping(ResourceLocation fendaToId) {
        // Separates a real mapping from the identity fallback of resolveReverse.
        for (Map.Entry<ResourceLocation, ResourceLocation> entry : MAPPINGS.entrySet()) {
            if (entry.getValue().equals(fendaToId)) return true;
        }
        return false;
    }

    /**
     * 当前映射数量。
     */
    public static int size() {
        return MAPPINGS.size();
    }
}
