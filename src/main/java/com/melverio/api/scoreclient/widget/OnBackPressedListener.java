/*
 * Callback that InputNameDialog invokes when the Back key is released.
 */
package com.melverio.api.scoreclient.widget;

public interface OnBackPressedListener {
    void OnBackPressed();
}
