/*
 * Declares the server and client config specs and copies their values into plain static fields
 * whenever a config finishes loading, so other code can read them without going through the spec.
 * Both load handlers receive every Loading event on the mod bus and act only when the event's spec
 * matches their own. The cached fields stay at Java defaults (0, false, null) until the matching
 * spec has loaded, and only the Loading event refreshes them.
 */
package cn.fendato;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = FendaTo.MODID, bus = EventBusSubscriber.Bus.MOD)
public class Config {
    // ========== Server-side config ==========

    private static final ModConfigSpec.Builder SERVER_BUILDER = new ModConfigSpec.Builder();

    /**
     * The accepted range starts at 0, so the "unlimited" value always passes validation, while
     * negative values are rejected by the spec.
     */
    public static final ModConfigSpec.IntValue MAX_ACTIVE_SKILLS = SERVER_BUILDER
            .comment("Maximum number of skills a player can have active simultaneously. 0 = unlimited.")
            .defineInRange("maxActiveSkills", 5, 0, Integer.MAX_VALUE);

    /**
     * The validator accepts only String entries that tryParse turns into a resource location, so
     * the load handler's later parse should not meet malformed text; an empty list is allowed.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DEFAULT_UNLOCKED_SKILLS = SERVER_BUILDER
            .comment("Skills unlocked for all players by default. Format: [\"namespace:skill_id\"]")
            .defineListAllowEmpty("defaultUnlockedSkills", List.of(),
                    obj -> obj instanceof String s && ResourceLocation.tryParse(s) != null);

    public static final ModConfigSpec.BooleanValue RESET_ON_DEATH = SERVER_BUILDER
            .comment("If true, all skill data is reset when the player dies.")
            .define("resetOnDeath", false);

    /**
     * The range allows 0.0, which would scale every cooldown to zero, and caps the multiplier at
     * 10.0.
     */
    public static final ModConfigSpec.DoubleValue GLOBAL_COOLDOWN_MULTIPLIER = SERVER_BUILDER
            .comment("Global multiplier applied to all skill cooldowns. 1.0 = normal, 0.5 = half cooldown.")
            .defineInRange("globalCooldownMultiplier", 1.0D, 0.0D, 10.0D);

    public static final ModConfigSpec.BooleanValue LOG_SKILL_GATING = SERVER_BUILDER
            .comment("Log when external mod skills are blocked by FendaTo gating (debug aid).")
            .define("logSkillGating", false);

    /**
     * Static fields initialise in textual order, so every server value must be defined above this
     * build call to be part of SERVER_SPEC.
     */
    public static final ModConfigSpec SERVER_SPEC = SERVER_BUILDER.build();

    // ========== Client-side config ==========

    private static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue SHOW_UNLOCK_TOASTS = CLIENT_BUILDER
            .comment("Show a toast notification when a skill is unlocked.")
            .define("showUnlockToasts", true);

    public static final ModConfigSpec.DoubleValue DEFAULT_ZOOM_LEVEL = CLIENT_BUILDER
            .comment("Default zoom level for the skill panel. 1.0 = 100%.")
            .defineInRange("defaultZoomLevel", 1.0D, 0.5D, 2.0D);

    public static final ModConfigSpec.ConfigValue<String> DEFAULT_BACKGROUND_IMAGE = CLIENT_BUILDER
            .comment("Default background texture for the skill panel canvas. " +
                    "Tiles to fill the area. Leave empty for no background. " +
                    "Format: \"namespace:path/to/texture\" (e.g. \"fendato:textures/gui/default_bg.png\").")
            .define("defaultBackgroundImage", "");

    public static final ModConfigSpec CLIENT_SPEC = CLIENT_BUILDER.build();

    // ========== Cached values ==========

    public static int maxActiveSkills;
    /**
     * Null until the server config has loaded at least once.
     */
    public static Set<ResourceLocation> defaultUnlockedSkills;
    public static boolean resetOnDeath;
    public static double globalCooldownMultiplier;
    public static boolean logSkillGating;
    public static boolean showUnlockToasts;
    public static double defaultZoomLevel;
    /** null = no default background set. */
    public static ResourceLocation defaultBackgroundImage;

    @SubscribeEvent
    static void onServerConfigLoad(final ModConfigEvent.Loading event) {
        // Compared by identity, since the client handler sees the same event and must not
        // overwrite server values.
        if (event.getConfig().getSpec() == SERVER_SPEC) {
            maxActiveSkills = MAX_ACTIVE_SKILLS.get();
            // Duplicate ids in the list collapse into one entry in the resulting Set.
            defaultUnlockedSkills = DEFAULT_UNLOCKED_SKILLS.get().stream()
                    .map(ResourceLocation::parse)
                    .collect(Collectors.toSet());
            resetOnDeath = RESET_ON_DEATH.get();
            globalCooldownMultiplier = GLOBAL_COOLDOWN_MULTIPLIER.get();
            logSkillGating = LOG_SKILL_GATING.get();
        }
    }

    @SubscribeEvent
    static void onClientConfigLoad(final ModConfigEvent.Loading event) {
        if (event.getConfig().getSpec() == CLIENT_SPEC) {
            showUnlockToasts = SHOW_UNLOCK_TOASTS.get();
            defaultZoomLevel = DEFAULT_ZOOM_LEVEL.get();
            String bg = DEFAULT_BACKGROUND_IMAGE.get();
            // An empty string gives null, and tryParse also returns null for malformed text, so
            // both mean "no background".
            defaultBackgroundImage = bg.isEmpty() ? null : ResourceLocation.tryParse(bg);
        }
    }
}
