/*
 * Stand-in for the LFilePicker library's com.leon.lfilepickerlibrary.LFilePicker (a builder that
 * opens a file picking screen), which is not served by any package registry. Only the builder
 * members the app calls are here; start() opens LFilePickerActivity (this package) for a result:
 * RESULT_OK with the picked path(s) as an ArrayList<String> under utils.Constant.RESULT_INFO.
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

public class LFilePicker {

	private Activity mActivity;
	private int mRequestCode;
	private boolean mMutilyMode = true;
	private int mMaxNum = -1;
	private String mNotFoundFiles;
	private boolean mIsGreater = true;
	private String[] mFileTypes;

	public LFilePicker withActivity(Activity activity) {
		mActivity = activity;
		return this;
	}

	public LFilePicker withRequestCode(int requestCode) {
		mRequestCode = requestCode;
		return this;
	}

	/** true: several files are ticked and returned with a button; false: a tap returns one file. */
	public LFilePicker withMutilyMode(boolean mutilyMode) {
		mMutilyMode = mutilyMode;
		return this;
	}

	/** The most files that can be ticked in multiple mode; -1 for no limit. */
	public LFilePicker withMaxNum(int maxNum) {
		mMaxNum = maxNum;
		return this;
	}

	/** The hint shown when the button is pressed with no file ticked. */
	public LFilePicker withNotFoundBooks(String notFoundFiles) {
		mNotFoundFiles = notFoundFiles;
		return this;
	}

	/** Whether a file size filter keeps larger (true) or smaller files; no size is set here. */
	public LFilePicker withIsGreater(boolean isGreater) {
		mIsGreater = isGreater;
		return this;
	}

	/** File name extensions (without the dot) that the list shows; null shows every file. */
	public LFilePicker withFileFilter(String[] fileTypes) {
		mFileTypes = fileTypes;
		return this;
	}

	public void start() {
		if (mActivity == null) {
			throw new RuntimeException("You must pass Activity by calling withActivity method");
		}
		Intent intent = new Intent(mActivity, LFilePickerActivity.class);
		intent.putExtra(LFilePickerActivity.EXTRA_MUTILY_MODE, mMutilyMode);
		intent.putExtra(LFilePickerActivity.EXTRA_MAX_NUM, mMaxNum);
		intent.putExtra(LFilePickerActivity.EXTRA_NOT_FOUND_FILES, mNotFoundFiles);
		intent.putExtra(LFilePickerActivity.EXTRA_IS_GREATER, mIsGreater);
		intent.putExtra(LFilePickerActivity.EXTRA_FILE_TYPES, mFileTypes);
		mActivity.startActivityForResult(intent, mRequestCode);
	}
}
