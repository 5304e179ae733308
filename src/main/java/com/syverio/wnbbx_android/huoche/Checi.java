/*
 * Pairs a train's Train_info with its list of Station_list entries; the constructor and setters
 * keep the given references as they are, without copying the list.
 */
package com.syverio.wnbbx_android.huoche;

import java.util.ArrayList;

public class Checi {
	private ArrayList<Station_list> station_list;
	private Train_info train_info;
	public Checi(ArrayList<Station_list> station_list, Train_info train_info) {
		super();
		this.station_list = station_list;
		this.train_info = train_info;
	}
	public Train_info getTrain_info() {
		return train_info;
	}
	public void setTrain_info(Train_info train_info) {
		this.train_info = train_info;
	}
	public ArrayList<Station_list> getStation_list() {
		return station_list;
	}
	public void setStation_list(ArrayList<Station_list> station_list) {
		this.station_list = station_list;
	}
	/**
	 * Leaves both fields null.
	 */
	public Checi(){}
}
