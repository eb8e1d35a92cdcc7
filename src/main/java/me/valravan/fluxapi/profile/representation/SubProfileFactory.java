package me.valravan.fluxapi.profile.representation;

import me.valravan.fluxapi.profile.AnnotatedProfileCategory;

/**
 * A simple factory interface for creating a new instance of a {@link AnnotatedProfileCategory}
 * when it is registered using
 * {@link FluxProfile#registerSubProfile(String, Class, SubProfileFactory)}.
 *
 * <p>This factory is called lazily on the <b>first access</b> of that sub-profile
 * via {@link FluxProfile#getSubProfile(String, Class)}.</p>
 *
 * <p>This is useful for providing default data structures (e.g., new ranked profile,
 * empty achievements, etc.).</p>
 */
@FunctionalInterface
public interface SubProfileFactory<T extends AnnotatedProfileCategory> {
    /**
     * Receives the owning profile's UUID string; the result is cached in that profile and written
     * only when the profile is saved.
     */
    T create(String playerUUID);
}
