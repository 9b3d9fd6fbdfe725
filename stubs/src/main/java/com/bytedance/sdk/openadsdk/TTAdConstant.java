package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class TTAdConstant {
    public static class RitScenes {
        public static int GAME_GIFT_BONUS = 0;
    }
}
