/*
 * Marker class with no fields; only its type distinguishes it, and equality is by identity.
 */
package com.lannerio.clouddisk.event

class ListenMsgEvent
