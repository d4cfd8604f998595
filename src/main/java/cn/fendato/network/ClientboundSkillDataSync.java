/*
 * Wraps a whole PlayerSkillData for server-to-client sync, reusing the data class's own Codec so
 * the wire form follows whatever that Codec serializes.
 */
package cn.fendato.network;

import cn.fendato.data.PlayerSkillData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 技能数据同步包 — S→C 全量同步 PlayerSkillData。
 */
public record ClientboundSkillDataSync(PlayerSkillData data) implements CustomPacketPayload {

	public static final Type<ClientboundSkillDataSync> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("fendato", "skill_data_sync"));

	/**
	 * fromCodec adapts the Codec to a byte stream, so any value the Codec cannot encode or decode
	 * fails at packet encode or decode time.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundSkillDataSync> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.fromCodec(PlayerSkillData.CODEC), ClientboundSkillDataSync::data,
					ClientboundSkillDataSync::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
