/*
 * Builds the /fendato command tree when command registration fires, and runs each subcommand
 * against the target player's skill attachment. Most subcommands read or change that attachment,
 * then call ModNetwork.syncSkillData so the player's client matches the server. Skill ids are
 * suggested from SkillDataManager, but only unlock checks that a typed id exists there. Handlers
 * return 1 when they report success and 0 when they report failure through sendFailure.
 */
package cn.fendato.command;

import cn.fendato.api.skill.Skill;
import cn.fendato.data.PlayerSkillData;
import cn.fendato.data.SkillDataManager;
import cn.fendato.registry.ModAttachments;
import cn.fendato.registry.ModNetwork;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "fendato")
public class FendaToCommands {

    /**
     * Suggestions are rebuilt on every tab completion from the skills the manager holds at that
     * moment, so skills loaded after registration still appear. They are hints only: any
     * well-formed id still parses as an argument.
     */
    private static final SuggestionProvider<CommandSourceStack> SKILL_ID_SUGGESTIONS = (ctx, builder) -> {
        SkillDataManager manager = SkillDataManager.getInstance();
        for (Skill skill : manager.getAllSkills()) {
            builder.suggest(skill.getId().toString());
        }
        return builder.buildFuture();
    };

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        var dispatcher = event.getDispatcher();

        // The root needs only level 0. Each admin literal adds its own requires(2), while list and
        // panel add none. Any player can therefore run panel, and list, including list on another
        // player.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("fendato")
                .requires(source -> source.hasPermission(0));

        // /fendato unlock <player> <skill> [level]
        root.then(Commands.literal("unlock")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                                .suggests(SKILL_ID_SUGGESTIONS)
                                .executes(ctx -> unlock(ctx, 1))
                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                        .executes(ctx -> unlock(ctx, IntegerArgumentType.getInteger(ctx, "level"))))
                        )));

        // /fendato lock <player> <skill>
        root.then(Commands.literal("lock")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                                .suggests(SKILL_ID_SUGGESTIONS)
                                .executes(FendaToCommands::lock))));

        // /fendato reset <player>
        root.then(Commands.literal("reset")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(FendaToCommands::reset)));

        // /fendato reload
        root.then(Commands.literal("reload")
                .requires(source -> source.hasPermission(2))
                .executes(FendaToCommands::reload));

        // /fendato list [player]
        root.then(Commands.literal("list")
                .executes(ctx -> list(ctx, ctx.getSource().getPlayerOrException()))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> list(ctx, EntityArgument.getPlayer(ctx, "player")))));

        // /fendato panel - sync skill definitions and data to the caller
        root.then(Commands.literal("panel")
                .executes(ctx -> {
                    // getPlayerOrException throws a CommandSyntaxException when the source is not
                    // a player, such as the console, so panel only works in-game. Skill
                    // definitions are sent before the player's own data.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    ModNetwork.syncSkillDefinitions(player);
                    ModNetwork.syncSkillData(player);
                    ctx.getSource().sendSuccess(() -> Component.literal("Skill panel data synced."), false);
                    return 1;
                }));

        // /fendato level <player> <skill> <level>
        root.then(Commands.literal("level")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                                .suggests(SKILL_ID_SUGGESTIONS)
                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                        .executes(FendaToCommands::setLevel)))));

        // /fendato unlockall <player>
        root.then(Commands.literal("unlockall")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(FendaToCommands::unlockAll)));

        // /fendato resetcd <player>
        root.then(Commands.literal("resetcd")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(FendaToCommands::resetCooldowns)));

        // Every subcommand has been attached to root before this single register call.
        dispatcher.register(root);
    }

    /**
     * The no-level branch passes defaultLevel 1, and the level branch passes the parsed value,
     * which is read again below.
     */
    private static int unlock(CommandContext<CommandSourceStack> ctx, int defaultLevel) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        ResourceLocation skillId = ResourceLocationArgument.getId(ctx, "skill");
        // A null result means the id is not a loaded skill, so nothing is unlocked or synced.
        Skill skill = SkillDataManager.getInstance().getSkill(skillId);
        if (skill == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown skill: " + skillId));
            return 0;
        }

        int level;
        // CommandContext.getInteger throws IllegalArgumentException when the argument is absent.
        // For example, "unlock Steve ns:x" has no level, so level falls back to 1, while "unlock
        // Steve ns:x 3" yields 3. integer(1) rejects values below 1 before this code runs.
        try {
            level = IntegerArgumentType.getInteger(ctx, "level");
        } catch (IllegalArgumentException e) {
            level = defaultLevel;
        }
        // The lambda passed to sendSuccess needs an effectively final copy.
        final int finalLevel = level;

        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        data.unlockSkill(skillId, finalLevel);
        // Syncing after the change keeps the client's view in step with the server.
        ModNetwork.syncSkillData(player);

        // Passing true lets the feedback also be broadcast to other operators and logged, as
        // vanilla admin commands do.
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Unlocked skill " + skillId + " for " + player.getName().getString()
                + " at level " + finalLevel), true);
        return 1;
    }

    /**
     * The id is not checked against SkillDataManager, so any parsed id is passed to lockSkill and
     * success is reported either way.
     */
    private static int lock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        ResourceLocation skillId = ResourceLocationArgument.getId(ctx, "skill");

        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        data.lockSkill(skillId);
        ModNetwork.syncSkillData(player);

        ctx.getSource().sendSuccess(() -> Component.literal(
                "Locked skill " + skillId + " for " + player.getName().getString()), true);
        return 1;
    }

    /**
     * The change goes through resetAll on the attachment, then the result is synced to the client.
     */
    private static int reset(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        data.resetAll();
        ModNetwork.syncSkillData(player);

        ctx.getSource().sendSuccess(() -> Component.literal(
                "Reset all skills for " + player.getName().getString()), true);
        return 1;
    }

    /**
     * This only sends a hint and returns 1. It changes no state.
     */
    private static int reload(CommandContext<CommandSourceStack> ctx) {
        // Note: full data pack reload is triggered by /reload
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Use /reload to reload skill definitions from datapacks."), false);
        return 1;
    }

    /**
     * The two sets are fetched before the supplier is built, and the supplier reads them when
     * feedback is produced.
     */
    private static int list(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        Set<ResourceLocation> unlocked = data.getUnlockedSkills();
        Set<ResourceLocation> active = data.getActiveSkills();

        ctx.getSource().sendSuccess(() -> {
            StringBuilder sb = new StringBuilder();
            sb.append("=== Skills for ").append(player.getName().getString()).append(" ===\n");
            sb.append("Unlocked (").append(unlocked.size()).append("): ");
            for (ResourceLocation id : unlocked) {
                // getLevel is called for each unlocked id, so the list shows the level stored for
                // every entry.
                sb.append(id.toString()).append(" (Lv.").append(data.getLevel(id)).append(") ");
            }
            sb.append("\nActive (").append(active.size()).append("): ");
            for (ResourceLocation id : active) {
                sb.append(id.toString()).append(" ");
            }
            // The cooldown section is added only when the map is non-empty. Each value is printed
            // with a "t" suffix.
            if (!data.getCooldowns().isEmpty()) {
                sb.append("\nOn Cooldown: ");
                for (var entry : data.getCooldowns().entrySet()) {
                    sb.append(entry.getKey().toString())
                            .append(" (").append(entry.getValue()).append("t) ");
                }
            }
            return Component.literal(sb.toString());
        }, false);
        return 1;
    }

    /**
     * Unlike unlock, this handler needs the skill to be unlocked already. The level argument is at
     * least 1 because of integer(1).
     */
    private static int setLevel(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        ResourceLocation skillId = ResourceLocationArgument.getId(ctx, "skill");
        int level = IntegerArgumentType.getInteger(ctx, "level");

        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        // A player who has not unlocked the skill gets a failure and a return of 0. Nothing is
        // written or synced.
        if (!data.isUnlocked(skillId)) {
            ctx.getSource().sendFailure(Component.literal("Player has not unlocked skill: " + skillId));
            return 0;
        }

        data.setLevel(skillId, level);
        ModNetwork.syncSkillData(player);

        ctx.getSource().sendSuccess(() -> Component.literal(
                "Set skill " + skillId + " level to " + level + " for " + player.getName().getString()), true);
        return 1;
    }

    /**
     * Already unlocked skills are skipped, so their levels are kept. With 5 loaded skills and 2
     * already unlocked, 3 are unlocked at level 1 and count is 3.
     */
    private static int unlockAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        SkillDataManager manager = SkillDataManager.getInstance();

        int count = 0;
        for (Skill skill : manager.getAllSkills()) {
            if (!data.isUnlocked(skill.getId())) {
                data.unlockSkill(skill.getId(), 1);
                count++;
            }
        }
        // A single sync runs after the loop rather than one per skill.
        ModNetwork.syncSkillData(player);

        int finalCount = count;
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Unlocked " + finalCount + " skills for " + player.getName().getString()), true);
        // The handler returns 1 even when count is 0.
        return 1;
    }

    private static int resetCooldowns(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);

        // The count is taken before the loop, so it reports how many entries existed when the
        // command ran.
        int count = data.getCooldowns().size();
        // The loop walks over a copy of the map. If getCooldowns returns the live map and
        // setCooldown alters it, iterating the copy avoids a ConcurrentModificationException.
        for (var entry : new java.util.HashMap<>(data.getCooldowns()).entrySet()) {
            data.setCooldown(entry.getKey(), 0);
            // Each cleared cooldown is also sent on its own, and then a full data sync follows the
            // loop.
            ModNetwork.syncCooldown(player, entry.getKey(), 0);
        }
        ModNetwork.syncSkillData(player);

        ctx.getSource().sendSuccess(() -> Component.literal(
                "Reset " + count + " cooldowns for " + player.getName().getString()), true);
        return 1;
    }
}
