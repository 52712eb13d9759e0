/*
 * Shows the same container fields as the detail screen for a return that is already done, and adds
 * a FlowLayout of bad-box photo thumbnails. Tapping a thumbnail opens ViewBigImageActivity at that
 * index, with the full URL list and a list of names. onCreate creates both lists before initData,
 * which swaps imgList for the bean's list and adds one name per image so the two lists stay
 * aligned by index. Anything thrown while binding, including a null bean, is caught and shown as
 * "数据异常".
 */
package com.valrara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.SizeUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.viewbigimage.ViewBigImageActivity;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;
import com.velvabex.qdg_container.R;
import com.velvabex.views.FlowLayout;

import java.util.ArrayList;
import java.util.Date;

/**
 * 已返箱详情
 */
public class DriverEirHistoryDetailActivity extends BaseActivity {

	/** 箱号 **/
	@ViewInject(R.id.tv_xh)
	TextView tv_xh;
	/** 提单号 **/
	@ViewInject(R.id.tv_tdh)
	TextView tv_tdh;
	/** 内外贸 **/
	@ViewInject(R.id.tv_nwm)
	TextView tv_nwm;
	/** 中文船名 **/
	@ViewInject(R.id.tv_cname)
	TextView tv_cname;
	/** 英文船名 **/
	@ViewInject(R.id.tv_ename)
	TextView tv_ename;
	/** 进出航次 **/
	@ViewInject(R.id.tv_jkhc)
	TextView tv_jkhc;
	/** 箱型尺寸 **/
	@ViewInject(R.id.tv_xx)
	TextView tv_xx;
	/** 箱属公司 **/
	@ViewInject(R.id.tv_xsgs)
	TextView tv_xsgs;
	/** 车牌号 **/
	@ViewInject(R.id.tv_cph)
	TextView tv_cph;
	/** 是否扣单 **/
	@ViewInject(R.id.tv_iskd)
	TextView tv_iskd;
	/** 箱况 **/
	@ViewInject(R.id.tv_xk)
	TextView tv_xk;
	/** 提箱状态 **/
	@ViewInject(R.id.tv_txzt)
	TextView tv_txzt;
	/** 相关杂费 **/
	@ViewInject(R.id.tv_xxzfy)
	TextView tv_xxzfy;
	/** 车站确认状态 **/
	@ViewInject(R.id.tv_czqrzt)
	TextView tv_czqrzt;
	/** 返空场站 **/
	@ViewInject(R.id.tv_fkcz)
	TextView tv_fkcz;
	/** 返空时间 **/
	@ViewInject(R.id.tv_fksj)
	TextView tv_fksj;
	/** 场站实际收箱时间 **/
	@ViewInject(R.id.tv_czsxsj)
	TextView tv_czsxsj;
	/** 实际收箱场站 **/
	@ViewInject(R.id.tv_sjsxcz)
	TextView tv_sjsxcz;
	/** 免费时资 **/
	@ViewInject(R.id.tv_mxsysm)
	TextView tv_mfxsq;
	/** 滞箱费 **/
	@ViewInject(R.id.tv_emf)
	TextView tv_emf;

	/** 布局存放图片 **/
	@ViewInject(R.id.fl)
	FlowLayout mFl;
	/**
	 * imgList is what the large-image viewer shows. imgNames gets one name per image, index-aligned
	 * with imgList.
	 */
	private ArrayList<String> imgList, imgNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_eir_history_detail);
		setActionBar("历史详情");
		ViewUtils.inject(this);
		// Both lists are created before initData, so imgNames is never null when names are added
		// to it.
		imgList = new ArrayList<String>();
		imgNames = new ArrayList<String>();
		ValueChildInfo info = (ValueChildInfo) getIntent().getSerializableExtra(
				"ValueChildInfo_detail");
		// A missing extra leaves info null, so the first field access in initData throws a
		// NullPointerException, which is caught here.
		try {
			initData(info);
		} catch (Exception e) {
			showMessage("数据异常");
		}
	}

	/**
	 * 绑定数据
	 */
	private void initData(ValueChildInfo info) {
		// 箱号
		tv_xh.setText(info.containerNo);
		// 提单号
		tv_tdh.setText(info.billOfLadingNo);
		// 内外贸
		tv_nwm.setText(info.getTradeFlag());
		// 中文船名
		tv_cname.setText(info.vesselNameCn);
		// 英文船名
		tv_ename.setText(info.vesselNameEn);
		// 进出航次
		tv_jkhc.setText(info.voyageNumber);
		// 箱型尺寸
		if (StringUtils.isNotEmpty(info.containerType)
				|| StringUtils.isNotEmpty(info.containerSize)) {
			StringBuffer sb = new StringBuffer();
			sb.append(StringUtils.valueOf(info.containerSize));
			sb.append(StringUtils.valueOf(info.containerType));
			// There is no else branch, unlike the detail screen, so tv_xx keeps its layout text
			// when both size and type are empty.
			tv_xx.setText(sb.toString());
		}
		// 箱属公司
		tv_xsgs.setText(info.containerUser);
		// 车牌号
		tv_cph.setText(info.returnCarNo);

		// 是否扣单
		tv_iskd.setText(info.getSeizureFlag());
		// 箱况
		tv_xk.setText(info.getBadContFlag());
		// 提箱状态
		tv_txzt.setText(info.getPickUpFlag());
		// 相关杂费
		tv_xxzfy.setText(info.contPrice);
		// 车站确认状态
		tv_czqrzt.setText(info.getStationConfirmFlag());

		// 返空场站
		tv_fkcz.setText(StringUtils.isNotEmpty(info.branchPlaceOfReturn) ? info.branchPlaceOfReturn : info.placeOfReturn);

		// A zero or negative timestamp counts as absent, so the view keeps its layout text.
		if (info.emptyReturnDriverTime > 0) {
			String date = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.emptyReturnDriverTime));
			tv_fksj.setText(date);
		}
		if (info.emptyReturnTime > 0) {
			String date = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.emptyReturnTime));
			tv_czsxsj.setText(date);
		}
		// 实际收箱场站
		tv_sjsxcz.setText(StringUtils.valueOf(info.branchActualRecStation));

		// 免费时资
		tv_mfxsq.setText(StringUtils.valueOf(info.freeTimePeriod));
		// 滞箱费
		tv_emf.setText(StringUtils.valueOf(info.getEmf()));

		// This list replaces the empty one from onCreate, and checkBigImg later passes this same
		// list to the viewer.
		imgList = info.getBadImgList();
		// One tile per bad-box photo in fl, as the other detail screens do; a tap opens the viewer.
		for (int i = 0; i < imgList.size(); i++) {
			// One name is added per URL, so imgNames.get(i) always describes imgList.get(i).
			imgNames.add("坏箱图片");
			ImageView imageView = createImageView(i);
			// Picasso rejects an empty path, so an empty URL is swapped for "-1"; that load then
			// fails, and the ic_error drawable is shown in its place.
			Picasso.with(this).load(StringUtils.isNotEmpty(imgList.get(i)) ? imgList.get(i) : "-1")
					.error(R.drawable.ic_error).into(imageView);
			// Tiles are added in list order, so the i-th tile opens image i.
			mFl.addView(imageView);
		}
	}

	// 动态创建ImageView
	protected ImageView createImageView(final int position) {
		int width = SizeUtils.getScreenWidth(this);
		int oneY = (int) getResources().getDimension(R.dimen.size_70);
		int twoY = (int) getResources().getDimension(R.dimen.size_80);

		int margin = (int) getResources().getDimension(R.dimen.size_6);
		// Each tile is a square one quarter of the screen width; on a screen 1080 pixels wide that
		// is 270 x 270 pixels, plus the margins.
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(width / 4, width / 4);
		viewParams.rightMargin = margin;
		viewParams.leftMargin = margin;
		viewParams.bottomMargin = margin;

		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(viewParams);
		// FIT_XY stretches the photo to fill the square, so the image's aspect ratio is not kept.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured as a final value, so each tile's listener keeps its own
				// index.
				checkBigImg(position);// 查看大图
			}
		});
		return imageView;
	}

	/** 查看大图 */
	private void checkBigImg(int position) {
		Intent intent = new Intent(this, ViewBigImageActivity.class);
		Bundle bundle = new Bundle();
		// The viewer reads its input from these keys; position picks the image it opens first
		// within imageuri.
		bundle.putInt("imgType", 2);
		bundle.putStringArrayList("imageuri", imgList);
		bundle.putStringArrayList("image_name", imgNames);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
