/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: one route (metres, seconds). */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
	private final List<T> steps = new ArrayList<T>();
	private String title;

	public List<T> getAllStep() {
		return steps;
	}

	public int getDistance() {
		int d = 0;
		for (T s : steps) {
			d += s.getDistance();
		}
		return d;
	}

	public int getDuration() {
		int d = 0;
		for (T s : steps) {
			d += s.getDuration();
		}
		return d;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
