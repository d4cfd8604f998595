// Stand-in for FTB Quests' RewardType: a registered kind of reward, which makes new rewards of that kind.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class RewardType {
    private final ResourceLocation typeId;
    private final Provider provider;
    private final Supplier<Icon> iconSupplier;

    public RewardType(ResourceLocation typeId, Provider provider, Supplier<Icon> iconSupplier) {
        this.typeId = typeId;
        this.provider = provider;
        this.iconSupplier = iconSupplier;
    }

    public ResourceLocation getTypeId() { return typeId; }
    public Reward createReward(long id, Quest quest) { return provider.create(id, quest); }
    public Icon getIcon() { return iconSupplier.get(); }

    /** "ftbquests.reward.&lt;namespace&gt;.&lt;path&gt;", translated. */
    public Component getDisplayName() {
        return Component.translatable("ftbquests.reward." + typeId.getNamespace() + "." + typeId.getPath());
    }

    @FunctionalInterface
    public interface Provider {
        Reward create(long id, Quest quest);
    }
}
