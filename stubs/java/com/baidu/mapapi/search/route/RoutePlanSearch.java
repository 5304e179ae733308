/*
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: routes
 * computed from the request's two points. A route runs north or south, then east or west; its
 * steps say so (from the bearing), its length is that of the legs, its duration that length at
 * the mode's speed. Transit is walk, bus, walk (three bus lines). A point missing or too far:
 * RESULT_NOT_FOUND; too near: ST_EN_TOO_NEAR. Answers come on the main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
	private static final double WALK_SPEED = 1.2, BUS_SPEED = 5, DRIVE_SPEED = 8.3; // m/s
	private static final int TOO_NEAR = 100, BUS_TOO_NEAR = 1000; // m
	private static final int WALK_MAX = 50000, BUS_MAX = 100000, DRIVE_MAX = 3000000; // m
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The SDK plans routes along real roads on Baidu's servers, but every route here is two
	 * straight legs, one north or south and one east or west.
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		result.error = check(option.from, option.to, TOO_NEAR, DRIVE_MAX);
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			DrivingRouteLine line = new DrivingRouteLine();
			for (Leg leg : legs(option.from.location, option.to.location, "行驶")) {
				line.getAllStep().add(new DrivingRouteLine.DrivingStep(leg.text, leg.metres,
						(int) (leg.metres / DRIVE_SPEED), leg.points));
			}
			result.lines.add(line);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		result.error = check(option.from, option.to, TOO_NEAR, WALK_MAX);
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			WalkingRouteLine line = new WalkingRouteLine();
			for (Leg leg : legs(option.from.location, option.to.location, "步行")) {
				line.getAllStep().add(new WalkingRouteLine.WalkingStep(leg.text, leg.metres,
						(int) (leg.metres / WALK_SPEED), leg.points));
			}
			result.lines.add(line);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		result.error = check(option.from, option.to, BUS_TOO_NEAR, BUS_MAX);
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			LatLng a = option.from.location, b = option.to.location;
			int walk = 200;
			double f = walk / DistanceUtil.getDistance(a, b);
			LatLng on = between(a, b, f), off = between(a, b, 1 - f);
			int bus = 0;
			List<LatLng> busPoints = new ArrayList<LatLng>();
			for (Leg leg : legs(on, off, "")) {
				bus += leg.metres;
				busPoints.addAll(leg.points);
			}
			int stops = Math.max(1, Math.round(bus / 700f));
			int first = 1 + Math.abs((a.toString() + b).hashCode() % 90);
			int[] numbers = {first, first + 7, first + 23};
			for (int i = 0; i < numbers.length; i++) {
				String title = numbers[i] + "路";
				TransitRouteLine line = new TransitRouteLine();
				line.getAllStep().add(new TransitRouteLine.TransitStep("步行" + walk + "米，到达" + title + "车站", walk,
						(int) (walk / WALK_SPEED), Arrays.asList(a, on),
						TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, null));
				line.getAllStep().add(new TransitRouteLine.TransitStep("乘坐" + title + "，经过" + stops + "站，下车", bus,
						(int) (bus / BUS_SPEED) + 300 + 120 * i, busPoints,
						TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE, new VehicleInfo(title, stops)));
				line.getAllStep().add(new TransitRouteLine.TransitStep("步行" + walk + "米，到达终点", walk,
						(int) (walk / WALK_SPEED), Arrays.asList(off, b),
						TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, null));
				result.lines.add(line);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	/** Later answers are dropped. */
	public void destroy() {
		listener = null;
	}

	private static SearchResult.ERRORNO check(PlanNode from, PlanNode to, int near, int max) {
		if (from == null || to == null || from.location == null || to.location == null) {
			return SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		double d = DistanceUtil.getDistance(from.location, to.location);
		if (d < near) {
			return SearchResult.ERRORNO.ST_EN_TOO_NEAR;
		}
		return d > max ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
	}

	private static LatLng between(LatLng a, LatLng b, double f) {
		return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
	}

	private static String length(int metres) {
		return metres < 1000 ? metres + "米" : String.format("%.1f公里", metres / 1000.0);
	}

	private static class Leg {
		final String text;
		final int metres;
		final List<LatLng> points;

		Leg(String text, int metres, List<LatLng> points) {
			this.text = text;
			this.metres = metres;
			this.points = points;
		}
	}

	/** North or south, then east or west, then the arrival (verb: 行驶 or 步行). */
	private static List<Leg> legs(LatLng a, LatLng b, String verb) {
		LatLng corner = new LatLng(b.latitude, a.longitude);
		int ns = (int) Math.round(DistanceUtil.getDistance(a, corner));
		int ew = (int) Math.round(DistanceUtil.getDistance(corner, b));
		String d1 = b.latitude > a.latitude ? "北" : "南";
		String d2 = b.longitude > a.longitude ? "东" : "西";
		List<Leg> legs = new ArrayList<Leg>();
		if (ns > 0) {
			legs.add(new Leg("从起点向" + d1 + "出发，" + verb + length(ns), ns, Arrays.asList(a, corner)));
		}
		if (ew > 0) {
			String turn = ("北".equals(d1) == "东".equals(d2)) ? "右转" : "左转";
			legs.add(new Leg((ns > 0 ? turn + "，向" + d2 : "从起点向" + d2 + "出发，") + verb + length(ew), ew,
					Arrays.asList(corner, b)));
		}
		legs.add(new Leg("到达终点", 0, Arrays.asList(b, b)));
		return legs;
	}
}
