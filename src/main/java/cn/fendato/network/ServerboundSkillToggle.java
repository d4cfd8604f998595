/*
 * Client-to-server request to switch a skill on or off, carrying the skill's id and the desired
 * state.
 */
package cn.fendato.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 技能开关包 — C→S，携带技能 ID 与开关状态。
 */
public record ServerboundSkillToggle(ResourceLocation skillId, boolean active) implements CustomPacketPayload {

	public static final Type<ServerboundSkillToggle> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("fendato", "skill_toggle"));

	/**
	 * Encodes the id and then one boolean byte; this order is the wire order both sides rely on.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundSkillToggle> STREAM_CODEC =
			StreamCodec.composite(
					ResourceLocation.STREAM_CODEC, ServerboundSkillToggle::skillId,
					ByteBufCodecs.BOOL, ServerboundSkillToggle::active,
					ServerboundSkillToggle::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
