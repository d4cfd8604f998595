// Stand-in for Minecraft's EntityArgument: one player, by name, @s or @p.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text) {}

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String text = context.getArgument(name, Selector.class).text();
        CommandSourceStack source = context.getSource();
        ServerPlayer player = switch (text) {
            case "@s" -> source.getPlayerOrException();
            // Without a source player this takes the first listed player, not the nearest one as
            // Minecraft does.
            case "@p" -> source.getPlayer() != null ? source.getPlayer()
                    : source.getServer().getPlayerList().getPlayers().stream().findFirst().orElse(null);
            default -> source.getServer().getPlayerList().getPlayerByName(text);
        };
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        // Minecraft's parser also takes UUIDs and selector arguments in brackets.
        String text = reader.readUnquotedString();
        if (text.startsWith("@")) {
            if (!text.equals("@s") && !text.equals("@p")) throw new CommandSyntaxException("Unknown selector type '" + text + "'");
        } else if (!text.matches("[A-Za-z0-9_]{1,16}")) {
            throw new CommandSyntaxException("Invalid name or UUID");
        }
        return new Selector(text);
    }
}
