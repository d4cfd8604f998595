package cn.fendato.data;

import cn.fendato.api.skill.Skill;
import cn.fendato.api.skill.SkillCategory;
import cn.fendato.api.skill.SkillConnection;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Holds the in-memory skill library loaded from JSON resources.
 * Static singleton available at runtime after resource reload.
 */
public class SkillDataManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * One shared instance. The reload listeners and the auto-layout all write into it.
     */
    private static final SkillDataManager INSTANCE = new SkillDataManager();

    // JSON-loaded (cleared on resource reload)
    private final Map<ResourceLocation, Skill> skills = new HashMap<>();
    private final Map<ResourceLocation, SkillCategory> categories = new HashMap<>();
    private final List<SkillConnection> connections = new ArrayList<>();

    // Programmatic (never cleared)
    private final Map<ResourceLocation, Skill> dynamicSkills = new HashMap<>();
    private final Map<ResourceLocation, SkillCategory> dynamicCategories = new HashMap<>();

    public static SkillDataManager getInstance() {
        return INSTANCE;
    }

    /** Clear JSON-loaded data and re-add dynamic registrations. */
    public void clear() {
        // Categories are cleared here along with skills. Any category added before this call is
        // lost, so category files must be loaded after it. Dynamic entries are re-added before
        // JSON loads, so a JSON entry with the same ID replaces them until the next clear.
        skills.clear();
        categories.clear();
        connections.clear();
        skills.putAll(dynamicSkills);
        categories.putAll(dynamicCategories);
    }

    /**
     * Replaces any skill with the same ID. The skill is not recorded as dynamic, so the next clear
     * drops it.
     */
    public void addSkill(Skill skill) {
        this.skills.put(skill.getId(), skill);
    }

    /** Register a skill programmatically. Survives resource reloads. */
    public void addDynamicSkill(Skill skill) {
        this.dynamicSkills.put(skill.getId(), skill);
        this.skills.put(skill.getId(), skill);
    }

    public void addCategory(SkillCategory category) {
        this.categories.put(category.id(), category);
    }

    /** Register a category programmatically. Survives resource reloads. */
    public void addDynamicCategory(SkillCategory category) {
        this.dynamicCategories.put(category.id(), category);
        this.categories.put(category.id(), category);
    }

    /** Build connections from all skills' prerequisites. */
    public void buildConnections() {
        // Rebuilt from scratch on every call. A prerequisite with no loaded skill yields no
        // connection, and a repeated prerequisite yields a repeated connection.
        this.connections.clear();
        for (Skill skill : this.skills.values()) {
            for (ResourceLocation prereq : skill.getPrerequisites()) {
                if (this.skills.containsKey(prereq)) {
                    this.connections.add(new SkillConnection(prereq, skill.getId()));
                }
            }
        }
    }

    // --- Accessors ---

    public Skill getSkill(ResourceLocation id) {
        return this.skills.get(id);
    }

    public SkillCategory getCategory(ResourceLocation id) {
        // An unknown ID gets a new fallback named after its path, with no icon. Its order is
        // Integer.MAX_VALUE, so it sorts last. The fallback is never stored.
        return this.categories.getOrDefault(id, new SkillCategory(id, id.getPath(), null, Integer.MAX_VALUE));
    }

    public Collection<Skill> getAllSkills() {
        return Collections.unmodifiableCollection(this.skills.values());
    }

    public Collection<SkillCategory> getAllCategories() {
        return Collections.unmodifiableCollection(this.categories.values());
    }

    public List<SkillConnection> getConnections() {
        return Collections.unmodifiableList(this.connections);
    }

    public int getSkillCount() {
        return this.skills.size();
    }

    // --- Hierarchical category queries ---

    /** Root categories: those with no parent, sorted by order. */
    public List<SkillCategory> getRootCategories() {
        // A category whose parent is missing is neither a root nor a child of any loaded category.
        return this.categories.values().stream()
                .filter(c -> c.parent() == null)
                .sorted(Comparator.comparingInt(SkillCategory::order))
                .toList();
    }

    /** Direct children of a category, sorted by order. */
    public List<SkillCategory> getSubCategories(ResourceLocation parentId) {
        // parentId must not be null.
        return this.categories.values().stream()
                .filter(c -> parentId.equals(c.parent()))
                .sorted(Comparator.comparingInt(SkillCategory::order))
                .toList();
    }

    /** All descendant category IDs of a category (for filtering skills recursively). */
    public Set<ResourceLocation> getDescendantIds(ResourceLocation parentId) {
        Set<ResourceLocation> result = new HashSet<>();
        collectDescendants(parentId, result, new HashSet<>());
        return result;
    }

    /**
     * The visited set stops cycles. If A's parent is B and B's parent is A, querying A returns
     * both B and A, and the loop ends.
     */
    private void collectDescendants(ResourceLocation parentId, Set<ResourceLocation> result, Set<ResourceLocation> visited) {
        if (!visited.add(parentId)) return;
        for (SkillCategory cat : this.categories.values()) {
            if (parentId.equals(cat.parent())) {
                result.add(cat.id());
                collectDescendants(cat.id(), result, visited);
            }
        }
    }

    /**
     * Validates parent references and logs warnings for broken references.
     * Call after all categories are loaded.
     */
    public void validateCategoryParents() {
        // This only logs a warning. The category stays loaded.
        for (SkillCategory cat : this.categories.values()) {
            if (cat.hasParent() && !this.categories.containsKey(cat.parent())) {
                LOGGER.warn("Category '{}' references non-existent parent '{}'", cat.id(), cat.parent());
            }
        }
    }
}
