// Stand-in for FTB Quests' Quest: a quest of the game folder's ftbquests/ files and the rewards it gives.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.reward.Reward;

import java.util.ArrayList;
import java.util.List;

public class Quest {
    private final List<Reward> rewards = new ArrayList<>();

    public List<Reward> getRewards() { return rewards; }
}
