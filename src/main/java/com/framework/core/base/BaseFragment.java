/*
 * Shared base for the app's fragments. It holds the list-loading state constants and mState, and
 * keeps the host activity, the inflater and the application context. It forwards wait dialogs and
 * messages to the host, which must be a BaseActivity. Each forwarding method uses getActivity()
 * and falls back to the activity saved in onAttach when that returns null.
 */
package com.framework.core.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.core.AppContext;
import com.velvabex.qdg_container.R;

/**
 * 创建这个类的目的：统一管理Fragment.</br>
 * 包含统一的操作,如果想要忽略这些操作，个别页面继承support.v4.app.Fragment
 **/
public class BaseFragment extends Fragment implements View.OnClickListener {
	public static final int STATE_NONE = 0;// 初始化状态
	public static final int STATE_REFRESH = 1;// 刷新状态
	public static final int STATE_LOADMORE = 2;// 加载更多状态
	public static final int STATE_NOMORE = 3;// 显示没有更多专辑状态
	public static final int STATE_PRESSNONE = 4;// 还原点击的触发事件

	/**
	 * Per instance, so a refresh or load-more in one fragment does not block scrolling and
	 * refresh in the others.
	 */
	public int mState = STATE_NONE;
	protected Activity mActivity;
	protected LayoutInflater mInflater;
	protected AppContext appContext;// appContext

	/***
	 * 添加点击事件监听
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so the dialog and message helpers can still reach the host after getActivity()
		// starts returning null.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mInflater = inflater;
		// Records the inflater for subclasses; the base Fragment implementation returns null, so
		// subclasses that show a layout override this.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here rather than in onAttach, so the field stays null until onActivityCreated.
		appContext = getApplication();
	}

	/**
	 * Casts the host's Application, so the application class has to be AppContext or a subclass of
	 * it.
	 */
	public AppContext getApplication() {
		return (AppContext) getActivity().getApplication();
	}

	/********************** WaitDialog *************************/
	protected void hideWaitDialog() {
		BaseActivity baseActivity = (BaseActivity) getActivity();
		if (baseActivity != null) {
			baseActivity.hideWaitDialog();
		} else {
			((BaseActivity) mActivity).hideWaitDialog();
		}
	}

	/**
	 * Always returns null; the dialog itself is held by the host BaseActivity.
	 */
	protected ProgressDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}

	protected ProgressDialog showWaitDialog(int resid) {
		BaseActivity baseActivity = (BaseActivity) getActivity();
		if (baseActivity != null) {
			baseActivity.showWaitDialog(resid);
		} else {
			((BaseActivity) mActivity).showWaitDialog(resid);
		}
		return null;
	}

	protected ProgressDialog showWaitDialog(String message) {
		BaseActivity baseActivity = (BaseActivity) getActivity();
		if (baseActivity != null) {
			baseActivity.showWaitDialog(message);
		} else {
			((BaseActivity) mActivity).showWaitDialog(message);
		}
		return null;
	}

	/******************************* 消息提示 ***********************************************/
	public void showMessage(String msg) {
		BaseActivity baseActivity = (BaseActivity) getActivity();
		if (baseActivity != null) {
			baseActivity.showMessage(msg);
		} else {
			((BaseActivity) mActivity).showMessage(msg);
		}

	}

	public void showMessage(String msg, int length) {
		BaseActivity baseActivity = (BaseActivity) getActivity();
		if (baseActivity != null) {
			baseActivity.showMessage(msg, length);
		} else {
			((BaseActivity) mActivity).showMessage(msg, length);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides any wait dialog the fragment opened, so it does not outlive the fragment.
		hideWaitDialog();
	}

}
