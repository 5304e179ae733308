/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a driving route. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
	public static class DrivingStep extends RouteStep {
		DrivingStep(String instructions, int distance, int duration, List<LatLng> wayPoints) {
			super(instructions, distance, duration, wayPoints);
		}
	}
}
