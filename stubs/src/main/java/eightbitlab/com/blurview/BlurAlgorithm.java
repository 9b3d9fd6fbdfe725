package eightbitlab.com.blurview;

/**
 * Stand-in for BlurView's blur algorithm type.
 */
public interface BlurAlgorithm {
}
