package com.dormelor.gdt.moduleAd;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class FnGdtFlowInformation {
    public void exec() { }
    public FnGdtFlowInformation() { }
    public FnGdtFlowInformation(android.app.Activity a0, String a1, String a2, int a3, String a4, com.dormelor.gdt.listener.FnNativeExpressADListener a5) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
    public void init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, java.lang.reflect.InvocationTargetException, InstantiationException { }
}
