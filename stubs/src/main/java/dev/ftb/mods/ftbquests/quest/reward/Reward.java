// Stand-in for FTB Quests' Reward: the base of quest rewards, with the id that its saved and synced data carry.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public abstract class Reward {
    private final Quest quest;
    private long id;

    public Reward(long id, Quest quest) {
        this.id = id;
        this.quest = quest;
    }

    public Quest getQuest() { return quest; }

    public abstract RewardType getType();

    public abstract void claim(ServerPlayer player, boolean notify);

    /** Saves the id as FTB's 16-digit hex code string. */
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        nbt.putString("id", String.format("%016X", id));
    }

    /** Takes the id from the saved data when it has one. */
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        String code = nbt.getString("id");
        if (!code.isEmpty()) id = Long.parseUnsignedLong(code, 16);
    }

    public void writeNetData(RegistryFriendlyByteBuf buf) {
        buf.writeLong(id);
    }

    public void readNetData(RegistryFriendlyByteBuf buf) {
        id = buf.readLong();
    }

    /** The base reward has no editable values of its own here. */
    public void fillConfigGroup(ConfigGroup config) {}

    public Component getAltTitle() { return getType().getDisplayName(); }
    public Icon getAltIcon() { return getType().getIcon(); }
    public String getButtonText() { return ""; }
}
