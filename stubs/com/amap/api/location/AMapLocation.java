// Stand-in for AMap's location SDK class com.amap.api.location.AMapLocation (a device location service): a Location with the address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String province;
	private String city;
	private String district;
	private String cityCode;
	private String adCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
