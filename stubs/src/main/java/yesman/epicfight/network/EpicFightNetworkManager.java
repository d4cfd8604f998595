// Stand-in for Epic Fight's EpicFightNetworkManager: a packet sent to a player's client is printed.
package yesman.epicfight.network;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.skill.SkillContainer;

public final class EpicFightNetworkManager {
    private EpicFightNetworkManager() {}

    public static void sendToPlayer(SkillContainer.SyncPacket packet, ServerPlayer player) {
        System.out.println("[Epic Fight] " + packet);
    }
}
