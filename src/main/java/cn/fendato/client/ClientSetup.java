/*
 * Drives skill hotkeys on the client once per tick. It opens the panel on its key, and while the
 * player is in a world with no screen open it sends one use packet per fresh press of each active
 * skill's key. Pressed keys are remembered in a set, so holding a key sends nothing more until it
 * is released and pressed again. Before skill definitions have synced, a keypress shows a loading
 * message at most once per cooldown. Each tick ends by counting down client cooldowns in the
 * shared skill cache.
 */
package cn.fendato.client;

import cn.fendato.data.PlayerSkillData;
import cn.fendato.network.ServerboundActiveSkillUse;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * 客户端初始化处理。
 * <p>
 * 通过客户端 tick 事件驱动技能快捷键输入检测。
 * 仅对已激活且设置了快捷键的技能检测按键，每次按下只触发一次，需松开后重新按下才能再次触发。
 * </p>
 */
@EventBusSubscriber(modid = "fendato", value = Dist.CLIENT)
public class ClientSetup {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** 正在按下的按键集合 */
    private static final Set<Integer> pressedKeys = new HashSet<>();
    /** 上一帧是否在游戏世界中（用于检测进入世界事件） */
    private static boolean wasInWorld = false;
    /** 加载消息的显示冷却计数 */
    private static int loadingMsgCooldown = 0;

    /**
     * 每游戏刻处理按键检测和冷却更新。
     * <p>
     * 检测流程：
     * <ol>
     *   <li>处理打开面板快捷键</li>
     *   <li>检测进入/离开游戏世界</li>
     *   <li>如果技能定义未就绪，显示加载提示</li>
     *   <li>遍历已激活技能检测按键按下/释放</li>
     *   <li>更新客户端冷却计时</li>
     * </ol>
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // 打开技能面板快捷键（始终可用，不依赖技能解锁）
        while (KeyBindings.OPEN_SKILL_PANEL.consumeClick()) {
            // Clicks are consumed even when a screen is already open, so presses made inside a
            // menu do not queue up and open the panel later.
            if (mc.player != null && mc.screen == null) {
                mc.setScreen(new SkillScreen());
            }
        }

        // 以下检测仅在游戏世界中进行
        long window = mc.getWindow().getWindow();
        // Any open screen counts as out of world, so keys typed in chat or in the panel never fire
        // skills.
        boolean inWorld = mc.player != null && mc.screen == null;

        if (inWorld) {
            // 刚进入世界：清除所有按键状态，防止上次会话的残留状态
            if (!wasInWorld) {
                pressedKeys.clear();
                loadingMsgCooldown = 0;
            }
            PlayerSkillData data = ClientSkillCache.getSkillData();
            Map<ResourceLocation, ClientSkillCache.SkillDefInfo> defs = ClientSkillCache.getSkillDefs();

            if (defs.isEmpty()) {
                // 技能定义尚未从服务端同步，提示玩家等待
                if (loadingMsgCooldown <= 0 && isAnyKeyDown(window)) {
                    mc.player.displayClientMessage(
                            Component.translatable("message.fendato.loading"), true);
                    loadingMsgCooldown = 60; // 冷却 3 秒，避免每 tick 都显示
                }
                // This counter counts down only while definitions are missing; as soon as they
                // arrive it is reset to zero.
                if (loadingMsgCooldown > 0) loadingMsgCooldown--;
            } else {
                loadingMsgCooldown = 0;
                // 检测已激活技能的快捷键按下（边缘检测：只发送一次）
                for (var entry : defs.entrySet()) {
                    var skillDef = entry.getValue();
                    // A negative key code means the skill has no hotkey.
                    if (skillDef.keybindKey() < 0) continue;
                    if (!data.isActive(entry.getKey())) continue;

                    boolean isDown = InputConstants.isKeyDown(window, skillDef.keybindKey());
                    // If two active skills share one key, only the first in map iteration order
                    // sends, because add returns false for the second.
                    if (isDown && pressedKeys.add(skillDef.keybindKey())) {
                        // pressedKeys.add 返回 true 表示之前未记录（首次按下）
                        PacketDistributor.sendToServer(new ServerboundActiveSkillUse(skillDef.id()));
                    }
                }
            }
        }
        wasInWorld = inWorld;

        // 清理已释放的按键（不管是否在世界中都执行，防止状态残留）
        pressedKeys.removeIf(key -> !InputConstants.isKeyDown(window, key));

        // 更新客户端冷却计时器
        try {
            // Failures are logged and swallowed, so an error in the cooldown tick does not
            // propagate out of the tick handler.
            ClientSkillCache.tickCooldowns();
        } catch (Exception e) {
            LOGGER.error("Failed to tick client cooldowns", e);
        }
    }

    /**
     * 检查是否有任意键被按下（用于技能定义未就绪时显示提示）。
     * 检测 GLFW 键码 32 到 96 的范围（空格、数字、字母及部分符号键）。
     *
     * @param window GLFW 窗口句柄
     * @return 是否有按键被按下
     */
    private static boolean isAnyKeyDown(long window) {
        // 检测常用按键范围
        for (int key = 32; key <= 96; key++) {
            if (InputConstants.isKeyDown(window, key)) return true;
        }
        return false;
    }
}
