/*
 * An EditText that shows and edits the local player name held by the ScoreClientManager singleton.
 * It starts with the stored name, the cursor hidden and no soft keyboard. A click turns input on,
 * and Enter or losing focus turns it off again. Each text edit and each focus loss writes the
 * trimmed name back to the manager. If a score id has been recorded by saveScore, that score is
 * renamed as well. In hint mode the default name "me" is shown as a prompt string, which is
 * cleared on tap and mapped back to "me" when stored.
 */
package com.melverio.api.scoreclient.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melverio.api.scoreclient.ui.ScoreClientManager;
import com.melverio.api.scoreclient.ui.ScoreClientManagerSingleton;

public class UsernameEdit extends EditText {
	private static String CHANGE_HINT = "Tap here to input";
	private static String NAME_EMPTY = "Name can't be empty";
	
	/**
	 * Holds the id returned by onGamePlayEnded. A negative value makes name changes skip
	 * updateScoreUser.
	 */
	private int _scoreId;
	private boolean _showHint = false;

	private final View.OnFocusChangeListener _onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				setCursorVisible(false);
				showIM(false);
				// Passing true shows a toast if the field was left empty. The stored name is then
				// kept unchanged.
				storeUserName(true);
			}
		}
	};
	
	private final View.OnClickListener _onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startInput();
		}
	};

	private final TextWatcher _textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Passing false means no toast appears while the field is empty during typing.
			storeUserName(false);
		}
	};

	public UsernameEdit(Context context) {
		this(context, null);
	}
	
	/**
	 * Moves the caret to the end, then shows the cursor and keyboard. In hint mode it clears the
	 * prompt; that setText("") reaches storeUserName as an empty name, which returns without
	 * storing anything.
	 */
	public void startInput(){
		 Editable t = getText();
		 setSelection(t.length());
	        
		 setCursorVisible(true);
	     showIM(true);
	     if(_showHint){
    		String hint = t.toString();
    		if(hint.equals(CHANGE_HINT)){
    			setText("");
    		}
	     }
	}

	public UsernameEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(false);
	}

	public UsernameEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(false);
	}

	public UsernameEdit(Context context,boolean showHint) {
		super(context);
		init(showHint);
	}

	private void init(boolean showHint) {
		_showHint = showHint;
		
		String localUserName = ScoreClientManagerSingleton.get().getLocalUserName();
		// In hint mode only the default name "me" is swapped for the prompt; any other stored name
		// is shown as it is.
		if(_showHint && localUserName.equals("me")){
			localUserName = CHANGE_HINT;
		}
		setText(localUserName);
		
		// The watcher is added after the first setText, so showing the stored name does not write
		// it straight back.
		addTextChangedListener(_textWatcher);
		setOnFocusChangeListener(_onFocusChangeListener);
		setOnClickListener(_onClickListener);
		
		setCursorVisible(false);
		showIM(false);
	}

	private void showIM(boolean show) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			setInputType(InputType.TYPE_CLASS_TEXT);
			if (imm != null)
				imm.showSoftInput(this, 0);
		} else {
			if (imm != null)
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			setInputType(InputType.TYPE_NULL);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Enter hides the keyboard and clears focus, and the focus listener then stores the name
		// with the empty-name toast.
		case KeyEvent.KEYCODE_ENTER:
			showIM(false);
			clearFocus();
			setCursorVisible(false);
			handled = true;
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

	public void saveScore(double timeScore, int gameMode) {
		_scoreId = ScoreClientManagerSingleton.get().onGamePlayEnded(timeScore, Integer.valueOf(gameMode));
	}

	/**
	 * Trims the input and refuses a blank name with a toast, returning false. The later setText
	 * fires the watcher, but the name then already matches the manager's, so nothing is stored
	 * twice.
	 */
	public boolean changeUserName(String username) {
		boolean success = false;

		String inputName = username.trim();
		if (inputName.length() == 0) {
			Toast.makeText(getContext(), NAME_EMPTY, Toast.LENGTH_LONG).show();
		} else {
			ScoreClientManager manager = ScoreClientManagerSingleton.get();
			manager.setLocalUserName(inputName);

			if (_scoreId >= 0) {
				manager.updateScoreUser(_scoreId, inputName);
			}
			setText(inputName);
			success = true;
		}
		return success;

	}

	/**
	 * Nothing is written when the trimmed name equals the manager's current name. This keeps
	 * repeated watcher calls from re-sending the same update.
	 */
	private void storeUserName(boolean toastEmpty) {
		ScoreClientManager manager = ScoreClientManagerSingleton.get();
		String name = getText().toString().trim();

		// The prompt text counts as the default name "me", so tapping away from an untouched
		// prompt stores "me" and not the prompt.
		if(_showHint&&name.equals(CHANGE_HINT)){
			name = "me";
		}else if (name.length() == 0){ //name empty
			if(toastEmpty){
				Toast.makeText(getContext(), NAME_EMPTY, Toast.LENGTH_LONG).show();
			}
			return;
		}
		
		if (!name.equals(manager.getLocalUserName())) {
			manager.setLocalUserName(name);
			if (_scoreId >= 0) {
				manager.updateScoreUser(_scoreId, name);
			}
		}
	}
	
	/**
	 * The setText of the prompt goes through the watcher, maps back to "me", and matches the
	 * stored name, so nothing changes.
	 */
	public void showHint(boolean show) {
		if (_showHint == show) {
			return;
		}
		_showHint = show;
		
		String localUserName = ScoreClientManagerSingleton.get().getLocalUserName();
		if(_showHint && localUserName.equals("me")){
			localUserName = CHANGE_HINT;
			setText(localUserName);
		} else if (!_showHint && getText().toString().equals(CHANGE_HINT)) {
			setText(localUserName);
		}
	}
	
	
	/**
	 * This changes the prompt for every instance. A field already showing the old prompt no longer
	 * matches it in startInput, storeUserName or showHint.
	 */
	public static void setInputHint(String hint){
		CHANGE_HINT = hint;
	}
	
	public static void setEmptyNameHint(String hint){
		NAME_EMPTY = hint;
	}
}
