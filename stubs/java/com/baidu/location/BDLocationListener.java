/* Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: the listener the app registers. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/** Not every caller listens for points of interest; the stand-in sends none. */
	default void onReceivePoi(BDLocation poiLocation) {
	}
}
