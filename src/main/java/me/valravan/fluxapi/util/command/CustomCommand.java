package me.valravan.fluxapi.util.command;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.ApiStatus;
import org.jspecify.annotations.NonNull;

/**
 * Base class for all FluxAPI commands.
 * <p>
 * Provides hierarchical subcommand support, tab completion, and help command scaffolding.
 * Subclasses must define:
 * <ul>
 *     <li>A root command via {@link #getRootCommand()}</li>
 *     <li>Subcommands via {@link #createCommands()}</li>
 * </ul>
 */
public abstract class CustomCommand implements BasicCommand {

    protected CommandNode rootCommand;
    protected final FluxAPIModule module;

    /**
     * Order matters: the root must exist before help is attached and before createCommands adds to
     * it. Both abstract methods run inside this constructor, so subclass field initializers have
     * not run yet.
     */
    public CustomCommand(FluxAPIModule module) {
        this.module = module;
        rootCommand = getRootCommand();
        createHelpCommand();
        createCommands();
    }

    /**
     * Executes a command provided by the user.
     * <p>
     * Supports hierarchical subcommands. If a subcommand has no executor,
     * lists its subcommands. If the command does not exist, sends an error message.
     * </p>
     *
     * @param commandSourceStack the command source (player or console)
     * @param args               the arguments provided by the user
     */
    @Override
    public void execute(CommandSourceStack commandSourceStack, String[] args) {
        CommandSender sender = commandSourceStack.getSender();

        if (args.length == 0) {
            // Root command executed without subcommands
            if (rootCommand.getExecutor() != null) {
                rootCommand.getExecutor().accept(sender, args);
            } else {
                sendHelp(sender);
            }
            return;
        }

        // Traverse subcommands
        List<String> argList = new ArrayList<>(Arrays.asList(args));
        CommandNode currentNode = rootCommand;
        CommandNode targetNode = null;

        // Walks one argument at a time. It stops at the first unknown argument, or when a matched
        // node has no children or no arguments remain. The arguments left over go to the executor.
        // For example, with "/root a x" where "a" has subcommands but no "x", the loop ends on a
        // and a's executor receives ["x"].
        while (!argList.isEmpty()) {
            String nextArg = argList.get(0);
            CommandNode nextNode = currentNode.getSubCommand(nextArg);
            if (nextNode == null) {
                // Unknown subcommand
                targetNode = (currentNode.getExecutor() != null) ? currentNode : null;
                break;
            } else {
                currentNode = nextNode;
                argList.remove(0);
                if (argList.isEmpty() || nextNode.getSubCommands().isEmpty()) {
                    targetNode = nextNode;
                    break;
                }
            }
        }

        // Execute found command or show help
        if (targetNode == null) {
            module.sendText(sender, Component.text(
                    "Unknown command. Use /" + rootCommand.getName() + " help for available commands.",
                    NamedTextColor.RED));
        } else if (targetNode.getExecutor() == null) {
            // Reached when the last matched node has children but no executor of its own.
            module.sendText(sender, Component.text("This command requires additional arguments.", NamedTextColor.RED));
            sendSubCommands(sender, targetNode);
        } else {
            String[] remainingArgs = argList.toArray(new String[0]);
            targetNode.getExecutor().accept(sender, remainingArgs);
        }
    }

    /**
     * Provides tab-completion suggestions for the command.
     *
     * @param commandSourceStack the command source (player or console)
     * @param args               current command arguments
     * @return a collection of suggestions
     */
    @Override
    @ApiStatus.OverrideOnly
    public @NonNull Collection<String> suggest(CommandSourceStack commandSourceStack, String[] args) {
        List<String> suggestions = new ArrayList<>();

        // Paper may pass an empty array. In that case the root completer or all root names are
        // offered unfiltered.
        if (args.length == 0) {
            CommandNode currentNode = rootCommand;
            if (currentNode.getTabCompleter() != null) {
                suggestions.addAll(currentNode.getTabCompleter().apply(commandSourceStack.getSender(), args));
            } else {
                suggestions.addAll(currentNode.getSubCommandNames());
            }
            return suggestions;
        }

        // Traverse subcommands for prefix matching
        CommandNode currentNode = rootCommand;
        List<String> argList = new ArrayList<>(Arrays.asList(args));
        // The last argument is the word being typed, so it is matched as a prefix and not walked.
        String lastArg = args[args.length - 1].toLowerCase();

        // Stops at the first unknown argument and completes from the deepest node matched so far.
        for (int i = 0; i < argList.size() - 1; i++) {
            String arg = argList.get(i);
            CommandNode nextNode = currentNode.getSubCommand(arg);
            if (nextNode == null) break;
            currentNode = nextNode;
        }

        if (currentNode.getTabCompleter() != null) {
            // A completer receives the whole argument array, not only the arguments after its
            // node, and its results are not prefix-filtered.
            suggestions.addAll(currentNode.getTabCompleter().apply(commandSourceStack.getSender(), args));
        } else {
            suggestions.addAll(currentNode.getSubCommandNames().stream()
                    .filter(name -> name.toLowerCase().startsWith(lastArg))
                    .collect(Collectors.toList()));
        }

        return suggestions;
    }

    /**
     * Must be implemented by subclasses to define the root command.
     *
     * @return a newly created {@link CommandNode} representing the root command
     */
    @ApiStatus.OverrideOnly
    public abstract CommandNode getRootCommand();

    /**
     * Creates the "help" subcommand automatically.
     */
    private void createHelpCommand() {
        // Added before createCommands, so a subclass that registers its own "help" replaces this
        // one.
        this.rootCommand.addSubCommand(new CommandNode("help", "Displays this help menu", this::sendHelp));
    }

    /**
     * Subclasses implement this to define all subcommands and their behavior.
     */
    @ApiStatus.OverrideOnly
    public abstract void createCommands();

    /**
     * Default help method wrapper.
     *
     * @param sender command sender
     * @param args   command arguments (unused)
     */
    protected void sendHelp(CommandSender sender, String[] args) {
        sendHelp(sender);
    }

    /**
     * Sends the list of root-level subcommands to the sender.
     */
    protected void sendHelp(CommandSender sender) {
        // Uses legacy section-sign color codes, not components. Entries follow HashMap order,
        // which is not fixed.
        sender.sendMessage("§6=== Available Commands ===");
        for (CommandNode cmd : rootCommand.getSubCommands()) {
            sender.sendMessage("/" + rootCommand.getName() + " " + cmd.getName() + " §7- " + cmd.getDescription());
        }
    }

    /**
     * Sends the subcommands under a specific node.
     */
    private void sendSubCommands(CommandSender sender, CommandNode node) {
        sender.sendMessage("§6Available subcommands:");
        for (CommandNode subCmd : node.getSubCommands()) {
            sender.sendMessage("§e" + subCmd.getName() + " §7- " + subCmd.getDescription());
        }
    }

    /**
     * Allows subclasses to register additional subcommands directly.
     */
    public CommandNode registerSubCommand(String name, String description, BiConsumer<CommandSender, String[]> executor) {
        return this.rootCommand.registerSubCommand(name, description, executor);
    }

    /**
     * Reloads all commands by re-calling {@link #createCommands()}.
     */
    public void reload() {
        // Runs createCommands again on the existing root. Same-named subcommands are replaced, and
        // ones no longer registered stay in place.
        createCommands();
    }
}
