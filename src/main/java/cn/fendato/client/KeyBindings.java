/*
 * Declares the one key mapping that opens the skill panel and registers it with the game during
 * client setup, so it shows under the mod's own category in the controls screen and can be
 * rebound. The client tick handler polls this same static mapping.
 */
package cn.fendato.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * 键位绑定注册器。
 * <p>
 * 在客户端 MOD 事件总线注册按键映射。
 * 当前仅注册打开技能面板的按键，为玩家提供面板访问入口。
 * </p>
 */
@EventBusSubscriber(modid = "fendato", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class KeyBindings {

    /** 键位分类名称，在控制设置中显示为独立分组 */
    private static final String CATEGORY = "key.category.fendato";

    /** 打开技能面板的按键绑定（默认键 K） */
    public static final KeyMapping OPEN_SKILL_PANEL = new KeyMapping(
            "key.fendato.open_panel",
            InputConstants.Type.KEYSYM,
            75,
            CATEGORY
    );

    /**
     * 在 MOD 总线注册键位映射。
     * 仅注册 {@link #OPEN_SKILL_PANEL}。
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Registration and the tick handler share this single static instance, so a rebound key
        // takes effect in both.
        event.register(OPEN_SKILL_PANEL);
    }
}
