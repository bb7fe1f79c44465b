/*
 * A serializable callback that puts an ad into the given activity's linear layout.
 */
package com.melverio.api.promptclient.more;

import android.app.Activity;
import android.widget.LinearLayout;

import java.io.Serializable;

public interface AdInMore extends Serializable {

	public void showAdInMore(Activity activity, LinearLayout linearLayout);

}
