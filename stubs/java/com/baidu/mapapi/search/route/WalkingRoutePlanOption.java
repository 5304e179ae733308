/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a walking route's request. */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
