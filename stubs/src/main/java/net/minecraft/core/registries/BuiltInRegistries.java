// Stand-in for Minecraft's BuiltInRegistries: a handful of vanilla items, attributes and mob effects.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("item")), Items.AIR);
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("attribute")), null);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("mob_effect")), null);

    static {
        ITEM.register(ResourceLocation.withDefaultNamespace("air"), Items.AIR);
        ITEM.register(ResourceLocation.withDefaultNamespace("iron_sword"), Items.IRON_SWORD);
        // These are plain Items, unlike Minecraft, where shield and knowledge_book have their own
        // item classes.
        for (String item : new String[]{"diamond_sword", "blaze_rod", "book", "knowledge_book", "shield", "feather"}) {
            ITEM.register(ResourceLocation.withDefaultNamespace(item), new Item());
        }
        attribute("generic.max_health", 20);
        // Minecraft's defaults are 0.7 for movement speed and 2 for attack damage; 0.1 and 1 are a
        // player's base values.
        attribute("generic.movement_speed", 0.1);
        attribute("generic.attack_damage", 1);
        attribute("generic.armor", 0);
        for (String effect : new String[]{"speed", "strength", "regeneration", "resistance", "night_vision", "haste", "jump_boost", "fire_resistance"}) {
            MOB_EFFECT.register(ResourceLocation.withDefaultNamespace(effect), new MobEffect());
        }
    }

    private static void attribute(String name, double defaultValue) {
        ATTRIBUTE.register(ResourceLocation.withDefaultNamespace(name), new Attribute(defaultValue));
    }

    private BuiltInRegistries() {}
}
