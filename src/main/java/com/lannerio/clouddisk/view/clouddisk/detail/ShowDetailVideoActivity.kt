package com.lannerio.clouddisk.view.clouddisk.detail

/** The older view screens start the video player under this name; it is ShowDetailVideoFragment, hosted in a parent activity. */
typealias ShowDetailVideoActivity = ShowDetailVideoFragment
