/*
 * Field-less marker class whose meaning comes only from its type, not from any payload.
 */
package com.lannerio.framework.core.event

class TokenFiredEvent
