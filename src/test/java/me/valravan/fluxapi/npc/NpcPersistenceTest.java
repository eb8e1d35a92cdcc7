/*
 * Checks that NPCs survive a restart. A second plugin with its own plugin.yml is written to disk;
 * it registers an NPC class and finalizes the registration. Console output is captured during
 * start-up so the "fully registered!" lines can be counted. An NPC is then created, the server is
 * stopped and the save file is read. A fresh server on the same folder must then spawn exactly one
 * entity for that NPC.
 */
package me.valravan.fluxapi.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.valravan.fluxapi.TestServer;
import me.valravan.fluxapi.npc.abstraction.DummyNPC;
import me.valravan.fluxapi.npc.registry.NPCRegistry;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class NpcPersistenceTest {
    @TempDir
    Path dir;

    /** Another plugin that registers its NPC classes and finishes the registration itself. */
    public static class NpcUser extends JavaPlugin {
        @Override
        public void onEnable() {
            // This plugin finalizes the registration too, which the count below depends on:
            // registration may be reported complete only once, even though two plugins take part.
            NPCRegistry.registerNPC(DummyNPC.class);
            NPCRegistry.finalizeRegistration();
        }
    }

    @Test
    void npcsAreSavedOnStopAndSpawnedOnceAfterRestart() throws Exception {
        Path other = Files.createDirectories(dir.resolve("npc-user"));
        Files.writeString(other.resolve("plugin.yml"), "name: NpcUser\nmain: " + NpcUser.class.getName() + "\n");
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        StandInServer server;
        try {
            server = TestServer.start(dir, other.toFile());
        } finally {
            System.setOut(console);
        }
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences; one message is expected here.
        assertEquals(1, out.toString().split("fully registered!", -1).length - 1);

        server.join("Steve");
        server.op("Steve");
        server.command("Steve", "npc create Bob Notch");
        server.stop();
        assertTrue(Files.readString(dir.resolve("plugins/FluxAPI/npc/npcs.yml")).contains("name: Bob"));

        List<String> entities = TestServer.start(dir).entities();
        assertEquals(1, entities.size());
        assertTrue(entities.get(0).contains("MANNEQUIN \"Bob\" world 0.0 64.0 0.0"));
    }
}
