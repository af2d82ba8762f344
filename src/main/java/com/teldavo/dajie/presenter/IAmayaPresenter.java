package com.teldavo.dajie.presenter;

import android.app.Activity;

/**
 * A screen's presenter: the activity (or the fragment's host activity) hands it its lifecycle.
 */
public interface IAmayaPresenter<T extends Activity> {

	/** The screen's views exist (after setContentView, or the fragment's onViewCreated). */
	void onCreate(T activity);

	void onStart(T activity);

	void onResume(T activity);

	void onPause(T activity);

	void onStop(T activity);

	void onDestroy();

	/** Closes the presenter's loading dialog. */
	void hideLoadingDialog();
}
