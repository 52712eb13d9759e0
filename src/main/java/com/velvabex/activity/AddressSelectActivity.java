/*
 * Lets the user pick a province, city and district from three cascading spinners, plus a free-text
 * detail, then returns them to the caller as an activity result. Provinces load on creation.
 * Selecting a province fetches its cities, and selecting a city fetches its districts; each fetch
 * is a GET request whose success handler refills a model list and a parallel name list. Every name
 * list keeps a 请选择 placeholder at index 0, so spinner position p maps to model index p - 1.
 * Confirm checks all four inputs, bundles the three models and the space-stripped detail under the
 * public keys, and finishes with result code 309.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.SizeUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest.HttpMethod;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.Area;
import com.velvabex.bean.City;
import com.velvabex.bean.Province;
import com.velvabex.qdg_container.R;
import com.velvabex.request.GetAddressRequest;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.SoftInputManageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：省市区选择的公共页面
 */
public class AddressSelectActivity extends BaseActivity implements OnClickListener {

    /**
     * Bundle keys under which the chosen Province, City, Area and detail string are returned; the
     * caller must read the result with these same keys.
     */
    public final static String PROVINCE = "province";
    public final static String CITY = "city";
    public final static String DISTRICT = "district";
    public final static String DETAIL_ADDRESS = "detailAddress";

    @ViewInject(R.id.spinner_province)
    private Spinner spinner_province;
    @ViewInject(R.id.spinner_city)
    private Spinner spinner_city;
    @ViewInject(R.id.spinner_district)
    private Spinner spinner_district;

    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_confirm)
    TextView tv_confirm;

    @ViewInject(R.id.et_detail_address)
    private EditText et_detail_address;

    @ViewInject(R.id.ll_address)
    private LinearLayout ll_address;

    /**
     * Each name list is the backing list of its adapter, so it is mutated in place and then
     * notified, never reassigned.
     */
    private List<String> provinceList;
    private List<String> cityList;
    private List<String> areaList;

    /**
     * Model lists parallel to the name lists, offset by one because of the placeholder.
     */
    private List<Province> provinces;
    private List<City> cities;
    private List<Area> areas;

    private ArrayAdapter<String> pAdapter;
    private ArrayAdapter<String> cAdapter;
    private ArrayAdapter<String> aAdapter;

    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);

        ViewUtils.inject(this);

        // The panel takes five sixths of the screen width; for example, a 1080px screen gives
        // 900px.
        int screenWidth = SizeUtils.getScreenWidth(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.width = screenWidth * 5 / 6;
        ll_address.setLayoutParams(params);


        mProgressDialog = new ProgressDialog(this, R.style.dialog1);
        // Back cannot dismiss the shared dialog while a request runs.
        mProgressDialog.setCancelable(false);

        // These lists must exist before initDatas, which hands the name lists to the adapters.
        provinces = new ArrayList<Province>();
        cities = new ArrayList<City>();
        areas = new ArrayList<Area>();
        provinceList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        areaList = new ArrayList<String>();

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // Creates cAdapter and aAdapter before the listeners below are attached, since the
        // listeners dereference them.
        initDatas();

        spinner_province.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so the lower levels are cut back to only 请选择;
                // this stops a stale city or district from staying selectable.
                if (position == 0) {
                    cityList.clear();
                    cityList.add(0, "请选择");
                    cAdapter.notifyDataSetChanged();
                    areaList.clear();
                    areaList.add(0, "请选择");
                    aAdapter.notifyDataSetChanged();
                } else {
                    // The first real province at position 1 is provinces.get(0). The city spinner
                    // is reset to its placeholder so an earlier city position does not carry over.
                    getCities(provinces.get(position - 1).getProvinceCode());
                    spinner_city.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_city.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same placeholder rule one level down: clearing the districts keeps them from
                // belonging to a deselected city.
                if (position == 0) {
                    areaList.clear();
                    areaList.add(0, "请选择");
                    aAdapter.notifyDataSetChanged();
                } else {
                    // A city at position p is cities.get(p - 1), and the district spinner goes
                    // back to its placeholder.
                    getDistricts(cities.get(position - 1).getCityCode());
                    spinner_district.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * The city and district lists get their placeholder here, while the province list stays empty
     * until getProvinces succeeds.
     */
    private void initDatas() {
        pAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinceList);
        pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_province.setAdapter(pAdapter);

        cityList.add("请选择");
        cAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityList);
        cAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_city.setAdapter(cAdapter);

        areaList.add("请选择");
        aAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, areaList);
        aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_district.setAdapter(aAdapter);

        getProvinces();
    }


    /**
     * 获取省
     */
    private void getProvinces() {
        // Only a 00000 code updates the lists; any other code just dismisses the dialog, changing
        // nothing and showing no message.
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onStart() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                mProgressDialog.dismiss();
                showMessage(msg);
            }

            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                if ("00000".equals(response.code)) {
                    provinces.clear();
                    provinceList.clear();
                    // Names are added in model order and the placeholder is then inserted at 0,
                    // keeping position p matched to provinces index p - 1.
                    provinces.addAll(JsonParse.getListsFromJson2(response.data, Province.class));
                    for (Province province : provinces) {
                        provinceList.add(province.getCnName());
                    }
                    provinceList.add(0, "请选择");
                    pAdapter.notifyDataSetChanged();
                }
            }
        };
        GetAddressRequest request = new GetAddressRequest();
        sendRequest(HttpMethod.GET, "https://api.container-app.example/v1/api/getPros.do", request, handlerListener);
    }

    /**
     * 根据code获取市
     *
     * @param provinceCode
     */
    private void getCities(String provinceCode) {
        // Replaces the previous province's cities entirely on success, under the same 00000 rule.
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onStart() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                mProgressDialog.dismiss();
                showMessage(msg);
            }

            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                if ("00000".equals(response.code)) {
                    cities.clear();
                    cityList.clear();
                    cities.addAll(JsonParse.getListsFromJson2(response.data, City.class));
                    for (City city : cities) {
                        cityList.add(city.getCnName());
                    }
                    cityList.add(0, "请选择");
                    cAdapter.notifyDataSetChanged();
                }
            }
        };
        GetAddressRequest request = new GetAddressRequest();
        request.provinceCode = provinceCode;

        // The province code goes into the query string as well as the request object.
        String url = "https://api.container-app.example/v1/api/getCity.do" + "?provinceCode=" + request.provinceCode;
        sendRequest(HttpMethod.GET, url, request, handlerListener);
    }

    /**
     * 根据code获取区
     *
     * @param cityCode
     */
    private void getDistricts(String cityCode) {
        // Replaces the district list for the chosen city on success, keeping the placeholder-first
        // layout.
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void onStart() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                mProgressDialog.dismiss();
                showMessage(msg);
            }

            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                if ("00000".equals(response.code)) {
                    areas.clear();
                    areaList.clear();
                    areas.addAll(JsonParse.getListsFromJson2(response.data, Area.class));
                    for (Area area : areas) {
                        areaList.add(area.getCnName());
                    }
                    areaList.add(0, "请选择");
                    aAdapter.notifyDataSetChanged();
                }
            }
        };
        GetAddressRequest request = new GetAddressRequest();
        request.cityCode = cityCode;

        // The city code is sent as a query parameter in the URL.
        String url = "https://api.container-app.example/v1/api/getRegion.do" + "?cityCode=" + request.cityCode;
        sendRequest(HttpMethod.GET, url, request, handlerListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                // Each check compares the selected item with the placeholder and breaks at the
                // first unmet one, so only one message is shown.
                if ("请选择".equals(spinner_province.getSelectedItem())) {
                    showMessage("请选择省");
                    break;
                }

                if ("请选择".equals(spinner_city.getSelectedItem())) {
                    showMessage("请选择市");
                    break;
                }

                if ("请选择".equals(spinner_district.getSelectedItem())) {
                    showMessage("请选择县(区)");
                    break;
                }

                if (StringUtils.isEmpty(et_detail_address.getText().toString())) {
                    showMessage("请输入详细地址");
                    break;
                }

                SoftInputManageUtil.hiddenSoftInput(this);

                // Validation above ensures every position is at least 1, so the minus-one offset
                // lands on a real model.
                Province province = provinces.get(spinner_province.getSelectedItemPosition() - 1);
                City city = cities.get(spinner_city.getSelectedItemPosition() - 1);
                Area district = areas.get(spinner_district.getSelectedItemPosition() - 1);
                // Removes every space, not only leading and trailing ones; for example, "A Road 5"
                // becomes "ARoad5".
                String detailAddress = et_detail_address.getText().toString().replace(" ", "");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // putSerializable requires Province, City and Area to be Serializable.
                bundle.putSerializable(PROVINCE, province);
                bundle.putSerializable(CITY, city);
                bundle.putSerializable(DISTRICT, district);
                bundle.putString(DETAIL_ADDRESS, detailAddress);
                intent.putExtras(bundle);
                // The caller must check for result code 309; cancel finishes without setting a
                // result, so the caller sees RESULT_CANCELED.
                setResult(309, intent);
                finish();
                break;
        }
    }
}
