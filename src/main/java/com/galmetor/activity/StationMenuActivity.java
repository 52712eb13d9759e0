/*
 * Shows a narrow, centred menu window whose buttons open booking, box-return and vehicle screens.
 * onCreate binds the ListView, fills IndexGridAdapter with IndexIcon entries that pair a label
 * with a target class, sizes the window and then registers with EventBus. A button click checks
 * the network, launches its target and posts an EventBusBean naming this activity. finishAcy
 * receives that event on the main thread and closes the menu.
 */
package com.galmetor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.galmetor.fragment.DriverBackboxFragment;
import com.galmetor.fragment.DriverStationBespeakFragment;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.NetUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StationMenuActivity extends BaseActivity {

	@ViewInject(R.id.grid_index)
	private ListView mIndexGridView;
	private IndexGridAdapter mIndexGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_station_menu);

		ViewUtils.inject(this);

		initView();

		initData();
		setWindowAttr();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void setWindowAttr() {
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The width is 65% of the display, truncated; a 1080-pixel-wide display gives (int) 702.0
		// = 702 pixels.
		p.width = (int) (d.getWidth() * 0.65);
		p.alpha = 1.0f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}

	private void initView() {
		mIndexGridAdapter = new IndexGridAdapter(this);
		mIndexGridView.setAdapter(mIndexGridAdapter);
	}

	private void initData() {
		List<IndexIcon> data = new ArrayList<IndexIcon>();
		// The list order here is the button order from top to bottom.
		data.add(new IndexIcon("提箱预约", DriverStationBespeakFragment.class));
		data.add(new IndexIcon("回箱单", DriverBackboxFragment.class));
		data.add(new IndexIcon("车牌号维护", VehicleManageActivity.class));
		mIndexGridAdapter.replaceAll(data);
	}

	/** 
	 * 事件处理
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void finishAcy(EventBusBean bean) {
		// Only events whose class name equals this activity's close it; the item clicks post
		// exactly such an event.
		if (bean != null && this.getClass().getName().equals(bean.mClass.getName())) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	static class IndexGridAdapter extends BaseAdapter {
		Context mContext;
		private LayoutInflater mInflater;

		/**
		 * The adapter owns this list, and replaceAll copies entries into it, so later changes to
		 * the caller's list do not reach the adapter.
		 */
		private List<IndexIcon> data = new ArrayList<IndexIcon>();

		public IndexGridAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public void replaceByPosition(IndexIcon data, int position) {
			this.data.remove(position);
			this.data.add(data);
			notifyDataSetChanged();
		}

		public void replaceAll(List<IndexIcon> data) {
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public IndexIcon getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		static class ViewHolder {
			public Button name;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled rows reuse the Button found once and stored in the ViewHolder tag, which
			// avoids findViewById on every bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.station_memu_item, parent, false);
				holder = new ViewHolder();
				holder.name = (Button) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final IndexIcon indexIcon = getItem(position);
			holder.name.setText(indexIcon.name);
			// A new listener is attached on each bind and captures that row's IndexIcon, so a
			// recycled row always launches its current entry.
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String fragmentName = indexIcon.fragment.getName();
					// When offline, only a message appears: nothing is launched, no event is
					// posted and the menu stays open.
					if (!NetUtils.isNetworkConnected(mContext)) {
						UIHelper.showMessage(mContext, mContext.getString(R.string.network_not_connected));
					} else {
						// Routing depends on a substring of the fully qualified class name. Names
						// containing "Fragment" are hosted in FragmentActivity through the
						// "fragment" extra, and names containing "Activity" are started directly
						// by class name. A name with both substrings triggers both paths, and a
						// name with neither does nothing.
						if (fragmentName.contains("Fragment")) {
							Intent intent = new Intent();
							intent.putExtra("fragment", fragmentName);
							UIHelper.startActivity(mContext, FragmentActivity.class, intent);
							EventBus.getDefault().post(new EventBusBean(StationMenuActivity.class));
						}
						if (fragmentName.contains("Activity")) {
							Intent intent = new Intent();
							intent.setClassName(mContext, fragmentName);
							UIHelper.startActivity(mContext, intent);
							EventBus.getDefault().post(new EventBusBean(StationMenuActivity.class));
						}
					}
				}
			});
			return convertView;
		}

		Drawable getDrawable(Context context, int id) {
			Drawable drawable = ContextCompat.getDrawable(context, id);
			return drawable;
		}
	}

	/**
	 * fragment holds any target class, not only fragments; the vehicle entry passes an activity
	 * class.
	 */
	static class IndexIcon implements Serializable {
		public IndexIcon(String name, Class<?> fragment) {
			super();
			this.name = name;
			this.fragment = fragment;
		}

		public String name;
		public Class<?> fragment;
	}
}
