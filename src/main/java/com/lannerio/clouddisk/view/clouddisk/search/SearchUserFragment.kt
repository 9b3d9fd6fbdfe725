/*
 * Declares SearchUserFragment as a class with no body, members or supertype.
 */
package com.lannerio.clouddisk.view.clouddisk.search

class SearchUserFragment
