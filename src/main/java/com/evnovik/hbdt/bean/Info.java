/*
 * Holds three id and name pairs behind getters. Unset ids read as 0 and unset names as null, so a
 * 0 id cannot be told from a missing one.
 */
package com.evnovik.hbdt.bean;

/** One choice of the profile lists: education (e_*), income (s_*) or occupation (o_*). */
public class Info {

	private int e_id;
	private String e_name;
	private int s_id;
	private String s_name;
	private int o_id;
	private String o_name;

	public int getE_id() {
		return e_id;
	}

	public String getE_name() {
		return e_name;
	}

	public int getS_id() {
		return s_id;
	}

	public String getS_name() {
		return s_name;
	}

	public int getO_id() {
		return o_id;
	}

	public String getO_name() {
		return o_name;
	}
}
