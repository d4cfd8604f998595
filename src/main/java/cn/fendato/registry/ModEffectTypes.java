/*
 * Declares a registry of skill effect types and registers four JSON-driven types into it through a
 * DeferredRegister. Each type wraps a parser that turns a JSON object into a concrete SkillEffect,
 * filling optional keys with defaults and throwing on missing required keys. The register helper
 * queues the supplier with the DeferredRegister and also builds a second instance into a
 * ConcurrentHashMap, so get resolves an id as soon as the class is initialized, without waiting
 * for registry events.
 */
package cn.fendato.registry;

import cn.fendato.api.effect.EffectType;
import cn.fendato.api.skill.SkillEffect;
import cn.fendato.api.skill.effect.AttributeModifierEffect;
import cn.fendato.api.skill.effect.CommandExecutionEffect;
import cn.fendato.api.skill.effect.FunctionExecutionEffect;
import cn.fendato.api.skill.effect.PotionEffect;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 自定义 EffectType 注册表
 * <p>
 * 通过 DeferredRegister 在注册阶段注册，同时快照到 LOOKUP Map 供运行时查询。
 */
public class ModEffectTypes {

	/**
	 * Every type here lands in this registry under namespace fendato, e.g. fendato:potion_effect.
	 */
	public static final ResourceKey<Registry<EffectType<?>>> REGISTRY_KEY =
			ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("fendato", "effect_type"));

	/**
	 * Declared before the Supplier fields because static initializers run top to bottom and
	 * register uses it; the lookup map below relies on the same ordering.
	 */
	public static final DeferredRegister<EffectType<?>> EFFECT_TYPES = DeferredRegister.create(REGISTRY_KEY, "fendato");

	// ── 运行时查找表 ──
	private static final Map<ResourceLocation, EffectType<?>> LOOKUP = new ConcurrentHashMap<>();

	/**
	 * 根据 EffectType ID 获取对应的 EffectType 实例
	 */
	public static EffectType<?> get(ResourceLocation id) {
		// Returns null for an unknown id; a null id throws, as ConcurrentHashMap rejects null
		// keys.
		return LOOKUP.get(id);
	}

	// ── 注册 EffectType ──

	public static final Supplier<EffectType<AttributeModifierEffect>> ATTRIBUTE_MODIFIER =
			register("attribute_modifier", () -> {
				// attribute, operation and skill_id are required: a missing key makes json.get
				// return null and the call throws. operation is upper-cased before valueOf, so
				// "add_value" selects ADD_VALUE and an unknown name throws
				// IllegalArgumentException; amount and per_level default to 0.0.
				return new EffectType<>(json -> {
					ResourceLocation attrId = ResourceLocation.parse(json.get("attribute").getAsString());
					AttributeModifier.Operation op = AttributeModifier.Operation.valueOf(
							json.get("operation").getAsString().toUpperCase());
					double amount = json.has("amount") ? json.get("amount").getAsDouble() : 0.0;
					double perLevel = json.has("per_level") ? json.get("per_level").getAsDouble() : 0.0;
					ResourceLocation skillId = ResourceLocation.parse(json.get("skill_id").getAsString());
					return new AttributeModifierEffect(attrId, op, amount, perLevel, skillId);
				});
			});

	public static final Supplier<EffectType<PotionEffect>> POTION_EFFECT =
			register("potion_effect", () -> {
				// Defaults are amplifier 0, per_level 0.0 and ambient false, while show_particles
				// is true unless present and false, e.g. {"effect":"minecraft:speed"} yields
				// amplifier 0 with particles shown.
				return new EffectType<>(json -> {
					ResourceLocation effectId = ResourceLocation.parse(json.get("effect").getAsString());
					int amplifier = json.has("amplifier") ? json.get("amplifier").getAsInt() : 0;
					double perLevel = json.has("per_level") ? json.get("per_level").getAsDouble() : 0.0;
					boolean ambient = json.has("ambient") && json.get("ambient").getAsBoolean();
					boolean showParticles = !json.has("show_particles") || json.get("show_particles").getAsBoolean();
					return new PotionEffect(effectId, amplifier, perLevel, ambient, showParticles);
				});
			});

	public static final Supplier<EffectType<CommandExecutionEffect>> COMMAND_EXECUTION =
			register("command_execution", () -> {
				return new EffectType<>(json -> {
					// commands is required here: getAsJsonArray returns null when the key is
					// absent and forEach then throws; trigger defaults to always.
					JsonArray arr = json.getAsJsonArray("commands");
					ArrayList<String> commands = new ArrayList<>();
					arr.forEach(e -> commands.add(e.getAsString()));
					String trigger = json.has("trigger") ? json.get("trigger").getAsString() : "always";
					double perLevel = json.has("per_level") ? json.get("per_level").getAsDouble() : 0.0;
					return new CommandExecutionEffect(commands, trigger, perLevel);
				});
			});

	public static final Supplier<EffectType<FunctionExecutionEffect>> FUNCTION_EXECUTION =
			register("function_execution", () -> {
				return new EffectType<>(json -> {
					// Unlike command_execution, commands is optional and an absent list stays
					// empty; function stays null unless given, and trigger defaults to on_use.
					ArrayList<String> commands = new ArrayList<>();
					if (json.has("commands")) {
						JsonArray arr = json.getAsJsonArray("commands");
						arr.forEach(e -> commands.add(e.getAsString()));
					}
					ResourceLocation function = null;
					if (json.has("function")) {
						function = ResourceLocation.parse(json.get("function").getAsString());
					}
					String trigger = json.has("trigger") ? json.get("trigger").getAsString() : "on_use";
					double perLevel = json.has("per_level") ? json.get("per_level").getAsDouble() : 0.0;
					return new FunctionExecutionEffect(commands, function, trigger, perLevel);
				});
			});

	// ── 注册辅助方法 ──

	private static <T extends SkillEffect> Supplier<EffectType<T>> register(
			String name,
			Supplier<EffectType<T>> supplier) {
		// Built from the same namespace and name the DeferredRegister uses, so get and the
		// registry agree on keys.
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("fendato", name);
		Supplier<EffectType<T>> registered = EFFECT_TYPES.register(name, supplier);
		// 另取一个实例放入 LOOKUP，供运行时按 ID 查询
		LOOKUP.put(id, supplier.get());
		// The returned handle resolves to the registry's instance, a different object from the one
		// get returns for the same id.
		return registered;
	}
}
