/*
 * Collects NPC classes as they are registered for Bukkit configuration deserialization.
 * finalizeRegistration logs each collected class, sets the registered flag and then hands off to
 * the NPC API module's own finalization.
 */
package me.valravan.fluxapi.npc.registry;

import java.util.HashSet;
import java.util.Set;

import me.valravan.fluxapi.FluxService;
import me.valravan.fluxapi.npc.NPCAPIModule;
import me.valravan.fluxapi.npc.abstraction.NPC;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

/**
 * A registry used to keep track of NPC classes registered for configuration
 * deserialization, before the NPC module finalizes its registration.
 */
public final class NPCRegistry {

    private static final Set<Class<? extends NPC>> REGISTERED = new HashSet<>();
    /**
     * Set only by finalizeRegistration and never reset.
     */
    private static boolean registered = false;

    public static void registerNPC(Class<? extends NPC> clazz) {
        ConfigurationSerialization.registerClass(clazz);
        REGISTERED.add(clazz);
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static void finalizeRegistration() {
        for (Class<? extends NPC> clazz : REGISTERED) {
            Bukkit.getLogger().info("Class: " + clazz.getSimpleName() + " registered for deserialization");
        }

        registered = true;
        // The flag is set before the module is called, so isRegistered already returns true during
        // the module's finalization.
        FluxService.get(NPCAPIModule.class).finalizeRegistration();
    }
}
