/*
 * Marker class with no fields; only its type carries meaning, and instances hold no data.
 */
package com.lannerio.clouddisk.event

class FinishDWalletTabEvent
