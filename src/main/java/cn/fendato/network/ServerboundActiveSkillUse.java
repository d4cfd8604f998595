/*
 * Client-to-server request to use one skill, identified by its resource location; the payload
 * carries only that id.
 */
package cn.fendato.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 主动技能使用包 — C→S，携带要使用的技能 ID。
 */
public record ServerboundActiveSkillUse(ResourceLocation skillId) implements CustomPacketPayload {

	public static final Type<ServerboundActiveSkillUse> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("fendato", "active_skill_use"));

	/**
	 * Single-field composite, so the wire form is just the encoded id.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundActiveSkillUse> STREAM_CODEC =
			StreamCodec.composite(
					ResourceLocation.STREAM_CODEC, ServerboundActiveSkillUse::skillId,
					ServerboundActiveSkillUse::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
