/*
 * Runs an optional list of commands and then an optional function as the player, both through the
 * server command dispatcher with one shared command source. Either part may be absent, and with
 * neither, apply does nothing. Removal does nothing, and the skill level has no effect.
 */
package cn.fendato.api.skill.effect;

import cn.fendato.api.skill.SkillEffect;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 函数执行效果。
 * <p>
 * 执行服务器函数文件，支持附加命令列表。
 * 函数资源位置格式为 namespace:path，将被转换为 {@code function namespace:path} 命令执行。
 * 也可以同时执行命令列表和函数文件。
 * 移除操作不执行任何操作。
 * </p>
 */
public class FunctionExecutionEffect extends SkillEffect {

    /** 附加的命令列表（可选，在函数之前执行） */
    private final List<String> commands;
    /** 服务器函数资源位置 */
    private final ResourceLocation function;

    /**
     * @param commands 附加命令列表（null 表示无）
     * @param function 函数资源位置（null 表示无）
     * @param trigger  触发时机
     * @param perLevel 每级加成
     */
    public FunctionExecutionEffect(List<String> commands, ResourceLocation function, String trigger, double perLevel) {
        super(trigger, perLevel);
        // Null becomes an empty list so the loop in apply needs no check; a non-null list is
        // copied and cannot change afterwards.
        this.commands = commands != null ? List.copyOf(commands) : List.of();
        this.function = function;
    }

    @Override
    public void apply(ServerPlayer player, int skillLevel) {
        // 以玩家自身、至少函数权限等级（2）创建命令源，普通玩家也能执行
        CommandSourceStack source = player.createCommandSourceStack().withMaximumPermission(2);
        // 先执行附加的命令列表
        for (String cmd : commands) {
            // Same "@p" name substitution as in the command effect.
            String processed = cmd.replace("@p", player.getGameProfile().getName());
            player.getServer().getCommands().performPrefixedCommand(source, processed);
        }
        // 再执行服务器函数文件
        if (function != null) {
            // 构建 "function namespace:path" 命令格式
            String funcCmd = "function " + function.getNamespace() + ":" + function.getPath();
            player.getServer().getCommands().performPrefixedCommand(source, funcCmd);
        }
    }

    @Override
    public void remove(ServerPlayer player) {}

    public List<String> getCommands() { return commands; }
    public ResourceLocation getFunction() { return function; }
}
