/*
 * Class with only a private constructor and no other members, so it cannot be instantiated from
 * outside.
 */
package com.lannerio.clouddisk.jpush;

public class ToastHelper {

    private ToastHelper() {
    }
}
