/*
 * Edits the damage record of one container passed in under the "bad_box" extra: it fills the form
 * from that record, lets the user attach photos and one fee-detail file, and posts the result
 * back. Each photo or fee file is uploaded as soon as it is picked, and only the returned URLs are
 * kept, in imgUrlList and filUrl; the save request later sends those URLs, not files. Camera,
 * gallery and crop results arrive through onActivityResult under request codes 0, 1 and 2, and the
 * file picker under 208. Saving runs badBoxHandle, then a confirmation dialog, then saveBoxInfo.
 */
package com.valrara.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrara.adapter.PhotoGridAdapter;
import com.valrara.bean.EirBadBoxInfo;
import com.valrara.bean.ValueChildInfo;
import com.valrara.fragment.StationEirFragment;
import com.valrara.request.BadBoxRequest;
import com.valrara.utils.ListToStringUtil;
import com.valrara.utils.PriceTextWatcher;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.GridViewForScrollView;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.PhotoUtil;
import com.velvabex.utils.SoftInputManageUtil;
import com.velvabex.views.PhotoPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModifyBadBoxStatusActivity extends BaseActivity {
    @ViewInject(R.id.grid_photo)
    GridViewForScrollView mGridView;
    @ViewInject(R.id.rg_xk)
    RadioGroup rg_xk;
    @ViewInject(R.id.rg_sfkd)
    RadioGroup rg_sfkd;
    @ViewInject(R.id.tv_upphoto)
    TextView tv_upphoto;
    @ViewInject(R.id.et_baddiscr)
    EditText et_baddiscr;
    @ViewInject(R.id.et_fy)
    EditText et_fy;
    @ViewInject(R.id.tv_xh)
    TextView tv_xh;
    @ViewInject(R.id.tv_tdh)
    TextView tv_tdh;
    @ViewInject(R.id.tv_path)
    TextView tv_path;
    @ViewInject(R.id.rl_fymx)
    RelativeLayout rl_fymx;
    @ViewInject(R.id.tv_get_path)
    TextView tv_get_path;
    /**
     * hxms, xiangkuang and zongfeiyong are written only by badBoxHandle and read by saveBoxInfo,
     * so saveBoxInfo depends on badBoxHandle having run first.
     */
    private String hxms;
    private String xiangkuang;
    private String zongfeiyong;
    private String wenjianPath = "";
    /**
     * Server URLs of the damage photos; the grid adapter shares this list, so every change must be
     * followed by notifyDataSetChanged.
     */
    private List<String> imgUrlList = new ArrayList<>();
    private PhotoGridAdapter mGridAdapter;
    private ProgressDialog mProgressDialog;
    private ValueChildInfo info;
    /**
     * filUrl is the uploaded fee file's URL and is changed only through setFilePath; empty means
     * no fee attachment.
     */
    private String isKouDan, filUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bad_box);
        setActionBar("坏箱处理");
        ViewUtils.inject(this);


        // Shown only while the save request runs; uploads use the base class wait dialog instead.
        mProgressDialog = new ProgressDialog(this, R.style.dialog1);
        mProgressDialog.setCancelable(false);
        mGridAdapter = new PhotoGridAdapter(this, imgUrlList);
        mGridView.setAdapter(mGridAdapter);

        /**
         * 金额输入监听
         */
        et_fy.addTextChangedListener(new PriceTextWatcher());

        // saveBoxInfo later reads eirNo, id, billOfLadingNo and containerNo from this record.
        info = (ValueChildInfo) getIntent().getSerializableExtra("bad_box");

        /**
         * 初始化版面数据
         */
        try {
            // Any exception while filling the form is caught, so the screen still opens with
            // whatever fields were already set.
            initData(info);
        } catch (Exception e) {
        }

        // The Save button appears only when the base class provides rightTextView.
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText("保存");

            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    badBoxHandle();
                }

            });

        }
    }

    private void initData(ValueChildInfo detail) {
        tv_tdh.setText(StringUtils.valueOf(detail.billOfLadingNo));
        tv_xh.setText(StringUtils.valueOf(detail.containerNo));

        // badContFlag "1" checks the second button and anything else the first; badBoxHandle maps
        // index 0 back to "0" and index 1 to "1", so the flag round-trips.
        if ("1".equals(detail.badContFlag)) {
            RadioButton b2 = (RadioButton) rg_xk.getChildAt(1);
            b2.setChecked(true);
        } else {
            RadioButton b1 = (RadioButton) rg_xk.getChildAt(0);
            b1.setChecked(true);
        }

        // Here the order is reversed: seizureFlag "1" checks the first button of rg_sfkd.
        if ("1".equals(detail.seizureFlag)) {
            RadioButton b1 = (RadioButton) rg_sfkd.getChildAt(0);
            b1.setChecked(true);
        } else {
            RadioButton b1 = (RadioButton) rg_sfkd.getChildAt(1);
            b1.setChecked(true);
        }


        // An empty price starts the field with the "¥" sign; the cursor is then moved to the end
        // so typing continues after the existing text.
        if (StringUtils.isEmpty(detail.contPrice)) {
            et_fy.setText("¥");
        } else {
            et_fy.setText(StringUtils.valueOf(detail.contPrice));
        }
        Selection.setSelection(et_fy.getText(),et_fy.getText().length());


        et_baddiscr.setText(StringUtils.valueOf(detail.badContRemark));
        Selection.setSelection(et_baddiscr.getText(),et_baddiscr.getText().length());

        // The stored URL is kept in filUrl and the record's fee detail text is shown as the file
        // name.
        if (StringUtils.isNotEmpty(detail.contCostEnclosure)) {
            setFilePath(detail.contCostEnclosure, detail.getContCostDetail());
        }

        if (StringUtils.isNotEmpty(detail.badContImage)) {
            // Photo URLs are stored joined by ";", e.g. "a.jpg;b.jpg" gives two grid entries;
            // saveBoxInfo joins them back with the same separator.
            String images[] = detail.badContImage.split(";");
            for (String string : images) {
                imgUrlList.add(string);
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.tv_upphoto, R.id.tv_path, R.id.delete})
    public void clickView(View view) {
        switch (view.getId()) {

            case R.id.tv_path:
                // Request code 208 is matched in onActivityResult; single-select mode is set and
                // only the first returned path is used there.
                new LFilePicker()
                        .withActivity(ModifyBadBoxStatusActivity.this)
                        .withRequestCode(208)
                        .withMutilyMode(false)
                        .withMaxNum(2)
                        .withNotFoundBooks("至少选择一个文件")//没选中文件的时候
                        .withIsGreater(true)
                        .withFileFilter(new String[]{"txt", "doc", "docx", "xls", "xlsx", "pdf"})
                        .start();
                break;
            // Clears the URL and name and hides the row, so the next save sends an empty fee
            // attachment.
            case R.id.delete:
                setFilePath("", "");
                break;
            case R.id.tv_upphoto:
                // The keyboard is hidden before the photo source popup opens.
                SoftInputManageUtil.hiddenSoftInput(this);
                new PhotoPopupWindow(ModifyBadBoxStatusActivity.this, tv_upphoto);
                break;
        }
    }

    /**
     * 坏箱处理
     */
    private void badBoxHandle() {
        // The else branch is reached only when neither condition button is checked, which initData
        // avoids unless it failed.
        if (((RadioButton) rg_xk.getChildAt(0)).isChecked()) {
            xiangkuang = "0";
        } else if (((RadioButton) rg_xk.getChildAt(1)).isChecked()) {
            xiangkuang = "1";
        } else {
            showMessage("请选择箱况");
            return;
        }

        // Values are captured before the dialog, so the save sends the fields as they were when
        // Save was pressed; all spaces are stripped from the remark, e.g. "door dent" becomes
        // "doordent".
        zongfeiyong = StringUtils.valueOf(et_fy.getText().toString());
        hxms = StringUtils.valueOf(et_baddiscr.getText().toString()).replaceAll(" ", "");


        SimpleDialog dialog = new SimpleDialog(ModifyBadBoxStatusActivity.this, false);
        // Only the confirm listener triggers saveBoxInfo.
        dialog.show("温馨提示", "请确认是否保存所填信息？", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBoxInfo();
            }
        });


    }

    public void saveBoxInfo() {
        HandlerListener handlerListenerSuccess = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                mProgressDialog.dismiss();
                //00000 表示成功
                if ("00000".equals(response.code)) {
                    showMessage(response.message);
                    EventBus.getDefault().post(new EventBusBean(StationEirFragment.class));
                    setResult(311);
                    finish();
                } else {
                    SimpleDialog dialog1 = new SimpleDialog(ModifyBadBoxStatusActivity.this, false);
                    dialog1.show(response.message, null);
                }
            }

            @Override
            public void onStart() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(String msg) {
                mProgressDialog.dismiss();
                showMessage(msg);
            }
        };
        // Every comma in the joined string becomes ";", matching the separator initData splits on.
        String imageMessage = ListToStringUtil.listToString(imgUrlList).replace(",", ";");
        EirBadBoxInfo eirBadBoxInfo = new EirBadBoxInfo();
        eirBadBoxInfo.setEirNo(info.eirNo);
        eirBadBoxInfo.setBadContImage(imageMessage);
        eirBadBoxInfo.setContPrice(zongfeiyong);
        eirBadBoxInfo.setContCostEnclosure(filUrl);
        eirBadBoxInfo.setBadContRemark(hxms);
        // The edited fields travel as one JSON string in request.data, while the box condition
        // goes separately in request.flag.
        String record = JsonUtils.toJson(eirBadBoxInfo);

        BadBoxRequest request = new BadBoxRequest();
        request.id = info.getId();
        request.data = record;
        request.flag = xiangkuang;
        request.billOfLadingNo = info.billOfLadingNo;
        request.containerNo = info.containerNo;
        sendRequest(HttpRequest.HttpMethod.POST, "https://container-app.example/eir/StationApp/insert.do", request,
                handlerListenerSuccess);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Camera and gallery results both go through PhotoUtil.startPhotoZoom; the cropped
            // image comes back under code 2.
            case 0://  相机
                if (resultCode == RESULT_OK) {
                    //裁剪
                    PhotoUtil.startPhotoZoom(ModifyBadBoxStatusActivity.this, PhotoUtil.photoUri, 3, 2);
                }
                break;
            case 1:  //相册
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        //裁剪
                        PhotoUtil.startPhotoZoom(ModifyBadBoxStatusActivity.this, uri, 3, 2);
                    }
                }
                break;
            case 2:  //裁剪完成
                if (resultCode == RESULT_OK && data != null) {
                    // The cropped image is read from PhotoUtil.photoAddress, not from the returned
                    // intent, and uploaded as a photo (type "0").
                    File imageFile = new File(PhotoUtil.photoAddress);
                    this.uploadMessage(imageFile, "0");
                }
                break;
            case 208:  //费用明细
                if (resultCode == RESULT_OK) {
                    // Only the first selected path is uploaded, as the fee file (type "1").
                    List<String> list = data.getStringArrayListExtra(Constant.RESULT_INFO);
                    if (list.size() > 0) {
                        wenjianPath = list.get(0);
                        File file = new File(wenjianPath);
                        this.uploadMessage(file, "1");
                    }
                }
                break;
        }
    }

    /**
     * 上传文件
     *
     * @param file 上传文件对象
     * @param type 0--坏箱图片 1--费用明细文件
     */
    public void uploadMessage(File file, final String type) {
        // Multipart body with the file and its type, which the success handler also uses to decide
        // where the returned URL goes.
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        params.addBodyParameter("type", type);
        HandlerListener handlerListenerSuccess = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                hideWaitDialog();
                //00000 表示成功
                if ("00000".equals(response.code)) {
                    L.i("upload_bad_box_img", "文件上传回传地址==" + response.data);
                    String imgUrl = StringUtils.valueOf(response.data);
                    if (StringUtils.isEmpty(imgUrl)) {
                        showMessage("回传地址为空");
                    } else {
                        // A photo URL is appended to the grid; for a fee file the display name
                        // drops everything up to the last "/" and then up to the first "_", e.g.
                        // "files/1234_fees.pdf" gives "1234_fees.pdf" and then "fees.pdf".
                        if ("0".equals(type)) {
                            imgUrlList.add(imgUrl);
                            mGridAdapter.notifyDataSetChanged();
                        } else {
                            String s1 = imgUrl;
                            if (StringUtils.isNotEmpty(s1) && s1.contains("/")) {
                                s1 = s1.substring(s1.lastIndexOf("/") + 1);
                            }
                            if (StringUtils.isNotEmpty(s1) && s1.contains("_")) {
                                s1 = s1.substring(s1.indexOf("_") + 1);
                            }
                            setFilePath(imgUrl, s1);
                        }
                    }
                } else {
                    showMessage(StringUtils.valueOf(response.message));
                    // A non-success response to a fee file upload clears the fee attachment.
                    if ("1".equals(type)) {
                        setFilePath("", "");
                    }
                }
            }

            @Override
            public void onStart() {
                // Non-cancelable wait dialog from the base class, hidden on both success and
                // failure.
                showWaitDialog("", false);
            }

            @Override
            public void onFailure(String msg) {
                hideWaitDialog();
                //根据自行需求选择性是否提示
                showMessage(msg);
            }
        };
        sendRequest(HttpRequest.HttpMethod.POST, "https://container-app.example/eir/StationApp/uploadfile.do", params,
                handlerListenerSuccess);
    }

    /**
     * Sole writer of filUrl; the fee row is visible only for a non-empty URL, so passing empty
     * strings hides it.
     */
    private void setFilePath(String fileUrl, String fileName) {
        filUrl = fileUrl;
        tv_get_path.setText(fileName);
        rl_fymx.setVisibility(StringUtils.isNotEmpty(fileUrl) ? View.VISIBLE : View.GONE);
    }


}
