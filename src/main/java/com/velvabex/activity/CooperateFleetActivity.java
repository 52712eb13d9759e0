/*
 * Maintains a user's cooperate fleet groups on one screen. initData fetches the groups with a GET,
 * refills the shared jyMotorcadeGroups list in place and rebuilds groupAdapter from that same
 * list, so spinner position i names list entry i. The add, rename and delete dialogs read that
 * position, send a POST through sendRequest and call initData again on a "00000" reply, as does
 * the local broadcast receiver. One ProgressDialog serves every request: each listener shows it in
 * onStart and dismisses it in onSuccess or onFailure. onCreate must build the sliding menu before
 * initFilterRightmenu looks up the menu's query button.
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
import com.velvabex.adapter.CooperateFleetExpandAdapter;
import com.velvabex.bean.JyMotorcadeGroup;
import com.velvabex.utils.JsonParse;
import com.velvabex.qdg_container.R;
import com.velvabex.request.InfoMaintainGroupRequest;
import com.velvabex.request.InfoMaintainRequest;
import com.velvabex.utils.ControlDialogClose;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintenance screen for cooperate fleet groups. Groups are added, renamed and deleted through
 * dialogs, a right-side sliding menu is attached, and the list reloads whenever a local
 * "com.velvabex_port.delete_fleet" broadcast arrives.
 */
public class CooperateFleetActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_add_group)
	private TextView tv_add_group;
	@ViewInject(R.id.tv_delete_group)
	private TextView tv_delete_group;
	@ViewInject(R.id.tv_modify_group)
	private TextView tv_modify_group;
	@ViewInject(R.id.tv_add_members)
	private TextView tv_add_members;

	@ViewInject(R.id.elv_cooperate_team)
	private ExpandListViewForScrollView expandListView;
	/**
	 * Backing list for the expandable adapter. It is only ever refilled, never reassigned, because
	 * expandAdapter keeps this same instance.
	 */
	private List<JyMotorcadeGroup> jyMotorcadeGroups;
	private CooperateFleetExpandAdapter expandAdapter;

	/**
	 * Holds group names only, in the same order as jyMotorcadeGroups. Both the rename and delete
	 * spinners use it, so each dialog sees the latest reload.
	 */
	private ArrayAdapter<String> groupAdapter;
	/**
	 * A single dialog for every request on this screen. Each request's listener shows it on start
	 * and dismisses it on finish.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Created in initRightmenu. The action-bar button and the menu's query button both toggle it.
	 */
	private SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperate_team);
		setActionBar("合作车队维护");
		ViewUtils.inject(this);
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		groupAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The list must exist before the adapter is built, since the adapter is given this
		// instance and later reloads change only its contents.
		jyMotorcadeGroups=new ArrayList<JyMotorcadeGroup>();
		expandAdapter = new CooperateFleetExpandAdapter(this, jyMotorcadeGroups);
		expandListView.setAdapter(expandAdapter);
		// initActionBar's click handler reads menu only when pressed, so wiring it before
		// initRightmenu assigns menu works. initFilterRightmenu calls menu.getMenu() at once, so
		// it must follow initRightmenu.
		initActionBar();
		initRightmenu();
		initFilterRightmenu();
		setClickListeners();
		initData();
		
		// Any sender of this action through LocalBroadcastManager triggers a full reload. The
		// registration is undone in onDestroy.
		IntentFilter filter = new  IntentFilter("com.velvabex_port.delete_fleet");  
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
	}
	
	/**
	 * Ignores the intent's contents and refetches the whole group list.
	 */
	private BroadcastReceiver receiver =  new BroadcastReceiver(){  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    	initData();
	    }  
	}; 

	private void initData() {
		HandlerListener handlerListener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				// Only "00000" updates the screen. Any other code just closes the progress dialog
				// and leaves the old data shown.
				if ("00000".equals(response.code)) {
					// Clearing and then adding keeps the list object the adapter holds, so
					// notifyDataSetChanged sees the new groups. For example, three returned groups
					// become list entries 0 to 2.
					jyMotorcadeGroups.clear();
					jyMotorcadeGroups.addAll(JsonParse.getListsFromJson2(response.data, JyMotorcadeGroup.class));
					expandAdapter.notifyDataSetChanged();
					
					// Rebuilt from the same list in the same order, so a spinner position maps
					// straight to a jyMotorcadeGroups index.
					groupAdapter.clear();
					for (int i = 0; i < jyMotorcadeGroups.size(); i++) {
						groupAdapter.add(jyMotorcadeGroups.get(i).groupName);
					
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
		// No field of this request is set before the GET is sent.
		InfoMaintainRequest request = new InfoMaintainRequest();
		sendRequest(HttpRequest.HttpMethod.GET, "https://app.container-service.example/jyApp/motorcade/getGroupCarriages.do", request,
				handlerListener);
	}

	private void setClickListeners() {
		// The label of the fourth button is set in code rather than taken from the layout.
		tv_add_members.setText("增加车队");
		tv_add_group.setOnClickListener(this);
		tv_delete_group.setOnClickListener(this);
		tv_modify_group.setOnClickListener(this);
		tv_add_members.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A new builder is made on each click, so each dialog gets fresh views and listeners.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (v.getId()) {
		// 新增加分组
		case R.id.tv_add_group:
			addNewGroup(builder);
			break;
		// 删除分组
		case R.id.tv_delete_group:
			deleteGroup(builder);
			break;
		// 修改分组名称
		case R.id.tv_modify_group:
			modifyGroupName(builder);
			break;
		default:
			break;
		}
	}

	private void modifyGroupName(AlertDialog.Builder builder) {
		View modifyView = View.inflate(this, R.layout.modify_group_dialog,
				null);
		final Spinner oldSpinner = (Spinner) modifyView
				.findViewById(R.id.spinner_modify_group);
		//初始化分组信息数据
		oldSpinner.setAdapter(groupAdapter);
		final EditText groupName = (EditText) modifyView.findViewById(R.id.et_group_newname);

		builder.setView(modifyView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						  // Rejects a missing selection, which occurs when groupAdapter is empty,
						  // or the placeholder text. The dialog then goes to
						  // ControlDialogClose.openDialog and no request is sent.
						  if(oldSpinner.getSelectedItem() == null || oldSpinner.getSelectedItem().equals("请选择")){
				                showMessage("请选择要更改的分组名");
				            	ControlDialogClose.openDialog(dialog);
				            }else{
						// The empty check runs on the raw text, while the name actually sent is
						// trimmed.
						if (StringUtils.isEmpty(groupName.getText()
								.toString())) {
							showMessage("请输入新分组名");
							ControlDialogClose.openDialog(dialog);
						} else {
							ControlDialogClose.closeDialog(dialog);
							HandlerListener handlerListener = new HandlerListener() {
								@Override
								public void onSuccess(ResponseObj response) {
									progressDialog.dismiss();
									// Both "00000" and "11111" show the server message, but only
									// "00000" reloads the list. Any other code shows nothing.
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
							InfoMaintainGroupRequest request = new InfoMaintainGroupRequest();
							request.groupName = groupName.getText().toString()
									.trim();
							// The spinner position doubles as the list index, which relies on
							// groupAdapter and jyMotorcadeGroups being built in the same order.
							// Selecting the second name reads jyMotorcadeGroups.get(1).getId().
							// That id string must parse as an int, or parseInt throws
							// NumberFormatException.
							int selectPosition = oldSpinner.getSelectedItemPosition();
							int groupId = Integer
									.parseInt(jyMotorcadeGroups.get(
											selectPosition).getId());
							// Setting id together with the new name turns the same save call used
							// for adding into an update of an existing group.
							request.id = groupId;
							sendRequest(HttpRequest.HttpMethod.POST,
									"https://app.container-service.example/jyApp/motorcade/save.do", request,
									handlerListener);
						}
				            }
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ControlDialogClose.closeDialog(dialog);
					}
				}).show();

	}

	private void deleteGroup(AlertDialog.Builder builder) {
		View deleteView = View.inflate(this, R.layout.delete_group_dialog, null);
		final Spinner spinner = (Spinner) deleteView.findViewById(R.id.spinner_delete_group);
		//初始化分组信息数据
		spinner.setAdapter(groupAdapter);
		builder.setView(deleteView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
			            // Uses the same selection check as renaming.
			            if(spinner.getSelectedItem() == null || spinner.getSelectedItem().equals("请选择")){
			                showMessage("请选择要删除的分组名");
			            	ControlDialogClose.openDialog(dialog);	
			            }else{
			            	ControlDialogClose.closeDialog(dialog);
			            	//车队不为空
			            	if(jyMotorcadeGroups.get(spinner.getSelectedItemPosition()).carriageLists.size()>0){
			            		showMessage("该组车队列表不为空，不能进行删除");
			            	}else{
							HandlerListener handlerListener = new HandlerListener() {
								@Override
								public void onSuccess(ResponseObj response) {
									progressDialog.dismiss();
									L.e("delete",response.data+"");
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
							int selectPosition = spinner.getSelectedItemPosition();
							// Maps the spinner position to the list index, as in renaming.
							int groupId = Integer
									.parseInt(jyMotorcadeGroups.get(selectPosition).getId());
							request.id = groupId;
							sendRequest(HttpRequest.HttpMethod.POST, "https://app.container-service.example/jyApp/cargroup/deleteGroup.do",
									request, handlerListener);
			            	}
			        }}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ControlDialogClose.closeDialog(dialog);
					}
				}).show();
	}

	private void addNewGroup(AlertDialog.Builder builder) {

		View addView = View.inflate(this, R.layout.add_group_dialog, null);
		final EditText groupName = (EditText) addView.findViewById(R.id.et_group_name);

		builder.setView(addView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The empty check is on the untrimmed text.
						if (StringUtils.isEmpty(groupName.getText().toString())) {
							showMessage("请输入分组名");
							ControlDialogClose.openDialog(dialog);
						} else {
							ControlDialogClose.closeDialog(dialog);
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

							// Only groupName is set. The rename path also sets id, although both
							// post to the same save call.
							InfoMaintainGroupRequest request = new InfoMaintainGroupRequest();
							request.groupName = groupName.getText().toString().trim();
							sendRequest(HttpRequest.HttpMethod.POST, "https://app.container-service.example/jyApp/motorcade/save.do",
									request, handlerListener);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ControlDialogClose.closeDialog(dialog);
					}
				}).show();
	}

	private void initActionBar() {
		// rightImgButton comes from BaseActivity and may be null, in which case the action bar
		// gets no menu toggle.
		if (rightImgButton != null) {
			rightImgButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menu.toggle();
				}
			});
			rightImgButton.setVisibility(View.VISIBLE);
		}
	}

	private void initRightmenu() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sizes are derived from the screen width by integer division. A 1080-pixel screen gives a
		// 10-pixel shadow and a 216-pixel behind offset.
		int mScreenWidth = dm.widthPixels;
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setShadowWidth(mScreenWidth / 100);
		menu.setBehindOffset(mScreenWidth / 5);// 设置菜单宽度
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		menu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		menu.setFadeEnabled(true);
		menu.setBehindScrollScale(0.333f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// Inflates the menu layout in which initFilterRightmenu looks up btn_cooperate_team_query.
		menu.setMenu(R.layout.cooperate_team_menu);
	}

	/**
	 * 过滤筛选框
	 * */
	private void initFilterRightmenu() {
		// The query button only closes the menu, and no filter is applied here.
		menu.getMenu().findViewById(R.id.btn_cooperate_team_query)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						menu.toggle();
					}
				});
	}
    
    @Override
    protected void onDestroy() {
    	// Pairs with the registration in onCreate so the receiver does not outlive the activity.
    	super.onDestroy();
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);  

    }
}
