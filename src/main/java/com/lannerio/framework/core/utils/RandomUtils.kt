/*
 * Builds a string of the given length from random letters. Zero or a negative length gives an
 * empty string.
 */
package com.lannerio.framework.core.utils

import kotlin.random.Random

object RandomUtils {
    /** [length] random letters a-z. */
    @JvmStatic
    fun getRandomLowerCaseLetters(length: Int): String =
        (1..length).map { 'a' + Random.nextInt(26) }.joinToString("")
}
