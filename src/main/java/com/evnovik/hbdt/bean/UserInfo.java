/*
 * Holds the signed-in user's profile in fields that have getters only, so nothing in the class
 * changes them once they are filled. Most values, age and birthday included, are strings; isright
 * is the one boolean.
 */
package com.evnovik.hbdt.bean;

/** The signed-in user as returned by login and register (userinfo). */
public class UserInfo {

	private String id;
	private String third_login;
	/**
	 * third_login and third_token are returned exactly as stored; this class never reads or checks
	 * them.
	 */
	private String third_token;
	private String mobile;
	private String nickname;
	private String sex;
	private String avatar;
	private String area;
	private String age;
	private String birthday;
	private String love_listen;
	private String star;
	private String love;
	private String plate;
	/**
	 * Its getter is named isIsright, built from the field name as written.
	 */
	private boolean isright;
	/**
	 * Returned as stored; this class does nothing with it.
	 */
	private String key;
	/**
	 * e_id, o_id and s_id each have a name field with the same prefix; the class does not check
	 * that an id and its name agree.
	 */
	private String e_id;
	private String o_id;
	private String s_id;
	private String e_name;
	private String o_name;
	private String s_name;
	/**
	 * A plain string with no fixed set of values here.
	 */
	private String role;

	public String getId() {
		return id;
	}

	public String getThird_login() {
		return third_login;
	}

	public String getThird_token() {
		return third_token;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getArea() {
		return area;
	}

	public String getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getLove_listen() {
		return love_listen;
	}

	public String getStar() {
		return star;
	}

	public String getLove() {
		return love;
	}

	public String getPlate() {
		return plate;
	}

	public boolean isIsright() {
		return isright;
	}

	public String getKey() {
		return key;
	}

	public String getE_id() {
		return e_id;
	}

	public String getO_id() {
		return o_id;
	}

	public String getS_id() {
		return s_id;
	}

	public String getE_name() {
		return e_name;
	}

	public String getO_name() {
		return o_name;
	}

	public String getS_name() {
		return s_name;
	}

	public String getRole() {
		return role;
	}
}
