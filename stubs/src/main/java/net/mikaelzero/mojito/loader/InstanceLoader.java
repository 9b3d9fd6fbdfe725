package net.mikaelzero.mojito.loader;

/** Stand-in for Mojito's factory of per-page helpers (progress views). */
public interface InstanceLoader<T> {
    T providerInstance();
}
