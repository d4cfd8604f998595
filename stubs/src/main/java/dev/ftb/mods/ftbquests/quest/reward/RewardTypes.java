// Stand-in for FTB Quests' RewardTypes: the registry of reward types by id.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RewardTypes {
    public static final Map<ResourceLocation, RewardType> TYPES = new LinkedHashMap<>();

    private RewardTypes() {}

    public static RewardType register(ResourceLocation id, RewardType.Provider provider, Supplier<Icon> iconSupplier) {
        // A repeated id throws here; FTB Quests returns the existing type instead.
        if (TYPES.containsKey(id)) throw new IllegalStateException("Reward type " + id + " is already registered");
        RewardType type = new RewardType(id, provider, iconSupplier);
        TYPES.put(id, type);
        return type;
    }
}
