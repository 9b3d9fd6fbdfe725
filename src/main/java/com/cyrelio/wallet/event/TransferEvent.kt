/*
 * Declares a class with no constructor parameters, fields or methods.
 */
package com.cyrelio.wallet.event

class TransferEvent
