/*
 * Carries one skill's cooldown from server to client as a skill id followed by a tick count, both
 * encoded by a fixed-order composite codec.
 */
package cn.fendato.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 冷却同步包 — S→C，携带技能 ID 与冷却刻数。
 */
public record ClientboundSkillCooldownSync(ResourceLocation skillId, int cooldownTicks)
		implements CustomPacketPayload {

	/**
	 * Channel id fendato:skill_cooldown_sync; sender and receiver match the payload by this id, so
	 * it must be identical on both sides.
	 */
	public static final Type<ClientboundSkillCooldownSync> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("fendato", "skill_cooldown_sync"));

	/**
	 * Composite field order is the wire order: the id first, then ticks as a VarInt, which takes
	 * one byte for 0–127 and two up to 16383, e.g. 100 ticks is one byte and 200 ticks is two.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundSkillCooldownSync> STREAM_CODEC =
			StreamCodec.composite(
					ResourceLocation.STREAM_CODEC, ClientboundSkillCooldownSync::skillId,
					ByteBufCodecs.VAR_INT, ClientboundSkillCooldownSync::cooldownTicks,
					ClientboundSkillCooldownSync::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
