/*
 * Provides an ExposureInterface whose setExposure changes nothing, whether the light is on or off.
 */
package com.syverio.zxing.client.android.camera.exposure;

import android.hardware.Camera;

public final class DefaultExposureInterface implements ExposureInterface {
	@Override
	public void setExposure(Camera.Parameters parameters, boolean lightOn) {
      // Do nothing by default
	}
}
