// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package io.papermc.paper.datacomponent.item;

import com.destroystokyo.paper.profile.ProfileProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike Paper's ResolvableProfile, this stub holds only properties, with no name or UUID.
 */
public final class ResolvableProfile {
    private final List<ProfileProperty> properties;

    private ResolvableProfile(List<ProfileProperty> properties) {
        this.properties = List.copyOf(properties);
    }

    public static Builder resolvableProfile() {
        return new Builder();
    }

    public Collection<ProfileProperty> properties() { return properties; }

    public static final class Builder {
        private final List<ProfileProperty> properties = new ArrayList<>();

        public Builder addProperty(ProfileProperty property) {
            properties.add(property);
            return this;
        }

        public ResolvableProfile build() {
            return new ResolvableProfile(properties);
        }
    }
}
