package com.dormelor.gdt;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class GdtApi {
    public static com.dormelor.gdt.GdtApi getInstance() { return new com.dormelor.gdt.GdtApi(); }
    public void init(android.content.Context a0, String a1) { }
}
