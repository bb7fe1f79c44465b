/*
 * A dialog with no title bar that shows the name-input layout. It lets a caller attach a click
 * handler to its submit image button. When the Back key is released it tells an optional listener
 * first and then runs the normal dialog key handling.
 */
package com.melverio.api.scoreclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.melverio.api.scoreclient.R;

public class InputNameDialog extends Dialog {
	private OnBackPressedListener _listener;

	public InputNameDialog(Context context) {
		super(context, R.style.Theme_Dialog_NoTitle);
		init();
	}

	public InputNameDialog(Context context,OnBackPressedListener listener)
	{
	    this(context);
	    _listener = listener;
	}
	
	private void init() {
		this.setContentView(R.layout.dialog_input_name);
	}

	/**
	 * Call this after construction, because the button is looked up in the layout that init sets
	 * as the content view.
	 */
	public void setOnSubmitBtnClickListener(View.OnClickListener listener){
		ImageButton btn = (ImageButton)findViewById(R.id.dialog_submit_btn);
		btn.setOnClickListener(listener);
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Only the two-argument constructor sets the listener, so a dialog built with just a
            // context skips this callback.
            if(_listener!=null){
                _listener.OnBackPressed();
            }
            break;
        }
        // This runs for every key, Back included, so the base Dialog's own Back handling still
        // runs after the listener.
        return super.onKeyUp(keyCode, event);
    }

}
