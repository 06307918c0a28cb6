package com.quarera.modules.devices.redmond.multicooker.listener;

/**
 * A screen that handles the back key itself before its host does.
 */
public interface OnBackPressedListener {

    /**
     * @return true if the press was consumed, false to let the host handle it
     */
    boolean onBackPressed();
}
