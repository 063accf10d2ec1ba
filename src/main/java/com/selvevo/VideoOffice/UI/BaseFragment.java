/*
 * Lifecycle callbacks for pause, resume and destroy that fragment objects implement.
 */
package com.selvevo.VideoOffice.UI;

public interface BaseFragment {
	void onPause();
	void onResume();
	void onDestroy();
}
