// Stand-in for FTB Quests: loads quests from <game>/ftbquests/<file>.json and plays the host's `quest` console lines.
package dev.ftb.mods.ftbquests;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class FTBQuests {
    private static final String USAGE = "Usage: quest show <file> | quest complete <file> | quest edit <file> <reward#> <menu#>";

    private FTBQuests() {}

    /** {@code rest}: "show <file>", "complete <file>" or "edit <file> <reward#> <menu#>". */
    public static void console(Path gameDir, ServerPlayer player, String rest) {
        String[] args = rest.trim().split("\\s+");
        boolean edit = args[0].equals("edit");
        if (args.length != (edit ? 4 : 2) || !edit && !args[0].equals("show") && !args[0].equals("complete")) {
            System.out.println(USAGE);
            return;
        }
        Quest quest;
        try {
            quest = load(gameDir, args[1], player);
        } catch (IOException | RuntimeException e) {
            System.out.println("Cannot load quest " + args[1] + ": " + e.getMessage());
            return;
        }
        List<Reward> rewards = quest.getRewards();
        switch (args[0]) {
            case "show" -> {
                System.out.println("Quest " + args[1] + ": " + rewards.size() + " reward(s)");
                for (int i = 0; i < rewards.size(); i++) {
                    Reward r = clientCopy(rewards.get(i), player);
                    System.out.println((i + 1) + ". [" + r.getType().getDisplayName().getString() + "] " + r.getAltTitle().getString()
                            + " | icon " + r.getAltIcon() + " | button " + r.getButtonText());
                }
            }
            case "complete" -> {
                System.out.println("Quest " + args[1] + " completed");
                for (Reward r : rewards) r.claim(player, true);
            }
            default -> {
                int rewardNo, menuNo;
                try {
                    rewardNo = Integer.parseInt(args[2]);
                    menuNo = Integer.parseInt(args[3]);
                } catch (NumberFormatException e) {
                    System.out.println(USAGE);
                    return;
                }
                if (rewardNo < 1 || rewardNo > rewards.size()) {
                    System.out.println("No reward " + rewardNo + " in quest " + args[1] + " (it has " + rewards.size() + ")");
                    return;
                }
                Reward reward = rewards.get(rewardNo - 1);
                edit(reward, menuNo);
                CompoundTag nbt = new CompoundTag();
                reward.writeData(nbt, player.getServer().registryAccess());
                System.out.println("Reward " + rewardNo + ": " + nbt);
            }
        }
    }

    /** Quest editor: right-clicks the reward's skill_id entry, prints the context menu and clicks entry {@code menuNo}. */
    private static void edit(Reward reward, int menuNo) {
        ConfigGroup group = new ConfigGroup();
        reward.fillConfigGroup(group);
        BaseScreen gui = new BaseScreen();
        group.click("skill_id", new Widget(gui), MouseButton.RIGHT);
        List<ContextMenuItem> menu = gui.getContextMenu();
        if (menu.isEmpty()) {
            System.out.println("No context menu opened");
            return;
        }
        System.out.println("Context menu:");
        for (int i = 0; i < menu.size(); i++) System.out.println("  " + (i + 1) + ". " + menu.get(i).title().getString());
        if (menuNo < 1 || menuNo > menu.size()) {
            System.out.println("No menu entry " + menuNo + " (1.." + menu.size() + ")");
            return;
        }
        System.out.println("Clicked " + menuNo + ". " + menu.get(menuNo - 1).title().getString());
        menu.get(menuNo - 1).callback().accept(MouseButton.LEFT);
    }

    /** Reads the quest file: each reward is made by the RewardType registered under its "type", then reads its fields. */
    private static Quest load(Path gameDir, String file, ServerPlayer player) throws IOException {
        // Quests come here from one JSON file under <game>/ftbquests, while FTB Quests itself
        // keeps its quest book as SNBT files under config/ftbquests/quests.
        Path path = gameDir.resolve("ftbquests").resolve(file + ".json");
        if (!Files.isRegularFile(path)) throw new IOException("no file " + gameDir.relativize(path));
        Quest quest = new Quest();
        int n = 0;
        for (JsonElement e : JsonParser.parseString(Files.readString(path)).getAsJsonObject().getAsJsonArray("rewards")) {
            JsonObject json = e.getAsJsonObject();
            ResourceLocation typeId = ResourceLocation.parse(json.get("type").getAsString());
            RewardType type = RewardTypes.TYPES.get(typeId);
            if (type == null) throw new IllegalArgumentException("unknown reward type " + typeId);
            CompoundTag nbt = new CompoundTag();
            for (Map.Entry<String, JsonElement> f : json.entrySet()) {
                // Each number becomes an int tag and everything else a string tag, unlike the
                // typed SNBT tags FTB Quests reads, so 2.5 is stored as 2 through getAsInt.
                if (f.getValue().getAsJsonPrimitive().isNumber()) nbt.putInt(f.getKey(), f.getValue().getAsInt());
                else nbt.putString(f.getKey(), f.getValue().getAsString());
            }
            Reward reward = type.createReward(++n, quest);
            reward.readData(nbt, player.getServer().registryAccess());
            quest.getRewards().add(reward);
        }
        return quest;
    }

    /** The reward as the client gets it: type id and net data through a RegistryFriendlyByteBuf. */
    private static Reward clientCopy(Reward reward, ServerPlayer player) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.getServer().registryAccess());
        buf.writeResourceLocation(reward.getType().getTypeId());
        reward.writeNetData(buf);
        Reward copy = RewardTypes.TYPES.get(buf.readResourceLocation()).createReward(0, reward.getQuest());
        copy.readNetData(buf);
        return copy;
    }
}
