package mobi.oneway.export.enums;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public enum OnewayAdCloseType {
    COMPLETED;
}
