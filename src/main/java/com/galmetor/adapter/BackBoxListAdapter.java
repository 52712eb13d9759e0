/*
 * Shows a list of returned containers whose rows each carry an edit button, and lets the user
 * correct one container's return data in a dialog before posting it to the server. getView binds
 * each BackBox to a recycled row and enables the button only while the record is not locked.
 * showEditDialog checks the entered product name, piece count, weight, unit and volume, then
 * closes the dialog and hands a JSON string to saveBackBoxInfo. saveBackBoxInfo sends it as a POST
 * through the hosting BaseActivity and reports the result in a SimpleDialog. One ProgressDialog is
 * shared by every save request.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmetor.bean.BackBox;
import com.galmetor.fragment.BoxBillEditFragment;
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

public class BackBoxListAdapter extends BaseAdapter {
	/**
	 * Holds the list passed to the constructor, not a copy, so getCount and getView read the
	 * caller's current contents.
	 */
	private List<BackBox> mBackBoxs;
	private BaseActivity mContext;
	/**
	 * Built once in the constructor and reused for every save; it cannot be cancelled, so the user
	 * waits until onSuccess or onFailure dismisses it.
	 */
	private ProgressDialog pDialog;

	public BackBoxListAdapter(BaseActivity context, List<BackBox> backBoxs) {
		mContext = context;
		mBackBoxs = backBoxs;
		pDialog = new ProgressDialog(mContext, R.style.dialog1);
		pDialog.setCancelable(false);
		pDialog.setMessage("正在加载...");
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so layout inflation and view
		// lookup happen only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.back_box_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BackBox backBox = mBackBoxs.get(position);
		holder.tv_xh.setText(StringUtils.valueOf(backBox.box_no));
		holder.tv_qfh.setText(StringUtils.valueOf(backBox.qfh));
		holder.tv_pm.setText(StringUtils.valueOf(backBox.pm));
		holder.tv_js.setText(StringUtils.valueOf(backBox.Js()));
		holder.tv_zl.setText(StringUtils.valueOf(backBox.Zl()));
		holder.tv_tj.setText(StringUtils.valueOf(backBox.Tj()));
		holder.tv_wd.setText(StringUtils.valueOf(backBox.temp));
		holder.tv_sd.setText(StringUtils.valueOf(backBox.humidity));
		holder.tv_tf.setText(StringUtils.valueOf(backBox.tf));
		holder.tv_hwxz.setText(StringUtils.valueOf(backBox.getHwxzWithUnit()));// 货物限重
		holder.tv_sfwz.setText(StringUtils.valueOf(backBox.sfwz));
		holder.tv_jgmt.setText(StringUtils.valueOf(backBox.jgmt));
		holder.tv_hxdd.setText(StringUtils.valueOf(backBox.hxdd));
		holder.tv_slh.setText(StringUtils.valueOf(backBox.slh));
		holder.tv_tdh.setText(StringUtils.valueOf(backBox.tdh));

		// is_cz_edit 或 is_hz_edit 为 1，或 pick_weightbox_date 大于 0 时不能编辑
		if ("1".equals(backBox.is_cz_edit)
				|| "1".equals(backBox.is_hz_edit)
				|| (backBox.pick_weightbox_date > 0)) {
			// A disabled view gets no clicks, so the listener set below does nothing on locked
			// rows; the grey colour's alpha byte 0x66 makes it semi-transparent.
			holder.tv_edit.setEnabled(false);
			holder.tv_edit.setBackgroundColor(0x66cccccc);
		} else {
			holder.tv_edit.setEnabled(true);
			holder.tv_edit.setBackgroundColor(0xff33b5e5);
		}
		// The listener is replaced on every bind so that it captures this position's BackBox and
		// not the item the recycled row showed before.
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEditDialog(backBox);
			}
		});
		return convertView;
	}

	/**
	 * Fills the dialog from backBox, and only the save button's own listener validates the input
	 * and starts the request.
	 */
	protected void showEditDialog(BackBox backBox) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.back_box_edit_dialog, null);
		final TextView tv_tdh = (TextView) view.findViewById(R.id.tv_tdh);
		final TextView tv_xh = (TextView) view.findViewById(R.id.tv_xh);
		final EditText et_pm = (EditText) view.findViewById(R.id.et_pm);
		final EditText et_js = (EditText) view.findViewById(R.id.et_js);
		final EditText et_zl = (EditText) view.findViewById(R.id.et_zl);
		final EditText et_tj = (EditText) view.findViewById(R.id.et_tj);

		final RadioGroup rg_unit = (RadioGroup) view
				.findViewById(R.id.rg_unit);
		// 初始化界面
		if (StringUtils.isNotEmpty(backBox.weight)) {
			// A unit is preselected only when a weight already exists: child 0 of the group is
			// kilograms and child 1 is tonnes. Any other unit leaves both unchecked, and saving is
			// refused until one is picked.
			if("千克".equals(backBox.unit)){
				((RadioButton) rg_unit.getChildAt(0))
				.setChecked(true);
			}else if("吨".equals(backBox.unit)){
				((RadioButton) rg_unit.getChildAt(1))
				.setChecked(true);
			}
		}
		tv_tdh.setText(backBox.tdh);
		tv_xh.setText(backBox.box_no);
		et_pm.setText(backBox.pm);
		// Puts the cursor after the existing product name so typing appends to it.
		Selection.setSelection(et_pm.getText(), et_pm.getText().length());
		et_js.setText(StringUtils.valueOf(backBox.js));
		et_zl.setText(StringUtils.valueOf(backBox.weight));
		et_tj.setText(StringUtils.valueOf(backBox.volume));

		// The positive button gets a null listener here because its real handler is attached after
		// show().
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setView(view).setPositiveButton("保存", null)
				.setNegativeButton("取消", null).show();
		// A listener set on the button itself replaces the dialog's default click handling, so the
		// dialog stays open when validation fails and closes only through the explicit dismiss()
		// below.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 校验
						float weight_original = 0;
						float weight_compare = 0;
						// Checks run in order, and the first failure shows its message and ends
						// the click with the dialog still open.
						if (StringUtils.isEmpty(et_pm.getText().toString())) {
							UIHelper.showMessage(mContext, "请输入品名", true);
						} else if (StringUtils
								.isEmpty(et_js.getText().toString())) {
							UIHelper.showMessage(mContext, "请输入件数", true);
						} else if (StringUtils.isEmpty(et_zl.getText()
								.toString())) {
							UIHelper.showMessage(mContext, "请输入重量", true);
						} else if (!((RadioButton)(rg_unit.getChildAt(0))).isChecked()
								&&!((RadioButton)(rg_unit.getChildAt(1))).isChecked()
								) {
							UIHelper.showMessage(mContext, "请选择重量单位");
						} else {
							try {
								// Text that is not a float, such as "12kg", ends the save here.
								weight_original = Float.parseFloat(et_zl
										.getText().toString());
							} catch (Exception e) {
								UIHelper.showMessage(mContext, "重量输入格式不正确");
								return;
							}
							weight_compare = weight_original;
							String unit = "千克";
							if (((RadioButton)(rg_unit.getChildAt(1))).isChecked()) {
								unit = "吨";
								// Limits are compared in kilograms, so a tonne entry is scaled:
								// 2.5 t becomes 2500 for the checks, while weight_original stays
								// 2.5.
								weight_compare = weight_original*1000;
							}

							try {
								// The lower limit comes from getHwxzxx(); if that value is missing
								// or does not parse, the exception is swallowed and no minimum is
								// enforced.
								if (weight_compare < Float.parseFloat(backBox
										.getHwxzxx())) {
									UIHelper
											.showMessage(
													mContext,
													"重量不能低于"
															+ backBox
																	.getHwxzxx()
															+ "千克",
													true);
									return;
								}
							} catch (Exception e) {
								
							}
							
							try {
								// Upper limit from hwxz, compared in kilograms; like the minimum,
								// an unparsable limit skips this check.
								if (weight_compare > Float.parseFloat(backBox.hwxz)) {
									UIHelper.showMessage(mContext, "重量不能超过货物限重",
											true);
									return;
								}
							} catch (Exception e) {

							}

							// Volume is checked only after the weight has passed both limits.
							if (StringUtils.isEmpty(et_tj.getText().toString())) {
								UIHelper
										.showMessage(mContext, "请输入体积", true);
							} else {
								SoftInputManageUtil
										.hiddenSoftInput(mContext, dialog);
								// The dialog is closed before the request is sent; saveBackBoxInfo
								// shows the progress dialog once the request starts.
								dialog.dismiss();
								Map<String, String> map = new HashMap<String, String>();
								map.put("tdh", backBox.tdh);
								map.put("box_no", backBox.box_no);
								map.put("slh", backBox.slh);
								map.put("userId", AppContext.getInstance()
										.currentUser().userId);
								map.put("userName",
										AppContext.getInstance()
												.currentUser().contactname);
								map.put("pm", et_pm.getText().toString());
								map.put("js", et_js.getText().toString());
								// The weight goes out in the unit the user picked, paired with the
								// "unit" entry, and not converted to kilograms; 2.5 in tonnes is
								// sent as "2.5" with unit 吨.
								map.put("weight", weight_original+"");
								map.put("volume", et_tj.getText().toString());
								map.put("phone", AppContext.getInstance()
										.currentUser().phone);
								map.put("unit", unit);
								// 更新数据
								saveBackBoxInfo(backBox, JsonUtils.toJson(map));
							}
						}

					}

				});
	}

	/**
	 * Posts param, the JSON from showEditDialog, and turns the three listener callbacks into UI:
	 * progress dialog on start, result dialog or message at the end.
	 */
	protected void saveBackBoxInfo(BackBox backBox, String param) {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				pDialog.dismiss();
				// Only code "00000" counts as success; any other code shows the server's message
				// in a dialog without a follow-up action.
				if ("00000".equals(response.code)) {
					SimpleDialog dialog = new SimpleDialog(mContext, false);
					dialog.setCancelable(false);
					dialog.show(StringUtils.valueOf(response.message),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// When the success dialog's button is pressed, an EventBusBean
									// carrying BoxBillEditFragment's class is posted so
									// subscribers can react to the completed save.
									EventBus.getDefault().post(
											new EventBusBean(BoxBillEditFragment.class));
								}

							});
				} else {
					// 错误信息提示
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
		// The whole JSON object travels as the single body field "format".
		params.addBodyParameter("format", param);
		mContext.sendRequest(
				HttpRequest.HttpMethod.POST,
				"https://www.port.example/api/container/web/export/export/BackBoxInfo/appupdateBackBoxInfo.do",
				params, listener, true);
	}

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

		@ViewInject(R.id.tv_jgmt)
		TextView tv_jgmt;

		@ViewInject(R.id.tv_hxdd)
		TextView tv_hxdd;

		@ViewInject(R.id.tv_slh)
		TextView tv_slh;

		@ViewInject(R.id.tv_tdh)
		TextView tv_tdh;

		@ViewInject(R.id.tv_edit)
		TextView tv_edit;

		public ViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
