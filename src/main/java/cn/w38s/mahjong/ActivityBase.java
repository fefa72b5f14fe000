package cn.w38s.mahjong;

import android.app.Activity;

/**
 * Base class for all switching activity. It provides basic process for smooth switching.
 *
 */
public abstract class ActivityBase extends Activity {

	@Override
	protected void onStart() {
		// Applies the zoom transition on both start and stop, so switching in either direction
		// animates.
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		super.onStart();
	}

	@Override
	protected void onStop() {
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		super.onStop();
	}
}
