package me.valravan.fluxapi.profile;

import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.valravan.fluxapi.profile.representation.FluxProfile;
import me.valravan.fluxapi.util.config.ConfigLoader;

/**
 * Responsible for loading, caching, and persisting {@link FluxProfile} instances.
 * <p>
 * Each profile is stored in its own file under {@code profiles/<uuid>.yml}, in a node named after the UUID.
 */
public final class ProfileManager {

    private static final String PROFILE_FOLDER = "profiles/";

    /**
     * Keyed by player UUID; a profile stays cached from its first load until it is unloaded.
     */
    private final Map<UUID, FluxProfile> profiles = new ConcurrentHashMap<>();
    private final ConfigLoader loader;

    /**
     * Creates a new ProfileManager.
     *
     * @param loader the config loader used for YAML operations.
     */
    public ProfileManager(ConfigLoader loader) {
        this.loader = loader;
    }

    /**
     * Loads a player's profile into memory. If no file exists, a new profile is generated.
     *
     * @param uuid the player's UUID.
     *
     * @return the loaded or newly created profile.
     */
    public FluxProfile loadProfile(UUID uuid) {
        // A cached profile is returned without reading the file again.
        FluxProfile cached = profiles.get(uuid);
        if (cached != null) {
            return cached;
        }

        // The file name and the node inside it are both the UUID string, for example
        // profiles/<uuid>.yml holding node <uuid>.
        String filePath = PROFILE_FOLDER + uuid + ".yml";
        String node = uuid.toString();

        FluxProfile profile = this.loader.loadObject(filePath, node, FluxProfile.class);
        // When the loader returns null, a default profile is written at once, so a file exists
        // after the first load.
        if (profile == null) {
            profile = createDefaultProfile(uuid);
            this.loader.saveObject(filePath, node, profile);
        }

        this.profiles.put(uuid, profile);
        return profile;
    }

    private FluxProfile createDefaultProfile(UUID uuid) {
        return new FluxProfile(uuid.toString());
    }

    /**
     * Retrieves an already loaded profile.
     *
     * @param uuid the player's UUID.
     *
     * @return the profile or null if not loaded.
     */
    public FluxProfile getProfile(UUID uuid) {
        return this.profiles.get(uuid);
    }

    public boolean isLoaded(UUID uuid) {
        return profiles.containsKey(uuid);
    }

    /**
     * Saves a player's profile to its config file.
     *
     * @param uuid the player's UUID.
     */
    public void saveProfile(UUID uuid) {
        FluxProfile profile = this.profiles.get(uuid);
        if (profile != null) {
            saveProfile(profile);
        }
    }

    /**
     * Saves the given profile to its config file.
     *
     * @param profile the profile to save.
     */
    public void saveProfile(FluxProfile profile) {
        if (profile == null) {
            return;
        }

        // The path and node must match those built in loadProfile, or a saved profile would not be
        // found on the next load.
        String filePath = PROFILE_FOLDER + profile.getPlayerUUID() + ".yml";
        String node = profile.getPlayerUUID();

        this.loader.saveObject(filePath, node, profile);
    }

    /**
     * Saves all currently loaded profiles.
     */
    public void saveAllProfiles() {
        // Iterates the live concurrent view, so profiles added or removed during the loop may or
        // may not be saved.
        for (FluxProfile profile : this.profiles.values()) {
            saveProfile(profile);
        }
    }

    /**
     * Unloads a profile from memory and saves it.
     *
     * @param uuid the player's UUID.
     */
    public void unloadProfile(UUID uuid) {
        // Removed before saving, so the profile is no longer cached while it is being written.
        FluxProfile profile = this.profiles.remove(uuid);
        if (profile != null) {
            saveProfile(profile);
        }
    }

    /**
     * Gets a sub profile from a certain profile
     *
     * @param uuid the id of the player
     * @param id   the id of the sub profile
     * @param type the type of the subprofile's class
     * @param <T>  the type of the subprofile's class
     *
     * @return the subprofile object
     */
    public <T extends AnnotatedProfileCategory> T getSubProfile(UUID uuid, String id, Class<T> type) {
        FluxProfile profile = this.profiles.get(uuid);
        if (profile == null) {
            // Falls back to a full load, which may create and save a default profile and caches
            // the result.
            profile = loadProfile(uuid);
        }
        return profile.getSubProfile(id, type);
    }

    /**
     * Unloads all cached profiles.
     */
    public void unloadAllProfiles() {
        // The keys are copied first because unloadProfile removes entries while the loop runs.
        for (UUID uuid : new HashSet<>(this.profiles.keySet())) {
            unloadProfile(uuid);
        }
    }
}
