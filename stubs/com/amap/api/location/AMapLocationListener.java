// Stand-in for AMap's location SDK interface com.amap.api.location.AMapLocationListener (a device location service callback).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
