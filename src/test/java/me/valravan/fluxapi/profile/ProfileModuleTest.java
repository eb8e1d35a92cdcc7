/*
 * Exercises player profiles and their sub-profiles on one shared test server. Stats, Leveled and
 * Ranked are AnnotatedProfileCategory types whose annotated fields are written to and read from
 * each player's YAML file. EventLog records load and update events in a shared list. Tests join
 * and quit players so the ProfileManager loads and saves, then read either the live profile or the
 * file in the server folder. FluxProfile registrations persist between tests, so each test uses
 * its own key and player.
 */
package me.valravan.fluxapi.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.TestServer;
import me.valravan.fluxapi.main.FluxAPI;
import me.valravan.fluxapi.profile.event.FluxProfileLoadEvent;
import me.valravan.fluxapi.profile.event.FluxProfileUpdateEvent;
import me.valravan.fluxapi.profile.representation.FluxProfile;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ProfileModuleTest {
    @TempDir
    static Path dir;
    static StandInServer server;
    static final List<String> events = new ArrayList<>();

    /**
     * Public, with a declared static deserialize, as AnnotatedProfileCategory asks. Because kills
     * is a long, a small saved number that YAML reads as Integer has to be widened on load. The
     * title field starts as none, and a missing entry leaves it that way.
     */
    public static class Stats extends AnnotatedProfileCategory {
        @AnnotatedSerializable(prefix = "kills")
        long kills;
        @AnnotatedSerializable(prefix = "title")
        String title = "none";

        public static Stats deserialize(Map<String, Object> map) {
            return AnnotatedProfileCategory.deserialize(Stats.class, map);
        }
    }

    /**
     * Package-private and without a deserialize of its own; its level field is still saved for
     * Ranked, because the field walk climbs superclasses.
     */
    static class Leveled extends AnnotatedProfileCategory {
        @AnnotatedSerializable(prefix = "level")
        int level;
    }

    public static class Ranked extends Leveled {
        @AnnotatedSerializable(prefix = "rank")
        String rank;

        /**
         * Deserializes as Ranked, so the inherited level field is filled as well.
         */
        public static Ranked deserialize(Map<String, Object> map) {
            return AnnotatedProfileCategory.deserialize(Ranked.class, map);
        }
    }

    public static class EventLog implements Listener {
        @EventHandler
        public void onLoad(FluxProfileLoadEvent event) { events.add("load " + event.getPlayerUUID()); }

        @EventHandler
        public void onUpdate(FluxProfileUpdateEvent event) { events.add("update " + event.getUpdatedSection()); }
    }

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start(dir);
        Bukkit.getPluginManager().registerEvents(new EventLog(), FluxService.get(FluxAPI.class));
    }

    /**
     * Finds the online player by name and returns the manager's profile for their UUID; throws if
     * no such player is online.
     */
    static FluxProfile profile(String player) {
        return FluxService.get(ProfileManager.class).getProfile(server.getOnlinePlayers().stream()
                .filter(p -> p.getName().equals(player)).findFirst().orElseThrow().getUniqueId());
    }

    static Path file(UUID uuid) {
        return dir.resolve("plugins/FluxAPI/profiles/" + uuid + ".yml");
    }

    @Test
    void profileIsCreatedOnJoinSavedOnQuitAndReadBackOnRejoin() {
        UUID uuid = server.join("Steve").getUniqueId();
        // The file exists right after the first join, yet no load event fires for a new profile;
        // the event appears only when a saved profile is read back on rejoin.
        assertTrue(Files.exists(file(uuid)));
        assertTrue(events.stream().noneMatch(e -> e.equals("load " + uuid)));

        server.quit("Steve");
        assertTrue(!FluxService.get(ProfileManager.class).isLoaded(uuid));
        server.join("Steve");
        assertTrue(events.contains("load " + uuid));
        assertEquals(uuid.toString(), profile("Steve").getPlayerUUID());
    }

    @Test
    void subProfileFromFactoryIsCachedUpdatedAndKeptAcrossRejoin() {
        FluxProfile.registerSubProfile("stats", Stats.class, uuid -> new Stats());
        server.join("Alex");
        Stats stats = profile("Alex").getSubProfile("stats", Stats.class);
        // The instance from the factory is cached, so a second get returns the same object.
        assertSame(stats, profile("Alex").getSubProfile("stats", Stats.class));
        stats.kills = 7;
        stats.title = "Champion";
        // Putting the changed object back fires an update event that names the section.
        profile("Alex").addSubProfile("stats", stats);
        assertEquals("update stats", events.get(events.size() - 1));

        server.quit("Alex");
        server.join("Alex");
        Stats back = profile("Alex").getSubProfile("stats", Stats.class);
        assertEquals(7L, back.kills);
        assertEquals("Champion", back.title);
    }

    @Test
    void subProfileChangedWhileOnlineIsSavedWhenTheServerStops() throws Exception {
        FluxProfile.registerSubProfile("wallet", Stats.class, uuid -> new Stats());
        server.join("Sam");
        // The change goes straight into the cached object with no addSubProfile call, so only the
        // save made when the server stops can carry it to disk.
        profile("Sam").getSubProfile("wallet", Stats.class).kills = 12;

        server.stop();
        // start builds a fresh server on the same folder, which reads the file saved by the stop.
        start();
        server.join("Sam");
        assertEquals(12L, profile("Sam").getSubProfile("wallet", Stats.class).kills);
    }

    @Test
    void subProfileWithoutFactoryKeepsInheritedFields() {
        FluxProfile.registerSubProfile("ranked", Ranked.class);
        server.join("Robin");
        // Registered without a factory, the sub-profile is absent for a new player until one is
        // added.
        assertNull(profile("Robin").getSubProfile("ranked", Ranked.class));
        Ranked ranked = new Ranked();
        ranked.level = 3;
        ranked.rank = "gold";
        profile("Robin").addSubProfile("ranked", ranked);

        server.quit("Robin");
        server.join("Robin");
        Ranked back = profile("Robin").getSubProfile("ranked", Ranked.class);
        assertEquals(3, back.level);
        assertEquals("gold", back.rank);
    }

    @Test
    void unregisteredDataIsKeptUnchangedUntilItsTypeIsRegistered() throws Exception {
        // Offline UUID built from the player name, so the file written below is the one Kim's join
        // reads.
        UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Kim".getBytes());
        // The quests section has an unregistered type, and the bounty section holds a kills value
        // that is not a number; both must be saved back exactly as written.
        String section = "  quests:\n    ==: com.example.Quests\n    kills: 4\n";
        String broken = "  bounty:\n    ==: com.example.Bounty\n    kills: many\n";
        Files.createDirectories(file(uuid).getParent());
        Files.writeString(file(uuid), uuid + ":\n  ==: FluxProfile\n  uuid: " + uuid + "\n" + section + broken);

        server.join("Kim");
        assertNull(profile("Kim").getSubProfile("quests", Stats.class));
        server.quit("Kim");
        // Before its type is registered, the quests section survives a save unchanged.
        assertTrue(Files.readString(file(uuid)).contains(section));

        server.join("Kim");
        FluxProfile.registerSubProfile("quests", Stats.class);
        // Registering the type while the profile is loaded makes the stored section readable, and
        // the saved 4 comes back as a long.
        assertEquals(4L, profile("Kim").getSubProfile("quests", Stats.class).kills);
        FluxProfile.registerSubProfile("bounty", Stats.class);
        // Here kills holds text, so get gives null and the raw section is written back unchanged.
        assertNull(profile("Kim").getSubProfile("bounty", Stats.class));
        server.quit("Kim");
        assertTrue(Files.readString(file(uuid)).contains(broken));
    }

    @Test
    void factoryNeedsADeclaredDeserializeMethod() {
        // Leveled declares no deserialize of its own, so registering it with a factory is
        // rejected.
        assertThrows(IllegalArgumentException.class,
                () -> FluxProfile.registerSubProfile("leveled", Leveled.class, uuid -> new Leveled()));
    }
}
