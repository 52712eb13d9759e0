/*
 * Shows one handover record: onCreate reads the record id from the launching Intent,
 * getShipMessage fetches it with a GET request, and the listener switches between a failed panel,
 * an empty panel and the detail layout. loadData fills the text views from the first parsed
 * ValueChildInfo, adds a download action for the cost enclosure, and adds one thumbnail per
 * damaged-container image to the FlowLayout. imgList and imgNames are shared by loadData and
 * checkBigImg, which passes both lists and the tapped index to ViewBigImageActivity.
 */
package com.valrara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.valrara.filedownload.FileDownloadHandler;
import com.valrara.request.GetRequest;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.SizeUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.viewbigimage.ViewBigImageActivity;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.views.FlowLayout;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ShippingAgencyEirDetailActivity extends BaseActivity {
	@ViewInject(R.id.tv_list_failed)
	TextView tv_list_failed;// 获取失败
	@ViewInject(R.id.tv_list_empty)
	TextView tv_list_empty;// 没找到单子
	@ViewInject(R.id.ll_ffed)
	LinearLayout ll_ffed;// 成功之后显示
	@ViewInject(R.id.rl_fleet_failed)
	RelativeLayout rl_fleet_failed;// 底层显示获取失败
	@ViewInject(R.id.rl_fleet_empty)
	RelativeLayout rl_fleet_empty;// 底层显示找不到数据
	
	@ViewInject(R.id.tv_xh)
	TextView tv_xh;// 箱号
	@ViewInject(R.id.tv_tdh)
	TextView tv_tdh;// 提单号
	@ViewInject(R.id.tv_nwm)
	TextView tv_nwm;// 内外贸
	@ViewInject(R.id.tv_cname)
	TextView tv_cname;// 船名(中文)
	@ViewInject(R.id.tv_ename)
	TextView tv_ename;// 船名(英文)
	@ViewInject(R.id.tv_jkhc)
	TextView tv_jkhc;// 进口航次
	@ViewInject(R.id.tv_xx)
	TextView tv_xx;// 箱型
	@ViewInject(R.id.tv_xsgs)
	TextView tv_xsgs;// 箱属公司
	@ViewInject(R.id.tv_dgsj)
	TextView tv_dgsj;// 到港时间
	@ViewInject(R.id.tv_cph)
	TextView tv_cph;// 车牌号
	@ViewInject(R.id.tv_mxsysm)
	TextView tv_mxsysm;// 免箱使用时间
	@ViewInject(R.id.tv_iskd)
	TextView tv_iskd;// 是否扣单
	@ViewInject(R.id.tv_xk)
	TextView tv_xk;// 箱况
	@ViewInject(R.id.tv_hxms)
	TextView tv_hxms;// 坏箱描述
	@ViewInject(R.id.tv_xxzfy)
	TextView tv_xxzfy;// 箱子总费用
	@ViewInject(R.id.fl)
	FlowLayout mFl;// 图片
	@ViewInject(R.id.tv_fymx)
	TextView tv_fymx;// 费用明细
	@ViewInject(R.id.tv_txzt)
	TextView tv_txzt;// 提箱状态
	@ViewInject(R.id.tv_czqrzt)
	TextView tv_czqrzt;// 车站确认状态
	@ViewInject(R.id.tv_sjqrzt)
	TextView tv_sjqrzt;// 司机确认状态
	@ViewInject(R.id.tv_bx)
	TextView tv_bx;
	@ViewInject(R.id.tv_fkcz)
	TextView tv_fkcz;// 返空车站
	@ViewInject(R.id.tv_fksj)
	TextView tv_fksj;// 返空司机
	@ViewInject(R.id.tv_sjphone)
	TextView tv_sjphone;// 返空司机电话
	@ViewInject(R.id.tv_tysj)
	TextView tv_tysj;// 调空时间
	@ViewInject(R.id.tv_tyzt)
	TextView tv_tyzt;// 调空状态

	/**
	 * Thumbnail paths; loadData replaces this list with the record's bad-image list, and
	 * checkBigImg passes it to the viewer.
	 */
	private ArrayList<String> imgList;
	/**
	 * One caption per imgList entry, added in the same loop so index i of both lists refers to the
	 * same image.
	 */
	private ArrayList<String> imgNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_agency_eir_detail);
		setActionBar("设备交接单详情");
		ViewUtils.inject(this);
		imgList = new ArrayList<String>();
		imgNames = new ArrayList<String>();

		//初始化数据
		String strId = getIntent().getStringExtra("strId");
		ValueChildInfo detail = (ValueChildInfo) getIntent().getSerializableExtra("ValueChildInfo_detail");
		//获取数据
		getShipMessage(strId);
	}

	// 获取设备交接单详细信息
	public void getShipMessage(String strId) {

		// onStart runs first, then onSuccess or onFailure; each result path closes the wait dialog
		// that onStart opened.
		HandlerListener handler = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				hideWaitDialog();
				// Only the code "00000" counts as success; any other code shows the server message
				// and leaves every panel hidden.
				if ("00000".equals(response.code)) {
					// A success with null data shows nothing, because onStart has already hidden
					// all three panels.
					if (response.data != null) {
						String data = response.data;
						// Only the first element is displayed; an empty list shows the empty panel
						// instead.
						List<ValueChildInfo> lists = JsonParse.getListsFromJson2(data,
								ValueChildInfo.class);
						if (lists.size() == 0) {
							rl_fleet_empty.setVisibility(View.VISIBLE);
							tv_list_empty.setText("未找到该设备交接单");
						} else {
							ValueChildInfo detail = lists.get(0);
							// An exception while binding is reported through showMessage, but the
							// detail layout is still shown with the fields set before the failure.
							try {
								loadData(detail);
							} catch (Exception e) {
								showMessage("存在异常数据");
							}
							ll_ffed.setVisibility(View.VISIBLE);
						}
					}
				} else {
					showMessage(response.message);
				}
			};

			// Resets visibility before each request so a failed or empty panel from an earlier
			// attempt is not left on screen.
			public void onStart() {
				showWaitDialog("", false);
				rl_fleet_empty.setVisibility(View.GONE);
				rl_fleet_failed.setVisibility(View.GONE);
				ll_ffed.setVisibility(View.GONE);
			};

			public void onFailure(String message) {
				hideWaitDialog();
				rl_fleet_failed.setVisibility(View.VISIBLE);
				tv_list_failed.setText(message);
			};
		};

		GetRequest model = new GetRequest();
		String url = "https://eir-app.example/eir/Shipping/app/detail.do?id=" + strId;
		// strId is sent as the id query parameter.
		sendRequest(HttpRequest.HttpMethod.GET, url, model, handler);
	}

	private void loadData(final ValueChildInfo detail) {
		tv_xh.setText(detail.containerNo);
		tv_tdh.setText(detail.billOfLadingNo);
		tv_nwm.setText(detail.getTradeFlag());
		tv_cname.setText(detail.vesselNameCn);
		tv_ename.setText(detail.vesselNameEn);
		tv_jkhc.setText(detail.voyageNumber);
		//箱型
		if (StringUtils.isNotEmpty(detail.containerType)
				|| StringUtils.isNotEmpty(detail.containerSize)) {
			// Size comes before type, so size "40" and type "HC" give "40HC"; this branch runs
			// when either value is non-empty.
			String xxcc = StringUtils.valueOf(detail.containerSize)
					+ StringUtils.valueOf(detail.containerType);
			tv_xx.setText(xxcc);
		} else {
			tv_xx.setText("");
		}
		tv_xsgs.setText(detail.containerUser);
	 
		//时间 
		SimpleDateFormat dateFormat_04 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Timestamps are epoch milliseconds, shown in GMT+8 whatever the device's time zone.
		dateFormat_04.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String strTime;
		//到港时间
		if (detail.arriveTime > 0) {
			// A zero or negative arriveTime leaves the view untouched, so the epoch is never
			// displayed.
			strTime = dateFormat_04.format(new Date(detail.arriveTime));
			tv_dgsj.setText(strTime);
		}

		//车牌号
		tv_cph.setText(detail.returnCarNo);
		//免箱使用时间
		tv_mxsysm.setText(detail.freeTimePeriod);
		//是否扣单
		tv_iskd.setText(detail.getSeizureFlag());
		//是否坏箱
		tv_xk.setText(detail.getBadContFlag());
		//坏箱描述
		tv_hxms.setText(detail.badContRemark);
		//箱子总费用
		tv_xxzfy.setText(detail.contPrice);
		//费用明细
		if (StringUtils.isNotEmpty(detail.contCostEnclosure)) {
			// The label and click handler are set only when an enclosure path exists; otherwise
			// the view gets no click handler.
			tv_fymx.setText(detail.getContCostDetail());
			tv_fymx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FileDownloadHandler downloadHadler;
					// Values are read from the final detail parameter, so each tap starts a new
					// download of the same enclosure.
					downloadHadler = new FileDownloadHandler(ShippingAgencyEirDetailActivity.this,
							detail.contCostEnclosure, detail.getContCostDetail());
					downloadHadler.startDownload();
				}
			});
		}

		//提箱状态
		tv_txzt.setText(detail.getPickUpFlag());
		//车站确认状态
		tv_czqrzt.setText(detail.getStationConfirmFlag());
		//司机确认状态
		tv_sjqrzt.setText(detail.getDriverConfirmFlag());
		tv_bx.setText(detail.getEmf());
 
		//调空状态
		tv_tyzt.setText(detail.getReturnSeizureStatus());
		//调空时间
		if (detail.returnSeizureTime > 0) {
			// Same rule as arriveTime: only positive values are formatted.
			strTime = dateFormat_04.format(new Date(detail.returnSeizureTime));
			tv_tysj.setText(strTime);
		}
		//返空司机
		tv_fksj.setText(detail.returnDriverName);
		//返空司机电话
		tv_sjphone.setText(detail.returnDriverPhoneNo);
		//返空车站
		tv_fkcz.setText(detail.placeOfReturn);
		
		//展示图片
		imgList = detail.getBadImgList();
		// Adds one ImageView per path; the loop index becomes that view's start position in the
		// large-image viewer.
		for (int i = 0; i < imgList.size(); i++) {
			imgNames.add("坏箱图片");
			ImageView imgView = createImageView(i);
			String path ="";
			// Empty entries become "-1" so Picasso never gets an empty path; any path that fails
			// to load shows ic_error.
			if (StringUtils.isNotEmpty(imgList.get(i))) {
				path = imgList.get(i);
			} else {
				path = "-1";
			}
			Picasso.with(this).load(path).error(R.drawable.ic_error).into(imgView);
			mFl.addView(imgView);
		}
	}

	/**
	 * Builds a square thumbnail whose side is a quarter of the screen width (for example, 1080 px
	 * gives 270 px), with size_6 as the left, right and bottom margin.
	 */
	protected ImageView createImageView(final int position) {
		int size = SizeUtils.getScreenWidth(this);
		int size2 = (int) getResources().getDimension(R.dimen.size_70);
		int size3 = (int) getResources().getDimension(R.dimen.size_80);
		int size4 = (int) getResources().getDimension(R.dimen.size_6);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size / 4, size / 4);
		params.rightMargin = size4;
		params.leftMargin = size4;
		params.bottomMargin = size4;
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(params);
		// FIT_XY stretches the image to the square whatever its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				checkBigImg(position);
			}
		});
		return imageView;
	}

	/**
	 * Opens ViewBigImageActivity with the full path and caption lists and the tapped index as the
	 * start position; imgType is passed as 2.
	 */
	private void checkBigImg(int imgIndex) {
		Intent intent = new Intent(this, ViewBigImageActivity.class);
		Bundle b = new Bundle();
		b.putInt("imgType", 2);
		b.putStringArrayList("imageuri", imgList);
		b.putStringArrayList("image_name", imgNames);
		b.putInt("position", imgIndex);
		intent.putExtras(b);
		startActivity(intent);
	}
	 
}
