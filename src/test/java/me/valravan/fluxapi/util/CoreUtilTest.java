package me.valravan.fluxapi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.TestServer;
import me.valravan.fluxapi.main.FluxAPI;
import me.valravan.fluxapi.util.animation.Animation;
import me.valravan.fluxapi.util.config.ConfigLoader;
import me.valravan.fluxapi.util.loottables.RiggedChanceGenerator;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class CoreUtilTest {
    @TempDir
    static Path dir;
    static StandInServer server;

    /**
     * Bukkit's ConfigurationSerialization rebuilds a registered class through its static
     * deserialize(Map) method. The casts here expect the loaded x and y values to come back as
     * Integer.
     */
    public record Point(int x, int y) implements ConfigurationSerializable {
        @Override
        public Map<String, Object> serialize() {
            return Map.of("x", x, "y", y);
        }

        public static Point deserialize(Map<String, Object> map) {
            return new Point((Integer) map.get("x"), (Integer) map.get("y"));
        }
    }

    /**
     * Appends each lifecycle hook to the log in the order it is called, so a test can compare the
     * whole sequence at once. The completion callback is registered in the constructor, and the
     * world lookup needs the server that start creates.
     */
    static class Recorder extends Animation {
        final List<String> log = new ArrayList<>();

        Recorder(int duration) {
            super(Bukkit.getWorld("world"), duration);
            onComplete(() -> log.add("complete"));
        }

        @Override protected void onStart() { log.add("start"); }
        @Override protected void onTick(int currentTick) { log.add("tick " + currentTick); }
        @Override protected void onEnd() { log.add("end"); }
    }

    /**
     * Point has to be registered here, before any test runs, or loading a saved Point would have
     * no deserializer to find.
     */
    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start(dir);
        ConfigurationSerialization.registerClass(Point.class);
    }

    @Test
    void configLoaderSavesAndLoadsObjectsCollectionsAndMaps() {
        ConfigLoader loader = FluxService.get(ConfigLoader.class);
        // These saves name the file without ".yml". The first load below passes "data/points.yml",
        // so the test expects both forms to reach the same file.
        loader.saveObject("data/points", "origin", new Point(1, 2));
        loader.saveCollection("data/points", "path", List.of(new Point(3, 4), new Point(5, 6)));
        // The key mapper stores the map key 7 as the string "7". On load, Integer::valueOf turns
        // it back into 7 so the two maps compare equal.
        loader.saveMap("data/points", "named", Map.of(7, new Point(7, 8)), String::valueOf);

        assertEquals(new Point(1, 2), loader.loadObject("data/points.yml", "origin", Point.class));
        assertEquals(List.of(new Point(3, 4), new Point(5, 6)), loader.loadCollection("data/points", "path", Point.class));
        assertEquals(Map.of(7, new Point(7, 8)), loader.loadMap("data/points", "named", Integer::valueOf, Point.class));
        assertNull(loader.loadObject("data/points", "missing", Point.class));
        // "path" holds a list, so reading it as a single Point is expected to fail with
        // IllegalStateException rather than return null.
        assertThrows(IllegalStateException.class, () -> loader.loadObject("data/points", "path", Point.class));
    }

    @Test
    void aFileThatCannotBeParsedIsNotOverwrittenBySaves() throws Exception {
        ConfigLoader loader = FluxService.get(ConfigLoader.class);
        Path file = dir.resolve("plugins/FluxAPI/data/broken.yml");
        Files.createDirectories(file.getParent());
        // The flow list "[unclosed" is never closed, so the YAML cannot be parsed.
        Files.writeString(file, "kept: 1\nlist: [unclosed\n");
        // An unreadable file is expected to load as null rather than throw, while the save below
        // must throw and leave the file exactly as written.
        assertNull(loader.loadObject("data/broken", "kept", Point.class));
        assertThrows(RuntimeException.class, () -> loader.saveObject("data/broken", "origin", new Point(1, 2)));
        assertEquals("kept: 1\nlist: [unclosed\n", Files.readString(file));
    }

    @Test
    void animationTicksForItsDurationThenEndsAndCompletes() {
        Recorder finished = new Recorder(2);
        finished.start();
        // Five ticks is more than the duration of two. The log should still show only ticks 0 and
        // 1, followed by end and then complete.
        server.tick(5);
        assertEquals(List.of("start", "tick 0", "tick 1", "end", "complete"), finished.log);

        Recorder stopped = new Recorder(5);
        stopped.start();
        server.tick(1);
        // Stopping with false after one tick is expected to run onEnd but not the completion
        // callback. The three later ticks must add nothing.
        stopped.stop(false);
        server.tick(3);
        assertEquals(List.of("start", "tick 0", "end"), stopped.log);
    }

    @Test
    void certainStepWinsOverTheWeights() {
        RiggedChanceGenerator<String> generator = new RiggedChanceGenerator<String>()
                .addStep(1, 1, "jackpot").addChance(1, "coal").fallback("dust");
        assertEquals("jackpot", generator.roll());
    }

    @Test
    void weightsPickInProportionAndTheFallbackOnlyWithoutWeights() {
        RiggedChanceGenerator<String> weighted = new RiggedChanceGenerator<String>()
                .addChance(3, "common").addChance(1, "rare").fallback("dust");
        int common = 0;
        for (int i = 0; i < 4000; i++) {
            String result = weighted.roll();
            assertTrue(!result.equals("dust"));
            common += result.equals("common") ? 1 : 0;
        }
        // With weights 3 and 1, common should come up 3 / 4 = 0.75 of the time. The tolerance of
        // 0.04 allows 2840 to 3160 commons in 4000 rolls, while the expected spread is only about
        // 27.
        assertEquals(0.75, common / 4000.0, 0.04);
        assertEquals("dust", new RiggedChanceGenerator<String>().fallback(() -> "dust").roll());
    }

    @Test
    void missingFallbackAndInvalidChancesAreRefused() {
        assertThrows(IllegalStateException.class, () -> new RiggedChanceGenerator<String>().roll());
        // The test treats each of these as invalid: a step whose first value is 0, a step whose
        // first value is above its second, a step whose second value is 0, and a zero weight.
        List<Function<RiggedChanceGenerator<String>, ?>> invalid = List.of(g -> g.addStep(0, 5, "a"),
                g -> g.addStep(6, 5, "a"), g -> g.addStep(1, 0, "a"), g -> g.addChance(0, "a"));
        // Each case gets a new generator, so one refused call cannot affect the next.
        invalid.forEach(add -> assertThrows(IllegalArgumentException.class, () -> add.apply(new RiggedChanceGenerator<>())));
    }

    @Test
    void getOfATypeNeverRegisteredThrows() {
        // Point is registered with ConfigurationSerialization but never with FluxService, so the
        // lookup is expected to throw.
        assertThrows(RuntimeException.class, () -> FluxService.get(Point.class));
    }
}
