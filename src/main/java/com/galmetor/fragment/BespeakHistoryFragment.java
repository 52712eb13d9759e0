/*
 * Lists the driver's booking history by ID-card number, with a filter dialog for plate number,
 * date range and station. The station spinner is filled lazily: the first dialog opening fetches
 * stations from the server, inserts a placeholder at index 0 and binds the spinner, and later
 * openings reuse the cached options. Choosing a station stores its companyId in stationId, which
 * setMethodAndUrl sends along with the other filters. Tapping a row opens the detail activity with
 * the record in the Intent, and isLoaded is reset each time the page becomes visible.
 */
package com.galmetor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.galmetor.activity.BespeakHistoryDetailActivity;
import com.galmetor.adapter.BespeakHistoryAdapter;
import com.galmetor.bean.Bespeaked;
import com.galmetor.bean.Station;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约历史列表
 */
public class BespeakHistoryFragment extends BaseListFragment<Bespeaked> {

	private String slh = "";
	private String startTime = "";
	private String endTime = "";
	/**
	 * companyId of the chosen station; cleared when a station fetch starts, and sent as a filter
	 * on each request.
	 */
	private String stationId = "";
	private ArrayAdapter<Station> arr_adapter;
	/**
	 * Cached station choices; once fetched, index 0 is the placeholder, so a size above 1 means
	 * real stations were loaded.
	 */
	private List<Station> options = new ArrayList<>();


	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Uses the activity's second right text view, whereas the return history screen uses the
		// first.
		if (((BaseActivity) mActivity).rightTextView2 != null) {
			((BaseActivity) mActivity).rightTextView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQueryDialog();
				}
			});
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * 显示查询框
	 */
	private void showQueryDialog() {
		View view = View.inflate(mActivity, R.layout.bespeak_history_query_dialog, null);
		final EditText et_slh = (EditText) view.findViewById(R.id.et_slh);
		final EditText et_starttime = (EditText) view.findViewById(R.id.et_starttime);
		final EditText et_endtime = (EditText) view.findViewById(R.id.et_endtime);
		final Spinner spinner_station = (Spinner) view.findViewById(R.id.spinner_station);
		et_slh.setText(slh);
		Selection.setSelection(et_slh.getText(), et_slh.length());
		et_starttime.setText(startTime);
		et_endtime.setText(endTime);
		// With only the placeholder or nothing cached, for example after an empty reply or a
		// failure, stations are fetched again.
		if (options.size()>1) {
			initViewSpinner(spinner_station);
		} else {
			getReturnStation(spinner_station);//站点数据在此
		}

		new AlertDialog.Builder(mActivity).setView(view).setCancelable(false)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// stationId is not read here because the spinner listener has already
						// stored it.
						slh = et_slh.getText().toString().replaceAll(" ", "");
						startTime = et_starttime.getText().toString();
						endTime = et_endtime.getText().toString();
						setSwipeRefreshLoadingState();// 自动加载数据
						sendRequestData(true);
					}
				})
				.setNegativeButton("取消", null).show();

		et_starttime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerUtil().selectDate(mActivity, et_starttime, "起始日期");
			}
		});
		et_endtime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerUtil().selectDate(mActivity, et_endtime, "结束日期");
			}
		});
	}

	@Override
	protected ListBaseAdapter<Bespeaked> getListAdapter() {
		return new BespeakHistoryAdapter();
	}

	@Override
	protected void setMethodAndUrl(RequestParams params) {
		User user = AppContext.getInstance().currentUser();
		httpMethod = HttpRequest.HttpMethod.POST;
		url = "https://www.container-service.example/api/container/web/export/export/DriverReservation/queryhisDriver.do";

		// Filters by the user's ID-card number; status is fixed to "1" and both state filters are
		// sent empty on every request.
		params.addBodyParameter("searchMap[idCard]", user.idNumber);//身份证号
		params.addBodyParameter("searchMap[pickEmptboxState]", "");//提空箱状态
		params.addBodyParameter("searchMap[status]", "1");//状态
		params.addBodyParameter("searchMap[revState]", "");//预约状态
		params.addBodyParameter("searchMap[slh]", slh);//车牌号
		params.addBodyParameter("searchMap[starDate]", startTime);//起始时间
		params.addBodyParameter("searchMap[endDate]", endTime);//结束时间
		params.addBodyParameter("searchMap[stationId]", stationId);//站点id
		params.addBodyParameter("userName", AppContext.getInstance().currentUser().contactname);//添加记录用户字段
	}

	@Override
	protected ResponseObj parseList(String data) {
		ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
		// Empty data yields an empty list; when data is present but parses to no rows, lists keeps
		// whatever JsonUtils.fromJson set.
		if (StringUtils.isNotEmpty(responseObj.data)) {
			List<Bespeaked> list = JsonParse.getListsFromJson(responseObj.data, "rows", Bespeaked.class);
			if (list != null && list.size() > 0) {
				responseObj.lists = list;
			}
		} else {
			responseObj.lists = new ArrayList<Bespeaked>(0);
		}
		return responseObj;
	}
	
	/**
	 * ListView item点击事件,跳到预约历史详情页面,需要将数据传到下一个页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bespeaked bespeaked = mAdapter.getItem(position);
		if (bespeaked == null)
			return;
		Intent intent = new Intent();
		// The detail screen reads the record back using the same Bespeaked.INFO key.
		intent.putExtra(Bespeaked.INFO, bespeaked);
		UIHelper.startActivity(mActivity, BespeakHistoryDetailActivity.class,intent);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		//使懒加载无效
		if (isVisibleToUser) {
			// Clearing isLoaded before the base call makes the base class treat the page as not
			// loaded each time it becomes visible.
			isLoaded = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "driver_station_bespeak_history_list";
	}
	
	/**
	 * 获取可以还集装箱的站点
	 */
	public void getReturnStation(final Spinner spinner) {
		HandlerListener httpHandler = new HandlerListener() {
			
			@Override
			public void onSuccess(ResponseObj response) {							
			// Only code "00000" is handled as success; any other code shows the server message,
			// and null data leaves options unchanged.
			if("00000".equals(response.code)) {
				if(response.data!=null) {
				String msg = response.data;
				// The old list is cleared, then replaced by the parsed list; the placeholder added
				// at index 0 has an empty companyId, matching an empty stationId.
				options.clear();
				options = JsonParse.getListsFromJson2(msg, Station.class);
				Station ss = new Station();
				ss.companyName = "请选择";
				ss.companyId = "";
				options.add(0,ss);
				initViewSpinner(spinner);
				}
			} else {
				showMessage(response.message);
			}
			}
			
			@Override
			public void onStart() {
				// Called when the request starts, so a station picked earlier is dropped and the
				// spinner will select the placeholder.
				stationId = "";
			}
			
			@Override
			public void onFailure(String errorMsg) {
				showMessage(errorMsg);
			}
		};
		RequestParams params = new RequestParams();
		((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST, "https://www.container-service.example/api/container/web/export/export/DriverReservation/stationInfo.do",
				params, httpHandler);
	}
	
	
	/**
	 * 为spinner添加值
	 * @param spinner
	 */
	private void initViewSpinner(final Spinner spinner) {
		// A new adapter is built each time because getReturnStation may have replaced the options
		// list object.
		arr_adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, options);
		arr_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arr_adapter);
		// Reselects the stored station by companyId; when stationId is empty, this matches the
		// placeholder at index 0.
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).companyId != null && options.get(i).companyId.equals(stationId)) {
				spinner.setSelection(i);
				break;
			}
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Picking the placeholder sets stationId to an empty string, which is then sent as
				// the station id.
				stationId = ((Station) spinner.getSelectedItem()).companyId;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
}
