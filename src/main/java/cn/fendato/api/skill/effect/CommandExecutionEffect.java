/*
 * Runs a fixed list of server commands as the player whenever the effect fires, at a trigger the
 * caller chooses. Nothing is undone on removal, and the skill level does not change which commands
 * run.
 */
package cn.fendato.api.skill.effect;

import cn.fendato.api.skill.SkillEffect;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * 命令执行效果。
 * <p>
 * 在玩家上执行自定义服务器命令。
 * 命令中支持 @p 占位符，会被替换为玩家名称。
 * 移除操作不执行任何命令（效果已通过命令本身执行）。
 * </p>
 */
public class CommandExecutionEffect extends SkillEffect {

    /** 要执行的命令列表 */
    private final List<String> commands;

    /**
     * @param commands 命令列表
     * @param trigger  触发时机
     * @param perLevel 每级加成
     */
    public CommandExecutionEffect(List<String> commands, String trigger, double perLevel) {
        super(trigger, perLevel);
        // The list is copied into an immutable one, so later edits to the caller's list do not
        // change what runs; a null list or a null element throws here.
        this.commands = List.copyOf(commands);
    }

    @Override
    public void apply(ServerPlayer player, int skillLevel) {
        // 以当前玩家自身、至少函数权限等级（2）创建命令源，普通玩家也能执行
        CommandSourceStack source = player.createCommandSourceStack().withMaximumPermission(2);
        for (String cmd : commands) {
            // 将 @p 替换为玩家名称
            String processed = cmd.replace("@p", player.getGameProfile().getName());
            // Commands run in list order, and all of them share the one source built above.
            player.getServer().getCommands().performPrefixedCommand(source, processed);
        }
    }

    @Override
    public void remove(ServerPlayer player) {
        // 命令效果无需移除逻辑（命令已执行完毕）
    }

    public List<String> getCommands() { return commands; }
}
