package net.mikaelzero.mojito.interfaces;

/** Stand-in for Mojito's loading-progress view contract: the stand-in viewer shows no progress. */
public interface IProgress {
    default void onProgress(int position, int progress) {
    }
}
