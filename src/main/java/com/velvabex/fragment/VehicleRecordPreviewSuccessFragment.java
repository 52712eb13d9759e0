/*
 * Lists vehicle records that passed pre-review, fetched from getPassCar with status=1 for the
 * signed-in member, and adds a right-side SlidingMenu for filtering by plate and date range. The
 * query button copies the menu inputs into isFiltered and the filter fields. addFilterCondition
 * reads those fields each time the base class builds a request, so later pages and refreshes keep
 * the same filter. onCreateView must build the menu before initFilterMenu looks up its views.
 */
package com.velvabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velvabex.activity.InputCodeActivity;
import com.velvabex.adapter.VehicleRecordPreviewSuccessAdapter;
import com.velvabex.bean.JyCarBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class VehicleRecordPreviewSuccessFragment extends BaseListFragment<JyCarBean>
	implements OnTabReSelectListener, View.OnClickListener {
	
	/**
	 * This stays null until initRightmenu runs in onCreateView.
	 */
	private SlidingMenu menu;
	/**
	 * Only the query button sets this flag, and while it is false no filter parameters are sent.
	 */
	private boolean isFiltered = false;
	private String filterStart;
	private String filterEnd;
	private String filterCarNumber = "";
	
	EditText et_vehicle_no;//车牌号码
	TextView filterTime1;//过滤时间条件1：起始时间
	TextView filterTime2;//过滤时间条件2：截止时间
	Button btn_query;//查询 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initRightmenu must come before initFilterMenu, because initFilterMenu calls
		// menu.getMenu() on the field that initRightmenu assigns.
		initActionBar();
		// 右侧筛选菜单
		initRightmenu();
		initFilterMenu();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected ListBaseAdapter<JyCarBean> getListAdapter() {
		return new VehicleRecordPreviewSuccessAdapter();
	}

	@Override
	protected void setMethodAndUrl(RequestParams params) {
		// The endpoint and status=1 select passed records, and rows=10 sets the page size. The
		// filter is added to params after the url is set.
		final String url_header = "https://app.port.example/jyApp/regapprove/getPassCar.do?status=1&rows=10";
		url = url_header + "&memberId="+AppContext.getInstance().currentUser().memberId;
		addFilterCondition(params);
	}
	

	@Override
	protected String getCacheKeyPrefix() {
		return "vehicle_record_previewsuccess";
	}

	@Override
	protected ResponseObj parseList(String data) {
		// Empty data gives an empty list. Data that yields no rows leaves lists as JsonUtils set
		// it.
		ResponseObj objs = JsonUtils.fromJson(data,ResponseObj.class);
		if(StringUtils.isNotEmpty(objs.data)) {
			List<JyCarBean> list = JsonParse.getListsFromJson(data, JyCarBean.class);
			if(list != null && list.size() > 0) {
				objs.lists = list;
			}
		} else {
			objs.lists = new ArrayList<JyCarBean>(0);
		}
		return objs;
	}

	@Override
	public void onTabReSelect() {
	}


	private void initActionBar() {
		BaseActivity ba = (BaseActivity) this.getActivity();
		ba.setActionBar("车辆备案预审核通过");
	}
	
	private void initRightmenu() {
		// For a screen 720 px wide, the shadow is 720/100 = 7 px after integer division and the
		// behind offset is 720/5 = 144 px.
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int mScreenWidth = dm.widthPixels;
		menu = new SlidingMenu(getApplication());
		//只在右侧拉出SlidingMenu
        menu.setMode(SlidingMenu.RIGHT);
        menu.setShadowWidth(mScreenWidth/100);
        menu.setBehindOffset(mScreenWidth/5);
        //设置淡入淡出的比例
        menu.setFadeDegree(0.35f);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        //设置阴影图像
        menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        menu.setSecondaryShadowDrawable(R.drawable.right_shadow);
        menu.setFadeEnabled(true);//如果true,在页面的滑动过程中，逐渐改变屏幕显示。
        menu.setBehindScrollScale(0.333f);

        menu.attachToActivity(this.getActivity(), SlidingMenu.SLIDING_CONTENT);
        // This layout must contain the four ids that initFilterMenu looks up.
        menu.setMenu(R.layout.record_preview_success_menu);
	}
	
	private void initFilterMenu() {
		View menuView = menu.getMenu();
		et_vehicle_no = (EditText) menuView.findViewById(R.id.et_vehicle_no);
		filterTime1 = (TextView) menuView.findViewById(R.id.tv_filter_time1);
		filterTime2 = (TextView) menuView.findViewById(R.id.tv_filter_time2);
		btn_query = (Button) menuView.findViewById(R.id.btn_record_query);
		
		et_vehicle_no.setOnClickListener(this);
		filterTime1.setOnClickListener(this);
		filterTime2.setOnClickListener(this);
		
		btn_query.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_vehicle_no:
			// Request code 16 is sent with type 2 and selectColor true, and the returned code is
			// written into the plate field in onActivityResult.
			Intent intent = new Intent(getActivity(), InputCodeActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("selectColor", true);
			startActivityForResult(intent, 16);
			break;
		case R.id.tv_filter_time1:
			DatePickerUtil dp1 = new DatePickerUtil();
			// The date picker fills filterTime1. The query step takes the value from the view's
			// tag, not from its text.
			dp1.selectDate(getActivity(), filterTime1, "起始时间");
			break;
		case R.id.tv_filter_time2:
			DatePickerUtil dp2 = new DatePickerUtil();
			dp2.selectDate(getActivity(), filterTime2, "截止时间");
			break;
		case R.id.btn_record_query:
			// Any one non-empty input turns filtering on, and a date whose field is empty is
			// captured as null so it is left out of the request.
			if ((!TextUtils.isEmpty(filterTime1.getText())) || 
					(!TextUtils.isEmpty(filterTime2.getText())) ||
					(!TextUtils.isEmpty(et_vehicle_no.getText().toString()))) {
				menu.toggle();
				isFiltered = true;
				filterStart = StringUtils.isEmpty(filterTime1.getText().toString()) ? null : filterTime1.getTag().toString().trim();
				filterEnd = StringUtils.isEmpty(filterTime2.getText().toString()) ? null : filterTime2.getTag().toString().trim();
				filterCarNumber = et_vehicle_no.getText().toString().trim();
				
				setSwipeRefreshLoadingState();
				sendRequestData();
				// The inputs are cleared after sendRequestData; later pages and refreshes reuse the
				// values captured above.
				et_vehicle_no.setText("");
				filterTime1.setText("");
				filterTime2.setText("");
			} else {
				// With all inputs empty, isFiltered goes false and the next request carries no
				// filter parameters.
				menu.toggle();
				isFiltered = false;
				
				setSwipeRefreshLoadingState();
				sendRequestData();
			} 
			break;
			default:
				break;
		}
	}
	
	/**
	 * Start and end are sent only when non-null. carNumber is sent whenever filtering is on, even
	 * as an empty string. These parameter names differ from applyStart and applyEnd in the fail
	 * list.
	 */
	private void addFilterCondition(RequestParams params) {
		if (isFiltered) {
			if (filterStart != null) {
				params.addQueryStringParameter("start", filterStart + "");
			}
			if (filterEnd != null) {
				params.addQueryStringParameter("end", filterEnd + "");
			}
			params.addQueryStringParameter("carNumber", filterCarNumber);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent fills the plate field, whatever the request or result code.
		if (data != null) {
			String code = data.getStringExtra("code");
			et_vehicle_no.setText(code);
		}
	}

}
