/*
 * Mutable holder for one int position, read and written through its getter and setter.
 */
package com.evnovik.hbdt.activity.bangmang.bean;

public class IntegerObject{
	
		int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
