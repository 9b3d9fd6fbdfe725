/*
 * BottomBar calls this with the selected child's view id, not its position.
 */
package com.lannerio.clouddisk.widget.bottombar;

/**
 * Told the id of the bottom bar's tab that became selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
