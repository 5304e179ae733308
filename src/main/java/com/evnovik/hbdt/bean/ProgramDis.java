/*
 * Holds a programme's name with its start and end as longs; both times are 0 when not set.
 */
package com.evnovik.hbdt.bean;

/** One programme of a channel's schedule (program.do); start and end are epoch milliseconds. */
public class ProgramDis {

	private String name;
	private long startTime;
	private long endTime;

	public String getName() {
		return name;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
