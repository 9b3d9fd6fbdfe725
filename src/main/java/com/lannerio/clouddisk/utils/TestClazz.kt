/*
 * Declares an empty class with no members or behaviour.
 */
package com.lannerio.clouddisk.utils

class TestClazz
