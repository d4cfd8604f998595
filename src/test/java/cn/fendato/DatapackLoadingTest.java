/*
 * Checks that the skill loader drops malformed datapack entries and builds the category tree.
 * Before boot, two broken skill files are written into the example pack: one without a category
 * and one without x/y. After loading, the manager holds five valid skills and two prerequisite
 * connections. Combat is the root category, with Swordsmanship as its only subcategory.
 */
package cn.fendato;

import cn.fendato.api.skill.SkillCategory;
import cn.fendato.data.SkillDataManager;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class DatapackLoadingTest {
    @BeforeAll
    static void boot() {
        TestGame.boot(game -> {
            Path skills = game.resolve("world/datapacks/fendato_example/data/fendato/fendato/skills");
            TestGame.write(skills.resolve("no_category.json"), "{\"icon\": \"minecraft:book\", \"x\": 0, \"y\": 0}");
            TestGame.write(skills.resolve("no_position.json"), "{\"icon\": \"minecraft:book\", \"category\": \"fendato:combat\"}");
        }, "kubejs", "ftbquests", "epicfight");
    }

    @Test
    void skillsWithoutCategoryOrPositionAreSkippedAndCategoriesNest() {
        SkillDataManager manager = SkillDataManager.getInstance();
        // Five counts only the valid skills; accepting either malformed file would raise it.
        assertEquals(5, manager.getSkillCount());
        assertNull(manager.getSkill(ResourceLocation.parse("fendato:no_category")));
        assertNull(manager.getSkill(ResourceLocation.parse("fendato:no_position")));
        assertNotNull(manager.getSkill(ResourceLocation.parse("fendato:dash")));
        assertEquals(2, manager.getConnections().size());

        ResourceLocation combat = ResourceLocation.parse("fendato:combat");
        // Combat must be the first root category, and Swordsmanship is looked up through it rather
        // than by id.
        assertEquals(combat, manager.getRootCategories().getFirst().id());
        SkillCategory sub = manager.getSubCategories(combat).getFirst();
        assertEquals("Swordsmanship", sub.name());
        // getDescendantIds leaves out the category itself, so Combat's set holds just
        // Swordsmanship.
        assertEquals(java.util.Set.of(sub.id()), manager.getDescendantIds(combat));
    }
}
