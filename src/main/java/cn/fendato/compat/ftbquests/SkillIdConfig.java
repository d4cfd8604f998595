/*
 * A skill-id text field for the FTBQuests editor whose right-click lists every skill id known to
 * SkillDataManager. Picking an entry writes that id into the field and saves it through the
 * callback.
 */
package cn.fendato.compat.ftbquests;

import cn.fendato.api.skill.Skill;
import cn.fendato.data.SkillDataManager;

import dev.ftb.mods.ftblibrary.config.ConfigCallback;
import dev.ftb.mods.ftblibrary.config.StringConfig;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * 自定义 Skill ID 配置：左键编辑文本，右键弹出技能列表选择
 */
public class SkillIdConfig extends StringConfig {

    @Override
    public void onClicked(Widget widget, MouseButton button, ConfigCallback cb) {
        if (button == MouseButton.RIGHT) {
            List<ContextMenuItem> items = new ArrayList<>();
            // One menu entry per loaded skill, labelled with its full id, in the order
            // getAllSkills returns them.
            for (Skill skill : SkillDataManager.getInstance().getAllSkills()) {
                String id = skill.getId().toString();
                items.add(new ContextMenuItem(Component.literal(id),
                        Icon.empty(),
                        b -> {
                            setCurrentValue(id);
                            // The value is committed as soon as an entry is picked, with no
                            // separate confirmation.
                            cb.save(true);
                        }));
            }
            // When no skills are loaded, no menu opens and the right-click does nothing.
            if (!items.isEmpty()) {
                widget.getGui().openContextMenu(items);
            }
        } else {
            super.onClicked(widget, button, cb);
        }
    }
}
