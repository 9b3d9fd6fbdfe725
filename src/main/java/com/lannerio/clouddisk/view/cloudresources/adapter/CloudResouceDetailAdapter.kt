/*
 * Declares an empty class with no members.
 */
package com.lannerio.clouddisk.view.cloudresources.adapter

class CloudResouceDetailAdapter
