// Stand-in for Epic Fight's EpicFightSkills: the skill registry (created under its key) and the skills bound into it.
package yesman.epicfight.registry.entries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;

public final class EpicFightSkills {
    private EpicFightSkills() {}

    public static final DeferredRegister<Skill> REGISTRY =
            DeferredRegister.create(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("epicfight", "skill")), "epicfight");

    static {
        new Registry<>(REGISTRY.getRegistryKey(), null);
        REGISTRY.register("roll", () -> new Skill(SkillCategories.DODGE));
        REGISTRY.register("step", () -> new Skill(SkillCategories.DODGE));
        REGISTRY.register("guard", () -> new Skill(SkillCategories.GUARD));
        REGISTRY.register("berserker", () -> new Skill(SkillCategories.PASSIVE));
        REGISTRY.register("swordmaster", () -> new Skill(SkillCategories.PASSIVE));
        // Epic Fight's own mod bus, where its registers bind
        IEventBus modBus = BusBuilder.builder().build();
        REGISTRY.register(modBus);
        // Posting a bare RegisterEvent on this private bus binds the skills as soon as the class
        // loads. In NeoForge, NeoForge itself fires RegisterEvent during startup.
        modBus.post(new RegisterEvent());
    }
}
