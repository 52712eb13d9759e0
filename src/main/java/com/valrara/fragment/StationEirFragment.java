/*
 * Shows the station-side EIR records as an expandable list of groups and children, and gives the
 * station actions on the checked children. The list is fetched by a POST carrying the search
 * filters from the query dialog, and parseList turns the reply into groups. A button bar offers
 * bad-box handling, seizure/release, cancel receiving and branch-station change. Each action first
 * calls getCheckedData, which rebuilds selectChildInfo, and later request builders read that
 * snapshot, so getCheckedData must run before them. Each request except the branch-station lookup
 * shows pDialog on start and dismisses it on success or failure, and successful changes reload the
 * list through onRefresh.
 */
package com.valrara.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrara.activity.ModifyBadBoxStatusActivity;
import com.valrara.activity.StationEirDetailActivity;
import com.valrara.adapter.StationEirExpandAdapter;
import com.valrara.bean.EirCancelReceiveBox;
import com.valrara.bean.SpinnerOption;
import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.valrara.request.BadBoxRequest;
import com.valrara.request.GetRequest;
import com.valrara.utils.ListToStringUtil;
import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseExpandListAdapter;
import com.framework.core.base.BaseExpandListFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能：场站端的eir管理
 *
 */
public class StationEirFragment extends BaseExpandListFragment<ValueGroupInfo> {
	/**
	 * Non-cancelable progress dialog shared by the action requests; it is created in onCreateView,
	 * so the handlers that show it only work after the view has been created.
	 */
	private ProgressDialog pDialog;
	/**
	 * Search filters kept between query dialogs and sent by setMethodAndUrl on every list load;
	 * they start empty, so the first load sends empty filters.
	 */
	private String billOfLadingNo = "";// 提单号
	private String containerNo = "";// 箱号
	private String startTime = "";// 还箱开始时间
	private String endTime = "";// 还箱结束时间
	/**
	 * Checked children captured by the last getCheckedData call, in the same order as the ids it
	 * returned; setStationDeduction, modifyBranchStation and the cancel-receive button read it, so
	 * it reflects the selection at the last button press.
	 */
	private List<ValueChildInfo> selectChildInfo;//选择的child
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Built before the base view is returned, so every later handler finds pDialog non-null.
		pDialog = new ProgressDialog(mActivity, R.style.dialog1);
		pDialog.setCancelable(false);
		pDialog.setMessage("正在加载...");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// A fresh query dialog is inflated on every click and prefilled from the fields, so
		// pressing cancel keeps the previous filters unchanged.
		View queryView = LayoutInflater.from(mActivity).inflate(
				R.layout.station_query_dialog, null);
		final EditText tdNum = (EditText) queryView.findViewById(R.id.et_tdh);
		final EditText xNum = (EditText) queryView.findViewById(R.id.et_xh);
		final EditText stTime = (EditText) queryView
				.findViewById(R.id.et_starttime);
		final EditText eTime = (EditText) queryView.findViewById(R.id.et_endtime);

		tdNum.setText(billOfLadingNo);
		// Puts the cursor at the end of the prefilled bill-of-lading number.
		Selection.setSelection(tdNum.getText(), tdNum.length());
		xNum.setText(containerNo);
		stTime.setText(startTime);
		eTime.setText(endTime);

		new AlertDialog.Builder(mActivity)
				.setView(queryView)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Spaces are stripped from the bill and container numbers, e.g. " AB 12 "
						// becomes "AB12"; the date fields are taken as typed or picked.
						billOfLadingNo = tdNum.getText().toString()
								.replaceAll(" ", "");
						containerNo = xNum.getText().toString()
								.replaceAll(" ", "");
						startTime = stTime.getText().toString();
						endTime = eTime.getText().toString();
						// Shows the refresh indicator, then reloads the list through the base
						// class with the newly stored filters.
						setSwipeRefreshLoadingState();
						sendRequestData(true);
					}
				})

				.setNegativeButton("取消", null)
				.show();

		// The date fields get their listeners after the dialog is shown; tapping one hands that
		// field to DatePickerUtil.selectTime2.
		stTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerUtil.selectTime2(mActivity, stTime);
			}
		});

		eTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerUtil.selectTime2(mActivity, eTime);

			}
		});

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The child is looked up by group and child position in the adapter data; the detail
		// screen gets both the whole child and its id as separate extras.
		final ValueChildInfo valueChildInfo = mAdapter.getData()
				.get(groupPosition).getChildren().get(childPosition);
		if (null != valueChildInfo) {
			Intent intent = new Intent(mActivity, StationEirDetailActivity.class);
			intent.putExtra("ValueChildInfo_detail", valueChildInfo);
			intent.putExtra("strId", valueChildInfo.getId());
			startActivity(intent);
		}
		// Returns false whether or not a detail screen was started.
		return false;
	}

	@Override
	protected BaseExpandListAdapter<ValueGroupInfo> getListAdapter() {
		return new StationEirExpandAdapter(mActivity);
	}

	@Override
	protected void setMethodAndUrl(RequestParams params) {
		// Adds the current user id and the four filters as searchMap[...] body parameters, then
		// sets the url and httpMethod fields that the base class uses for the list request.
		User user = AppContext.getInstance().currentUser();
		String userId = user.userId;
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("searchMap[billOfLadingNo]", billOfLadingNo);
		params.addBodyParameter("searchMap[containerNo]", containerNo);
		params.addBodyParameter("searchMap[emptyReturnTime_s]", startTime);
		params.addBodyParameter("searchMap[emptyReturnTime_e]", endTime);

		url = "https://app.example/eir/StationApp/dynamiclist.do";
		httpMethod = HttpRequest.HttpMethod.POST;
	}

	@Override
	protected ResponseObj parseList(String data) {
		L.i("station_eir_msg", data);
		// Parses the response envelope; non-empty data is parsed into groups, but a null or empty
		// parse leaves lists as produced by fromJson, while empty data gives an empty list so the
		// base class sees zero rows.
		ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
		if (StringUtils.isNotEmpty(responseObj.data)) {
			List<ValueGroupInfo> list = JsonParse
					.getListsFromJson2(responseObj.data, ValueGroupInfo.class);
			if (list != null && list.size() > 0) {
				responseObj.lists = list;
			}
		} else {
			responseObj.lists = new ArrayList<>(0);
		}
		return responseObj;
	}

	@Override
	protected void initButton(LinearLayout linearLayout) {
		super.initButton(linearLayout);
		// Enables the button bar after the base setup; the inflated bar takes the container's
		// layout params, so it fills the same space.
		needShowBtn = true;
		ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
		View view = View.inflate(mActivity, R.layout.station_btn_layout, null);
		view.setLayoutParams(params);
		view.findViewById(R.id.btn_bad_box).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						badBoxHandle();
					}
				});
		view.findViewById(R.id.btn_kdjk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Seizure works on exactly one record: none checked or more than one
						// checked only shows a message.
						final ArrayList<String> idList = getCheckedData();

						if (idList.size() == 0) {
							showMessage("请选择要扣单/解扣处理的数据");
						} else if (idList.size() > 1) {
							showMessage("请选择一条数据进行扣单/解扣");
						} else {
							checkSeizure(idList);
						}
					}
				});

		view.findViewById(R.id.btn_qxsx).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> idList = getCheckedData();

						if (idList.size() == 0) {
							showMessage("请选择要取消收箱的数据");
						} else if (idList.size() > 1) {
							showMessage("请选择一条数据进行取消收箱");
						} else {
							// getCheckedData has just returned one id, so selectChildInfo holds
							// exactly that child; its four fields go into a one-element list
							// serialized to JSON, which is sent only after the user confirms.
							final ValueChildInfo valueChildInfo = selectChildInfo
									.get(0);

							EirCancelReceiveBox ecrb = new EirCancelReceiveBox();
							ecrb.setBillOfLadingNo(valueChildInfo.billOfLadingNo);
							ecrb.setContainerNo(valueChildInfo.containerNo);
							ecrb.setStationEmergFlag(valueChildInfo.stationEmergFlag);
							ecrb.setUploadTime(valueChildInfo.uploadTime);

							List<EirCancelReceiveBox> boxs = new ArrayList<EirCancelReceiveBox>();
							boxs.add(ecrb);
							final String data = JsonUtils.toJson(boxs);

							SimpleDialog dialog = new SimpleDialog(mActivity,
									false);

							dialog.show("温馨提示",
									"请确认是否进行取消收箱处理？", null,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											cancelReceiveBox(data,
													valueChildInfo);
										}

									});

						}
					}
				});

		view.findViewById(R.id.btn_modify_station).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						modifyStationDialog();
					}
				});
		// The bar is attached only after all four buttons have their listeners.
		linearLayout.addView(view);
	}

	/**
	 * Bad-box handling needs exactly one checked record. It fetches that record's details by id
	 * and branches on the returned flags: pickUpFlag other than "4" blocks it, driverConfirmFlag
	 * "1" with badContFlag "0" offers a cancellation application, and anything else opens
	 * ModifyBadBoxStatusActivity.
	 */
	protected void badBoxHandle() {
		final List<String> idList = getCheckedData();
		if (idList.size() == 0) {
			showMessage("请选择要坏箱处理的数据");
		} else if (idList.size() > 1) {
			showMessage("请选择一条数据进行坏箱处理");
		} else {
			//根据id查询该条数据的详情
			HandlerListener handlerListener = new HandlerListener() {
				@Override
				public void onSuccess(ResponseObj response) {
					pDialog.dismiss();
					// Only a response whose code equals "00000" is parsed; any other code just
					// shows the server message, and a null data or empty list ends silently.
					if ("00000".equals(response.code)) {
						if (response.data != null) {
							String data = response.data;
							List<ValueChildInfo> lists = JsonParse.getListsFromJson2(data, ValueChildInfo.class);
							if(lists != null && lists.size() >0){
								final ValueChildInfo info = lists.get(0);
								if(!"4".equals(info.pickUpFlag)){
									new SimpleDialog(mActivity,false).show("尚未收箱，不能进行坏箱处理",null);
									return;
								}
								if ("1".equals(info.driverConfirmFlag) && "0".equals(info.badContFlag)) {
									//根据是否可以去做申请取消
									String canAlter = getString(R.string.station_apply_cancel);
									// The prompt is the string resource followed directly by the
									// return driver's phone number.
									String message = new StringBuilder(canAlter).append(info.returnDriverPhoneNo).toString();
									new SimpleDialog(mActivity,false).show(null, message, null, "取消", "发送申请", null, null, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											stationApplyCancel(info);
										}
									});
									return;
								} else {
									Intent intent = new Intent(mActivity,ModifyBadBoxStatusActivity.class);
									intent.putExtra("bad_box",lists.get(0));
									// Request code 209 pairs with onActivityResult, which reloads
									// the list when the activity returns result 311.
									startActivityForResult(intent, 209);
								}

							}
						}
					} else {
						showMessage(response.message);
					}
				}
				@Override
				public void onStart() {
					pDialog.show();
				}
				@Override
				public void onFailure(String msg) {
					pDialog.dismiss();
					showMessage(msg);
				}
			};

			((BaseActivity)mActivity).sendRequest(HttpRequest.HttpMethod.GET,  "https://app.example/eir/StationApp/dynamicdetails.do?id=" + idList.get(0), new GetRequest(), handlerListener);
		}
	}

	//调用申请接口
	private void stationApplyCancel(final ValueChildInfo valueChildInfo) {
		// Sends the record id, bill number and container number as GET query parameters; the
		// server message is shown whatever the response code is, and the list is not refreshed.
		HandlerListener handlerListener = new HandlerListener() {
			@Override
			public void onStart() {
				pDialog.show();
			}

			@Override
			public void onSuccess(ResponseObj response) {
				pDialog.dismiss();
				showMessage(StringUtils.valueOf(response.message));
			}

			@Override
			public void onFailure(String msg) {
				pDialog.dismiss();
				showMessage(msg);
			}
		};

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", valueChildInfo.getId());
		params.addQueryStringParameter("billOfLadingNo", valueChildInfo.billOfLadingNo);
		params.addQueryStringParameter("containerNo", valueChildInfo.containerNo);
		((BaseActivity)mActivity).sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.example/eir/StationApp/updateStationApply.do", params, handlerListener);
	}

	/**
	 * Spinner adapter for branch stations; options caches the fetched stations with a placeholder
	 * at index 0 and is reused by later dialogs when it holds more than one entry.
	 */
	private ArrayAdapter<SpinnerOption> arr_adapter;
	private List<SpinnerOption> options=new ArrayList<SpinnerOption>();

	// 解扣接口设置
	public void checkSeizure(final List<String> idList) {
		// Two steps: this POST asks the server about the single selected id, and the response
		// message picks the prompt. "1" shows the release prompt and sends seizureFlag "0"; any
		// other message shows the seizure prompt and sends "1". The second request goes out only
		// after confirmation.
		HandlerListener handler = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				pDialog.dismiss();
				if ("00000".equals(response.code)) {
					SimpleDialog dialog = new SimpleDialog(mActivity, false);
					final String msg = StringUtils.valueOf(response.message);
					dialog.show("温馨提示", "1".equals(msg) ? "请确认是否进行解扣处理？" : "请确认是否进行扣单处理？", null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String code = "1".equals(msg)? "0" : "1";
							setStationDeduction(idList, code);
						}

					});
				} else {
					new SimpleDialog(mActivity, false).show(response.message, null);
				}
			}

			@Override
			public void onStart() {
				pDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				pDialog.dismiss();
				showMessage(msg);
			}
		};
		// 将list集合转换为字符串
		String idMessage = ListToStringUtil.listToString(idList);
		BadBoxRequest request = new BadBoxRequest();
		request.id = idMessage;
		((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/eir/StationApp/checkSeizure.do", request, handler);

	}

	// 扣单接口设置
	public void setStationDeduction(List<String> idList, String code) {
		// Applies the flag chosen in checkSeizure; the bill and container numbers come from the
		// first entry of selectChildInfo, filled by the getCheckedData call that preceded
		// checkSeizure.
		HandlerListener handler = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				pDialog.dismiss();
				if ("00000".equals(response.code)) {
					showMessage(response.message);
					// On success the message is shown and the list reloaded, so the changed state
					// is fetched again.
					onRefresh();
				} else {
					new SimpleDialog(mActivity, false).show(response.message, null);
				}
			}

			@Override
			public void onStart() {
				pDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				pDialog.dismiss();
				showMessage(msg);
			}
		};
		// 将list集合转换为字符串
		String idMessage = ListToStringUtil.listToString(idList);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", idMessage);
		params.addQueryStringParameter("seizureFlag", code);
		params.addQueryStringParameter("billOfLadingNo", selectChildInfo.get(0).billOfLadingNo);
		params.addQueryStringParameter("containerNo", selectChildInfo.get(0).containerNo);
		((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.example/eir/StationApp/seizureOnce.do", params, handler);

	}

	// 取消收箱接口设置
	public void cancelReceiveBox(final String data,final ValueChildInfo valueChildInfo) {
		// Posts the JSON built by the button handler. A response code of "00000" shows the message
		// and refreshes; "22222" offers to send a cancellation application for the same child
		// through stationApplyCancel; any other code shows the message in a dialog.
		HandlerListener handler = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				pDialog.dismiss();
				if ("00000".equals(response.code)) {
					showMessage(response.message);
					onRefresh();
				} else if("22222".equals(response.code)){
					new SimpleDialog(mActivity, false).show(null, response.message,
							null, "取消", "发送申请", null, null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									stationApplyCancel(valueChildInfo);
								}
							});
				} else {
					new SimpleDialog(mActivity, false).show(response.message, null);
				}
			}

			@Override
			public void onStart() {
				pDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				pDialog.dismiss();
				showMessage(msg);
			}
		};

		BadBoxRequest request = new BadBoxRequest();
		request.data = data;
		((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/eir/StationApp/cancelReceivingApp.do", request, handler);

	}

	// 分站修改
	String stationName = "";
	/**
	 * Changing the branch station needs at least one checked record, and every selected record
	 * must share the first one's placeOfReturn. For example A, A, B is rejected on reaching B. The
	 * dialog shows that shared place, fills the spinner from the cache or the server, and submits
	 * only a real station choice.
	 */
	protected void modifyStationDialog() {

		final List<String> idList = getCheckedData();
		if (idList.size() == 0) {
			showMessage("请选择您要修改的箱子");
		} else {

			// selectChildInfo comes from the same getCheckedData call as idList, so its size
			// matches idList.
			if (selectChildInfo.size() > 0) {
				String fkcz = selectChildInfo.get(0).placeOfReturn;

				for (int i = 1; i < selectChildInfo.size(); i++) {
					if (!fkcz.equals(selectChildInfo.get(i).placeOfReturn)) {
						showMessage("请选择返空场站一致的数据");
						return;
					}
				}

			} else {
				showMessage("");
				return;
			}

			View view = View.inflate(mActivity, R.layout.dialog_modify_station_fen,
					null);
			final TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
			final TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
			final TextView tv_ycz = (TextView) view.findViewById(R.id.tv_ycz);
			tv_ycz.setText(selectChildInfo.get(0).placeOfReturn);
			final Spinner spinner = (Spinner) view
					.findViewById(R.id.spinner_station);
			// A cached list with more than one entry is bound directly; otherwise the stations are
			// fetched and bound when the reply arrives.
			if(options.size()>1){
				initViewSpinner(options, spinner);
			}else{
				getReturnStation(spinner);
			}

			// Not cancelable, so only the confirm and cancel views close it.
			final AlertDialog dialog = new AlertDialog.Builder(mActivity)
					.setView(view)
					.setCancelable(false).show();
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// stationName holds the selected spinner label; an empty value or the
					// placeholder label "请选择" keeps the dialog open with a message.
					if(StringUtils.isEmpty(stationName) || "请选择".equals(stationName)){
						UIHelper.showMessage(mActivity,"请选择您要修改的返空分站",true);
					}else{
						dialog.dismiss();

	                    // Submits the ids captured when the dialog opened, together with the
	                    // chosen station label.
	                    modifyBranchStation(idList,stationName);
					}

				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}
	}

	// 分站修改结果提交
	public void modifyBranchStation(List<String> idList ,String stationName) {

		// Builds parallel bill-number and container-number lists in selection order and joins each
		// one; the place of return and its code come from the first child, which the dialog
		// checked is shared by all.
		HandlerListener handler = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				pDialog.dismiss();
				if ("00000".equals(response.code)) {
					showMessage(response.message);
					onRefresh();
				} else {
					new SimpleDialog(mActivity, false).show(response.message, null);
				}
			}

			@Override
			public void onStart() {
				pDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				pDialog.dismiss();
				showMessage(msg);
			}
		};

		// 将list集合转换为字符串
		String idMessage = ListToStringUtil.listToString(idList);
		ArrayList<String> tdhs = new ArrayList<String>();
		ArrayList<String> xhs = new ArrayList<String>();
		for (int i = 0; i < selectChildInfo.size(); i++) {
			tdhs.add(selectChildInfo.get(i).billOfLadingNo);
			xhs.add(selectChildInfo.get(i).containerNo);
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", idMessage);
		// The station label, not the option value, is sent as stationId.
		params.addQueryStringParameter("stationId", stationName);
		params.addQueryStringParameter("placeOfReturn", selectChildInfo.get(0).placeOfReturn);
		params.addQueryStringParameter("placeOfReturnCode", selectChildInfo.get(0).placeOfReturnCode);
		params.addQueryStringParameter("billOfLadingNo",
				ListToStringUtil.listToString(tdhs));
		params.addQueryStringParameter("containerNo",
				ListToStringUtil.listToString(xhs));
		((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.example/eir/StationApp/BranchPlaceOfReturn.do", params,
				handler);
	}

	/**
	 * Walks every group and child in adapter order, collecting each checked child's id and
	 * rebuilding selectChildInfo in the same order. For example, group 0 with x checked and y
	 * unchecked, and group 1 with z checked, gives ids [x.id, z.id] and children [x, z]. The
	 * generic return is an unchecked cast of a String list.
	 */
	private <T> ArrayList<T> getCheckedData() {

		ArrayList<String> txmIds = new ArrayList<String>();
		selectChildInfo = new ArrayList<ValueChildInfo>();
		for (int i = 0; i < mAdapter.getData().size(); i++) {

			for (int j = 0; j < mAdapter.getData().get(i).getChildren().size(); j++) {

				if (mAdapter.getData().get(i).getChildren().get(j).isChecked) {
					ValueChildInfo info = mAdapter.getData().get(i)
							.getChildren().get(j);
					txmIds.add(info.getId());
					selectChildInfo.add(info);
				}
			}
		}

		return (ArrayList<T>) txmIds;
	}

	/**
	 * Fetches the current user's branch stations and binds them to the given spinner; it does not
	 * use pDialog.
	 */
	public void getReturnStation(final Spinner spinner) {
		HandlerListener handlerListener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				if ("00000".equals(response.code)) {
					if (response.data != null) {
						String data = response.data;
						options.clear();
						// The parsed list replaces the cached options, then a placeholder with
						// value "-1" is inserted at index 0 so the first spinner entry is never a
						// real station.
						options = JsonParse.getListsFromJson2(data, SpinnerOption.class);
						SpinnerOption option = new SpinnerOption();
						option.setLabel("请选择");
						option.setValue("-1");
						options.add(0, option);
						initViewSpinner(options, spinner);
					}
				} else {
					showMessage(response.message);
				}
			}

			@Override
			public void onStart() {
				// Clears the previous choice when the fetch starts, so a stale station cannot be
				// submitted.
				stationName = "";
			}

			@Override
			public void onFailure(String msg) {
				showMessage(msg);
			}
		};

		User user = AppContext.getInstance().currentUser();
		((BaseActivity)mActivity).sendRequest(HttpRequest.HttpMethod.GET,  "https://app.example/eir/StationApp/getBranchStationList.do?userId="+user.userId, new GetRequest(), handlerListener);
	}

	/**
	 * Creates a new adapter over the given list each time; the selection listener copies the
	 * selected label into stationName, which the confirm check and modifyBranchStation use.
	 */
	private void initViewSpinner(List<SpinnerOption> options, final Spinner spinner) {
		arr_adapter = new ArrayAdapter<SpinnerOption>(mActivity,
				android.R.layout.simple_spinner_item, options);
		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arr_adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				stationName = ((SpinnerOption) spinner.getSelectedItem())
						.getLabel();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 209 with result code 311 reloads the list; any other combination is
		// ignored after the base class handles it.
		switch (requestCode) {
			case 209:
				switch (resultCode) {
					case 311:
						onRefresh();
						break;
				}
				break;
		}
	}

}
