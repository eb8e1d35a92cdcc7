package me.valravan.fluxapi.profile.representation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.valravan.fluxapi.profile.AnnotatedProfileCategory;
import me.valravan.fluxapi.profile.event.FluxProfileLoadEvent;
import me.valravan.fluxapi.profile.event.FluxProfileUpdateEvent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.configuration.serialization.SerializableAs;
import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.NonNull;

/**
 * Represents a player's overall profile data. Each {@code FluxProfile} is tied to a specific player
 * and contains all their persistent data under one object.
 *
 * <p>
 * This profile holds multiple <b>sub-profiles</b>, which are based on
 * {@link AnnotatedProfileCategory}. These sub-profiles represent modular data categories
 * and can be independently accessed by their id.
 * </p>
 *
 * <p>
 * Examples of data categories you might want to separate include:
 * </p>
 * <ul>
 *     <li><b>RankedProfile</b> – Competitive ranking data</li>
 *     <li><b>ClassicProfile</b> – XP, levels, and coins for classic mode</li>
 *     <li><b>AchievementProfile</b> – Milestones, perks, or in-class progress</li>
 * </ul>
 *
 * <p>
 * Sub-profiles whose type cannot be resolved on load are kept as raw data and deserialized
 * on first access once their type is registered.
 * </p>
 *
 * <p>
 * This object is used alongside {@link me.valravan.fluxapi.profile.ProfileManager} and automatically serialized
 * via {@link ConfigurationSerializable}.
 * </p>
 *
 * @see AnnotatedProfileCategory for creating your own sub-profile types
 * @see me.valravan.fluxapi.profile.ProfileManager for loading, saving, and retrieving profiles
 */
@SerializableAs("FluxProfile")
public class FluxProfile implements ConfigurationSerializable {

    /**
     * Maps a section id to its class; entries are never removed, and registering the same id again
     * replaces the earlier class.
     */
    private static final Map<String, Class<? extends AnnotatedProfileCategory>> REGISTERED_TYPES = new ConcurrentHashMap<>();
    /**
     * Only the three-argument registerSubProfile adds entries here; without one, getSubProfile
     * returns null for an id that has no stored data.
     */
    private static final Map<String, SubProfileFactory<?>> DEFAULT_FACTORIES = new HashMap<>();

    /**
     * Registers a sub-profile type for use in the profile system.
     *
     * <p>Each entry must be registered before profiles can deserialize and recognize it.
     * You are responsible for providing a unique ID for the {@code id} variable
     * </p>
     *
     * @param id    the unique sub-profile key
     * @param clazz the class extending {@link AnnotatedProfileCategory}
     */
    public static void registerSubProfile(@NotNull String id, @NotNull Class<? extends AnnotatedProfileCategory> clazz) {
        // Ids are not checked for clashes, including with the "uuid" key that serialize writes.
        REGISTERED_TYPES.put(id, clazz);
        ConfigurationSerialization.registerClass(clazz);
    }

    /**
     * Registers a sub-profile type with an optional default factory so the profile can
     * construct a blank instance automatically on first access.
     *
     * CRITICAL: Your class MUST have a static deserialize method implemented in order to work
     * public static YourClass deserialize(Map<String, Object> map);
     *
     * @param id      unique sub-profile id
     * @param clazz   the class implementing {@link AnnotatedProfileCategory}
     * @param factory a factory used to create a default sub-profile
     */
    public static <T extends AnnotatedProfileCategory> void registerSubProfile(
            @NotNull String id,
            @NotNull Class<T> clazz,
            @NotNull SubProfileFactory<T> factory) {

        try {
            // This only finds a deserialize(Map) declared on the class itself; an inherited one
            // does not count, and whether it is static or what it returns is not checked.
            clazz.getDeclaredMethod("deserialize", Map.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " must declare a static " +
                    "deserialize(Map) method. Add: public static " + clazz.getSimpleName() +
                    " deserialize(Map<String, Object> map) { return AnnotatedProfileCategory.deserialize(" +
                    clazz.getSimpleName() + ".class, map); }");
        }

        // The maps are filled only after the check passes, so a rejected class leaves no entry
        // behind.
        REGISTERED_TYPES.put(id, clazz);
        DEFAULT_FACTORIES.put(id, factory);
        ConfigurationSerialization.registerClass(clazz);
    }


    private final String playerUUID;
    private final Map<String, AnnotatedProfileCategory> subProfiles = new HashMap<>();
    /**
     * Sections whose class was not available on load; they are kept so serialize writes them back
     * unchanged.
     */
    private final Map<String, Map<String, Object>> unresolvedData = new HashMap<>();

    /**
     * Creates a new, empty profile for a player.
     *
     * @param playerUUID the player's UUID
     */
    public FluxProfile(@NotNull String playerUUID) {
        this.playerUUID = playerUUID;
    }

    /**
     * Deserializes a profile from a config map and fires a {@link FluxProfileLoadEvent}.
     *
     * <p>Sections whose sub-profile type cannot be resolved are kept as raw data.</p>
     *
     * @param map the raw configuration data
     */
    public FluxProfile(@NotNull Map<String, Object> map) {
        // "uuid" is mandatory; without it deserialization ends in an exception instead of
        // producing a profile.
        this.playerUUID = (String) map.get("uuid");
        if (this.playerUUID == null) {
            throw new IllegalStateException("Profile missing UUID.");
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();

            // "uuid" is the only top-level key that is not a sub-profile section.
            if (key.equals("uuid")) continue;

            Object value = entry.getValue();

            // Bukkit may already have built the object when the section's alias was resolvable.
            // Values that are neither a category nor a map are skipped and are absent from the
            // next serialize.
            if (value instanceof AnnotatedProfileCategory serializable) {
                this.subProfiles.put(key, serializable);

            } else if (value instanceof Map<?, ?> rawMap) {
                // Copied so that later removal from and reinsertion into unresolvedData never
                // touch the loader's map.
                Map<String, Object> section = new HashMap<>((Map<String, Object>) rawMap);

                Object typeKey = section.get("==");
                // "==" is Bukkit's type marker, tried here as a fully qualified class name; a
                // missing or non-string marker falls through to raw storage.
                if (typeKey instanceof String className) {
                    try {

                        Class<?> clazz = Class.forName(className);
                        // A class that loads but is not an AnnotatedProfileCategory, or whose data
                        // does not deserialize, is kept as raw data too.
                        if (AnnotatedProfileCategory.class.isAssignableFrom(clazz)) {
                            AnnotatedProfileCategory obj = (AnnotatedProfileCategory) ConfigurationSerialization
                                    .deserializeObject(section, clazz.asSubclass(AnnotatedProfileCategory.class));
                            if (obj != null) {
                                this.subProfiles.put(key, obj);
                                continue;
                            }
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                this.unresolvedData.put(key, section);
            }
        }

        // Fired only after every section has been sorted, so listeners can already call
        // getSubProfile; this runs on every deserialization.
        Bukkit.getPluginManager().callEvent(new FluxProfileLoadEvent(this));
    }

    /**
     * Gets the player's UUID associated with this profile.
     *
     * @return the player's UUID string
     */
    @NotNull
    public String getPlayerUUID() {
        return this.playerUUID;
    }

    /**
     * Adds an existing sub-profile directly to this profile.
     *
     * @param id      the unique ID of the sub-profile
     * @param profile the loaded sub-profile instance
     */
    public void addSubProfile(@NotNull String id, @NotNull AnnotatedProfileCategory profile) {
        // Replaces any sub-profile under the same id and fires the update event synchronously.
        this.subProfiles.put(id, profile);

        Bukkit.getPluginManager().callEvent(new FluxProfileUpdateEvent(this, id));
    }

    /**
     * Retrieves a sub-profile of a specific type.
     *
     * <p>If not already loaded, raw config data is deserialized when its type is registered.
     * If there is no raw data and a default factory is registered, a new one is created.</p>
     *
     * @param id           the sub-profile ID
     * @param expectedType the class to cast to
     * @param <T>          the sub-profile type
     *
     * @return the casted sub-profile, or null if it could not be resolved
     */
    public synchronized <T extends AnnotatedProfileCategory> T getSubProfile(
            @NotNull String id,
            @NotNull Class<T> expectedType) {

        // Resolution order: cached object, then stored raw data, then the default factory.
        AnnotatedProfileCategory existing = this.subProfiles.get(id);
        if (existing != null) {
            // cast throws ClassCastException if the id holds a different type than expectedType.
            return expectedType.cast(existing);
        }

        // The raw data is removed first and put back below when the id has no registered type or
        // the data does not deserialize, so a failed lookup keeps it.
        Map<String, Object> raw = this.unresolvedData.remove(id);
        if (raw != null) {
            Class<? extends AnnotatedProfileCategory> clazz = REGISTERED_TYPES.get(id);
            if (clazz != null) {
                AnnotatedProfileCategory obj = (AnnotatedProfileCategory) ConfigurationSerialization
                        .deserializeObject(raw, clazz);
                if (obj != null) {
                    this.subProfiles.put(id, obj);
                    return expectedType.cast(obj);
                }
            }
            this.unresolvedData.put(id, raw);
            return null;
        }

        SubProfileFactory<?> factory = DEFAULT_FACTORIES.get(id);
        if (factory != null) {
            // This cast is unchecked; the created object is cached but not saved, and no update
            // event is fired.
            T created = (T) factory.create(this.playerUUID);
            this.subProfiles.put(id, created);
            return created;
        }

        // Not resolvable
        return null;
    }

    @Override
    public @NonNull Map<String, Object> serialize() {
        // LinkedHashMap keeps "uuid" first, then resolved sections, then raw sections, in that
        // order.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("uuid", this.playerUUID);
        // Sub-profile objects are stored as-is; Bukkit's YAML writer serializes each one with its
        // own "==" marker.
        result.putAll(this.subProfiles);
        result.putAll(this.unresolvedData);
        return result;
    }
}
