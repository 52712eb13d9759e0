/*
 * Loads one equipment interchange receipt by the "strId" passed in the launching Intent and fills
 * a detail screen with it. onCreate binds the views and starts a GET request. The anonymous
 * HandlerListener switches between the wait dialog, the empty panel, the failure panel and the
 * bottom detail layout, and on success hands the first parsed record to loadData. loadData writes
 * the text fields, formats timestamps, wires the fee-detail download and builds one thumbnail per
 * damage image through createImageView. Tapping a thumbnail calls checkBigImg, which passes the
 * shared imgList and imgNames and the tapped index to the full-screen viewer.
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

/** 
* @ClassName: StationEirDetailActivity 
* @Description: 设备交接单详情
*/
public class StationEirDetailActivity extends BaseActivity {
	//车号
	@ViewInject(R.id.tv_cph)
	TextView tv_cph;
	//箱号
	@ViewInject(R.id.tv_xh)
	TextView tv_xh;
	//提单号
	@ViewInject(R.id.tv_tdh)
	TextView tv_tdh;
	//内外贸
	@ViewInject(R.id.tv_nwm)
	TextView tv_nwm;
	//船名-中文
	@ViewInject(R.id.tv_cname)
	TextView tv_cname;
	//船名-英文
	@ViewInject(R.id.tv_ename)
	TextView tv_ename;
	//进口航次
	@ViewInject(R.id.tv_jkhc)
	TextView tv_jkhc;
	//箱型
	@ViewInject(R.id.tv_xx)
	TextView tv_xx;
	//箱主/船公司
	@ViewInject(R.id.tv_xsgs)
	TextView tv_xsgs;
	//抵港时间
	@ViewInject(R.id.tv_dgsj)
	TextView tv_dgsj;
	//免箱时use免堆期
	@ViewInject(R.id.tv_mxsysm)
	TextView tv_mxsysm;
	//是否扣单
	@ViewInject(R.id.tv_iskd)
	TextView tv_iskd;
	//坏箱
	@ViewInject(R.id.tv_xk)
	TextView tv_xk;
	//坏箱描述
	@ViewInject(R.id.tv_hxms)
	TextView tv_hxms;
	//箱状折费用
	@ViewInject(R.id.tv_xxzfy)
	TextView tv_xxzfy;
	//费用明细
	@ViewInject(R.id.tv_fymx)
	TextView tv_fymx;
	//提箱状态
	@ViewInject(R.id.tv_txzt)
	TextView tv_txzt;
	//场站确认状态
	@ViewInject(R.id.tv_czqrzt)
	TextView tv_czqrzt;
	//司机确认状态
	@ViewInject(R.id.tv_sjqrzt)
	TextView tv_sjqrzt;
	//报修
	@ViewInject(R.id.tv_bx)
	TextView tv_bx;
	//退运状态
	@ViewInject(R.id.tv_tyzt)
	TextView tv_tyzt;
	//退运时间
	@ViewInject(R.id.tv_tysj)
	TextView tv_tysj;
	//返空司机
	@ViewInject(R.id.tv_fksj)
	TextView tv_fksj;
	/**
	 * Phone number of the returning driver.
	 */
	@ViewInject(R.id.tv_sjphone)
	TextView tv_sjphone;
	//返空分支
	@ViewInject(R.id.tv_fkfz)
	TextView tv_fkfz;
	//返空场站
	@ViewInject(R.id.tv_fkcz)
	TextView tv_fkcz;
	
	//图片显示区域
	@ViewInject(R.id.fl)
	FlowLayout mFl;
	//箱状图
	private ArrayList<String> imgNames;//图片名称
	private ArrayList<String> imgList;// 图片uri
	/**
	 * Panel made visible when the server reports success but the record list is empty;
	 * tv_list_empty holds its message.
	 */
	@ViewInject(R.id.rl_fleet_empty)
	RelativeLayout rl_fleet_empty;
	@ViewInject(R.id.tv_list_empty)
	TextView tv_list_empty;
	/**
	 * Panel made visible from onFailure; tv_list_failed shows the message handed to that callback.
	 */
	@ViewInject(R.id.rl_fleet_failed)
	RelativeLayout rl_fleet_failed;
	@ViewInject(R.id.tv_list_failed)
	TextView tv_list_failed;
	//底部整体布局
	@ViewInject(R.id.ll_ffed)
	LinearLayout ll_ffed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before ViewUtils.inject so the annotated views exist to be
		// bound. The request starts after both because its callbacks touch those views.
		setContentView(R.layout.activity_station_eir_detail);
		setActionBar("设备交接单详情");
		ViewUtils.inject(this);
		// Both lists are created before the request so loadData can append to imgNames without a
		// null check.
		imgList = new ArrayList<String>();
		imgNames = new ArrayList<String>();
		//获取Bundle传值的同时获取ID请求详细数据
		final String strId = getIntent().getStringExtra("strId");
		getEirDatilMessage(strId);
		//获取Bundle传值
		@SuppressWarnings("unused")
		final ValueChildInfo vci = (ValueChildInfo)getIntent().getSerializableExtra("ValueChildInfo_detail");
	}

	/***
	 * 
	* @Title: getEirDatilMessage 
	* @Description: 获取设备交接单列表详情信息
	* @param strId 设备交接单ID
	 */
	public void getEirDatilMessage(String strId) {
		// onStart runs first, then either onSuccess or onFailure; both result paths hide the wait
		// dialog.
		HandlerListener handler = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				hideWaitDialog();
				// Only code "00000" counts as success. Any other code shows the server message and
				// leaves every panel hidden, as onStart left them. A success with null data
				// likewise shows nothing.
				if ("00000".equals(response.code)) {
					if(response.data != null){
						ValueChildInfo valueDetail;
						String strDatas = (String) response.data;
						// The payload is a JSON string parsed into a list; only the first element
						// is shown, even when several come back.
						List<ValueChildInfo> valueDetails = JsonParse.getListsFromJson2(strDatas, ValueChildInfo.class);
						if(valueDetails.size() == 0){
							rl_fleet_empty.setVisibility(View.VISIBLE);
							tv_list_empty.setText("未找到该设备交接单详情");
						}else{
							valueDetail = valueDetails.get(0);
							// An exception in loadData is reported as a message, but the detail
							// layout is still made visible with whatever fields were set before
							// the throw.
							try{
								loadData(valueDetail);
							}catch(Exception e){
								showMessage("存在异常数据");
							}
							ll_ffed.setVisibility(View.VISIBLE);
						}
					}
				}else{
					showMessage(response.message);
				}
			}

			@Override
			public void onStart() {
				// Hides all three outcome panels so a repeated request cannot show a stale empty
				// or failure state next to new data.
				showWaitDialog("", false);
				rl_fleet_empty.setVisibility(View.GONE);
				rl_fleet_failed.setVisibility(View.GONE);
				ll_ffed.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String msg) {
				hideWaitDialog();
				rl_fleet_failed.setVisibility(View.VISIBLE);
				tv_list_failed.setText(msg);
			}
		};
		// The id is appended to the query string as given, so a null id becomes the text "null".
		sendRequest(HttpRequest.HttpMethod.GET, "https://app.terminal.example/eir/StationApp/dynamicdetails.do"+"?id="+strId, new GetRequest(), handler);
	}

	@SuppressWarnings("deprecation")
	private void loadData(final ValueChildInfo detail){
		tv_xh.setText(detail.containerNo);//箱号
		tv_tdh.setText(detail.billOfLadingNo);//提单号
		tv_nwm.setText(detail.getTradeFlag());//内外贸
		tv_cname.setText(detail.vesselNameCn);//船名-中文
		tv_ename.setText(detail.vesselNameEn);//船名-英文
		tv_jkhc.setText(detail.voyageNumber);//进口航次
		// The container type shows size followed by type, for example size "40" and type "HC" give
		// "40HC". The text is built only when at least one of the two is non-empty; otherwise the
		// field is cleared.
		if ((StringUtils.isNotEmpty(detail.containerType))
				|| (StringUtils.isNotEmpty(detail.containerSize))) {
			StringBuilder containerSizeType = new StringBuilder().append(StringUtils.valueOf(detail.containerSize)).append(StringUtils.valueOf(detail.containerType));
			tv_xx.setText(containerSizeType.toString());//箱型
		} else {
			tv_xx.setText("");
		}
		tv_xsgs.setText(detail.containerUser);//箱主/船公司
		// Timestamps are epoch milliseconds shown in fixed UTC+8 whatever the device zone. For
		// example, 0 ms would read 1970-01-01 08:00:00, but the checks below skip it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// A value of zero or less leaves the arrival field with the text the layout gave it.
		if(detail.arriveTime > 0){
			String vsTime = sdf.format(new Date(detail.arriveTime));
			tv_dgsj.setText(vsTime);//抵港时间
		}
		tv_cph.setText(detail.returnCarNo);//车号
		tv_mxsysm.setText(detail.freeTimePeriod);//免箱时use免堆期
		tv_iskd.setText(detail.getSeizureFlag());//是否扣单
		tv_xk.setText(detail.getBadContFlag());//坏箱
		tv_hxms.setText(detail.badContRemark);//坏箱描述
		tv_xxzfy.setText(detail.contPrice);//箱状折费用
		// The fee detail gets text and a click handler only when an enclosure is present;
		// otherwise it keeps its layout text and tapping it does nothing.
		if(StringUtils.isNotEmpty(detail.contCostEnclosure)){
			tv_fymx.setText(detail.getContCostDetail());//费用明细
			// Each tap creates a new FileDownloadHandler from the enclosure value and the
			// fee-detail text, then starts it.
			tv_fymx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击费用明细下载文件
					FileDownloadHandler downloadHandler = new FileDownloadHandler(StationEirDetailActivity.this,detail.contCostEnclosure,detail.getContCostDetail());
					downloadHandler.startDownload();
				}
			});
		}
		tv_txzt.setText(detail.getPickUpFlag());//提箱状态
		tv_czqrzt.setText(detail.getStationConfirmFlag());//场站确认状态
		tv_sjqrzt.setText(detail.getDriverConfirmFlag());//司机确认状态
		tv_bx.setText(detail.getEmf());//报修
		tv_tyzt.setText(detail.getReturnSeizureStatus());//退运状态
		if(detail.returnSeizureTime > 0){
			String returnsTime = sdf.format(new Date(detail.returnSeizureTime));
			tv_tysj.setText(returnsTime);//退运时间
		}
		tv_fksj.setText(detail.returnDriverName);//返空司机
		tv_sjphone.setText(detail.returnDriverPhoneNo);//司机电话号码
		tv_fkfz.setText(detail.branchPlaceOfReturn);//返空分支
		tv_fkcz.setText(detail.placeOfReturn);//返空场站
		// imgList is replaced by the record's damage images, so checkBigImg later forwards these
		// same entries. imgNames gets one label per image to stay index-aligned; for example,
		// three images give three labels and thumbnails at positions 0, 1 and 2.
		imgList = detail.getBadImgList();
		for (int i = 0; i < imgList.size(); i++) {
			imgNames.add("坏箱图片");
			ImageView iv = createImageView(i);
			String imgUrl;
			// A blank entry is swapped for a fixed non-empty string so the Picasso load still runs
			// and, on failure, falls back to ic_error.
			if(StringUtils.isNotEmpty(imgList.get(i))){
				imgUrl = imgList.get(i);
			}else{
				imgUrl = "-1";
			}
			Picasso.with(this).load(imgUrl).error(R.drawable.ic_error).into(iv);
			mFl.addView(iv);
		}
	}

	/***
	 * 
	* @Title: createImageView 
	* @Description: 裁剪创建图片布局
	* @param position 图片位置
	* @return ImageView
	 */
	@SuppressWarnings("deprecation")
	protected ImageView createImageView(final int position) {
		// Each thumbnail is a square a quarter of the screen width, for example 270 by 270 on a
		// 1080 px screen. The size_6 dimension sets its left, right and bottom margins, and FIT_XY
		// stretches the image to fill the square.
		int s = SizeUtils.getScreenWidth(StationEirDetailActivity.this);
		@SuppressWarnings("unused")
		int w = (int) getResources().getDimension(R.dimen.size_70);
		@SuppressWarnings("unused")
		int h = (int) getResources().getDimension(R.dimen.size_80);
		int bottomMargin = (int) getResources().getDimension(R.dimen.size_6);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(s / 4, s / 4);
		lp.rightMargin = bottomMargin;
		lp.leftMargin = bottomMargin;
		lp.bottomMargin = bottomMargin;
		ImageView imageView = new ImageView(StationEirDetailActivity.this);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// 监听
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBigImg(position);
			}
		});
		return imageView;
	}

	/***
	 * 
	* @Title: checkBigImg 
	* @Description: 点击图片放大查看
	* @param position 图片位置
	 */
	private void checkBigImg(int position) {
		Intent intent = new Intent(StationEirDetailActivity.this, ViewBigImageActivity.class);
		Bundle bundle = new Bundle();
		// The viewer receives the whole imgList and imgNames plus the tapped index, so it can page
		// through every damage image starting from the one tapped.
		bundle.putInt("imgType", 2);
		bundle.putStringArrayList("imageuri", imgList);
		bundle.putStringArrayList("image_name", imgNames);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
