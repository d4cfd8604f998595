/*
 * Gives coordinates to skills that lack a position by placing each one in a row set by the length
 * of its longest prerequisite chain. Rows are 80 units apart starting at y 100, and skills within
 * a row are spread 120 units apart, centered on x 100. The positioned copies replace the originals
 * in SkillDataManager by ID. Skills that already have a position are only read as links in the
 * chains.
 */
package cn.fendato.data;

import cn.fendato.api.skill.Skill;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Auto-layout algorithm for skills that lack explicit x/y coordinates.
 * Uses simplified Sugiyama: assign depth by longest prerequisite chain,
 * then center-spread within each depth row.
 */
public class SkillGraphLayout {

    /**
     * Horizontal gap between neighbours in a row; SPACING_Y is the gap between depth rows.
     */
    private static final float SPACING_X = 120;
    private static final float SPACING_Y = 80;

    /**
     * Applies auto-layout to all skills without explicit positions.
     * Each positioned skill is registered in SkillDataManager as a new Skill instance.
     */
    public static void applyAutoLayout(Collection<Skill> allSkills) {
        List<Skill> skillsWithoutPosition = allSkills.stream()
                .filter(s -> !s.hasPosition())
                .toList();

        if (skillsWithoutPosition.isEmpty()) return;

        // Build lookup
        Map<ResourceLocation, Skill> skillMap = new HashMap<>();
        // The map also holds positioned skills, so a chain that passes through a positioned skill
        // still adds depth.
        for (Skill s : allSkills) skillMap.put(s.getId(), s);

        // Compute depth (longest prerequisite chain)
        Map<ResourceLocation, Integer> depth = new HashMap<>();
        for (Skill skill : skillsWithoutPosition) {
            // One depth map is shared across calls so each skill's depth is computed once; the
            // visited set is fresh for each starting skill.
            computeDepth(skill.getId(), skillMap, depth, new HashSet<>());
        }

        // Group by depth
        TreeMap<Integer, List<Skill>> byDepth = new TreeMap<>();
        for (Skill skill : skillsWithoutPosition) {
            int d = depth.getOrDefault(skill.getId(), 0);
            byDepth.computeIfAbsent(d, k -> new ArrayList<>()).add(skill);
        }

        // Assign coordinates
        float baseX = 100f;
        float baseY = 100f;
        // TreeMap iterates rows in ascending depth; the order within a row follows the filtered
        // list.
        for (var entry : byDepth.entrySet()) {
            int d = entry.getKey();
            List<Skill> row = entry.getValue();
            float rowWidth = (row.size() - 1) * SPACING_X;
            // Centers the row on baseX: a row of three gives rowWidth 240, startX -20 and x values
            // -20, 100 and 220; at depth 2, y is 100 + 2 * 80 = 260.
            float startX = baseX - rowWidth / 2f;

            for (int i = 0; i < row.size(); i++) {
                Skill skill = row.get(i);
                // Every field is copied into a fresh builder because only the position changes.
                Skill.Builder builder = Skill.builder(skill.getId())
                        .name(skill.getName())
                        .comment(skill.getComment())
                        .type(skill.getType())
                        .icon(skill.getIcon())
                        .maxLevel(skill.getMaxLevel())
                        .cooldownTicks(skill.getCooldownTicks())
                        .keybindKey(skill.getKeybindKey())
                        .keybindCategory(skill.getKeybindCategory())
                        .prerequisites(skill.getPrerequisites())
                        .effects(skill.getEffects())
                        .position(startX + i * SPACING_X, baseY + d * SPACING_Y);

                // Also preserve category if present
                if (skill.getCategoryId() != null) {
                    builder.categoryId(skill.getCategoryId());
                }
                // addSkill replaces the entry with the same ID in the manager.
                Skill updated = builder.build();

                // Re-register the updated skill
                SkillDataManager.getInstance().addSkill(updated);
            }
        }
    }

    private static int computeDepth(ResourceLocation skillId,
                                     Map<ResourceLocation, Skill> skillMap,
                                     Map<ResourceLocation, Integer> depth,
                                     Set<ResourceLocation> visited) {
        // Memoized depths return first, so shared prerequisites are not walked twice.
        if (depth.containsKey(skillId)) return depth.get(skillId);
        // A skill reached again while its own walk is still in progress counts as depth 0 and is
        // not memoized.
        if (!visited.add(skillId)) return 0; // cycle guard

        Skill skill = skillMap.get(skillId);
        // Unknown IDs and skills with no prerequisites are roots at depth 0.
        if (skill == null || skill.getPrerequisites().isEmpty()) {
            depth.put(skillId, 0);
            return 0;
        }

        int maxPrereqDepth = 0;
        for (ResourceLocation prereq : skill.getPrerequisites()) {
            maxPrereqDepth = Math.max(maxPrereqDepth, computeDepth(prereq, skillMap, depth, visited));
        }
        // One more than the deepest prerequisite: A with none is 0, B needing A is 1, and C
        // needing A and B is 2.
        int result = maxPrereqDepth + 1;
        depth.put(skillId, result);
        return result;
    }
}
