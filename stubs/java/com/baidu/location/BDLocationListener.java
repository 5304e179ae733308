/* Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: the listener the app registers. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/** Some listeners leave this out. */
	default void onReceivePoi(BDLocation poiLocation) {
	}
}
