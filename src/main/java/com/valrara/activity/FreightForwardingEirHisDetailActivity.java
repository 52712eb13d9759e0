/*
 * Shows the history record of one equipment interchange receipt looked up by id. onCreate passes
 * the "strId" extra to getFreightMessage, which sends a GET request to the history endpoint. When
 * the response code is "00000", the first parsed entry goes to loadData, which fills the injected
 * rows, including the time the record moved to history. It also formats times at GMT+8, makes the
 * fee attachment downloadable and builds tappable damaged-box thumbnails. Each thumbnail passes
 * its index to checkBigImg, which opens the viewer over the shared imgList and imgNames.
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
 * @ClassName: FreightForwardingEirHisDetailActivity
 * @Description: EIR历史详情
 */
public class FreightForwardingEirHisDetailActivity extends BaseActivity{
	/**
	 * Shown only when a successful response parses to an empty list; hidden again by onStart
	 * before each request.
	 */
	@ViewInject(R.id.rl_fleet_empty)RelativeLayout rl_fleet_empty;//数据为空视图
    /**
     * onFailure makes this visible and writes the failure text into tv_list_failed.
     */
    @ViewInject(R.id.rl_fleet_failed)RelativeLayout rl_fleet_failed;// 请求失败视图
    @ViewInject(R.id.tv_list_empty)TextView  tv_list_empty;// 数据为空提示
    @ViewInject(R.id.tv_list_failed)TextView tv_list_failed;// 请求失败提示
  
	/**
	 * Wraps all detail rows; hidden in onStart and shown only after a non-empty list reached
	 * loadData, even when loadData failed part way.
	 */
	@ViewInject(R.id.ll_ffed)LinearLayout ll_ffed;
	@ViewInject(R.id.tv_xh)TextView tv_xh;//箱号
	@ViewInject(R.id.tv_tdh)TextView tv_tdh;//提单号
	@ViewInject(R.id.tv_txm)TextView tv_txm;//提箱码
	@ViewInject(R.id.tv_nwm)TextView tv_nwm;//内外贸
	@ViewInject(R.id.tv_cname)TextView tv_cname;//船名(中文)
	@ViewInject(R.id.tv_ename)TextView tv_ename;//船名(英文)
	@ViewInject(R.id.tv_jkhc)TextView tv_jkhc;//进口航次
	@ViewInject(R.id.tv_xx)TextView tv_xx;//箱型
	@ViewInject(R.id.tv_xsgs)TextView tv_xsgs;//箱使公司
	@ViewInject(R.id.tv_dgsj)TextView tv_dgsj;//到港时间
	@ViewInject(R.id.tv_cph)TextView tv_cph;//车牌号
	@ViewInject(R.id.tv_iskd)TextView tv_iskd;//是否海关扣单
	@ViewInject(R.id.tv_xk)TextView tv_xk;//是否箱况
	@ViewInject(R.id.tv_hxms)TextView tv_hxms;//坏箱描述
	@ViewInject(R.id.tv_xxzfy)TextView tv_xxzfy;//箱箱子费用
	@ViewInject(R.id.tv_fymx)TextView tv_fymx;//费用明细
	@ViewInject(R.id.tv_txzt)TextView tv_txzt;//提箱状态
	@ViewInject(R.id.tv_czqrzt)TextView tv_czqrzt;//场站确认状态
	@ViewInject(R.id.tv_sjqrzt)TextView tv_sjqrzt;//司机确认状态
	@ViewInject(R.id.tv_bx)TextView tv_bx;//揽回
	@ViewInject(R.id.tv_mxsysm)TextView tv_mxsysm;//码箱时间说明
	@ViewInject(R.id.tv_tyzt)TextView tv_tyzt;//退印状态
	@ViewInject(R.id.tv_tysj)TextView tv_tysj;//退印时间
	@ViewInject(R.id.tv_fksj)TextView tv_fksj;//返空司机
	@ViewInject(R.id.tv_sjphone)TextView tv_sjphone;//司机手机号码
    @ViewInject(R.id.tv_fkcz)TextView tv_fkcz;//返空场站
    
	/**
	 * Filled only when turnToHistoryTime is positive.
	 */
	@ViewInject(R.id.tv_tohistorytime)TextView tv_tohistorytime;//转历史时间

	/**
	 * Thumbnails are added in imgList order, so each view's position matches its list index.
	 */
	@ViewInject(R.id.fl)FlowLayout mFl;  
	/**
	 * Replaced inside loadData by the detail's bad-image list, which checkBigImg later passes to
	 * the viewer.
	 */
	private ArrayList<String> imgList;
	/**
	 * Gains one label per thumbnail, so it stays index-aligned with imgList.
	 */
	private ArrayList<String> imgNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freight_forwarding_his_eir_detail);
		setActionBar("设备交接单历史详情");
		// Must run after setContentView, since the annotated views are looked up in the inflated
		// layout.
		ViewUtils.inject(this);
		// Created before the request so loadData can append labels when the response arrives.
		imgList = new ArrayList<String>();
		imgNames = new ArrayList<String>();
		final String strId = getIntent().getStringExtra("strId");
	
		// The request completes later; the views are filled from its success callback.
		getFreightMessage(strId);
		ValueChildInfo valueChildInfo=(ValueChildInfo) getIntent().getSerializableExtra("ValueChildInfo_detail");
	}
	
	/**
    * @param urlFix
    * @description:获取设备交接单历史详情
    */
   	public void getFreightMessage(String urlFix) {
   		// A null id yields a URL ending in "id=null", because Java concatenation renders null as
   		// "null".
   		String url="https://app.container-service.example/eir/Goods/app/historydetail.do?id=" + urlFix;
   		HandlerListener getHandler = new HandlerListener() {
   			@Override
   			public void onSuccess(ResponseObj response) {
   				hideWaitDialog();
   				// 数据
   				if ("00000".equals(response.code)) {
   					// When data is null, nothing is shown after onStart hid the views.
   					if(response.data!=null){       					
   					String result=response.data;

   					 // Only the first element of the parsed list is displayed.
   					 List<ValueChildInfo> vList=JsonParse.getListsFromJson2(result, ValueChildInfo.class);
   		             if (vList.size()==0) {
   		            	rl_fleet_empty.setVisibility(View.VISIBLE);
   		    			tv_list_empty.setText("未找到该设备交接单详情");
   					}else {
   		                final ValueChildInfo detail=vList.get(0);
   		                // If loadData throws, showMessage reports it, and the content layout is
   		                // still made visible with the fields set so far.
   		                try {
   		                	loadData(detail);//加载数据
						} catch (Exception e) {
							showMessage("存在异常数据");
						}
   		                ll_ffed.setVisibility(View.VISIBLE);

   					}
   					
   					}
   				    } else {
   					showMessage(response.message);
   				}
   			}
   			@Override
   			public void onStart() {
   				// Resetting the state views first keeps an earlier empty or failed screen from
   				// showing during a new request.
   				showWaitDialog("", false);
   				rl_fleet_empty.setVisibility(View.GONE);
   				rl_fleet_failed.setVisibility(View.GONE);
   				ll_ffed.setVisibility(View.GONE);

   			}
   			@Override
   			public void onFailure(String msg) {
   				// The wait dialog is dismissed on failure just as in onSuccess.
   				hideWaitDialog();
   				rl_fleet_failed.setVisibility(View.VISIBLE);
   				tv_list_failed.setText(msg);
   			}
   		};
   		sendRequest(HttpRequest.HttpMethod.GET, url, new GetRequest(), getHandler);
   	}
  //加载数据
	
	private void loadData(final ValueChildInfo detail) {
	// Called from the success callback after injection, so all TextView fields are bound.
	tv_xh.setText(detail.containerNo);//箱号
	tv_tdh.setText(detail.billOfLadingNo);//提单号
	tv_txm.setText(detail.extractionContNo);//提箱码
	tv_nwm.setText(detail.getTradeFlag());//内外贸
	tv_cname.setText(detail.vesselNameCn);//船名(中文)
	tv_ename.setText(detail.vesselNameEn);//船名(英文)
	tv_jkhc.setText(detail.voyageNumber);//进口航次
//	  箱型=箱子尺寸+箱子类型 
	if (StringUtils.isNotEmpty(detail.containerType)||StringUtils.isNotEmpty(detail.containerSize)) {
		String	strXx = StringUtils.valueOf(detail.containerSize)+
				StringUtils.valueOf(detail.containerType);		
		tv_xx.setText(strXx);	
	}else {
		tv_xx.setText("");		
	}
	tv_xsgs.setText(detail.containerUser);//箱使公司
	
	// One formatter is reused for all three time fields; epoch milliseconds are rendered at fixed
	// UTC+8, so 00:00 UTC appears as 08:00:00.
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	// A value of 0 or less is treated as missing and leaves the view with its layout text, as do
	// the two time checks below.
	if (detail.arriveTime>0) {
		String strTime = formatter.format(new Date (detail.arriveTime));
		tv_dgsj.setText(strTime);//到港时间
	}
	
	tv_cph.setText(detail.returnCarNo);//车牌号
	tv_mxsysm.setText(detail.freeTimePeriod);//查验合格后码箱时间说明
	tv_iskd.setText(detail.getSeizureFlag());//是否海关扣单
	tv_xk.setText(detail.getBadContFlag());//是否箱况
	tv_hxms.setText(detail.badContRemark);//坏箱描述
	tv_xxzfy.setText(detail.contPrice);//箱箱子费用
//	  费用明细 =文件名+下载
	if (StringUtils.isNotEmpty(detail.contCostEnclosure)) {
		tv_fymx.setText(detail.getContCostDetail());//费用明细
		tv_fymx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path and name come from the captured detail on each tap, so each tap creates
				// and starts a new download.
				FileDownloadHandler h = new FileDownloadHandler(FreightForwardingEirHisDetailActivity.this,
						detail.contCostEnclosure, detail.getContCostDetail());
				h.startDownload();
			}
		});	
	}

	tv_txzt.setText(detail.getPickUpFlag());//提箱状态
	tv_czqrzt.setText(detail.getStationConfirmFlag());//场站确认状态
	tv_sjqrzt.setText(detail.getDriverConfirmFlag());//司机确认状态
	tv_bx.setText(detail.getEmf());//揽回
	tv_tyzt.setText(detail.getReturnSeizureStatus());//退印状态
	if (detail.returnSeizureTime>0) {
		String strTime = formatter.format(new Date (detail.returnSeizureTime));
		tv_tysj.setText(strTime);//退印时间
	}
	
	 tv_fksj.setText(detail.returnDriverName);//返空司机
    tv_sjphone.setText(detail.returnDriverPhoneNo);//司机手机号码

    //时间转换
    if (detail.turnToHistoryTime>0) {
		String strTime = formatter.format(new Date (detail.turnToHistoryTime));
		tv_tohistorytime.setText(strTime);//转历史时间
	}
    tv_fkcz.setText(detail.placeOfReturn);//返空场站
    
    

    // The detail's list replaces the empty list made in onCreate.
    imgList=detail.getBadImgList();
	for (int i = 0; i < imgList.size(); i++) {

		// Appending one label per image keeps imgNames aligned with imgList.
		imgNames.add("坏箱图片");
		// The thumbnail's click listener keeps index i, and the viewer later opens at that
		// position.
		ImageView imageView = createImageView(i);
		
		String url="";
		// A blank entry is replaced by a non-empty string because Picasso rejects an empty path;
		// if that fails to load, ic_error is drawn.
		if (StringUtils.isNotEmpty(imgList.get(i))) {
			url=imgList.get(i);
		}else {
			url="-1";
		}
		Picasso
		.with(this)
		.load(url)
		.error(R.drawable.ic_error)
		.into(imageView);       
		// Added immediately; Picasso sets the bitmap when loading completes.
		mFl.addView(imageView);
	}
}
/**
 * 根据position来创建一个ImageView，大小为screenWidth/4,左右和底部的margin为size_6
 * 
 * @param position
 * @return
 */
protected ImageView createImageView(final int position) {
	// Each thumbnail is a square of one quarter of the screen width, for example 270 pixels on a
	// 1080-pixel-wide screen, with size_6 margins on the left, right and bottom.
	int screenWidth = SizeUtils.getScreenWidth(this);
	int imgWidth = (int) getResources().getDimension(R.dimen.size_70);
	int imgHeight = (int) getResources().getDimension(R.dimen.size_80);
	int margin = (int) getResources().getDimension(R.dimen.size_6);
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/4, screenWidth/4);
	
	
	params.rightMargin =margin;
	params.leftMargin = margin;
	params.bottomMargin = margin;

	ImageView imageView = new ImageView(FreightForwardingEirHisDetailActivity.this);
	imageView.setLayoutParams(params);
	// FIT_XY stretches the image to the square instead of cropping it.
	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	imageView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			checkBigImg(position);
		}
	});
	return imageView;
}
private void checkBigImg(int position) {
	// Sends the whole list, the labels and the tapped index under "imageuri", "image_name" and
	// "position", with imgType 2, so the viewer starts at the selected image.
	Intent gridIntent = new Intent(FreightForwardingEirHisDetailActivity.this, ViewBigImageActivity.class);
	Bundle bundle = new Bundle();
	bundle.putInt("imgType", 2);
	bundle.putStringArrayList("imageuri", imgList);
	bundle.putStringArrayList("image_name", imgNames);
	bundle.putInt("position", position);
	gridIntent.putExtras(bundle);
	startActivity(gridIntent);	
}	
}
