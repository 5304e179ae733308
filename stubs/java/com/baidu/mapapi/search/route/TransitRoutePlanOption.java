/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a transit route's request. */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	PlanNode from;
	PlanNode to;

	/**
	 * The city is stored but never read by this stub's transitSearch.
	 */
	String city;

	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
