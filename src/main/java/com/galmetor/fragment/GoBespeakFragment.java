/*
 * Lets the logged-in user look up a record by the number typed into et_slh, shows its details, and
 * submits a reservation for one or two boxes with a chosen vehicle. When the view is created, and
 * each time the fragment becomes visible, isExistBespeak fetches a status string into status. That
 * value decides whether a second box may be added and is sent with each query. queryData parses
 * the result into bespeak, then loadDataToView fills the labels and spinners and getVehicleList
 * fills the vehicle spinner. The click handler checks the selections before confirmBespeak posts
 * the rows built by getSizeTypes. All requests share one non-cancelable progress dialog.
 */
package com.galmetor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galmetor.bean.Bespeak;
import com.galmetor.bean.SizeType;
import com.galmetor.bean.Vehicle;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.SoftInputManageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GoBespeakFragment extends BaseFragment {
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;

    @ViewInject(R.id.ll_empty)
    LinearLayout ll_empty;

    @ViewInject(R.id.tv_slh)
    TextView tv_slh;
    @ViewInject(R.id.tv_cm)
    TextView tv_cm;
    @ViewInject(R.id.tv_hc)
    TextView tv_hc;

    @ViewInject(R.id.tv_tdh)
    TextView tv_tdh;
    @ViewInject(R.id.tv_xl)
    TextView tv_xl;
    @ViewInject(R.id.tv_kyyxl)
    TextView tv_kyyxl;

    @ViewInject(R.id.tv_kyyxxsl)
    TextView tv_kyyxxsl;
    @ViewInject(R.id.tv_kzdxhl)
    TextView tv_kzdxhl;
    @ViewInject(R.id.et_slh)
    EditText et_slh;

    @ViewInject(R.id.rg_sfzdxh)
    RadioGroup rg_sfzdxh;
    @ViewInject(R.id.ll)
    LinearLayout linearLayout;
    @ViewInject(R.id.spinner_cph)
    Spinner spinner_cph;
    @ViewInject(R.id.spinner_size)
    Spinner spinner_size;
    @ViewInject(R.id.spinner_type)
    Spinner spinner_type;
    @ViewInject(R.id.spinner_size2)
    Spinner spinner_size2;
    @ViewInject(R.id.spinner_type2)
    Spinner spinner_type2;
    @ViewInject(R.id.iv_add)
    CheckBox cbBox;
    @ViewInject(R.id.rg_sfzdxh2)
    RadioGroup rg_sfzdxh2;

    /**
     * Index 0 always holds a placeholder Vehicle, so spinner position 0 means nothing is chosen;
     * the reservation check depends on this.
     */
    private List<Vehicle> mVehicles;
    private ArrayAdapter<Vehicle> vehicleAdapter;
    private ArrayAdapter<String> boxTypeAdapter;
    private ArrayAdapter<String> boxSizeAdapter;
    private ArrayAdapter<String> boxSizeAdapter2;
    /**
     * Holds the last parsed query result; confirmBespeak reads bespeak.rows, which is only
     * reachable after loadDataToView has filled the spinners from it.
     */
    private Bespeak bespeak;
    private ProgressDialog pDialog;
    /**
     * Becomes true after the first query answered with code "00000"; from then on, searching with
     * an empty number clears the view instead of prompting.
     */
    private boolean isLoad;
    /**
     * Guards setUserVisibleHint, which may run before onCreateView, so isExistBespeak never runs
     * before pDialog and the injected views exist.
     */
    private boolean isViewCreated;
    private Activity mActivity;
    /**
     * Set to "0" when the status request starts and replaced by the server message only when the
     * code is "00000"; a failure or any other code leaves it at "0".
     */
    private String status;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept for dialogs, adapters and requests; later casts to BaseActivity
        // require the host to be one.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_go_bespeak, container, false);
        // Binds the @ViewInject fields and the @OnClick handler to this view; every field use
        // below depends on it running first.
        ViewUtils.inject(this, view);

        // One dialog is shared by every request; each listener shows it in onStart and dismisses
        // it on success or failure.
        pDialog = new ProgressDialog(mActivity, R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("正在加载...");

        isViewCreated = true;

        mVehicles = new ArrayList<>();
        Vehicle station = new Vehicle();
        station.car_no = "请选择车牌号";
        mVehicles.add(station);
        // The adapter is backed by the mVehicles list itself, so getVehicleList edits that list
        // and calls notifyDataSetChanged instead of building a new adapter.
        vehicleAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, mVehicles);
        vehicleAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner_cph.setAdapter(vehicleAdapter);

        // Starts empty; loadDataToView fills it from the server and gives it to both type
        // spinners.
        boxTypeAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item);
        boxTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        String[] box_size = getResources().getStringArray(R.array.box_size);
        // Starts empty and is filled by loadDataToView with the server's sizes plus a placeholder
        // at index 0.
        boxSizeAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item);
        boxSizeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);


        String[] box_size2 = {"请选择", "20"};
        // Filled by loadDataToView with only the placeholder and the "20" entries, since only that
        // size may be paired with a second box.
        boxSizeAdapter2 = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item);
        boxSizeAdapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        ((RadioButton) rg_sfzdxh.getChildAt(1)).setChecked(true);
        ((RadioButton) rg_sfzdxh2.getChildAt(1)).setChecked(true);

        // The keyboard search action runs the same query as the query button; returning false lets
        // the default editor handling continue.
        et_slh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryData();
                }
                return false;
            }
        });

        // Enforces the rule that only size "20" allows a second box. Choosing another real size
        // while the second row is visible shows a message, hides the row, checks the second
        // group's child 1 and sets tv_xl back to "1". In every non-20 case the checkbox is then
        // unchecked and disabled. The placeholder changes nothing.
        spinner_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String boxSize = parent.getSelectedItem().toString();
                switch (boxSize) {
                    case "20":
                        // Re-syncs the checkbox with the second row, which may still be visible
                        // from an earlier choice.
                        cbBox.setChecked(linearLayout.getVisibility() == View.VISIBLE);
                        // Example: status "0" and tv_kyyxl "3" enable the checkbox; status "0"
                        // with "1", or any other status, disables it.
                        cbBox.setEnabled("0".equals(status) && StringUtils.toInt(tv_kyyxl.getText().toString()) > 1);
                        break;
                    default:
                        if (!"请选择".equals(boxSize)) {
                            if (linearLayout.getVisibility() == View.VISIBLE) {
                                UIHelper.showMessage(mActivity, boxSize + "尺只允许单背", true);
                                linearLayout.setVisibility(View.GONE);
                                ((RadioButton) rg_sfzdxh2.getChildAt(1)).setChecked(true);
                                tv_xl.setText("1");
                            }
                            cbBox.setChecked(false);
                            cbBox.setEnabled(false);
                        }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // First status check; the visibility hint covers later returns to this fragment.
        isExistBespeak();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            isExistBespeak();
        }
    }

    /**
     * Sends a GET request with the user's id number and name. A "00000" code stores the message in
     * status. Any other code shows the message in a non-cancelable dialog whose click posts an
     * EventBusBean for DriverStationBespeakFragment on the default EventBus.
     */
    private void isExistBespeak() {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    status = StringUtils.valueOf(response.message);
                } else {
                    SimpleDialog dialog = new SimpleDialog(mActivity, false);
                    dialog.setCancelable(false);
                    dialog.show(StringUtils.valueOf(response.message), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new EventBusBean(DriverStationBespeakFragment.class));
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                pDialog.show();
                // Resets status before any response arrives, so a failed request leaves the
                // default "0" rather than a stale value.
                status = "0";
            }

            @Override
            public void onFailure(String msg) {
                pDialog.dismiss();
            }
        };

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard", AppContext.getInstance().currentUser().idNumber);
        params.addQueryStringParameter("userName", AppContext.getInstance().currentUser().contactname);
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET,
                "https://www.service-host.example/api/container/web/export/export/DriverReservation/isReservation.do",
                params, listener, true);
    }

    /**
     * Handles the query button, the add-box checkbox and the reservation button.
     */
    @OnClick({R.id.btn_query, R.id.iv_add, R.id.btn_bespeak})
    public void bespeak(View v) {
        switch (v.getId()) {
            case R.id.btn_query:
                queryData();
                break;
            case R.id.iv_add:
                // Toggles the second box row. Hiding it checks the second group's child 1 and sets
                // tv_xl to "1". Showing it resets spinner_size2 to the placeholder and sets tv_xl
                // to "2", which getSizeTypes reads to decide whether a second entry is sent.
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    linearLayout.setVisibility(View.GONE);
                    ((RadioButton) rg_sfzdxh2.getChildAt(1)).setChecked(true);
                    tv_xl.setText("1");
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    spinner_size2.setSelection(0);
                    tv_xl.setText("2");
                }
                break;
            case R.id.btn_bespeak:
                // "<= 0" catches both the placeholder at 0 and -1, which a spinner reports when it
                // has nothing selected.
                if (spinner_cph.getSelectedItemPosition() <= 0) {
                    showMessage("请选择车牌号");
                } else if (spinner_size.getSelectedItemPosition() <= 0) {
                    showMessage("请选择尺寸");
                } else if (spinner_type.getSelectedItemPosition() <= 0) {
                    showMessage("请选择箱型");
                } else if (!((RadioButton) rg_sfzdxh.getChildAt(0)).isChecked() && !((RadioButton) rg_sfzdxh.getChildAt(1)).isChecked()) {
                    showMessage("请选择是否指定箱号");
                } else {
                    // The second row is validated only while visible; each break leaves the
                    // switch, so no confirmation dialog appears.
                    if (linearLayout.getVisibility() == View.VISIBLE) {
                        if (spinner_size2.getSelectedItemPosition() <= 0) {
                            showMessage("请选择尺寸");
                            break;
                        } else if (spinner_type2.getSelectedItemPosition() <= 0) {
                            showMessage("请选择箱型");
                            break;
                        } else if (!((RadioButton) rg_sfzdxh2.getChildAt(0)).isChecked() && !((RadioButton) rg_sfzdxh2.getChildAt(1)).isChecked()) {
                            showMessage("请选择是否指定箱号");
                            break;
                        }
                    }

                    // The request is sent only when the user presses the confirming button of this
                    // dialog.
                    SimpleDialog dialog = new SimpleDialog(mActivity, false);
                    dialog.show("温馨提示", "请确认是否要预约？", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmBespeak();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds a map from bespeak.rows, the current user, the selected vehicle's toString() and the
     * rows from getSizeTypes. The map is sent as JSON in the "data" body field, along with userId
     * and userName.
     */
    protected void confirmBespeak() {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    SimpleDialog dialog = new SimpleDialog(mActivity, false);
                    dialog.setCancelable(false);
                    dialog.show("恭喜您", StringUtils.valueOf(response.message), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new EventBusBean(DriverStationBespeakFragment.class));
                        }
                    });

                    // After a successful reservation the form is covered by the empty panel with
                    // no icon and no text.
                    ll_empty.setVisibility(View.VISIBLE);
                    setEmptyOrError(null, null);
                } else {
                    SimpleDialog dialog = new SimpleDialog(mActivity, false);
                    dialog.setCancelable(false);
                    // Any other code shows the server message in a non-cancelable dialog with no
                    // click action.
                    dialog.show(StringUtils.valueOf(response.message), null);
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

        Map<String, Object> map = new HashMap<>();
        map.put("tdh", bespeak.rows.tdh);
        map.put("slh", bespeak.rows.slh);
        map.put("idCard", AppContext.getInstance().currentUser().idNumber);
        map.put("station_id", bespeak.rows.station_id);
        map.put("cn_ship_name", bespeak.rows.cn_ship_name);
        map.put("en_ship_name", bespeak.rows.en_ship_name);
        map.put("voyage", bespeak.rows.voyage);
        map.put("car_name", AppContext.getInstance().currentUser().contactname);
        map.put("phone", AppContext.getInstance().currentUser().phone);
        map.put("car_num", spinner_cph.getSelectedItem().toString());
        map.put("station", bespeak.rows.station);
        map.put("rows", getSizeTypes());

        RequestParams params = new RequestParams();
        params.addBodyParameter("data", JsonUtils.toJson(map));
        params.addBodyParameter("userId", AppContext.getInstance().currentUser().userId);
        params.addBodyParameter("userName", AppContext.getInstance().currentUser().contactname);
        ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST,
                "https://www.service-host.example/api/container/web/export/export/DriverReservation/reservationInfo.do",
                params, listener, true);
    }

    /**
     * Builds the first entry from the main row. When tv_xl is "2", it compares the second row with
     * the first. Example: both rows 20 / type A / not specified give a single entry with boxCount
     * "2". A different type, size or choice adds a second entry. boxCount is set only in the
     * merged case.
     */
    private List<SizeType> getSizeTypes() {
        List<SizeType> sizeTypes = new ArrayList<>();
        SizeType sizeType = new SizeType();
        sizeType.xx = spinner_type.getSelectedItem().toString();
        sizeType.boxsize = spinner_size.getSelectedItem().toString();
        // "1" when the group's first child is checked, otherwise "0"; the second row is encoded
        // the same way.
        sizeType.isUserbox = ((RadioButton) rg_sfzdxh.getChildAt(0)).isChecked() ? "1" : "0";
        sizeTypes.add(sizeType);
        if ("2".equals(tv_xl.getText().toString())) {
            String type = spinner_type2.getSelectedItem().toString();
            String size = spinner_size2.getSelectedItem().toString();
            String iszd = ((RadioButton) rg_sfzdxh2.getChildAt(0)).isChecked() ? "1" : "0";
            if (sizeType.xx.equals(type) && sizeType.boxsize.equals(size) && sizeType.isUserbox.equals(iszd)) {
                sizeType.boxCount = "2";
            } else {
                SizeType sizeType2 = new SizeType();
                sizeType2.xx = type;
                sizeType2.boxsize = size;
                sizeType2.isUserbox = iszd;
                sizeTypes.add(sizeType2);
            }
        }
        return sizeTypes;
    }

    private void queryData() {
        // With an empty number, the user is prompted before any successful query; afterwards the
        // panel is shown blank instead.
        if (StringUtils.isEmpty(et_slh.getText().toString())) {
            if (!isLoad) {
                showMessage("请输入受理号");
            } else {
                ll_empty.setVisibility(View.VISIBLE);
                setEmptyOrError(null, null);
            }
        } else {
            // Hides the keyboard before sending, so it does not cover the result.
            SoftInputManageUtil.hiddenSoftInput(mActivity);
            HandlerListener listener = new HandlerListener() {
                @Override
                public void onSuccess(ResponseObj response) {
                    pDialog.dismiss();
                    if ("00000".equals(response.code)) {
                        isLoad = true;
                        // Code "00000" with empty data shows the empty icon. Non-empty data is
                        // parsed into bespeak, shown, and then triggers the vehicle request, which
                        // shows pDialog again.
                        if (StringUtils.isEmpty(response.data)) {
                            ll_empty.setVisibility(View.VISIBLE);
                            setEmptyOrError(getResources().getDrawable(R.drawable.page_icon_empty), "返回数据为空");
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            bespeak = JsonUtils.fromJson(response.data, Bespeak.class);
                            loadDataToView();
                            getVehicleList();
                        }
                    } else {
                        ll_empty.setVisibility(View.VISIBLE);
                        setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), response.message);
                    }
                }

                @Override
                public void onStart() {
                    pDialog.show();
                }

                @Override
                public void onFailure(String msg) {
                    pDialog.dismiss();
                    ll_empty.setVisibility(View.VISIBLE);
                    setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), msg);
                }
            };

            RequestParams params = new RequestParams();
            params.addBodyParameter("slh", et_slh.getText().toString());
            // Sends the status stored by isExistBespeak, or "0" if that request failed.
            params.addBodyParameter("status", status);
            params.addBodyParameter("userName", AppContext.getInstance().currentUser().contactname);
            ((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.POST,
                    "https://www.service-host.example/api/container/web/export/export/DriverReservation/getBoxTypeInfo.do",
                    params, listener, true);
        }
    }

    protected void loadDataToView() {
        // With no parsed result or no rows, the view is left as it was.
        if (bespeak == null || bespeak.rows == null) {
        } else {
            tv_slh.setText(bespeak.rows.slh);
            tv_cm.setText(bespeak.rows.cn_ship_name);
            tv_hc.setText(bespeak.rows.voyage);

            tv_tdh.setText(bespeak.rows.tdh);
            // Resets tv_xl to one box, matching the hidden second row set below.
            tv_xl.setText("1");
            tv_kyyxl.setText(bespeak.count);

            tv_kyyxxsl.setText(bespeak.getXxccSl());
            tv_kzdxhl.setText(bespeak.getKzdxhSl());

            List<String> xx = bespeak.rows_xx;
            // Inserts the placeholder into the server list itself, so position 0 is the "not
            // chosen" entry the validation checks for.
            xx.add(0, "请选择");
            boxTypeAdapter.clear();
            boxTypeAdapter.addAll(xx);
            spinner_type.setAdapter(boxTypeAdapter);
            // Both type spinners share one adapter and therefore show the same options.
            spinner_type2.setAdapter(boxTypeAdapter);

            List<String> size = bespeak.rows_size;
            size.add(0, "请选择");
            boxSizeAdapter.clear();
            boxSizeAdapter.addAll(size);
            spinner_size.setAdapter(boxSizeAdapter);


            // Example: sizes [placeholder, "20", "40"] give [placeholder, "20"]; the placeholder
            // at index 0 is never copied twice because it is not "20".
            List<String> size2 = new ArrayList<>();
            size2.add("请选择");
            for (int i = 0; i < size.size(); i++) {
                if ("20".equals(size.get(i))) {
                    size2.add(size.get(i));
                }
            }

            boxSizeAdapter2.clear();
            boxSizeAdapter2.addAll(size2);
            spinner_size2.setAdapter(boxSizeAdapter2);

            // Starts each result with one box: second row hidden and checkbox unchecked, enabled
            // by the same status and count rule as the size listener.
            linearLayout.setVisibility(View.GONE);
            cbBox.setChecked(false);
            cbBox.setEnabled("0".equals(status) && StringUtils.toInt(tv_kyyxl.getText().toString()) > 1);

            // Selecting the placeholder fires the size listener, which changes nothing for the
            // placeholder.
            spinner_size.setSelection(0);
            ((RadioButton) rg_sfzdxh.getChildAt(1)).setChecked(true);
            ((RadioButton) rg_sfzdxh2.getChildAt(1)).setChecked(true);
        }
    }

    /**
     * Sends a GET request with the user id. A "00000" code with data replaces every vehicle except
     * the placeholder. A "00000" code with empty data leaves the list unchanged. Other codes or a
     * failure show a message.
     */
    private void getVehicleList() {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                if ("00000".equals(response.code)) {
                    if (!StringUtils.isEmpty(response.data)) {
                        List<Vehicle> vehicles = JsonParse.getListsFromJson2(response.data, Vehicle.class);
                        // The placeholder is saved before clearing, so index 0 keeps meaning "not
                        // chosen" after the refresh.
                        Vehicle vehicle = mVehicles.get(0);
                        mVehicles.clear();
                        mVehicles.add(vehicle);
                        mVehicles.addAll(vehicles);
                        vehicleAdapter.notifyDataSetChanged();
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

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userid", AppContext.getInstance().currentUser().userId);
        ((BaseActivity)mActivity).sendRequest(HttpRequest.HttpMethod.GET,
                "https://www.service-host.example/api/container/web/export/export/carinfo/getList.do",
                params, listener, true);
    }

    /**
     * Places the drawable above the text of tv_empty; a null drawable removes the icon, as the
     * blank panel uses.
     */
    private void setEmptyOrError(Drawable drawable, String msg) {
        tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tv_empty.setText(msg);
    }
}
