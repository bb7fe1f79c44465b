/*
 * Callback given the entered name at score submission, or null.
 */
package com.melverio.api.scoreclient.ui;

public interface OnSubmitListener {

	void OnSubmit(String name);
	
}
