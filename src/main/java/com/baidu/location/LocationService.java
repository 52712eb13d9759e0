/*
 * Runs as an Android service that turns start and stop intents into calls on a location helper
 * owned by the application, and republishes each fix it receives. onCreate must run first, because
 * it fetches the helper and registers the listener that onStartCommand relies on. Each usable fix
 * is logged only in debug mode, then posted as a sticky EventBus event so subscribers that
 * register later still get the last location.
 */
package com.baidu.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.velvabex.bean.EventBusLocation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class LocationService extends Service{

	private LocationUtil locationUtil;
	private boolean isDebug = false;
	private boolean isStart;
	public double latitude;
	public double longitude;
	public String province;
	public String city;
	public String district;
	public String address;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void logLocMessage(String content){
		try {
			if(isDebug){
				L.e("location", content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationUtil = ((AppContext)getApplication()).locationService;
		locationUtil.registerListener(mListener);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A null intent leaves the current started or stopped state untouched.
		if(intent != null){
			// A missing extra reads as false, so any intent without "isStart" set to true stops
			// location updates.
			boolean isStart = intent.getBooleanExtra("isStart", false);
			if(isStart){
				// Repeated start intents are ignored while the flag is set, so the helper is
				// started once per transition.
				if(!this.isStart){
					locationUtil.start();
					this.isStart = true;
				}

			}else{
				locationUtil.stop();
				this.isStart = false;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper outlives this service, so the listener is removed before stopping it;
		// otherwise it would still point at this destroyed instance.
		locationUtil.unregisterListener(mListener);
		locationUtil.stop();
	}

	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				// Only server-error fixes are dropped; other fixes are logged and published even
				// when their address fields are null.
				StringBuffer sb = new StringBuffer(256);
				sb.append("时间 : ");
				sb.append(location.getTime());
				sb.append("\n纬度 : " + location.getLatitude());
				sb.append("\n经度 : " + location.getLongitude());
				sb.append("\n国家 : " + location.getCountry());
				sb.append("\n省份 : " + location.getProvince());
				sb.append("\n城市 : " + location.getCity());
				sb.append("\n区 : " + location.getDistrict());
				sb.append("\n街道 : " + location.getStreet());
				sb.append("\n街道号 : " + location.getStreetNumber());
				sb.append("\n地址 : " + location.getAddrStr());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
				String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
				sb.append("\n系统时间："+ format);
				logLocMessage(sb.toString());
				EventBusLocation busLocation = new EventBusLocation();
				busLocation.latitude = location.getLatitude();
				busLocation.longitude = location.getLongitude();
				busLocation.province = location.getProvince();
				busLocation.city = location.getCity();
				busLocation.district = location.getDistrict();
				busLocation.address = location.getAddrStr();
				// A sticky post replaces the previous sticky EventBusLocation, so only the newest
				// fix is kept for late subscribers.
				EventBus.getDefault().postSticky(busLocation);
			}
		}

	};
}
