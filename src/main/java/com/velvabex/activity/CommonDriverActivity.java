/*
 * Shows the user's driver groups in an expandable list and lets them add, rename and delete groups
 * through dialogs that post to the server. onCreate builds two adapters over the shared
 * jyDriverGroups list, wires a right-hand SlidingMenu and calls initData, which fetches the groups
 * by GET and refills both adapters. The spinner adapter groupAdapter keeps names at the same
 * positions as jyDriverGroups, and the rename and delete dialogs rely on that to look up a group
 * id from the chosen spinner position. A successful change, or the local broadcast registered in
 * onCreate and removed in onDestroy, reloads the list.
 */
package com.velvabex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.ExpandListViewForScrollView;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velvabex.adapter.CommenDriverExpandAdapter;
import com.velvabex.bean.JyDriverGroup;
import com.velvabex.utils.JsonParse;
import com.velvabex.qdg_container.R;
import com.velvabex.request.InfoMaintainGroupRequest;
import com.velvabex.request.InfoMaintainRequest;
import com.velvabex.utils.ControlDialogClose;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用司机界面
 */
public class CommonDriverActivity extends BaseActivity implements OnClickListener {

	/**
	 * Assigned in initRightmenu; the action bar listener and the filter menu both dereference it,
	 * so initRightmenu must run before either can be used.
	 */
	private SlidingMenu menu;
	/**
	 * Single list instance handed to expandAdapter; initData clears and refills it in place, so
	 * the adapter sees new data without being replaced.
	 */
	private List<JyDriverGroup> jyDriverGroups;
	private CommenDriverExpandAdapter expandAdapter;
	/**
	 * Shared by every request in this screen; each listener's onStart shows it and
	 * onSuccess/onFailure dismiss it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds only group names, at the same indices as jyDriverGroups; both the rename and the
	 * delete spinner use this one adapter.
	 */
	private ArrayAdapter<String> groupAdapter;

	@ViewInject(R.id.elv_common_driver)
	private ExpandListViewForScrollView expandListView;
	@ViewInject(R.id.tv_add_group)
	private TextView tv_add_group;
	@ViewInject(R.id.tv_delete_group)
	private TextView tv_delete_group;
	@ViewInject(R.id.tv_modify_group)
	private TextView tv_modify_group;
	@ViewInject(R.id.tv_add_members)
	private TextView tv_add_members;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_driver);
		setActionBar("常用司机");
		// Injection must follow setContentView so the annotated views resolve; expandListView is
		// used a few lines below.
		ViewUtils.inject(this);
		// Created before initData, whose listener shows it from onStart.
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		groupAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		groupAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jyDriverGroups = new ArrayList<JyDriverGroup>();
		expandAdapter = new CommenDriverExpandAdapter(this, jyDriverGroups);
		expandListView.setAdapter(expandAdapter);
		initActionBar();
		initRightmenu();
		// Calls menu.getMenu(), so it depends on initRightmenu having set the menu layout just
		// before.
		initFilterRightmenu();
		setClickListeners();
		initData();
		// Any sender of this action on the local broadcast manager makes the screen reload its
		// groups.
		IntentFilter filter = new IntentFilter("com.velvabex_port.delete_driver");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				filter);
	}

	/**
	 * Ignores the intent contents and refetches the full group list.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}

	};

	/**
	 * 方法描述：初始化数据
	 */
	private void initData() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				// Only code "00000" updates the lists; any other code dismisses the progress
				// dialog and leaves the old data and no message.
				if ("00000".equals(response.code)) {
					jyDriverGroups.clear();
					jyDriverGroups.addAll(JsonParse.getListsFromJson2(response.data, JyDriverGroup.class));
					expandAdapter.notifyDataSetChanged();
					// Rebuilt in the same loop order as jyDriverGroups, so spinner position i
					// names group i.
					groupAdapter.clear();
					for (int i = 0; i < jyDriverGroups.size(); i++) {
						groupAdapter.add(jyDriverGroups.get(i).groupName);
					}
					groupAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onStart() {
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(false);
				progressDialog.show();

			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		// Sent without setting any fields in this method.
		InfoMaintainRequest request = new InfoMaintainRequest();
		sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.container-service.example/jyApp/drivergroup/getGroupDrivers.do",
				request, listener);

	}

	/**
	 * 方法描述：为控件绑定单击事件
	 */
	private void setClickListeners() {
		tv_add_group.setOnClickListener(this);
		tv_delete_group.setOnClickListener(this);
		tv_modify_group.setOnClickListener(this);
		tv_add_members.setOnClickListener(this);
	}

	/**
	 * 方法描述：单击事件监听器
	 */
	@Override
	public void onClick(View v) {
		// A fresh builder per click, so each dialog starts from an empty configuration.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (v.getId()) {
		case R.id.tv_add_group:// 添加分组
			addNewGroup(builder);
			break;

		case R.id.tv_delete_group:// 删除分组
			deleteGroup(builder);
			break;

		case R.id.tv_modify_group:// 修改分组名
			modifyGroupName(builder);
			break;

		case R.id.tv_add_members:// 进入添加司机界面
			Intent intent = new Intent(this, AddDriverActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 方法描述：修改分组名
	 */
	private void modifyGroupName(AlertDialog.Builder builder) {
		View modifyView = View.inflate(this, R.layout.modify_group_dialog, null);
		final Spinner oldSpinner = (Spinner) modifyView
				.findViewById(R.id.spinner_modify_group);
		// Shares groupAdapter, so the choices are whatever the last successful initData loaded.
		oldSpinner.setAdapter(groupAdapter);
		final EditText groupName = (EditText) modifyView
				.findViewById(R.id.et_group_newname);
		builder.setView(modifyView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// getSelectedItem is null when no groups are loaded; "请选择" is also treated
						// as no choice.
						if (oldSpinner.getSelectedItem() == null
								|| oldSpinner.getSelectedItem().equals("请选择")) {
							showMessage("请选择要更改的分组名");
							// openDialog is called on each invalid input, while closeDialog is
							// called once input passes, before the request is sent.
							ControlDialogClose.openDialog(dialog);
						} else if (StringUtils.isEmpty(groupName.getText()
								.toString())) {
							showMessage("请输入新分组名");
							ControlDialogClose.openDialog(dialog);
						} else {
							ControlDialogClose.closeDialog(dialog);
							HandlerListener handlerListener = new HandlerListener() {

								@Override
								public void onSuccess(ResponseObj response) {
									progressDialog.dismiss();
									// Codes "00000" show the server message and reload; "11111"
									// only shows the message; other codes show nothing.
									if (response.code.equals("00000")) {
										showMessage(response.message);
										initData();
									} else if (response.code.equals("11111")) {
										showMessage(response.message);
									}
								}

								@Override
								public void onStart() {
									progressDialog.setMessage("正在提交,请稍后...");
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								@Override
								public void onFailure(String msg) {
									progressDialog.dismiss();
									showMessage(msg);
								}
							};
							InfoMaintainGroupRequest request = new InfoMaintainGroupRequest();
							request.groupName = StringUtils
									.valueOf(groupName.getText());
							int selectPosition = oldSpinner
									.getSelectedItemPosition();
							// The spinner position indexes jyDriverGroups directly; e.g. position
							// 2 with getId() "15" sends id 15. parseInt expects the id string to
							// be a decimal integer.
							int groupId = Integer
									.parseInt(jyDriverGroups
											.get(selectPosition).getId());
							// Goes to the same save.do endpoint as addNewGroup, differing in that
							// this request also carries the chosen group's id.
							request.id = groupId;
							sendRequest(HttpRequest.HttpMethod.POST,
									"https://app.container-service.example/jyApp/drivergroup/save.do",
									request, handlerListener);
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						ControlDialogClose.closeDialog(dialog);
					}

				}).show();
	}

	/**
	 * 方法描述：删除分组
	 */
	private void deleteGroup(AlertDialog.Builder builder) {
		View deleteView = View.inflate(this, R.layout.delete_group_dialog, null);
		final Spinner spinner = (Spinner) deleteView
				.findViewById(R.id.spinner_delete_group);
		spinner.setAdapter(groupAdapter);
		builder.setView(deleteView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						if (spinner.getSelectedItem() == null
								|| spinner.getSelectedItem().equals("请选择")) {
							showMessage("请选择要删除的分组名");
							ControlDialogClose.openDialog(dialog);
						} else {
							ControlDialogClose.closeDialog(dialog);
							// Checked locally before any request: a group whose driverLists is
							// non-empty is never sent for deletion, and only a message is shown.
							if (jyDriverGroups
									.get(spinner.getSelectedItemPosition()).driverLists
									.size() > 0) {
								showMessage("该组司机列表不为空，不能进行删除");
							} else {
								HandlerListener handlerListener = new HandlerListener() {

									@Override
									public void onSuccess(ResponseObj response) {
										progressDialog.dismiss();
										if (response.code.equals("00000")) {
											showMessage(response.message);
											initData();
										} else if (response.code
												.equals("11111")) {
											showMessage(response.message);
										}
									}

									@Override
									public void onStart() {
										progressDialog.setMessage("正在提交,请稍后...");
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									@Override
									public void onFailure(String msg) {
										progressDialog.dismiss();
										showMessage(msg);
									}
								};
								// Only the id is set for deletion, looked up by spinner position
								// as in modifyGroupName.
								InfoMaintainGroupRequest request = new InfoMaintainGroupRequest();
								int selectPosition = spinner
										.getSelectedItemPosition();
								int groupId = Integer.parseInt(jyDriverGroups
										.get(selectPosition).getId());
								request.id = groupId;
								L.i("groupId", request.id + "");
								sendRequest(HttpRequest.HttpMethod.POST,
										"https://app.container-service.example/jyApp/drivergroup/deleteGroup.do",
										request, handlerListener);
							}
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						ControlDialogClose.closeDialog(dialog);
					}

				}).show();
	}

	/**
	 * 方法描述：添加新分组
	 */
	private void addNewGroup(AlertDialog.Builder builder) {
		View addView = View.inflate(this, R.layout.add_group_dialog, null);
		final EditText groupName = (EditText) addView
				.findViewById(R.id.et_group_name);
		builder.setView(addView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Validation uses the raw text, while the value sent below is trimmed.
						if (StringUtils.isEmpty(groupName.getText().toString())) {
							showMessage("请输入分组名");
							ControlDialogClose.openDialog(dialog);
						} else {
							ControlDialogClose.closeDialog(dialog);
							HandlerListener handlerListener = new HandlerListener() {

								@Override
								public void onSuccess(ResponseObj response) {
									progressDialog.dismiss();
									if ("00000".equals(response.code)) {
										showMessage(response.message);
										initData();
									} else if ("11111".equals(response.code)) {
										showMessage(response.message);
									}
								}

								@Override
								public void onStart() {
									progressDialog.setMessage("正在提交,请稍后...");
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								@Override
								public void onFailure(String msg) {
									progressDialog.dismiss();
									showMessage(msg);
								}
							};
							InfoMaintainGroupRequest request = new InfoMaintainGroupRequest();
							// No id is set, so save.do receives only the new name.
							request.groupName = groupName.getText().toString()
									.trim();
							sendRequest(HttpRequest.HttpMethod.POST,
									"https://app.container-service.example/jyApp/drivergroup/save.do",
									request, handlerListener);
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						ControlDialogClose.closeDialog(dialog);
					}

				}).show();
	}

	/**
	 * 方法描述：初始化rightImgBtn事件
	 */
	private void initActionBar() {
		// rightImgButton comes from BaseActivity and may be absent; the button is shown only when
		// it exists.
		if (rightImgButton != null) {
			rightImgButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// menu is assigned later in onCreate, but this runs only on click, after
					// initRightmenu has finished.
					menu.toggle();
				}
			});
			rightImgButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 方法描述：初始化侧边菜单
	 */
	private void initRightmenu() {
		// Sizes are derived from the screen width; on a 1080 px screen the shadow is 10 px and the
		// behind offset is 216 px, leaving the menu 864 px wide.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;

		menu = new SlidingMenu(this);
		// 设置Menu左滑还是右滑
		menu.setMode(SlidingMenu.RIGHT);
		// 设置View阴影的宽度
		menu.setShadowWidth(mScreenWidth / 100);
		// 设置滑动菜单的宽度
		menu.setBehindOffset(mScreenWidth / 5);
		// 设置滑动的渐变度
		menu.setFadeDegree(0.35f);
		// 设置触碰屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置View阴影的Drawable
		menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		// 设置滑动菜单被打开后的阴影的Drawable
		menu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		// 设置渐入渐出效果的值
		menu.setFadeEnabled(true);
		// 设置滑动时拖拽效果
		menu.setBehindScrollScale(0.333f);
		// 将SlidingMenu绑定到Activity
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// Must be set before initFilterRightmenu calls getMenu to find the query button.
		menu.setMenu(R.layout.common_driver_menu);
	}

	/**
	 * 方法描述：初始化右侧筛选菜单
	 */
	private void initFilterRightmenu() {
		// The query button only closes the menu; no filtering happens here.
		menu.getMenu().findViewById(R.id.btn_common_driver_query)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menu.toggle();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver no longer calls initData on a
		// destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
