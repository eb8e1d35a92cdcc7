/*
 * Drives the NPC module end to end on one test server shared by every test, with one folder and a
 * player Steve who holds fluxapi.npc. Tests send /npc commands, clicks, hits, moves and world
 * unloads, then inspect the NPCManager registry and the spawned Mannequin entities. Since state
 * carries over between tests, each test uses its own NPC names. The find helper looks an NPC up by
 * name, and create runs the create command and then finds what it made.
 */
package me.valravan.fluxapi.npc;

import static me.valravan.fluxapi.TestServer.plain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.TestServer;
import me.valravan.fluxapi.npc.abstraction.NPC;
import me.valravan.fluxapi.npc.manager.NPCManager;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Mannequin;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class NpcModuleTest {
    @TempDir
    static Path dir;
    static StandInServer server;
    static Player steve;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start(dir);
        steve = server.join("Steve");
        server.perm("Steve", "fluxapi.npc");
    }

    /**
     * Returns the first registered NPC with that name, or null, so tests can also assert that a
     * command created nothing.
     */
    static NPC find(String name) {
        return FluxService.get(NPCManager.class).getRegisteredNPCs().stream()
                .filter(npc -> npc.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * Creates as Steve, always with the same skin name; the result is null when the command
     * refused.
     */
    static NPC create(String name) {
        server.command("Steve", "npc create " + name + " Notch");
        return find(name);
    }

    /**
     * Last chat line the player received; this throws if the player has received none.
     */
    static String last(Player player) {
        List<String> messages = player.getReceivedMessages();
        return messages.get(messages.size() - 1);
    }

    @Test
    void createSpawnsAnImmovableMannequinWithTheLookedUpSkin() {
        NPC npc = create("Bob");
        Mannequin mannequin = (Mannequin) npc.getOptions().getEntity();
        assertEquals("Bob", plain(mannequin.customName()));
        // A squared distance of zero means the NPC spawned exactly at Steve's location.
        assertEquals(0, mannequin.getLocation().distanceSquared(steve.getLocation()));
        // The textures property is Base64 JSON; decoding it and finding the profileName field
        // shows the skin was looked up for the name given on the command.
        String textures = mannequin.getProfile().properties().iterator().next().getValue();
        assertTrue(new String(Base64.getDecoder().decode(textures), StandardCharsets.UTF_8).contains("\"profileName\":\"Notch\""));
        assertTrue(mannequin.isImmovable());
        assertFalse(mannequin.hasAI());

        // A create without a skin name, and a create from Guest, who lacks fluxapi.npc, must both
        // leave nothing registered.
        server.command("Steve", "npc create Lonely");
        server.join("Guest");
        server.command("Guest", "npc create Nobody Notch");
        assertNull(find("Lonely"));
        assertNull(find("Nobody"));
    }

    @Test
    void deleteRemovesTheNpcAndItsEntity() {
        NPC npc = create("Doomed");
        Entity entity = npc.getOptions().getEntity();
        // Delete takes the NPC's UUID, not its name.
        server.command("Steve", "npc delete " + npc.getNpcUUID());
        assertNull(find("Doomed"));
        assertFalse(entity.isValid());
    }

    @Test
    void optionsOpensTheMenuOrSaysTheNpcDoesNotExist() {
        NPC npc = create("Opt");
        server.command("Steve", "npc options " + npc.getNpcUUID());
        assertEquals("Options for NPC: Opt", steve.getOpenInventory().getTitle());
        // A random UUID matches no NPC, so the command answers in chat instead of opening a menu.
        server.command("Steve", "npc options " + UUID.randomUUID());
        assertEquals("That NPC doesn't exist!", last(steve));
    }

    @Test
    void renamingThroughTheSignNeedsNpcEditAndANonEmptyName() {
        Player editor = server.join("Editor");
        server.perm("Editor", "fluxapi.npc");
        NPC npc = create("Bob2");
        server.command("Editor", "npc options " + npc.getNpcUUID());
        // This click happens before Editor holds npc.edit and its result is not checked; only the
        // click after the grant must return true.
        server.click("Editor", 4, ClickType.LEFT);
        server.perm("Editor", "npc.edit");
        assertTrue(server.click("Editor", 4, ClickType.LEFT));

        // An empty line is answered first, and one tick runs any task that answer scheduled; the
        // message and entity name checked below must come from the later answer, Alice.
        server.sign("Editor", "");
        server.tick(1);
        server.sign("Editor", "Alice");
        assertEquals("Renamed Bob2 to Alice", last(editor));
        assertEquals("Alice", plain(npc.getOptions().getEntity().customName()));
    }

    @Test
    void reloadNeedsThePermissionThenRespawnsFromTheFile() {
        NPC npc = create("Phoenix");
        NPCManager manager = FluxService.get(NPCManager.class);
        // Without fluxapi.reloadIndividualModules the reload does nothing, so the same manager
        // instance stays registered.
        server.command("Steve", "npc reload");
        assertSame(manager, FluxService.get(NPCManager.class));

        server.perm("Steve", "fluxapi.reloadIndividualModules");
        server.command("Steve", "npc reload");
        // After a permitted reload the NPC is rebuilt from the saved file: the object is new, the
        // old object has lost its entity and the new one has a live one.
        NPC reloaded = find("Phoenix");
        assertNotSame(npc, reloaded);
        assertNull(npc.getOptions().getEntity());
        assertTrue(reloaded.getOptions().getEntity().isValid());
    }

    @Test
    void helpAndTabCompletion() {
        server.command("Steve", "npc unknown");
        // An unknown subcommand answers with the help list.
        assertTrue(steve.getReceivedMessages().contains("/npc create - Test creation command"));
        assertEquals(List.of("delete"), server.tab("Steve", "npc d"));
        // An empty argument offers all five subcommand names, while "d" narrows the list to delete
        // alone.
        assertEquals(5, server.tab("Steve", "npc ").size());
        NPC npc = create("Tabby");
        String id = npc.getNpcUUID().toString();
        // Delete completes NPC UUIDs from a typed prefix, here the first eight characters.
        assertTrue(server.tab("Steve", "npc delete " + id.substring(0, 8)).contains(id));
        // Create completes with numbered placeholder hints instead of values.
        assertEquals(List.of("1. <name>", "2. <Player name for texture>"), server.tab("Steve", "npc create "));
    }

    @Test
    void hitsAndMainHandClicksAreAnswered() {
        NPC npc = create("Greeter");
        String entity = npc.getEntityUUID().toString();
        // A hit and a plain interact are each answered in chat under the NPC's name.
        assertTrue(server.hit("Steve", entity));
        assertEquals("<Greeter> Hello there!", last(steve));
        assertTrue(server.interact("Steve", entity, false));
        assertEquals("<Greeter> You right clicked me!", last(steve));
        int received = steve.getReceivedMessages().size();
        // With the last flag set, the interact returns false and no message is added.
        assertFalse(server.interact("Steve", entity, true));
        assertEquals(received, steve.getReceivedMessages().size());
    }

    @Test
    void npcTurnsTowardAPlayerInRangeOnly() {
        server.join("Walker");
        NPC npc = create("Watcher");
        // Yaw -90 faces +x and yaw 0 faces +z, so the NPC turns toward Walker at five blocks but
        // keeps its yaw while he is thirty blocks away.
        server.move("Walker", 5, 64, 0);
        assertEquals(-90f, npc.getOptions().getEntity().getLocation().getYaw());
        server.move("Walker", 0, 64, 30);
        assertEquals(-90f, npc.getOptions().getEntity().getLocation().getYaw());
        server.move("Walker", 0, 64, 5);
        assertEquals(0f, npc.getOptions().getEntity().getLocation().getYaw(), 0.001f);
    }

    @Test
    void unloadingAWorldQueuesItsNpcsAndLoadingSpawnsThem() {
        NPC npc = create("Sleeper");
        NPC deleted = create("Insomniac");
        Entity before = npc.getOptions().getEntity();
        // Unloading the world removes the entity but keeps the NPC registered for the world's
        // return.
        server.unloadWorld("world");
        assertNull(npc.getOptions().getEntity());
        assertFalse(before.isValid());
        assertNotNull(find("Sleeper"));
        // An NPC deleted while its world is unloaded must not spawn again when the world loads.
        server.command("Steve", "npc delete " + deleted.getNpcUUID());

        server.loadWorld("world");
        assertNotEquals(before, npc.getOptions().getEntity());
        assertTrue(npc.getOptions().getEntity().isValid());
        assertNull(deleted.getOptions().getEntity());
        // The respawned NPC is listed under its world again.
        assertTrue(FluxService.get(NPCManager.class).getNPCsInWorld(npc.getOptions().getEntity().getWorld()).contains(npc));
    }
}
