// Stand-in for Mojang's brigadier CommandDispatcher: parses a command line down the node tree, runs it, and completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    /**
     * Returns the root node here, while brigadier's register returns the literal node just built
     * from the builder.
     */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw error("Expected whitespace to end one argument, but found trailing data", reader);
                reader.skip();
            }
            node = parseChild(node, reader, source, arguments);
        }
        if (node.getCommand() == null) throw error("Unknown or incomplete command, see below for error", reader);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** A literal that matches the next word wins; else the first argument that parses. */
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word) && child.canUse(source)) {
                reader.setCursor(start + word.length());
                return child;
            }
        }
        CommandSyntaxException failure = null;
        // Brigadier tries every usable argument child and keeps the parse that gets furthest, and
        // it also follows redirects and forks, which this stub lacks.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() || !child.canUse(source)) continue;
            try {
                Object value = child.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw error("Expected whitespace to end one argument, but found trailing data", reader);
                arguments.put(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                failure = e;
                reader.setCursor(start);
            }
        }
        if (failure != null) throw new CommandSyntaxException(failure.getMessage() + " at position " + start + ": " + reader.getString().substring(0, start) + "<--[HERE]");
        throw error("Unknown or incomplete command, see below for error", reader);
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        return new CommandSyntaxException(message + " at position " + reader.getCursor() + ": " + reader.getString().substring(0, reader.getCursor()) + "<--[HERE]");
    }

    /** Completions for the last word of the input: literals that start with it and the argument's suggestions. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Takes the raw line and returns plain strings, while brigadier's method takes a
        // ParseResults and returns a CompletableFuture of Suggestions.
        int lastSpace = input.lastIndexOf(' ');
        String partial = input.substring(lastSpace + 1);
        StringReader reader = new StringReader(input.substring(0, Math.max(lastSpace, 0)));
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip();
            node = parseChild(node, reader, source, arguments);
        }
        List<String> result = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.isLiteral()) {
                if (child.getName().startsWith(partial)) result.add(child.getName());
            } else if (child.getCustomSuggestions() != null) {
                result.addAll(child.getCustomSuggestions().getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(partial)).join().getList());
            }
        }
        return result;
    }
}
