/*
 * Registers one NeoForge attachment type, player_skill_data under the mod's id, whose holders
 * start from PlayerSkillData's no-argument constructor.
 */
package cn.fendato.registry;

import cn.fendato.FendaTo;
import cn.fendato.data.PlayerSkillData;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * 玩家数据附件注册表
 * <p>
 * PLAYER_SKILL_DATA 随玩家存档保存（PlayerSkillData.CODEC），死亡时复制到重生后的玩家。
 */
public class ModAttachments {

	public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
			DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, FendaTo.MODID);

	/**
	 * get() only works once ATTACHMENT_TYPES has been registered on the mod event bus and
	 * registration has run; an earlier call throws.
	 */
	public static final Supplier<AttachmentType<PlayerSkillData>> PLAYER_SKILL_DATA = ATTACHMENT_TYPES.register(
			"player_skill_data",
			() -> AttachmentType.builder(PlayerSkillData::new)
					.serialize(PlayerSkillData.CODEC)
					.copyOnDeath()
					.build());
}
