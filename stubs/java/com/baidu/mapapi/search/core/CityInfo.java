/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a city where a keyword is found. */
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
	public int num;
}
