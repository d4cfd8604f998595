/*
 * Forwards NeoForge player tick, login and clone events to SkillEffectApplicator, acting only on
 * server-side players.
 */
package cn.fendato.data;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "fendato")
public class SkillEventHandler {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs after each player tick; client-side player instances fail this check and are
        // ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            SkillEffectApplicator.onPlayerTick(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SkillEffectApplicator.onPlayerLoggedIn(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Both the new and the original entity must be server players, otherwise nothing runs,
        // including the resync.
        if (event.getEntity() instanceof ServerPlayer newPlayer
                && event.getOriginal() instanceof ServerPlayer oldPlayer) {
            SkillEffectApplicator.onPlayerClone(oldPlayer, newPlayer, event.isWasDeath());
        }
    }
}
