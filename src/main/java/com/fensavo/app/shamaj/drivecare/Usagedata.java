/*
 * Holds one trip record as six display strings, set once by the constructor and read as public
 * fields.
 */
package com.fensavo.app.shamaj.drivecare;

public class Usagedata {
	
	 public Usagedata(String date, String distance, String start,
			String stop, String duration, String fault) {
		super();
		this.date = date;
		this.distance = distance;
		this.start = start;
		this.stop = stop;
		this.duration = duration;
		this.fault = fault;
	}

	public String date,distance,duration,fault,stop,start;
	
}
