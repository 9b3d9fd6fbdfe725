/*
 * Declares an empty class with no supertype or members.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

class SearchUserFragment
