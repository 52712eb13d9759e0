/*
 * Collects a fleet, delivery address, contact, arrival time, remark and optional empty-container
 * return station for the pickup ids passed in the intent, then submits them in two POST steps.
 * onCreate loads the fleet, address and station spinners from the server. Each list gets a
 * placeholder inserted at index 0, so spinner position n maps to index n-1 in the parallel entity
 * lists. The province, city, district and detail fields are shared state, filled either by the
 * address spinner or by the address picker result, and read when the payload is built. Confirm
 * validates the selections, then checkFleet posts a check request and either asks the user whether
 * to continue or calls entrustFleet directly, which posts the same payload and finishes on
 * success.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.AppAppointTruckTeamAo;
import com.velvabex.bean.Area;
import com.velvabex.bean.City;
import com.velvabex.bean.DeliveryInfo;
import com.velvabex.bean.JyAddress;
import com.velvabex.bean.JyCommonCarriage;
import com.velvabex.bean.Province;
import com.velvabex.bean.Station;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 委托车队
 */
public class EntrustFleetActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.spinner_fleet)
    Spinner spinner_fleet;
    /**
     * Backs fleetAdapter directly; the adapter shows whatever this list holds after
     * notifyDataSetChanged, with the placeholder at index 0.
     */
    private ArrayAdapter<String> fleetAdapter;
    private List<String>         fleetList;

    @ViewInject(R.id.spinner_address)
    Spinner spinner_address;
    /**
     * Same pattern as the fleet spinner: addressList holds display labels while jyAddresses holds
     * the matching entities one index lower.
     */
    private ArrayAdapter<String>         addressAdapter;
    private List<String>                 addressList;

    @ViewInject(R.id.et_delivery_address)
    EditText et_delivery_address;
    @ViewInject(R.id.et_delivery_company)
    EditText et_delivery_company;
    @ViewInject(R.id.et_contact)
    EditText et_contact;
    @ViewInject(R.id.et_contact_phone)
    EditText et_contact_phone;
    @ViewInject(R.id.tv_arrive_time)
    TextView tv_arrive_time;
    @ViewInject(R.id.et_delivery_remark)
    EditText et_delivery_remark;

    @ViewInject(R.id.rg_isbackempty)
    RadioGroup rg_isbackempty;

    @ViewInject(R.id.spinner_station)
    Spinner spinner_station;
    private ArrayAdapter<String>         stationAdapter;
    private List<String>                 stationList;

    @ViewInject(R.id.btn_entrust)
    Button   btn_entrust;
    @ViewInject(R.id.btn_reset)
    Button btn_reset;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;

    @ViewInject(R.id.ib_refresh_fleet)
    ImageButton ib_refresh_fleet;
    @ViewInject(R.id.ib_refresh_address)
    ImageButton ib_refresh_address;
    @ViewInject(R.id.pb_fleet)
    ProgressBar pb_fleet;
    @ViewInject(R.id.pb_address)
    ProgressBar pb_address;

    /**
     * Parallel entity lists for the address, station and fleet spinners; entry i here corresponds
     * to spinner position i+1 because of the placeholder.
     */
    private List<JyAddress>      jyAddresses = new ArrayList<JyAddress>();
    private List<Station> stations    = new ArrayList<Station>();
    private List<JyCommonCarriage> jyCommonCarriages=new ArrayList<JyCommonCarriage>();
    
    /**
     * Stays null when the launching intent carries no "txmIds" extra, and is then sent as null in
     * the payload.
     */
    private Integer[] txmIds;// 提箱信息id集合

    private User   currentUser;
    /**
     * Region codes and detail text for the delivery address, sent in the payload; null means no
     * address was chosen or the form was reset.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String detailAddress;
    /**
     * One dialog shared by the check and entrust requests, so the second request can reuse it
     * while it is still showing.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_fleet);
        ViewUtils.inject(this);
        // The extra arrives as an ArrayList and is copied into an array because the payload field
        // is an Integer array.
        ArrayList<Integer> txmsEntrust = getIntent().getIntegerArrayListExtra("txmIds");
        if (txmsEntrust != null) {
            txmIds = txmsEntrust.toArray(new Integer[txmsEntrust.size()]);
        }
        currentUser = AppContext.getInstance().currentUser();
        // Not cancelable, so the user cannot dismiss it while a submit request is in flight.
        mProgressDialog = new ProgressDialog(this, R.style.dialog1);
        mProgressDialog.setMessage("正在提交...");
        mProgressDialog.setCancelable(false);

        // Listeners are attached before the spinner data starts loading; the three loads are
        // asynchronous and fill their spinners whenever each response arrives.
        setClickListeners();
        initSpinnerData();

        ((RadioButton) rg_isbackempty.getChildAt(0)).setChecked(true);
        rg_isbackempty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first radio shows the station spinner; when the child at index 2 is checked
                // the spinner is hidden and reset to the placeholder, so checkFleet sends "N"
                // without a station code.
                if (((RadioButton) group.getChildAt(0)).isChecked()) {
                    spinner_station.setVisibility(View.VISIBLE);
                } else if (((RadioButton) group.getChildAt(2)).isChecked()) {
                    spinner_station.setVisibility(View.INVISIBLE);
                    spinner_station.setSelection(0);
                }
            }
        });

        spinner_address.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder; any other position reads jyAddresses at
                // position-1, e.g. position 3 takes entry 2 and copies its contact, phone, company
                // and region codes into the form.
                if (position != 0) {
                    et_delivery_address.setText((String) parent.getSelectedItem());
                    et_contact.setText(StringUtils
                        .valueOf(jyAddresses.get(position - 1).consignee));
                    et_contact_phone.setText(StringUtils
                        .valueOf(jyAddresses.get(position - 1).phone));
                    et_delivery_company.setText(StringUtils
                        .valueOf(jyAddresses.get(position - 1).consigneeCompany));
                    provinceCode = jyAddresses.get(position - 1).provinceCode;
                    cityCode = jyAddresses.get(position - 1).cityCode;
                    districtCode = jyAddresses.get(position - 1).regionCode;
                    detailAddress = jyAddresses.get(position - 1).detailAddress;
                } else {
                    // Choosing the placeholder clears the form fields and nulls the region codes,
                    // so a later submit sends no address codes.
                    et_delivery_address.setText("");
                    et_contact.setText("");
                    et_contact_phone.setText("");
                    et_delivery_company.setText("");
                    provinceCode = null;
                    cityCode = null;
                    districtCode = null;
                    detailAddress = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Every control below is routed to onClick in this activity, including the address text field,
     * which opens the picker instead of being typed into.
     */
    private void setClickListeners() {
        btn_cancel.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        btn_entrust.setOnClickListener(this);
        tv_arrive_time.setOnClickListener(this);
        ib_refresh_fleet.setOnClickListener(this);
        ib_refresh_address.setOnClickListener(this);
        et_delivery_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_arrive_time:// 到场时间
                    // Opens a picker that writes the chosen time into tv_arrive_time; checkFleet
                    // later parses that text with the pattern yyyy-MM-dd HH:mm.
                    DatePickerUtil.selectTime(this, tv_arrive_time);
                    break;
                case R.id.ib_refresh_address:// 刷新地址
                    initDeliveryAddress();
                    break;
                case R.id.et_delivery_address:// 选择地址
                    Intent intent = new Intent(this, AddressSelectActivity.class);
                    // The picker's answer is handled in onActivityResult, which checks only the
                    // result code, not this request code.
                    startActivityForResult(intent, 206);
                    break;
                case R.id.btn_cancel:// 取消
                    // Leaves with result 306 and no data, the same code used on success but
                    // without the success extra.
                    setResult(306);
                    finish();
                    break;
                case R.id.btn_reset:// 重置
                    clearContent();
                    break;
                case R.id.ib_refresh_fleet:// 刷新车队
                    initFleet();
                    break;
                case R.id.btn_entrust:// 确认委托
                    // The selected item is null when the fleet list is empty, e.g. after a failed
                    // load; both null and the placeholder block submission.
                    if (spinner_fleet.getSelectedItem() == null
                        || "请选择车队".equals(spinner_fleet.getSelectedItem())) {
                        showMessage("请选择车队");
                    } else if (((RadioButton) rg_isbackempty.getChildAt(0)).isChecked()
                               && (spinner_station.getSelectedItem() == null
                                   || "请选择场站".equals(spinner_station.getSelectedItem()))) {
                        showMessage("请选择场站");
                    } else {
                        // Passes the raw spinner position; checkFleet subtracts one to skip the
                        // placeholder, which the checks above guarantee is not selected.
                        checkFleet(spinner_fleet.getSelectedItemPosition());
                    }
                    break;
            }
        }
    }

    /**
     * 重置
     */
    protected void clearContent() {
        // Resets spinners to their placeholders and empties the text fields and region codes; the
        // return-empty radio and txmIds are left as they are.
        spinner_fleet.setSelection(0);
        spinner_address.setSelection(0);
        et_delivery_address.setText("");
        et_delivery_company.setText("");
        et_contact.setText("");
        et_contact_phone.setText("");
        tv_arrive_time.setText("");
        et_delivery_remark.setText("");
        spinner_station.setSelection(0);
        provinceCode = null;
        cityCode = null;
        districtCode = null;
        detailAddress = null;
    }

    /**
     * 校验
     */
    private void checkFleet(int position) {
    	// Builds the payload once; the same object is reused unchanged by entrustFleet if the user
    	// continues.
    	final AppAppointTruckTeamAo aatt = new AppAppointTruckTeamAo();
    	aatt.txmIds=txmIds;
    	aatt.userid=currentUser.userId;
    	aatt.username=currentUser.username;
    	
    	DeliveryInfo deliveryInfo = new DeliveryInfo();
    	deliveryInfo.wtrqydm=currentUser.memberCode;
    	deliveryInfo.wtrid=currentUser.userId;
    	// Position minus one skips the placeholder, e.g. fleet spinner position 2 reads
    	// jyCommonCarriages entry 1.
    	deliveryInfo.bwtrqydm=jyCommonCarriages.get(position-1).carriageCode;
    	deliveryInfo.shdz1=et_delivery_address.getText().toString();
    	deliveryInfo.shlxr1=et_contact.getText().toString();
    	deliveryInfo.shlxdh1=et_contact_phone.getText().toString();
    	deliveryInfo.shdw1=et_delivery_company.getText().toString();
    	String dcsj = tv_arrive_time.getText().toString();
        // An empty arrival time leaves dcsj1 unset; otherwise the text is converted to epoch
        // milliseconds and sent as a string.
        if (StringUtils.isNotEmpty(dcsj)) {
        	deliveryInfo.dcsj1=String.valueOf(TimeUtil.date2MillionSeconds(dcsj, "yyyy-MM-dd HH:mm"));
        }
        String shbz=et_delivery_remark.getText().toString();
        // Single and double quotes are stripped from the remark, e.g. say "hi" becomes say hi; an
        // empty remark is sent as an empty string.
        if (StringUtils.isEmpty(shbz)) {
            shbz = "";
        } else {
            shbz = shbz.replaceAll("'", "").replaceAll("\"", "");
        }
        deliveryInfo.shbz1=shbz;
        
        deliveryInfo.sheng=provinceCode;
    	deliveryInfo.shi=cityCode;
    	deliveryInfo.qu=districtCode;
    	deliveryInfo.dizhi=detailAddress;
        // With the first radio checked the flag is "Y" and the station code comes from position-1;
        // onClick has already rejected the placeholder, so the index is at least 0.
        if (((RadioButton) rg_isbackempty.getChildAt(0)).isChecked()) {
            deliveryInfo.sffkcz1="Y";
            deliveryInfo.czdm1=stations.get(spinner_station.getSelectedItemPosition() - 1).stationCode;
        } else {
            deliveryInfo.sffkcz1="N";
        } 
        aatt.cc=deliveryInfo;
        
        RequestParams params = new RequestParams();
        try {
            // UTF-8 is always supported by the platform, so the catch only logs.
            params.setBodyEntity(new StringEntity(JsonUtils.toJson(aatt), "UTF-8"));
            params.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                // The check result is read from status, not code. When status is "0" the dialog is
                // dismissed and the server message is shown with a prompt: cancel finishes with
                // result 306, continue submits the same payload.
                if ("0".equals(String.valueOf(response.status))) {
                    mProgressDialog.dismiss();
                    new SimpleDialog(EntrustFleetActivity.this, false).show("温馨提示",
                                                                            response.message + "，是否继续？",
                                                                            null,
                                                                            "取消",
                                                                            "继续",
                                                                            null,
                                                                            new View.OnClickListener() {

                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    setResult(306);
                                                                                    finish();
                                                                                }
                                                                            },
                                                                            new View.OnClickListener() {

                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    entrustFleet(aatt);
                                                                                }
                                                                            });
                } else {
                    // Any other status submits straight away, leaving the progress dialog showing
                    // for the second request.
                    entrustFleet(aatt);
                }
            }

            @Override
            public void onStart() {
                // Shows the shared progress dialog; it is dismissed on failure, on the prompt
                // branch, or later by entrustFleet's callbacks.
                mProgressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                mProgressDialog.dismiss();
                showMessage(msg);
            }
        };
        sendRequest(HttpRequest.HttpMethod.POST, "https://port-api.example/v1/api/customer/checkAppointTruckTeam.do",
                    params, listener);
    }

    /**
     * 委托车队
     */
    private void entrustFleet(final AppAppointTruckTeamAo aatta) {
    	
    	// Logs the full payload JSON before sending it.
    	L.i("uuuuu", JsonUtils.toJson(aatta));
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(JsonUtils.toJson(aatta), "UTF-8"));
            params.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                // On the matching code the activity shows a toast, broadcasts the entrust-success
                // action locally so other screens can react, returns result 306 with success=true
                // and finishes; otherwise the server message is shown and the form stays open for
                // another attempt.
                if ("00000".equals(response.code)) {
                    showMessage("委托成功");
                    LocalBroadcastManager.getInstance(EntrustFleetActivity.this).sendBroadcast(new Intent("com.velvabex_port.entrust_success"));
                    setResult(306, new Intent().putExtra("success", true));
                    finish();
                } else {
                    new SimpleDialog(EntrustFleetActivity.this, false).show(StringUtils.valueOf(response.message),
                                                                            null);
                }
            }

            @Override
            public void onStart() {
                // Guarded because the check step may have left the dialog showing when it went
                // straight on to this request.
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Network failure dismisses the dialog and shows the message, keeping the form for
                // retry.
                mProgressDialog.dismiss();
                showMessage(msg);
            }
        };
        sendRequest(HttpRequest.HttpMethod.POST, "https://port-api.example/v1/api/customer/appointTruckTeam.do",
                    params, listener);
    }

    /**
     * 初始化下拉菜单数据
     */
    private void initSpinnerData() {
        // 初始化车队集合
        fleetList = new ArrayList<String>();
        // The adapter wraps fleetList itself, so clearing and refilling the list in initFleet
        // changes what the spinner shows.
        fleetAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fleetList);
        fleetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_fleet.setAdapter(fleetAdapter);
        // Each load is started right after its adapter is attached, so the listener always has an
        // adapter to insert into.
        initFleet();
        // 初始化地址集合
        addressList = new ArrayList<String>();
        addressAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, addressList);
        addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_address.setAdapter(addressAdapter);
        initDeliveryAddress();
        // 初始化场站集合
        stationList = new ArrayList<String>();
        stationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stationList);
        stationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_station.setAdapter(stationAdapter);
        initStation();
    }

    /**
     * 初始化场站集合
     */
    private void initStation() {
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                // Clears the labels, then replaces stations with the parsed list, and finally
                // inserts the placeholder at 0 so label index equals station index plus one.
                if ("00000".equals(response.code)) {
                    stationList.clear();
                    stations.clear();
                    stations = JsonParse.getListsFromJson2(response.data, Station.class);
                    for (int i = 0; i < stations.size(); i++) {
                        stationList.add(stations.get(i).cnName + "");
                    }
                    stationAdapter.insert("请选择场站", 0);
                    stationAdapter.notifyDataSetChanged();
                } else {
                    showMessage(StringUtils.valueOf(response.message));
                }
            }

            // Start and failure are ignored here, so a failed station load leaves the spinner
            // empty without any message, and submission is then blocked by the station check.
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String msg) {

            }
        };
        RequestParams params = new RequestParams();
        sendRequest(HttpRequest.HttpMethod.GET, "https://port-api.example/v1/api/customer/getAllStations.do",
                    params, listener);
    }

    /**
     * 初始化常用收货地址
     */
    private void initDeliveryAddress() {
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                // While the request is in flight the progress bar replaces the refresh button;
                // both success and failure restore the button.
                pb_address.setVisibility(View.GONE);
                ib_refresh_address.setVisibility(View.VISIBLE);
                if ("00000".equals(response.code)) {
                    // Labels and entities are cleared together so their indices stay aligned;
                    // empty data leaves only the placeholder.
                    addressList.clear();
                    jyAddresses.clear();
                    if (StringUtils.isNotEmpty(response.data)) {
                        jyAddresses.addAll(JsonParse.getListsFromJson2(response.data, JyAddress.class));
                    }
                    if (jyAddresses != null) {
                        for (int i = 0; i < jyAddresses.size(); i++) {
                            // Each label is allAddress followed by detailAddress; the spinner
                            // listener copies this label back into the address field.
                            addressList.add(jyAddresses.get(i).allAddress + "" + jyAddresses.get(i).detailAddress);
                        }
                    }
                    addressAdapter.insert("请选择常用收货地址", 0);
                    addressAdapter.notifyDataSetChanged();
                } else {
                    showMessage(StringUtils.valueOf(response.message));
                }
            }

            @Override
            public void onStart() {
                pb_address.setVisibility(View.VISIBLE);
                ib_refresh_address.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                pb_address.setVisibility(View.GONE);
                ib_refresh_address.setVisibility(View.VISIBLE);
            }
        };
        RequestParams params = new RequestParams();
        // Addresses are fetched for the current user's member and user ids.
        params.addQueryStringParameter("memberId", currentUser.memberId);
        params.addQueryStringParameter("userId", currentUser.userId);
        sendRequest(HttpRequest.HttpMethod.GET, "https://port-api.example/jyApp/address/getData.do", params,
                    listener);
    }

    /**
     * 初始化车队
     */
    private void initFleet() {
        // Same refresh pattern as the address list: progress bar during the request, placeholder
        // inserted after the fleet names are added.
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                pb_fleet.setVisibility(View.GONE);
                ib_refresh_fleet.setVisibility(View.VISIBLE);
                if ("00000".equals(response.code)) {
                    fleetList.clear();
                    jyCommonCarriages.clear();
                    if (StringUtils.isNotEmpty(response.data)) {
                    	// Fleet entries use a dedicated parser; empty data leaves just the
                    	// placeholder, which the confirm check rejects.
                    	jyCommonCarriages.addAll(JsonParse.getJyCommonCarriages(response.data));
                    }
                    for (int i = 0; i < jyCommonCarriages.size(); i++) {
                        fleetList.add(jyCommonCarriages.get(i).carriageName);
                    }
                    fleetAdapter.insert("请选择车队", 0);
                    fleetAdapter.notifyDataSetChanged();
                } else {
                    showMessage(StringUtils.valueOf(response.message));
                }
            }

            @Override
            public void onStart() {
                pb_fleet.setVisibility(View.VISIBLE);
                ib_refresh_fleet.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                pb_fleet.setVisibility(View.GONE);
                ib_refresh_fleet.setVisibility(View.VISIBLE);
            }
        };
        RequestParams params = new RequestParams();
        // Only the member id is sent, so the fleet list is shared by all users of the same member.
        params.addQueryStringParameter("memberId", currentUser.memberId);
        sendRequest(HttpRequest.HttpMethod.GET, "https://port-api.example/jyApp/motorcade/getGroupCarriages.do",
                    params, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, and only when data is present; the picker's region
        // codes overwrite any set by the address spinner, while that spinner's selection stays
        // unchanged.
        if (resultCode == 309 && data != null) {
            Bundle bundle = data.getExtras();
            Province province = (Province) bundle.getSerializable("province");
            City city = (City) bundle.getSerializable("city");
            Area district = (Area) bundle.getSerializable("district");
            String detailAddressResult = bundle.getString("detailAddress");
            provinceCode = province.getProvinceCode();
            cityCode = city.getCityCode();
            districtCode = district.getAreaCode();
            detailAddress = detailAddressResult;
            // The field shows province, city and district names concatenated with the detail text,
            // without separators.
            et_delivery_address.setText(province.getCnName() + city.getCnName() + district.getCnName()
                                        + detailAddressResult);
        }
    }
}
