/*
 * Shows the current user's paged list of BreakBespeak records and lets the user filter and inspect
 * them. The base list fragment calls setMethodAndUrl to build each POST request and parseList to
 * turn the reply into list rows. The action-bar button opens a filter dialog whose views are
 * stored in rg_time and et_txm. Confirming that dialog sets isFilter and reloads, so
 * addFilterCondition reads those views on the next request. Tapping a row opens a read-only detail
 * dialog for that record.
 */
package com.velvabex.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.adapter.BespeakQueryAdapter;
import com.velvabex.bean.BreakBespeak;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BespeakQueryFragment extends BaseListFragment<BreakBespeak>implements OnTabReSelectListener,View.OnClickListener {
	protected static final String TAG = BespeakQueryFragment.class.getSimpleName();
	
	private RadioGroup rg_time;
	private EditText et_txm;
	/**
	 * True only after the filter dialog was confirmed; addFilterCondition reads rg_time and et_txm
	 * only while it is true, which keeps them from being read before showFilter has inflated them.
	 */
	private boolean isFilter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before the base view is built so the title and the right-hand button are in place
		// when the list first shows.
		initActionBar();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void initActionBar() {
		BaseActivity activity = ((BaseActivity) mActivity);
		activity.setActionBar("我的失约");
		// The right text view may be absent in some hosting activities; without it no filter
		// dialog can be opened, so isFilter stays false.
		if (activity.rightTextView != null) {
			activity.rightTextView.setText("查询");
			activity.rightTextView.setVisibility(View.VISIBLE);
			activity.rightTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFilter();
				}
			});
		}
	}

	@Override
	protected BespeakQueryAdapter getListAdapter() {
		return new BespeakQueryAdapter();
	}

	@Override
	protected void setMethodAndUrl(RequestParams params) {
		httpMethod = HttpRequest.HttpMethod.POST;
		url = "https://api.example/v1/api/truckTeam/getMySyPage.do";
		params.addBodyParameter("userid", AppContext.getInstance().currentUser().userId);
		// Filter fields go into the same body as userid, so every reload after a confirmed filter
		// repeats it until cancel clears isFilter.
		addFilterCondition(params);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "bespeak_query_list";
	}
	
	@Override
	protected ResponseObj parseList(String json) {
		L.i("bespeak_query", json + "");
		ResponseObj obj = JsonUtils.fromJson(json, ResponseObj.class);
		// An empty data string yields an empty list so the base class sees no rows. Data that
		// parses to null or to no items leaves obj.lists as JsonUtils produced it.
		if(StringUtils.isNotEmpty(obj.data)){
			List<BreakBespeak> bespeakList = JsonParse.getListsFromJson2(obj.data, BreakBespeak.class);
			if(bespeakList!=null && bespeakList.size()>0){
				obj.lists = bespeakList;
			}
		}else{
			obj.lists = new ArrayList<BreakBespeak>(0);
		}
		return obj;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BreakBespeak tidanInfo = mAdapter.getItem(position);
		if (tidanInfo != null) {
			// The view parameter is reused to hold the dialog content. Inflating with attachToRoot
			// false keeps the dialog layout out of the list's AdapterView.
			view = LayoutInflater.from(mActivity).inflate(R.layout.break_bespeak_detail_dialog, parent,false);
			initDetailViews(tidanInfo, view);
			new AlertDialog.Builder(mActivity).setView(view).show();
		}
	}
	
	private void initDetailViews(BreakBespeak tidanInfo, View view) {
		TextView txm = (TextView) view.findViewById(R.id.tv_txm);
		TextView tdh = (TextView) view.findViewById(R.id.tv_tdh);
		TextView jhh = (TextView) view.findViewById(R.id.tv_jhh);
		TextView sfzh = (TextView) view.findViewById(R.id.tv_sfzh);
		TextView cph = (TextView) view.findViewById(R.id.tv_cph);
		TextView kssj = (TextView) view.findViewById(R.id.tv_yykssj);
		TextView jssj = (TextView) view.findViewById(R.id.tv_yyjssj);
		TextView yyr = (TextView) view.findViewById(R.id.tv_yyr);
		TextView yyrdw = (TextView) view.findViewById(R.id.tv_yyrdw);
		TextView zpqy = (TextView) view.findViewById(R.id.tv_zpqy);
		TextView zxwtqy = (TextView) view.findViewById(R.id.tv_zxwtqy);
	
		txm.setText(StringUtils.valueOf(tidanInfo.txmh));
		tdh.setText(StringUtils.valueOf(tidanInfo.tdh));
		jhh.setText(StringUtils.valueOf(tidanInfo.jhh));
		sfzh.setText(StringUtils.valueOf(tidanInfo.sjsfzh));
		cph.setText(StringUtils.valueOf(tidanInfo.kcph));
		yyr.setText(StringUtils.valueOf(tidanInfo.yyr));
		yyrdw.setText(StringUtils.valueOf(tidanInfo.yydw));
		zpqy.setText(StringUtils.valueOf(tidanInfo.zpqy));
		zxwtqy.setText(StringUtils.valueOf(tidanInfo.zxwtqy));
		// Times are epoch milliseconds; zero or negative means unset, so the layout's default text
		// stays in place instead of showing the 1970 epoch.
		if (tidanInfo.yykssj > 0) {
			kssj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(tidanInfo.yykssj)));
		}
		if (tidanInfo.yyjssj > 0) {
			jssj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(tidanInfo.yyjssj)));
		}	
	}

	@Override
	public void onTabReSelect() {
		// Re-selecting the tab reloads with whatever filter state is current.
		onRefresh();
	}
	
	private void showFilter() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.break_bespeak_query_dialog, null);
		setUpQuery(view);
		new AlertDialog.Builder(mActivity)
				.setView(view)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ControlDialogClose.closeDialog(dialog);
						// The flag is set before the request so setMethodAndUrl adds the chosen
						// filter to this reload.
						isFilter = true;
						setSwipeRefreshLoadingState();
						sendRequestData(true);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ControlDialogClose.closeDialog(dialog);
						// Cancel only clears the flag; the shown list is not reloaded, so the next
						// refresh drops the filter.
						isFilter = false;
					}
				}).setCancelable(false).show();
	}
	
	private void setUpQuery(View view) {
		rg_time = (RadioGroup) view.findViewById(R.id.rg_query_condition);
		et_txm = (EditText) view.findViewById(R.id.et_txm);
		((RadioButton) rg_time.getChildAt(0)).setChecked(true);
	}
	
	private void addFilterCondition(RequestParams params) {
		if (isFilter) {
			// Each option maps by position to a cllx value; with the second one checked and " AB1
			// " typed, the body gets cllx "1" and txm "AB1". If no option is checked, cllx is left
			// out.
			if (((RadioButton) rg_time.getChildAt(0)).isChecked())
				params.addBodyParameter("cllx", "0");
			else if (((RadioButton) rg_time.getChildAt(1)).isChecked())
				params.addBodyParameter("cllx", "1");
			else if (((RadioButton) rg_time.getChildAt(2)).isChecked())
				params.addBodyParameter("cllx", "2");
			params.addBodyParameter("txm", et_txm.getText().toString().trim());

		}
	}


}
