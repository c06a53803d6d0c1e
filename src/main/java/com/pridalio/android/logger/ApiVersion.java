/*
 * Defines a fixed set of API versions as singleton constants, each registering itself by name in a
 * shared concurrent map as it is constructed. valueOf resolves a name through that map, and
 * equality and hashing depend on the name alone.
 */
package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * API version definition
 */
public final class ApiVersion {
    /**
     * This map must be declared before the constants, because static initializers run in textual
     * order and the constructor writes to it.
     */
    private static final ConcurrentMap<String, ApiVersion> REGISTRY = new ConcurrentHashMap<>();

    public static final ApiVersion V1 = new ApiVersion("v1");

    public static final ApiVersion V2 = new ApiVersion("v2");

    public static final ApiVersion V3 = new ApiVersion("v3");

    private final String name;

    private ApiVersion(@NonNull String name) {
        this.name = name;

        // putIfAbsent keeps exactly one instance per name, so a duplicate name fails at class
        // initialization.
        if (REGISTRY.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("API version " + name + " has already been defined.");
        }
    }

    /**
     * Returns enum with the specified name.
     *
     * @param name enum name
     * @return enum with the specified name
     */
    @NonNull
    public static ApiVersion valueOf(@NonNull String name) {
        // Lowercasing the argument lets "V2" match the constant registered as "v2".
        ApiVersion enumeration = REGISTRY.get(name.toLowerCase());

        if (enumeration == null) {
            throw new IllegalArgumentException("Unknown version constant [" + name + "].");
        }

        return enumeration;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (ApiVersion.class != o.getClass()) {
            return false;
        }

        if (this == o) {
            return true;
        }

        final ApiVersion apiVersion = (ApiVersion) o;

        return name.equals(apiVersion.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Returns the name of enum.
     *
     * @return name of enum
     */
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

}
