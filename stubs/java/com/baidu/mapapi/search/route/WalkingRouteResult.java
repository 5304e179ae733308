/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: the walking routes found. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
	final List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();

	public List<WalkingRouteLine> getRouteLines() {
		return lines;
	}
}
