/*
 * Shows a dialog-style screen for the entry that Utils.showDialog leaves in the static
 * cachedOutputEntry, filling in its icon, title and description. The download button passes the
 * entry to PromptUtil.download and closes the screen, and cancel only closes it.
 */
package com.melverio.api.promptclient.prompt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melverio.api.promptclient.R;

public class RecommendActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If no entry was handed over, the activity closes before a layout is inflated, so nothing
		// appears.
		final RecommendOutputEntry entry = Utils.cachedOutputEntry;
		if (entry == null) {
			finish();
			return;
		}
		setContentView(R.layout.r_dlg);
		((ImageView) findViewById(R.id.r_dlg_icon)).setImageBitmap(entry.icon);
		((TextView) findViewById(R.id.r_dlg_title)).setText(entry.title);
		((TextView) findViewById(R.id.r_dlg_desc)).setText(entry.desc);

		findViewById(R.id.r_dlg_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener keeps the final local entry, so it does not depend on
				// cachedOutputEntry still holding the same value later.
				PromptUtil.download(RecommendActivity.this, entry);
				finish();
			}
		});
		findViewById(R.id.r_dlg_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
