/*
 * Tests the command tree and the module base class on one shared test server. ShopModule is a
 * FluxAPIModule that logs its enable and disable calls, registers the shop command and counts
 * joins through a listener. ShopCommand builds a root holding admin, whose only child is give, and
 * buy, which has its own tab completer. Sub-command executors append to the shared calls list. The
 * run helper collects only the chat lines Alex receives during one command, so tests can compare
 * exact output.
 */
package me.valravan.fluxapi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.TestServer;
import me.valravan.fluxapi.main.FluxAPI;
import me.valravan.fluxapi.util.command.CommandNode;
import me.valravan.fluxapi.util.command.CustomCommand;
import me.valravan.fluxapi.util.interfaces.FluxAPIModule;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class CommandAndModuleTest {
    @TempDir
    static Path dir;
    static StandInServer server;
    static ShopModule module;
    static Player alex;
    static final List<String> calls = new ArrayList<>();

    static class ShopModule extends FluxAPIModule {
        /**
         * Order of lifecycle calls, which the reload test checks.
         */
        final List<String> log = new ArrayList<>();
        int joins;

        ShopModule() {
            super(FluxService.get(FluxAPI.class));
        }

        @Override public String getPrefix() { return "[Shop]"; }

        @Override
        public void onEnable() {
            log.add("enable");
            registerCommand("shop", new ShopCommand(this));
            registerListener(new Listener() {
                @EventHandler
                public void onJoin(PlayerJoinEvent event) { joins++; }
            });
        }

        @Override
        public void onDisable() {
            log.add("disable");
            // Disabling removes the join listener, so the join count stops growing.
            unregisterAllListeners();
        }
    }

    static class ShopCommand extends CustomCommand {
        ShopCommand(FluxAPIModule module) {
            super(module);
        }

        @Override
        public CommandNode getRootCommand() {
            // The root has a null executor, so bare or unknown arguments fall through to help or
            // to the unknown-command message.
            return new CommandNode("shop", "The shop", null);
        }

        @Override
        public void createCommands() {
            // admin has no executor, only the child give; buy has both an executor and a
            // completer.
            registerSubCommand("admin", "Admin tools", null)
                    .registerSubCommand("give", "Give an item", (sender, args) -> calls.add("give " + String.join(",", args)));
            registerSubCommand("buy", "Buy an item", (sender, args) -> calls.add("buy " + String.join(",", args)))
                    .setTabCompleter((sender, args) -> List.of("apple", "bread"));
        }
    }

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start(dir);
        // The module is built after the server starts, because its constructor fetches the FluxAPI
        // plugin from FluxService.
        module = new ShopModule();
        module.onEnable();
        alex = server.join("Alex");
    }

    static List<String> run(String line) {
        // Counts messages before the command and returns a copy of only the new ones.
        int before = alex.getReceivedMessages().size();
        server.command("Alex", line);
        List<String> messages = alex.getReceivedMessages();
        return List.copyOf(messages.subList(before, messages.size()));
    }

    @Test
    void nestedSubcommandGetsTheArgumentsLeftOver() {
        run("shop admin give Alex 5");
        // BUY in upper case still reaches buy, and each executor receives only the arguments after
        // its own name.
        run("shop BUY apple");
        assertEquals(List.of("give Alex,5", "buy apple"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    void helpListsTheRootSubcommands() {
        List<String> help = run("shop help");
        assertEquals("=== Available Commands ===", help.get(0));
        assertTrue(help.contains("/shop buy - Buy an item"));
        // A bare shop prints the same help as shop help.
        assertEquals(help, run("shop"));
    }

    @Test
    void nodeWithChildrenAndNoExecutorAsksForMore() {
        // admin has children but no executor, so it lists them after the prefixed notice instead
        // of running anything.
        assertEquals(List.of("[Shop] This command requires additional arguments.", "Available subcommands:",
                "give - Give an item"), run("shop admin"));
    }

    @Test
    void unknownSubcommandWithoutRootExecutor() {
        assertEquals(List.of("[Shop] Unknown command. Use /shop help for available commands."), run("shop sell"));
    }

    @Test
    void tabCompletesByPrefixOrThroughTheCompleter() {
        // help is offered next to the registered sub-commands, prefix matching ignores case, and
        // once buy is chosen its completer answers whatever is typed.
        assertEquals(Set.of("help", "admin", "buy"), Set.copyOf(server.tab("Alex", "shop ")));
        assertEquals(List.of("admin"), server.tab("Alex", "shop A"));
        assertEquals(List.of("give"), server.tab("Alex", "shop admin g"));
        assertEquals(List.of("apple", "bread"), server.tab("Alex", "shop buy x"));
    }

    @Test
    void reloadNeedsThePermissionAndTheFirstCommandStays() {
        ShopModule other = new ShopModule();
        other.onEnable();
        Object registered = server.getCommandMap().getKnownCommands().get("shop").getBasicCommand();
        // Without fluxapi.reloadIndividualModules the reload leaves the log untouched; with it,
        // the module is disabled and then enabled again.
        other.reload(alex);
        assertEquals(List.of("enable"), other.log);

        server.perm("Alex", "fluxapi.reloadIndividualModules");
        other.reload(alex);
        assertEquals(List.of("enable", "disable", "enable"), other.log);
        // Neither the second module's shop command nor the reload replaces the first shop command
        // in the command map.
        assertSame(registered, server.getCommandMap().getKnownCommands().get("shop").getBasicCommand());
    }

    @Test
    void listenersStopAfterUnregisterAllListeners() {
        ShopModule other = new ShopModule();
        other.onEnable();
        // One join happens while the listener is registered and one after disable, so only the
        // first is counted.
        server.join("First");
        other.onDisable();
        server.join("Second");
        assertEquals(1, other.joins);
    }

    @Test
    void sendTextPutsThePrefixInFront() {
        // The prefix and a space are put in front of the message.
        module.sendText(alex, Component.text("Welcome"));
        assertEquals("[Shop] Welcome", alex.getReceivedMessages().get(alex.getReceivedMessages().size() - 1));
    }
}
