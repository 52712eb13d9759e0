/*
 * Collects free-text feedback and posts it with the current user's id and contact name.
 * onCreateView sets the title, prepares a non-cancelable progress dialog and injects the views.
 * The submit button routes to onClick, which validates the text and sends it through the host
 * BaseActivity, with the listener showing and hiding the dialog and reporting the server message.
 */
package com.velvabex.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;
import com.velvabex.request.FeedbackRequest;

public class FeedbackFragment extends BaseFragment
{

	@ViewInject(R.id.et_feedback_content)
	private EditText				mTextFeedback;
	@ViewInject(R.id.btn_submit_feedback)
	private Button					mButtonSubmit;

	private ProgressDialog		mProgressDialog;
	/**
	 * Captured once in onCreateView, so a request uses the user who was current when the view was
	 * created.
	 */
	private User						currentUser;
	public static FeedbackFragment newInstance()
	{
		FeedbackFragment feedbackFragment = new FeedbackFragment();
		return feedbackFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		BaseActivity activity = (BaseActivity) mActivity;
		activity.setActionBar("意见反馈", true);
		mProgressDialog = new ProgressDialog(mActivity, R.style.dialog1);
		mProgressDialog.setCancelable(false);
		currentUser = AppContext.getInstance().currentUser();
		View view = inflater.inflate(R.layout.feedback_layout, null);
		// Injection must come before setOnClickListener, since mButtonSubmit is only set by it.
		ViewUtils.inject(this, view);
		mButtonSubmit.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view)

	{
		super.onClick(view);
		// Every click routed here runs the submit path; only the submit button is registered in
		// this class.
		String content = mTextFeedback.getText().toString();
		if (StringUtils.isEmpty(content))
		{
			showMessage("请输入意见内容");
		}
		else
		{
			HandlerListener listener = new HandlerListener()
			{
				@Override
				public void onSuccess(ResponseObj response)
				{
					mProgressDialog.dismiss();
					// Only code "00000" clears the text, so on other codes the user keeps it for
					// another try; the message shows in both cases.
					if ("00000".equals(response.code))
					{
						mTextFeedback.setText("");
					}
					showMessage(StringUtils.valueOf(response.message));
				}

				@Override
				public void onStart()
				{
					mProgressDialog.setMessage("正在提交...");
					mProgressDialog.show();
				}

				@Override
				public void onFailure(String msg)
				{
					mProgressDialog.dismiss();
					showMessage(msg);
				}
			};
			FeedbackRequest request = new FeedbackRequest();
			request.id = currentUser.userId;
			// All spaces are stripped, not just trimmed: "a b c" is sent as "abc".
			request.content = content.replace(" ", "");
			request.contactName = currentUser.contactname;
			((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST, 
					"https://app.server.example/jyApp" + "/feedback/saveFeedback.do", request, listener,
					true);
		}
	}
}
