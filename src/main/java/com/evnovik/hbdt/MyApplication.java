/*
 * Keeps state that lives as long as the process: the session cookie, the SMS resend time, the
 * running downloads and their selection, and the last route search result of each travel mode. The
 * setters replace one route result at a time, so keeping the other modes null is left to the
 * callers. onCreate initialises the shared image loader once, so any screen can call
 * ImageLoader.getInstance() afterwards.
 */
package com.evnovik.hbdt;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: holds the server session cookie that NetWorkConnector keeps and sets up the
 * image loader that the lists and screens display their pictures with.
 */
public class MyApplication extends Application {
	/** The "Cookie" header value from the last captcha reply; NetWorkConnector sends it back. */
	public static String sessionId;
	/** When the last SMS code was sent (ms), or -1: the registration and reset screens keep their resend lock by it. */
	public long time = -1;
	/** The running downloads' handlers by download id, so the download list can stop them. */
	private Map<String, Object> map_httph = new HashMap<String, Object>();
	/** The download ids ticked in the download list. */
	private Set<String> set_select = new HashSet<String>();

	/** The route last found by a route screen (one mode kept, the others null), shown by the route fragments and the detail screen. */
	private WalkingRouteResult walkingResult;
	private DrivingRouteResult drivingResult;
	private TransitRouteResult transitResult;

	public WalkingRouteResult getWalkingResult() {
		return walkingResult;
	}

	public void setWalkingResult(WalkingRouteResult walkingResult) {
		this.walkingResult = walkingResult;
	}

	public DrivingRouteResult getDrivingResult() {
		return drivingResult;
	}

	public void setDrivingResult(DrivingRouteResult drivingResult) {
		this.drivingResult = drivingResult;
	}

	public TransitRouteResult getTransitResult() {
		return transitResult;
	}

	public void setTransitResult(TransitRouteResult transitResult) {
		this.transitResult = transitResult;
	}

	/**
	 * Returns the field itself, so callers add and remove entries in place and every screen sees
	 * the same map.
	 */
	public Map<String, Object> getMap_httph() {
		return map_httph;
	}

	/**
	 * Likewise the live set, shared by everyone who edits the selection.
	 */
	public Set<String> getSet_select() {
		return set_select;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any screen displays an image; Application.onCreate runs before any
		// activity is created, so every later displayImage call finds the loader initialised.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}
}
