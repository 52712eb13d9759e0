/*
 * Lets the user shoot or pick a receipt photo, crop it, upload it, and return the resulting image
 * URL to the calling screen. Tapping the frame opens a PhotoPopupWindow. onActivityResult sends
 * the first two results on to a crop step, and sends the crop result into getImageUploadUrl. That
 * upload's callback stores the returned URL in receiptImageUrl and previews it in iv_receipt. The
 * confirm button later returns whatever that field holds, so confirming before a successful upload
 * returns an empty string.
 */
package com.velvabex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.SizeUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ImageTrans;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.PhotoUtil;
import com.velvabex.views.PhotoPopupWindow;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 上传回单图片
 */
public class ReceiptActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.fl_receipt)
    FrameLayout fl_receipt;

    @ViewInject(R.id.iv_receipt)
    ImageView iv_receipt;

    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;

    @ViewInject(R.id.tv_confirm)
    TextView tv_confirm;

    @ViewInject(R.id.ll_receipt)
    LinearLayout ll_receipt;

    /**
     * Set only by a successful upload callback. It stays null until then, and the confirm branch
     * turns null into an empty string.
     */
    private String receiptImageUrl;
    // 上传图片时的文件
    private File mImageFile;

    private final Handler mImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Intent extra key under which the confirm button returns the uploaded image URL; the caller
     * must read the result with this same key.
     */
    public final static String RECEIPTIMGURL = "receiptImageUrl";

    /**
     * 处理点击其他项时的行为
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {// 点击取消按钮，结束当前Activity
            case R.id.tv_cancel:
                // Finishing without setResult leaves the caller with Android's default canceled
                // result and no URL extra.
                finish();
                break;
            // 点击确认按钮，将获取的图片路径放到意图中并结束当前Activity，传递到其他Activity
            case R.id.tv_confirm:
                // Turning null into an empty string means this branch always puts the extra into
                // the result Intent, so the caller never finds the key missing.
                if (StringUtils.isEmpty(receiptImageUrl)) {
                    receiptImageUrl = "";
                }
                Intent intent = new Intent();
                intent.putExtra(RECEIPTIMGURL, receiptImageUrl);
                // The caller receives result code 308 whether or not an upload succeeded; only the
                // extra's content tells the two cases apart.
                setResult(308, intent);
                finish();
                break;

            case R.id.fl_receipt:
                // The popup is handed iv_receipt, and the activity it starts reports back through
                // onActivityResult below.
                new PhotoPopupWindow(this, iv_receipt);
                break;

            default:
                break;
        }
    }

    /**
     * 处理拍照、相册选取及裁剪的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes form a two-step chain: codes 0 and 1 only start the crop step, and only
        // the crop result (code 2) starts the upload.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // This branch crops the URI kept in PhotoUtil.photoUri rather than anything in
                    // data, so it checks only resultCode.
                    PhotoUtil.startPhotoZoom(this, PhotoUtil.photoUri, 3,
                            2);
                }
                break;

            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    // This branch takes the image URI from the returned Intent, so both data and
                    // its URI must be non-null before cropping.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        PhotoUtil.startPhotoZoom(this, selectedImage, 3,
                                2);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    // The cropped image is read from the path in PhotoUtil.photoAddress, not from
                    // the returned Intent; data is only checked for null.
                    mImageFile = new File(PhotoUtil.photoAddress);

                    // The upload runs asynchronously and the decode below does not wait for it;
                    // the preview in iv_receipt is set later by the upload callback.
                    getImageUploadUrl(mImageFile);

                    Bitmap bitmap = BitmapFactory.decodeFile(mImageFile.getAbsolutePath());
                    Message msg = new Message();
                    msg.obj = bitmap;
                    mImageHandler.sendMessage(msg);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        ViewUtils.inject(this);
        fl_receipt.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        int screenWidth = SizeUtils.getScreenWidth(this);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Multiplying before dividing matters: 5 / 6 alone is 0 in integer math. On a
        // 1080-pixel-wide screen the panel gets 1080 * 5 / 6 = 900 pixels, with height left to
        // wrap its content.
        layoutParams2.width = screenWidth * 5 / 6;
        ll_receipt.setLayoutParams(layoutParams2);

    }

    /**
     * 获取上传图片的url
     * 
     * @param imageFile
     */
    protected void getImageUploadUrl(File imageFile) {
        // Sends the cropped file as a multipart body with a fixed type field of "arrival"; the
        // server's reply, not this method, supplies the image URL.
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", imageFile);
        params.addBodyParameter("type", "arrival");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/common/upload/uploadPhoto.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.i("receiptImageUrl", responseInfo.result);
                        ResponseObj response = JsonUtils.fromJson(responseInfo.result,
                                ResponseObj.class);
                        // Only a response code of "00000" leads to parsing the same body as
                        // ImageTrans; any other code just shows the server's message.
                        if ("00000".equals(response.code)) {
                            ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result,
                                    ImageTrans.class);
                            if (imageTrans.success) {
                                // Escaped ampersands are turned back into plain ones before the
                                // URL is stored and loaded, e.g. "a?x=1&amp;y=2" becomes
                                // "a?x=1&y=2".
                                receiptImageUrl = imageTrans.value.replace("&amp;", "&");
                                Picasso.with(ReceiptActivity.this).load(receiptImageUrl)
                                        .into(iv_receipt);
                            }
                        }
                        // The wait dialog is hidden and the server message shown whatever the code
                        // or success flag was.
                        hideWaitDialog();
                        showMessage(StringUtils.valueOf(response.message));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown before the request goes out, with empty text and the false flag;
                        // both onSuccess and onFailure hide it again.
                        showWaitDialog("", false);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        L.i("receiptImageUrl_onfailure", msg);
                        hideWaitDialog();
                        showMessage(msg);
                    }
                });
    }

}
