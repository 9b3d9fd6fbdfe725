/*
 * Holds no fields, so the type alone is the whole message.
 */
package com.lannerio.disk.event

class RefreshFileEvent
