/*
 * Shows the driver's past container returns, filtered by container number, bill of lading, plate,
 * a confirmation time range and return place. The filters live in fields that a query dialog
 * edits. They are sent as searchMap form fields on every request, so refreshes keep the last
 * query. The plate field is filled from a picker activity through onActivityResult with request
 * code 19. Tapping a row opens a detail activity.
 */
package com.valrara.fragment;

import android.app.Activity;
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
import android.widget.EditText;

import com.valrara.activity.DriverEirHistoryDetailActivity;
import com.valrara.adapter.DriverEirHistoryAdapter;
import com.valrara.bean.ValueChildInfo;
import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.activity.PlateNoActivity;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class DriverEirHistoryFragment extends BaseListFragment<ValueChildInfo> {

    /**
     * Filter values start empty and persist between dialog openings. Empty strings are still sent,
     * so an unset filter is posted as an empty field.
     */
    private String xh = "";
    private String tdh = "";
    private String startTime = "";
    private String endTime = "";
    private String cph = "";
    private String fkcz = "";
    /**
     * Kept as a field so onActivityResult can write the picked plate into the dialog; it stays
     * null until the dialog has been shown once.
     */
    private EditText et_cph;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Attaches the query dialog to the host's right image button, which the parent pager shows
		// only while this page is selected.
		if (((BaseActivity) mActivity).rightImgButton != null) {
			((BaseActivity) mActivity).rightImgButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQueryDialog();
				}
			});
		}
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	private void showQueryDialog(){
		View dialogView = View.inflate(mActivity,R.layout.driver_history_query_dialog,null);
		final EditText et_xh = (EditText) dialogView.findViewById(R.id.et_xh);
		final EditText et_starttime = (EditText) dialogView.findViewById(R.id.et_starttime);
		final EditText tv_tdh = (EditText) dialogView.findViewById(R.id.tv_tdh);
		final EditText et_endtime = (EditText) dialogView.findViewById(R.id.et_endtime);
		et_cph = (EditText) dialogView.findViewById(R.id.et_cph);
		et_xh.setText(xh);
		// Moves the cursor to the end of the prefilled container number so typing appends to it.
		Selection.setSelection(et_xh.getText(),et_xh.length());
		tv_tdh.setText(tdh);
		et_starttime.setText(startTime);
		et_endtime.setText(endTime);
		et_cph.setText(cph);
		final EditText et_fkcz = (EditText) dialogView.findViewById(R.id.et_fkcz);
		et_fkcz.setText(fkcz);
		new AlertDialog.Builder(mActivity).setView(dialogView).setCancelable(false)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Spaces are removed from container number, bill of lading and return
						// place, so " AB 12 " becomes "AB12". Dates and plate are kept as entered.
						xh = et_xh.getText().toString().replaceAll(" ","");
						tdh = tv_tdh.getText().toString().replaceAll(" ","");
						startTime = et_starttime.getText().toString();
						endTime = et_endtime.getText().toString();
						cph = et_cph.getText().toString();
						fkcz = et_fkcz.getText().toString().replaceAll(" ","");
						// Shows the loading indicator first, then requests a fresh first page
						// built from the values just saved.
						setSwipeRefreshLoadingState();
						sendRequestData(true);
					}
				}).setNegativeButton("取消", null).show();
		// These listeners are set after show(), which still works because the views belong to the
		// inflated layout held here. Each date field opens the helper's date picker for that
		// field.
		et_starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerUtil.selectTime2(mActivity,et_starttime);
			}
		});
		et_endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerUtil.selectTime2(mActivity,et_endtime);
			}
		});
		// Request code 19 must match the check in onActivityResult.
		et_cph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, PlateNoActivity.class);
				startActivityForResult(intent, 19);
			}
		});
	}

    @Override
    protected ListBaseAdapter<ValueChildInfo> getListAdapter() {
        return new DriverEirHistoryAdapter();
    }

    /**
     * POST with the user id in the URL and each filter as a searchMap[...] form field. Times are
     * sent exactly as the picker wrote them.
     */
    @Override
    protected void setMethodAndUrl(RequestParams requestParams) {
        User user = AppContext.getInstance().currentUser();
		httpMethod = HttpRequest.HttpMethod.POST;
        url = "https://mobile.service.example/eir/DriverApp/hislist.do?userId="+user.userId;
		requestParams.addBodyParameter("searchMap[containerNo]",xh);
		requestParams.addBodyParameter("searchMap[billOfLadingNo]",tdh);
		requestParams.addBodyParameter("searchMap[returnCarNo]",cph);
		requestParams.addBodyParameter("searchMap[driverConfirmTimeS]",startTime);
		requestParams.addBodyParameter("searchMap[driverConfirmTimeE]",endTime);
		requestParams.addBodyParameter("searchMap[placeOfReturn]",fkcz);
    }

    /**
     * Same parsing as the other lists: items come from "rows". lists is only replaced when at
     * least one row parses, and empty data gives an empty list.
     */
    @Override
    protected ResponseObj parseList(String json) {
        L.i("driver_eir_history_msg", json);
        ResponseObj result = JsonUtils.fromJson(json, ResponseObj.class);
        if (StringUtils.isNotEmpty(result.data)) {
            List<ValueChildInfo> mmLists = JsonParse.getListsFromJson(result.data, "rows", ValueChildInfo.class);
            if (mmLists != null && mmLists.size() > 0) {
                result.lists = mmLists;
            }
        } else {
            result.lists = new ArrayList<>(0);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ValueChildInfo announcement = mAdapter.getItem(position);
        if (announcement != null) {
            Intent intent = new Intent();
            intent.putExtra("ValueChildInfo_detail",announcement);
            // The bean rides in the intent under "ValueChildInfo_detail" for the detail activity
            // to read.
            UIHelper.startActivity(mActivity,DriverEirHistoryDetailActivity.class,intent);
        }
    }

    @Override
    protected String getCacheKeyPrefix() {
        return "driver_eir_history_list";
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only the plate picker's successful result with data, and only once the dialog
		// has created et_cph. The "code" extra goes into the text box, and reaches cph only when
		// the query button is pressed.
		if(requestCode==19 && resultCode==Activity.RESULT_OK && data!=null && et_cph!=null){
			String code = data.getStringExtra("code");
			et_cph.setText(code);
		}
	}

}
