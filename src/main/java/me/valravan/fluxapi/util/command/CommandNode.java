package me.valravan.fluxapi.util.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import org.bukkit.command.CommandSender;

/**
 * Represents a single command or subcommand in the API.
 * <p>
 * Each {@code CommandNode} can have its own description, executor (the method to run),
 * optional tab completion logic, and a hierarchy of subcommands.
 */
public class CommandNode {
    private final String name;
    private final String description;
    private BiConsumer<CommandSender, String[]> executor;
    private BiFunction<CommandSender, String[], List<String>> tabCompleter;
    /**
     * Keys are lowercased names, which makes lookups case-insensitive while the node keeps its
     * name as given. A later subcommand with the same lowercased name replaces the earlier one.
     * HashMap keeps no order, so listings built from it have no fixed order.
     */
    private Map<String, CommandNode> subCommands = new HashMap<>();
    /**
     * Points to the node this one was last added to. It is null for a node never added anywhere,
     * such as a root.
     */
    private CommandNode parent;

    /**
     * Creates a new command node with the specified name, description, and executor.
     *
     * @param name        the name of the command (case-insensitive)
     * @param description the description of what the command does
     * @param executor    the BiConsumer that will handle this command's execution
     */
    public CommandNode(String name, String description, BiConsumer<CommandSender, String[]> executor) {
        this.name = name;
        this.description = description;
        this.executor = executor;
    }

    /**
     * Registers a subcommand under this command node.
     * <p>
     * The new subcommand will automatically knows its parent and is stored in this node's subcommand map.
     * </p>
     *
     * @param name        the subcommand name
     * @param description the subcommand description
     * @param executor    the subcommand's executor
     * @return the created {@link CommandNode} representing the subcommand
     */
    public CommandNode registerSubCommand(String name, String description, BiConsumer<CommandSender, String[]> executor) {
        CommandNode subCommand = new CommandNode(name, description, executor);
        subCommand.parent = this;
        // Lowercasing here must match getSubCommand and hasSubCommand, which lowercase the lookup
        // name as well.
        this.subCommands.put(name.toLowerCase(), subCommand);
        return subCommand;
    }

    /**
     * Adds an existing subcommand to this command node.
     *
     * @param subCommand the subcommand to add
     */
    public void addSubCommand(CommandNode subCommand) {
        subCommand.parent = this;
        // Same key rule as registerSubCommand, so "Help" and "help" land on one entry.
        this.subCommands.put(subCommand.getName().toLowerCase(), subCommand);
    }

    /**
     * Adds multiple subcommands to this command node.
     *
     * @param subCommandNodes an array of subcommands to register
     */
    public void addSubCommands(CommandNode... subCommandNodes) {
        for (CommandNode subCommand : subCommandNodes) {
            subCommand.parent = this;
            this.subCommands.put(subCommand.getName().toLowerCase(), subCommand);
        }
    }

    /**
     * Retrieves a subcommand by name within this command's subcommand map.
     *
     * @param name the name of the subcommand (case-insensitive)
     * @return the {@link CommandNode} representing the subcommand, or {@code null} if not found
     */
    public CommandNode getSubCommand(String name) {
        return this.subCommands.get(name.toLowerCase());
    }

    /**
     * Checks whether this command node has a registered subcommand with the given name.
     *
     * @param name the name of the subcommand
     * @return {@code true} if the subcommand exists, {@code false} otherwise
     */
    public boolean hasSubCommand(String name) {
        return this.subCommands.containsKey(name.toLowerCase());
    }

    /**
     * Returns all registered subcommands under this command node.
     *
     * @return a collection of subcommands
     */
    public Collection<CommandNode> getSubCommands() {
        // A live view of the map. Subcommands added later appear in it, and removing from it
        // removes the subcommand.
        return this.subCommands.values();
    }

    /**
     * Gets a list of subcommand names under this command node.
     *
     * @return a list of lowercase subcommand names
     */
    public List<String> getSubCommandNames() {
        // A copy, so callers may change the list freely. The entries are the lowercased keys, not
        // getName().
        return new ArrayList<>(this.subCommands.keySet());
    }

    /**
     * Sets the tab completer logic for this command node.
     *
     * @param tabCompleter a BiFunction providing tab-completion options based on the sender and arguments
     */
    public void setTabCompleter(BiFunction<CommandSender, String[], List<String>> tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    /**
     * @return the name of this command node
     */
    public String getName() {
        return name;
    }

    /**
     * @return the description of this command node
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the executor responsible for handling this command node
     */
    public BiConsumer<CommandSender, String[]> getExecutor() {
        return executor;
    }

    /**
     * @return the tab completer logic for this command node, or {@code null} if none is defined
     */
    public BiFunction<CommandSender, String[], List<String>> getTabCompleter() {
        return tabCompleter;
    }

    /**
     * @return the parent command node, or {@code null} if this is the root command
     */
    public CommandNode getParent() {
        return parent;
    }

    /**
     * Sets the executor for this command node.
     *
     * @param executor the executor to assign
     */
    public void setExecutor(BiConsumer<CommandSender, String[]> executor) {
        this.executor = executor;
    }
}
