/*
 * Receives AMap location fixes, logs a readable summary of each one, and passes a city-based code
 * to the Handler given at construction. Only the AMap onLocationChanged overload does any work;
 * the platform Location callbacks are empty. The code is found by looking up the fix's city name
 * in LocationCode.CHINESE_LOCAL_CODE, and it is sent as message 1001 under the bundle key "code".
 */
package com.fenrimex.finance.util;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public class MyAMapLocationListener extends AMapLocation implements AMapLocationListener {

    private Handler handler;
    private String flag;

    public MyAMapLocationListener(Handler handler,
                                  String provider) {
        // The listener is itself an AMapLocation, built here with the provider name it is given.
        super(provider);
        this.handler = handler;
        flag = provider;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (null != loc) {
            Double geoLat = loc.getLatitude();
            Double geoLng = loc.getLongitude();
            String cityCode = "";
            String desc = "";
            Bundle locBundle = loc.getExtras();
            // Extras can be absent, and then cityCode and desc stay as empty strings in the log.
            if (locBundle != null) {
                cityCode = locBundle.getString("citycode");
                desc = locBundle.getString("desc");
            }
            String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                    + "\n精    度    :" + loc.getAccuracy() + "米"
                    + "\n定位方式:" + loc.getProvider() + "\n定位时间:"
                    + AMapUtil.convertToTime(loc.getTime())
                    + "\n城市编码:" + cityCode + "\n位置描述:" + desc
                    + "\n省:" + loc.getProvince() + "\n市："
                    + loc.getCity() + "\n区(县)：" + loc.getDistrict()
                    + "\n城市编码：" + loc.getCityCode() + "\n区域编码："
                    + loc.getAdCode());
            Log.e("test", str);

            // Any exception from the lookup or the send is printed and swallowed, so in that case
            // no message reaches the handler.
            try {
                Log.e("城市编码", String.valueOf(LocationCode.CHINESE_LOCAL_CODE.get(loc.getCity())));
            // The city name is the lookup key, so the result depends on that name being spelled
            // exactly as the table stores it.
            String Code = LocationCode.CHINESE_LOCAL_CODE.get(loc.getCity());
            Message msg = new Message();
            // 1001 is the what value the receiving Handler must check for.
            msg.what = 1001;
            Bundle bundle = new Bundle();
            bundle.putString("code", Code);
            msg.setData(bundle);
            handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
