package com.lannerio.album;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The item decoration an album screen may give its grid (buildDecoration); null for none.
 */
public abstract class ITaDecoration extends RecyclerView.ItemDecoration {
}
