// Stand-in for the Paper API (stubs/): only what FluxAPI and the stand-in server use.
package com.destroystokyo.paper.profile;

public final class ProfileProperty {
    private final String name;
    private final String value;
    private final String signature;

    public ProfileProperty(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
    public String getSignature() { return signature; }
}
