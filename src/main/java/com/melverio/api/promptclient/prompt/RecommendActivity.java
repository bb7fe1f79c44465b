package com.melverio.api.promptclient.prompt;

import android.app.Activity;
import android.os.Bundle;

public class RecommendActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
