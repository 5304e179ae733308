package com.syverio.wnbbx_android.gongjiao;

import java.util.ArrayList;

/** One bus plan of an Aibang transfer search: its rides (segments.segment). */
public class Bus {

	private Segments segments;

	public Segments getSegments() {
		return segments;
	}

	public void setSegments(Segments segments) {
		this.segments = segments;
	}

	/** The "segments" object of a plan, holding the list of rides. */
	public static class Segments {

		private ArrayList<Segment> segment;

		public ArrayList<Segment> getSegment() {
			return segment;
		}

		public void setSegment(ArrayList<Segment> segment) {
			this.segment = segment;
		}
	}
}
