/*
 * Marker class with no fields; its type carries the whole meaning, and it holds no data.
 */
package com.lannerio.clouddisk.event

class QuiteGroupEvent
