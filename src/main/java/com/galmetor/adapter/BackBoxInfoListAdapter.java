/*
 * Lists box records as rows and, when the adapter is built with is_edit true, lets the user edit a
 * box's goods name, count, weight, unit and volume in a dialog. getView binds a record to recycled
 * row views and wires the row's edit button to showEditDialog. That dialog checks its fields in a
 * fixed order and checks the weight against the box's lower and upper limits. It then builds a
 * JSON string for saveBackBoxInfo. That method posts the JSON and, after the user closes the
 * success dialog, sends an EventBus event so BespeakHistoryBackBoxActivity reloads its list.
 */
package com.galmetor.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmetor.activity.BespeakHistoryBackBoxActivity;
import com.galmetor.bean.BackBox;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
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
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.SoftInputManageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Description: 箱子信息列表Adapter </>
 */
public class BackBoxInfoListAdapter extends BaseAdapter {

    private List<BackBox> mBackBoxs;
    private BaseActivity mContext;
    /**
     * Fixed at construction; controls whether every row shows its edit area.
     */
    private boolean is_edit;//是否可编辑
    /**
     * Built from the hosting activity and shared by all save requests this adapter makes.
     */
    private ProgressDialog pDialog;

    public BackBoxInfoListAdapter(BaseActivity context, List<BackBox> backBoxs, boolean is_edit) {
        this.mBackBoxs = backBoxs;
        this.mContext = context;
        this.is_edit = is_edit;
        pDialog = new ProgressDialog(mContext, R.style.dialog1);
        pDialog.setCancelable(false);
        pDialog.setMessage("正在加载...");
    }

    @Override
    public int getCount() {
        // Reads the list passed in at construction, so changes the caller makes to that list
        // appear after notifyDataSetChanged.
        return mBackBoxs.size();
    }

    @Override
    public Object getItem(int position) {
        return mBackBoxs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then reused with their holder kept in the tag; every field is
        // set again below, so a recycled row never shows old values.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.back_box_history_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BackBox backBox = mBackBoxs.get(position);
        viewHolder.tv_xh.setText(StringUtils.valueOf(backBox.box_no));
        viewHolder.tv_qfh.setText(StringUtils.valueOf(backBox.qfh));
        viewHolder.tv_pm.setText(StringUtils.valueOf(backBox.pm));
        viewHolder.tv_js.setText(StringUtils.valueOf(backBox.Js()));
        viewHolder.tv_zl.setText(StringUtils.valueOf(backBox.Zl()));
        viewHolder.tv_tj.setText(StringUtils.valueOf(backBox.Tj()));
        viewHolder.tv_wd.setText(StringUtils.valueOf(backBox.temp));
        viewHolder.tv_sd.setText(StringUtils.valueOf(backBox.humidity));
        viewHolder.tv_tf.setText(StringUtils.valueOf(backBox.tf));
        viewHolder.tv_hwxz.setText(StringUtils.valueOf(backBox.getHwxzWithUnit()));
        viewHolder.tv_sfwz.setText(StringUtils.valueOf(backBox.sfwz));
        // When size is empty only xx is shown; otherwise the two are joined with nothing between
        // them, e.g. size "40" and xx "HC" show "40HC".
        if(StringUtils.isEmpty(backBox.size)){
            viewHolder.tv_xxcc.setText(StringUtils.valueOf(backBox.xx));
        }else{
            viewHolder.tv_xxcc.setText(StringUtils.valueOf(backBox.size) + StringUtils.valueOf(backBox.xx));
        }
        viewHolder.tv_slh.setText(StringUtils.valueOf(backBox.slh));
        viewHolder.tv_tdh.setText(StringUtils.valueOf(backBox.tdh));

        viewHolder.ll_edit.setVisibility(is_edit ? View.VISIBLE: View.GONE);

        // Both branches set enabled state and color because recycled rows keep whatever the
        // previous record set: 0x66CCCCCC is a translucent gray, 0xFF33B5E5 an opaque blue.
        if("1".equals(backBox.is_cz_edit) || "1".equals(backBox.is_hz_edit) || backBox.pick_weightbox_date > 0L){//已编辑过或已提箱时禁用编辑按钮
            viewHolder.tv_edit.setEnabled(false);
            viewHolder.tv_edit.setBackgroundColor(0x66CCCCCC);
        }else{
            viewHolder.tv_edit.setEnabled(true);
            viewHolder.tv_edit.setBackgroundColor(0xFF33B5E5);
        }
        // The listener is bound again on each bind so it captures the record now at this position,
        // not one from an earlier use of the row.
        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(backBox);
            }
        });

        return convertView;
    }

    /**
     * 显示编辑对话框
     */
    protected void showEditDialog(final BackBox backBox) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.back_box_edit_dialog, null);

        TextView tv_tdh = (TextView) view.findViewById(R.id.tv_tdh);
        TextView tv_xh = (TextView) view.findViewById(R.id.tv_xh);
        final EditText et_pm = (EditText) view.findViewById(R.id.et_pm);
        final EditText et_js = (EditText) view.findViewById(R.id.et_js);
        final EditText et_zl = (EditText) view.findViewById(R.id.et_zl);
        final EditText et_tj = (EditText) view.findViewById(R.id.et_tj);
        final RadioGroup rg_unit = (RadioGroup) view.findViewById(R.id.rg_unit);

        // The unit is preselected only when a weight exists and the unit is one of the two known
        // values; otherwise no button is checked and saving asks the user to choose.
        if(StringUtils.isNotEmpty(backBox.weight)){
            if("千克".equals(backBox.unit)){
                ((RadioButton)rg_unit.getChildAt(0)).setChecked(true);
            }else if("吨".equals(backBox.unit)){
                ((RadioButton)rg_unit.getChildAt(1)).setChecked(true);
            }
        }

        tv_tdh.setText(backBox.tdh);
        tv_xh.setText(backBox.box_no);
        et_pm.setText(backBox.pm);
        // Puts the cursor after the prefilled goods name.
        Selection.setSelection(et_pm.getText(), et_pm.getText().length());
        et_js.setText(StringUtils.valueOf(backBox.js));
        et_zl.setText(StringUtils.valueOf(backBox.weight));
        et_tj.setText(StringUtils.valueOf(backBox.volume));

        // The positive button is given no listener and then overridden after show(), so a click
        // that fails validation leaves the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).setPositiveButton("保存", null).setNegativeButton("取消", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order: goods name, count, weight, unit, then weight
                // limits, then volume. Only the first problem is reported.
                if (StringUtils.isEmpty(et_pm.getText().toString())) {
                    UIHelper.showMessage(mContext, "请输入品名", true);
                }
                else if(StringUtils.isEmpty(et_js.getText().toString())){
                    UIHelper.showMessage(mContext, "请输入件数", true);
                }
                else if(StringUtils.isEmpty(et_zl.getText().toString())){
                    UIHelper.showMessage(mContext, "请输入重量", true);
                }
                else if(!((RadioButton)rg_unit.getChildAt(0)).isChecked() && !((RadioButton)rg_unit.getChildAt(1)).isChecked()){
                    UIHelper.showMessage(mContext, "请选择重量单位");
                }
                else {
                    String unit = "千克";
                    float weight;//默认单位为千克
                    try{
                        // Text that is not a number stops the save here with a format message.
                        weight = Float.parseFloat(et_zl.getText().toString());
                    }catch(Exception e){
                        UIHelper.showMessage(mContext, "重量输入格式不正确");
                        return;
                    }

                    // Limits are in kilograms, so a weight entered in tons is scaled for
                    // comparison only. For example, 1.5 tons becomes 1500 for the checks, but 1.5
                    // with unit 吨 is what gets sent.
                    float weight_compare = weight;

                    if(((RadioButton)rg_unit.getChildAt(1)).isChecked()){
                        unit = "吨";
                        weight_compare *= 1000;
                    }

                    // 判断是否低于重量下限
                    try {
                        // If the lower limit cannot be parsed, the exception is caught and this
                        // check is skipped.
                        if (weight_compare < Float.parseFloat(backBox.getHwxzxx())) {
                            UIHelper.showMessage(mContext, "重量不能低于" + backBox.getHwxzxx() + "千克", true);
                            return;
                        }
                    } catch (Exception e) {
                    }

                    // 判断是否超过货物限重
                    try {
                        // The upper limit comes from hwxz; if it cannot be parsed, this check is
                        // skipped in the same way.
                        if (weight_compare > Float.parseFloat(backBox.hwxz)) {
                            UIHelper.showMessage(mContext, "重量不能超过货物限重", true);
                            return;
                        }
                    } catch (Exception e) {
                    }

                    if (StringUtils.isEmpty(et_tj.getText().toString())) {
                        UIHelper.showMessage(mContext, "请输入体积", true);
                    } else {
                        // The keyboard is hidden while the dialog still exists, then the dialog is
                        // dismissed.
                        SoftInputManageUtil.hiddenSoftInput(mContext,dialog);
                        dialog.dismiss();
                        // The record's keys come from the box, the user's details from the current
                        // user, and the rest from the edited fields. Weight is written from the
                        // parsed float, so input "20" is sent as "20.0".
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("tdh", backBox.tdh);
                        map.put("box_no", backBox.box_no);
                        map.put("slh", backBox.slh);
                        map.put("userId", AppContext.getInstance().currentUser().userId);
                        map.put("userName", AppContext.getInstance().currentUser().contactname);
                        map.put("pm", et_pm.getText().toString());
                        map.put("js", et_js.getText().toString());
                        map.put("weight", ""+weight);
                        map.put("volume", et_tj.getText().toString());
                        map.put("phone", AppContext.getInstance().currentUser().phone);
                        map.put("unit", unit);

                        // The whole map goes as one JSON string, which saveBackBoxInfo sends as
                        // its single "format" parameter.
                        saveBackBoxInfo(backBox, JsonUtils.toJson(map));
                    }
                }
            }
        });

    }

    /**
     * 保存箱子信息
     */
    protected void saveBackBoxInfo(final BackBox backBox, String param) {
        HandlerListener listener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                pDialog.dismiss();
                // Only code "00000" gives a dialog whose button posts the refresh event; other
                // codes only show the message.
                if ("00000".equals(response.code)) {
                    SimpleDialog dialog = new SimpleDialog(mContext, false);
                    dialog.setCancelable(false);
                    dialog.show(StringUtils.valueOf(response.message), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event carries BespeakHistoryBackBoxActivity's class; subscribers
                            // compare this class with their own to decide whether to reload.
                            EventBus.getDefault().post(new EventBusBean(BespeakHistoryBackBoxActivity.class));
                        }
                    });
                } else {
                    SimpleDialog dialog = new SimpleDialog(mContext, false);
                    dialog.setCancelable(false);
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
                UIHelper.showMessage(mContext, msg);
            }
        };

        RequestParams params = new RequestParams();
        params.addBodyParameter("format", param);

        mContext.sendRequest(HttpRequest.HttpMethod.POST,
                "https://www.container-app.example/api/container/web/export/export/BackBoxInfo/appupdateBackBoxInfo.do",
                params, listener, true);
    }

    /**
     * Its fields are filled by ViewUtils from the row view, so each annotated id must exist in
     * back_box_history_item.
     */
    static class ViewHolder {
        @ViewInject(R.id.tv_xh)
        TextView tv_xh;
        @ViewInject(R.id.tv_qfh)
        TextView tv_qfh;
        @ViewInject(R.id.tv_pm)
        TextView tv_pm;
        @ViewInject(R.id.tv_js)
        TextView tv_js;
        @ViewInject(R.id.tv_zl)
        TextView tv_zl;
        @ViewInject(R.id.tv_tj)
        TextView tv_tj;
        @ViewInject(R.id.tv_wd)
        TextView tv_wd;
        @ViewInject(R.id.tv_sd)
        TextView tv_sd;
        @ViewInject(R.id.tv_tf)
        TextView tv_tf;
        @ViewInject(R.id.tv_hwxz)
        TextView tv_hwxz;
        @ViewInject(R.id.tv_sfwz)
        TextView tv_sfwz;
        @ViewInject(R.id.tv_xxcc)
        TextView tv_xxcc;
        @ViewInject(R.id.tv_slh)
        TextView tv_slh;
        @ViewInject(R.id.tv_tdh)
        TextView tv_tdh;
        @ViewInject(R.id.tv_edit)
        TextView tv_edit;
        @ViewInject(R.id.ll)
        LinearLayout ll_edit;


        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

}
