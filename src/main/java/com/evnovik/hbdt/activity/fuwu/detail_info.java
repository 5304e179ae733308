/*
 * Plain public fields with no logic; only overall_rating is numeric, and the other ratings stay
 * strings.
 */
package com.evnovik.hbdt.activity.fuwu;

/** Baidu place detail (place/v2/detail detail_info): ratings, comment count and tag. */
public class detail_info {

	public String comment_num;
	public String taste_rating;
	public String environment_rating;
	public String service_rating;
	public double overall_rating;
	public String tag;
}
