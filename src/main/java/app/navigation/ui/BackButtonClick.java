/*
 * Click listener that turns a tap into a back press on the host fragment's activity, looked up at
 * click time rather than kept.
 */
package app.navigation.ui;

import android.view.View;

import androidx.activity.ComponentActivity;

public final class BackButtonClick implements View.OnClickListener {
	public final ToolbarFragment host;

	@Override
	public final void onClick(View view) {
		ComponentActivity activity = this.host.getActivity();
		// When getActivity() returns null, the click does nothing.
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	public BackButtonClick(ToolbarFragment host) {
		this.host = host;
	}
}
