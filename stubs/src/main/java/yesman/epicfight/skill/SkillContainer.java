// Stand-in for Epic Fight's SkillContainer: one skill slot of a category, and the packet that syncs it to the client.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class SkillContainer {
    private final int slot;
    private final SkillCategories category;
    private Skill skill;

    public SkillContainer(int slot, SkillCategories category) {
        this.slot = slot;
        this.category = category;
    }

    public int getSlot() { return slot; }

    public SkillCategories getCategory() { return category; }

    public Skill getSkill() { return skill; }

    public boolean hasSkill() { return skill != null; }

    /** Puts the skill in (null empties it); Epic Fight's {@code initialize} restarts skill state that the stand-in does not keep. */
    public void setSkill(Skill skill, boolean initialize) {
        this.skill = skill;
    }

    public SyncPacket createSyncPacketToLocalPlayer() {
        return new SyncPacket(slot, skill == null ? null : skill.getRegistryName());
    }

    public record SyncPacket(int slot, ResourceLocation skill) {
        @Override
        public String toString() {
            return "sync slot " + slot + ": " + (skill == null ? "empty" : skill);
        }
    }
}
