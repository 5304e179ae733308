/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a transit route (walk, bus, walk). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
	public static class TransitStep extends RouteStep {
		/** Spelled as the SDK spells it. */
		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WAKLING
		}

		private final TransitRouteStepType type;
		private final VehicleInfo vehicle;

		TransitStep(String instructions, int distance, int duration, List<LatLng> wayPoints,
				TransitRouteStepType type, VehicleInfo vehicle) {
			super(instructions, distance, duration, wayPoints);
			this.type = type;
			this.vehicle = vehicle;
		}

		public TransitRouteStepType getStepType() {
			return type;
		}

		public VehicleInfo getVehicleInfo() {
			return vehicle;
		}
	}
}
