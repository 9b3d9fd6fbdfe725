package com.kwad.components.ad.config;

/** Stand-in for the Kuaishou ad SDK's remote switches: none come from the network, so each has its default. */
public class AdConfigSwitch {
    public static final StringItem kwaiLogoUrl = new StringItem("");
    public static final StringItem orderBuyButtonText = new StringItem("Buy now");

    /** One text switch. */
    public static class StringItem {
        private final String value;

        StringItem(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
