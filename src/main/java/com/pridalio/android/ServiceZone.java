/*
 * Named zones that register themselves in a global map on construction, so ToastCore can resolve
 * upper-cased metadata strings back to instances; equality and hash use the name only.
 */
package com.pridalio.android;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Used to determine which zone to project the SDK.
 */
public class ServiceZone {
    /**
     * Declared before the constants because static initializers run in textual order and each
     * constant's constructor writes into this map.
     */
    public static final ConcurrentHashMap<String, ServiceZone> ZONES_BY_NAME = new ConcurrentHashMap<>();
    public static final ServiceZone ALPHA = new ServiceZone("ALPHA");
    public static final ServiceZone BETA = new ServiceZone("BETA");
    public static final ServiceZone REAL = new ServiceZone("REAL");
    public final String name;

    public ServiceZone(String name) {
        this.name = name;
        // putIfAbsent makes registration atomic; a second zone with an existing name, e.g. new
        // ServiceZone("BETA"), throws IllegalStateException.
        if (ZONES_BY_NAME.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("Service zone " + name + " has already been defined.");
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        if (this == o) {
            return true;
        }
        ServiceZone zone = (ServiceZone) o;
        return name.equals(zone.name);
    }

    @Override
    public final int hashCode() {
        return name.hashCode();
    }

    @Override
    public final String toString() {
        return name;
    }
}
