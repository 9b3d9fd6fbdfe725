/*
 * Declares a utility class with no fields or methods.
 */
package com.lannerio.clouddisk.view.wallet;

public class BankInfoUtils {
}
