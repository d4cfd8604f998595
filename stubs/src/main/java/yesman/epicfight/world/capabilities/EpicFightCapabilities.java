// Stand-in for Epic Fight's EpicFightCapabilities: each server player's patch, made on first use (a new player object gets a fresh one).
package yesman.epicfight.world.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class EpicFightCapabilities {
    private static final Map<ServerPlayer, ServerPlayerPatch> PATCHES = new HashMap<>();

    private EpicFightCapabilities() {}

    /** The entity's patch if it is of that type, else null. */
    public static <T> T getEntityPatch(Player entity, Class<T> type) {
        Object patch = entity instanceof ServerPlayer player ? PATCHES.computeIfAbsent(player, ServerPlayerPatch::new) : null;
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}
