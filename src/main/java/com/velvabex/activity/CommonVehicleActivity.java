/*
 * Shows the user's vehicle groups in an expandable list and lets them add, rename or delete groups
 * through dialogs, each of which posts a request and reloads the list when the response code is
 * "00000". initData fetches the groups with a GET request. It refills jyCarGroups in place, which
 * is the list the expandable adapter was built on, and rebuilds groupAdapter with the group names
 * in the same order, so a spinner position in the rename and delete dialogs indexes the matching
 * group. One ProgressDialog is shown in every request's onStart and dismissed in its success or
 * failure callback. A right-side SlidingMenu is attached in onCreate, and a local broadcast
 * triggers a reload until onDestroy unregisters the receiver.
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

import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.ExpandListViewForScrollView;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velvabex.adapter.CommenVehicleExpandAdapter;
import com.velvabex.bean.JyCarGroup;
import com.velvabex.qdg_container.R;
import com.velvabex.request.InfoMaintainGroupRequest;
import com.velvabex.request.InfoMaintainRequest;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick method can route the taps on all of the
 * group action labels.
 */
public class CommonVehicleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Injected by ViewUtils.inject in onCreate, so it stays null until that call has run.
     */
    @ViewInject(R.id.elv_common_vehicle)
    private ExpandListViewForScrollView expandListView;

    @ViewInject(R.id.tv_add_group)
    private TextView tv_add_group;// 添加组

    @ViewInject(R.id.tv_delete_group)
    private TextView tv_delete_group;// 删除组

    @ViewInject(R.id.tv_modify_group)
    private TextView tv_modify_group;// 修改组名

    @ViewInject(R.id.tv_add_members)
    private TextView tv_add_members;// 增加组成员


    /**
     * The one list shared with expandAdapter. It is only cleared and refilled, never replaced, so
     * the adapter keeps seeing the current groups.
     */
    private List<JyCarGroup> jyCarGroups;
    private CommenVehicleExpandAdapter expandAdapter;

    /**
     * Built in initRightmenu. The action bar button and the menu's query button both toggle it.
     */
    private SlidingMenu menu;// 右侧边栏

    /**
     * Shared by every request in this screen. Each listener's onStart sets its message and shows
     * it, and onSuccess or onFailure dismisses it.
     */
    private ProgressDialog progressDialog;


    /**
     * Holds only group names, in the same order as jyCarGroups. Both dialog spinners use it, so
     * spinner position i corresponds to jyCarGroups.get(i).
     */
    private ArrayAdapter<String> groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ViewUtils.inject, because the injected views are looked
        // up in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_vehicle);
        setActionBar("常用车辆");
        ViewUtils.inject(this);
        progressDialog = new ProgressDialog(this, R.style.dialog1);

        // Both adapters and the backing list are created before initData, because the response
        // callback writes into them.
        groupAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        jyCarGroups = new ArrayList<JyCarGroup>();
        expandAdapter = new CommenVehicleExpandAdapter(this, jyCarGroups);
        expandListView.setAdapter(expandAdapter);
        // initRightmenu has to run before initFilterRightmenu, which reads menu.getMenu() and
        // would fail on a null menu. The action bar listener only reads menu when the button is
        // tapped.
        initActionBar();
        initRightmenu();// 初始化Rightmenu
        initFilterRightmenu();
        setClickListeners();// 设置监视器
        initData();

        // The receiver field is set when the object is constructed, so it already exists here. It
        // is paired with the unregister call in onDestroy.
        IntentFilter filter = new IntentFilter("com.velvabex_port.delete_vehicle");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

    }

    /**
     * Any broadcast with the delete_vehicle action reloads all groups from the server, so the list
     * picks up vehicles removed elsewhere.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    /**
     * Loads the groups and rebuilds both the expandable list and the spinner names. It is called
     * at start-up, after each successful add, rename or delete, and on the broadcast.
     */
    private void initData() {
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                progressDialog.dismiss();
                // Only a "00000" code replaces the data. Any other code dismisses the dialog and
                // leaves the current lists untouched.
                if ("00000".equals(response.code)) {
                    // Clearing before addAll keeps the list in step with the server response,
                    // without duplicates from earlier loads.
                    jyCarGroups.clear();
                    jyCarGroups.addAll(JsonParse.getJyCarGroup(response.data));
                    expandAdapter.notifyDataSetChanged();

                    // Rebuilt from jyCarGroups in index order. For example, groups [A, B, C]
                    // become spinner entries A, B, C at positions 0, 1, 2.
                    groupAdapter.clear();
                    for (int i = 0; i < jyCarGroups.size(); i++) {
                        groupAdapter.add(jyCarGroups.get(i).groupName);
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
        // The request is sent without setting any fields on it.
        InfoMaintainRequest request = new InfoMaintainRequest();


        sendRequest(HttpRequest.HttpMethod.GET, "https://api.vehicle-service.example/jyApp/cargroup/getGroupCars.do", request, listener);

    }

    /**
     * Relabels the add-members view to a vehicle caption and registers this activity as the
     * listener on all four labels.
     */
    private void setClickListeners() {
        tv_add_members.setText("增加车辆");
        tv_add_group.setOnClickListener(this);
        tv_delete_group.setOnClickListener(this);
        tv_modify_group.setOnClickListener(this);
        tv_add_members.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A fresh builder is created on every tap, so each dialog gets its own view and buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (v.getId()) {
            case R.id.tv_add_group:
                addNewGroup(builder);
                break;
            case R.id.tv_delete_group:
                deleteGroup(builder);

                break;
            case R.id.tv_modify_group:
                modifyGroupName(builder);
                break;

            default:
                break;
        }

    }

    /**
     * Both the old-name spinner and the new-name field must be filled in. Only then is a save
     * request sent with the chosen group's id and the new name.
     */
    private void modifyGroupName(AlertDialog.Builder builder) {

        View modifyView = View.inflate(this, R.layout.modify_group_dialog, null);
        final Spinner oldSpinner = (Spinner) modifyView.findViewById(R.id.spinner_modify_group);
        // The shared groupAdapter is reused, so the spinner always shows the names loaded by the
        // latest initData.
        oldSpinner.setAdapter(groupAdapter);
        final EditText groupName = (EditText) modifyView.findViewById(R.id.et_group_newname);
        builder.setView(modifyView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No selected item, or an item whose text is exactly "请选择", counts as no
                        // selection; any other entry goes ahead with the rename.
                        if (oldSpinner.getSelectedItem() == null || oldSpinner.getSelectedItem().equals("请选择")) {
                            showMessage("请选择要更改的分组名");
                            ControlDialogClose.openDialog(dialog);
                        } else if (StringUtils.isEmpty(groupName.getText().toString())) {

                            showMessage("请输入新分组名");
                            ControlDialogClose.openDialog(dialog);
                        } else {
                            ControlDialogClose.closeDialog(dialog);
                            HandlerListener handlerListener = new HandlerListener() {
                                @Override
                                public void onSuccess(ResponseObj response) {
                                    progressDialog.dismiss();
                                    // The code "00000" reloads the groups so the renamed entry
                                    // appears. The code "11111" only shows the server message, and
                                    // any other code shows nothing.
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
                            // Unlike addNewGroup, the name is not trimmed here.
                            request.groupName = StringUtils.valueOf(groupName.getText());
                            // The selected position maps directly onto jyCarGroups because
                            // groupAdapter was filled in the same order. With groups [A, B, C],
                            // choosing B gives position 1 and jyCarGroups.get(1).
                            int selectPosition = oldSpinner.getSelectedItemPosition();
                            // The group id is stored as text and parsed to int. A non-numeric id
                            // makes Integer.parseInt throw NumberFormatException.
                            int groupId = Integer.parseInt(jyCarGroups.get(selectPosition).getId());
                            request.id = groupId;
                            sendRequest(HttpRequest.HttpMethod.POST, "https://api.vehicle-service.example/jyApp/cargroup/save.do", request, handlerListener);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ControlDialogClose.closeDialog(dialog);
                    }
                })
                .show();

    }

    /**
     * A group is deleted only when it is selected and its carLists is empty. Otherwise a message
     * is shown and no request is sent.
     */
    private void deleteGroup(AlertDialog.Builder builder) {
        View deleteView = View.inflate(this, R.layout.delete_group_dialog, null);
        final Spinner spinner = (Spinner) deleteView.findViewById(R.id.spinner_delete_group);
        spinner.setAdapter(groupAdapter);

        builder.setView(deleteView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same no-selection test as in the rename dialog is used.
                        if (spinner.getSelectedItem() == null || spinner.getSelectedItem().equals("请选择")) {
                            showMessage("请选择要删除的分组名");
                            ControlDialogClose.openDialog(dialog);
                        } else {
                            ControlDialogClose.closeDialog(dialog);
                            // This checks the locally loaded car list, not the server's. A group
                            // holding, for example, 3 cars is refused before any request is made.
                            if (jyCarGroups.get(spinner.getSelectedItemPosition()).carLists.size() > 0) {
                                showMessage("该组车辆列表不为空，不能进行删除");
                            } else {
                                HandlerListener handlerListener = new HandlerListener() {
                                    @Override
                                    public void onSuccess(ResponseObj response) {
                                        progressDialog.dismiss();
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
                                // Only the id is set. The group name is left unset for a delete.
                                InfoMaintainGroupRequest request = new InfoMaintainGroupRequest();
                                int selectPosition = spinner.getSelectedItemPosition();
                                int groupId = Integer.parseInt(jyCarGroups.get(selectPosition).getId());
                                request.id = groupId;
                                sendRequest(HttpRequest.HttpMethod.POST, "https://api.vehicle-service.example/jyApp/cargroup/deleteGroup.do", request, handlerListener);

                            }
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ControlDialogClose.closeDialog(dialog);
                    }
                })
                .show();

    }

    /**
     * Sends a save request carrying a group name and no id, unlike the rename path, which also
     * sets the id.
     */
    private void addNewGroup(AlertDialog.Builder builder) {
        View addView = View.inflate(this, R.layout.add_group_dialog, null);
        final EditText groupName = (EditText) addView.findViewById(R.id.et_group_name);
        builder.setView(addView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The emptiness check runs on the untrimmed text, so a name made only of
                        // spaces passes this test and is then sent as an empty string by trim.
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
                            // Leading and trailing spaces are removed before sending. For example,
                            // "  Fleet " becomes "Fleet".
                            request.groupName = groupName.getText().toString().trim();
                            sendRequest(HttpRequest.HttpMethod.POST, "https://api.vehicle-service.example/jyApp/cargroup/save.do", request, handlerListener);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ControlDialogClose.closeDialog(dialog);
                    }
                })
                .show();

    }

    /**
     * rightImgButton comes from BaseActivity. It is wired up and made visible only when it exists.
     */
    private void initActionBar() {
        if (rightImgButton != null) {
            rightImgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示或隐藏右侧边栏(动画)
                    menu.toggle();
                }
            });
            rightImgButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化Rightmenu，设定属性
     */
    private void initRightmenu() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels of the default display, used to size the shadow and the visible offset.
        int mScreenWidth = dm.widthPixels;

        // The menu opens from the right. The shadow is 1/100 of the screen width and the content
        // keeps 1/5 of it, using integer division, so on a 1080-pixel screen they are 10 and 216
        // pixels.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        // 设置阴影图片的宽度
        menu.setShadowWidth(mScreenWidth / 100);
        // 设置SlidingMenu菜单展开后内容区剩余的宽度
        menu.setBehindOffset(mScreenWidth / 5);
        // 设置渐入渐出效果的值
        menu.setFadeDegree(0.35f);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // 设置阴影图片 left shadow drawable
        menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        // right shadow drawable
        menu.setSecondaryShadowDrawable(R.drawable.right_shadow);

        menu.setFadeEnabled(true);
        // 设置滑动时拖拽效果
        menu.setBehindScrollScale(0.333f);

        // Attaching with SLIDING_CONTENT makes the activity content the part that slides.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The menu layout is set after attaching. initFilterRightmenu then finds its query button
        // through menu.getMenu().
        menu.setMenu(R.layout.common_vehicle_menu);

    }

    /**
     * 初始化右侧边栏的查询按钮
     */
    private void initFilterRightmenu() {

        // The view is found in the menu layout rather than the activity layout, which is why
        // initRightmenu must run first.
        View btn_common_vehicle_query = menu.getMenu().findViewById(R.id.btn_common_vehicle_query);

        // The query button only closes the menu by toggling it. It triggers no filtering or
        // request.
        btn_common_vehicle_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });

    }

    /**
     * Unregisters the receiver registered in onCreate, so broadcasts no longer reach this instance
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
