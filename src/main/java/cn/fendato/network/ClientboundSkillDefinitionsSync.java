/*
 * Sends the complete set of skill and category definitions from server to client in one packet.
 * write and read walk the payload by hand: a VarInt count of skills, each SkillDefEntry, then a
 * VarInt count of categories and each CategoryDefEntry. Each entry record writes and reads its own
 * fields in one fixed sequence, and the two must list fields identically because nothing in the
 * stream marks field boundaries. Categories mark optional locations with a presence flag; skill
 * entries write their locations with no such flag.
 */
package cn.fendato.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * 技能定义全量同步包 — S→C，携带全部技能定义与分类定义。
 */
public record ClientboundSkillDefinitionsSync(
		List<SkillDefEntry> skills,
		List<CategoryDefEntry> categories
) implements CustomPacketPayload {

	public static final Type<ClientboundSkillDefinitionsSync> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("fendato", "skill_definitions_sync"));

	/**
	 * StreamCodec.of takes the encoder first and the decoder second; both delegate to the static
	 * helpers below.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundSkillDefinitionsSync> STREAM_CODEC =
			StreamCodec.of(
					(buf, payload) -> write(buf, payload),
					buf -> read(buf)
			);

	/**
	 * Each count precedes its list so read knows how many entries to consume, and skills must come
	 * before categories to match read.
	 */
	private static void write(RegistryFriendlyByteBuf buf, ClientboundSkillDefinitionsSync payload) {
		buf.writeVarInt(payload.skills.size());
		for (SkillDefEntry entry : payload.skills) {
			entry.write(buf);
		}
		buf.writeVarInt(payload.categories.size());
		for (CategoryDefEntry entry : payload.categories) {
			entry.write(buf);
		}
	}

	/**
	 * Reads in exactly the order write produced; an empty list travels as a single zero count and
	 * comes back as an empty, mutable ArrayList.
	 */
	private static ClientboundSkillDefinitionsSync read(RegistryFriendlyByteBuf buf) {
		int skillSize = buf.readVarInt();
		List<SkillDefEntry> skillList = new ArrayList<>();
		for (int i = 0; i < skillSize; i++) {
			skillList.add(SkillDefEntry.read(buf));
		}
		int catSize = buf.readVarInt();
		List<CategoryDefEntry> catList = new ArrayList<>();
		for (int i = 0; i < catSize; i++) {
			catList.add(CategoryDefEntry.read(buf));
		}
		return new ClientboundSkillDefinitionsSync(skillList, catList);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() { return TYPE; }

	/**
	 * Flat wire form of one skill definition; prerequisites travel as a count followed by that
	 * many ids.
	 */
	public record SkillDefEntry(
			ResourceLocation id,
			String name,
			String comment,
			String type,
			ResourceLocation categoryId,
			ResourceLocation icon,
			int maxLevel,
			int cooldownTicks,
			int keybindKey,
			String keybindCategory,
			float x,
			float y,
			boolean hasPosition,
			List<ResourceLocation> prerequisites
	) {
		void write(FriendlyByteBuf buf) {
			ResourceLocation.STREAM_CODEC.encode(buf, id);
			ByteBufCodecs.STRING_UTF8.encode(buf, name);
			ByteBufCodecs.STRING_UTF8.encode(buf, comment);
			ByteBufCodecs.STRING_UTF8.encode(buf, type);
			// A null categoryId is replaced by the skill's own id, so the client never decodes
			// null here: a skill foo:dash with no category arrives with categoryId foo:dash.
			ResourceLocation.STREAM_CODEC.encode(buf, categoryId != null ? categoryId : id);
			ResourceLocation.STREAM_CODEC.encode(buf, icon);
			buf.writeVarInt(maxLevel);
			buf.writeVarInt(cooldownTicks);
			buf.writeVarInt(keybindKey);
			ByteBufCodecs.STRING_UTF8.encode(buf, keybindCategory);
			buf.writeFloat(x);
			buf.writeFloat(y);
			buf.writeBoolean(hasPosition);
			// The count lets read rebuild the list; zero prerequisites costs one byte.
			buf.writeVarInt(prerequisites.size());
			for (ResourceLocation p : prerequisites) {
				ResourceLocation.STREAM_CODEC.encode(buf, p);
			}
		}

		/**
		 * Mirrors write field for field; the decoded categoryId can equal id when the sender had
		 * none.
		 */
		static SkillDefEntry read(FriendlyByteBuf buf) {
			ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buf);
			String name = ByteBufCodecs.STRING_UTF8.decode(buf);
			String comment = ByteBufCodecs.STRING_UTF8.decode(buf);
			String type = ByteBufCodecs.STRING_UTF8.decode(buf);
			ResourceLocation catId = ResourceLocation.STREAM_CODEC.decode(buf);
			ResourceLocation icon = ResourceLocation.STREAM_CODEC.decode(buf);
			int maxLevel = buf.readVarInt();
			int cooldownTicks = buf.readVarInt();
			int keybindKey = buf.readVarInt();
			String keybindCategory = ByteBufCodecs.STRING_UTF8.decode(buf);
			float x = buf.readFloat();
			float y = buf.readFloat();
			boolean hasPosition = buf.readBoolean();
			int prereqCount = buf.readVarInt();
			List<ResourceLocation> prereqs = new ArrayList<>();
			for (int i = 0; i < prereqCount; i++) {
				prereqs.add(ResourceLocation.STREAM_CODEC.decode(buf));
			}
			return new SkillDefEntry(id, name, comment, type, catId, icon, maxLevel, cooldownTicks,
					keybindKey, keybindCategory, x, y, hasPosition, prereqs);
		}
	}

	/**
	 * Wire form of one category; icon, parent and background may be null and each travels behind a
	 * boolean flag.
	 */
	public record CategoryDefEntry(
			ResourceLocation id,
			String name,
			ResourceLocation icon,
			int order,
			ResourceLocation parent,
			int iconSize,
			ResourceLocation background
	) {
		void write(FriendlyByteBuf buf) {
			ResourceLocation.STREAM_CODEC.encode(buf, id);
			ByteBufCodecs.STRING_UTF8.encode(buf, name);
			writeNullableRL(buf, icon);
			buf.writeVarInt(order);
			writeNullableRL(buf, parent);
			buf.writeVarInt(iconSize);
			writeNullableRL(buf, background);
		}

		static CategoryDefEntry read(FriendlyByteBuf buf) {
			ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buf);
			String name = ByteBufCodecs.STRING_UTF8.decode(buf);
			ResourceLocation icon = readNullableRL(buf);
			int order = buf.readVarInt();
			ResourceLocation parent = readNullableRL(buf);
			int iconSize = buf.readVarInt();
			ResourceLocation background = readNullableRL(buf);
			return new CategoryDefEntry(id, name, icon, order, parent, iconSize, background);
		}

		/**
		 * Writes true plus the location, or only false for null, e.g. a category with no parent
		 * spends one byte on that field.
		 */
		private static void writeNullableRL(FriendlyByteBuf buf, ResourceLocation rl) {
			buf.writeBoolean(rl != null);
			if (rl != null) ResourceLocation.STREAM_CODEC.encode(buf, rl);
		}

		/**
		 * Consumes the flag first; only a true flag is followed by a location, so the flag must
		 * never be skipped.
		 */
		private static ResourceLocation readNullableRL(FriendlyByteBuf buf) {
			return buf.readBoolean() ? ResourceLocation.STREAM_CODEC.decode(buf) : null;
		}
	}
}
