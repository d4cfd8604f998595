// Stand-in for NeoForge's PacketDistributor: encodes each payload with its registered codec, decodes it on the other side
// of the integrated game, and hands it to that side's handler. A payload type that nobody registered fails, as in NeoForge.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Reaches the client only while it plays as this player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        // Only a client whose player name matches receives anything here, and it is always the
        // integrated client; NeoForge instead sends the payload over the given player's own
        // connection.
        if (client != null && client.getGameProfile().getName().equals(player.getGameProfile().getName())) {
            deliver(payload, true, client);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers()) {
            sendToPlayer(player, payload);
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Player client = Minecraft.getInstance().player;
        ServerPlayer player = server.getPlayerList().getPlayerByName(client.getGameProfile().getName());
        deliver(payload, false, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiver) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.get(payload.type().id());
        if (registration == null || registration.toClient() != toClient) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to be sent to the "
                    + (toClient ? "client" : "server"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), ServerLifecycleHooks.getCurrentServer().registryAccess());
        registration.codec().encode(buf, payload);
        T decoded = registration.codec().decode(buf);
        buf.release();
        // The handler runs at once, before the send call returns, on the sender's thread with a
        // freshly decoded copy; NeoForge handles it later, when the receiving side processes the
        // packet.
        registration.handler().handle(decoded, new IPayloadContext(receiver));
    }
}
