// Stand-in for play-services-basement's Feature (served only as an AAR, which Maven puts on no class path).
package com.google.android.gms.common;

public final class Feature {

    private final String name;
    private final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return "Feature{name=" + name + ", version=" + version + "}";
    }
}
