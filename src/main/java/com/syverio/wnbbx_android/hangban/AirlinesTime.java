/*
 * Holds one flight's schedule entry and builds lists of such entries from XML. The String overload
 * of parser turns the text into a byte stream and hands it to the InputStream overload, which
 * walks the document with a pull parser. An AirlinesTime start tag opens a new record, each known
 * child element fills one field, and the matching end tag appends the record to the result list.
 * The list and the record being filled are the only state kept between events, so records come out
 * in document order.
 */
package com.syverio.wnbbx_android.hangban;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AirlinesTime {
	//存放每班航行时间的数据实体
	//航班号：Airlinecode
	private String AirlineCode;
	
	private String Mode;
	
	//经停站：Airlinestop
	private String AirlineStop;
	
	//运营公司：Company
	private String Company;
	
	//起始机场：Startdrome
	private String StartDrome;
	
	//到达机场：Arrivedrome
	private String ArriveDrome;
	
	//起飞时间：Satarttime
	private String StartTime;
	
	//到达时间：Arrivetime
	private String ArriveTime;
	
	//一周的哪天：Week
	private String Week;
	
	/**
	 * Set by parser from the first attribute of the AirlinesTime element, not from a child
	 * element.
	 */
	private String rowOrder;
	
	public String getAirlineStop() {
		return AirlineStop;
	}

	public void setAirlineStop(String airlineStop) {
		AirlineStop = airlineStop;
	}

	public String getMode() {
		return Mode;
	}

	public void setMode(String mode) {
		Mode = mode;
	}
	/**
	 * 解析指定xml文件
	 * @param xml 目标xml文件
	 * @return 航班时刻表
	 */
	public static ArrayList<AirlinesTime> parser(String xml){
		// Wraps the text in an in-memory stream so both overloads share one parsing path.
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		return parser(is);
	}
	
	/**
	 * 解析指定输入流
	 * @param is 输入流
	 * @return 航班时刻表
	 */
	public static ArrayList<AirlinesTime> parser(InputStream is){
		XmlPullParser parser = Xml.newPullParser();
		// Stays null until the START_DOCUMENT event, so a failure in setInput makes the method
		// return null instead of a list.
		ArrayList<AirlinesTime> airlines = null;
		AirlinesTime airline = null;
		try {
			parser.setInput(is,"UTF-8");
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					airlines = new ArrayList<AirlinesTime>(); 
					break;
				case XmlPullParser.START_TAG:
					if(parser.getName().equals("AirlinesTime")){
						airline = new AirlinesTime();
						// Takes the first attribute by position, whatever its name.
						airline.setRowOrder(parser.getAttributeValue(0));
					}else if(parser.getName().equals("AirlineCode")){
						// nextText consumes the element's text and leaves the parser on its end
						// tag, so the END_TAG branch below sees the child's name and ignores it.
						airline.setAirlineCode(parser.nextText());
					}else if(parser.getName().equals("Mode")){
						airline.setMode(parser.nextText());
					}else if (parser.getName().equals("AirlineStop")) {
						airline.setAirlineStop(parser.nextText());
					}else if (parser.getName().equals("Company")) {
						airline.setCompany(parser.nextText());
					}else if (parser.getName().equals("StartDrome")) {
						airline.setStartDrome(parser.nextText());
					}else if (parser.getName().equals("ArriveDrome")) {
						airline.setArriveDrome(parser.nextText());
					}else if (parser.getName().equals("StartTime")) {
						// Underscores become colons, e.g. 08_30 is stored as 08:30.
						airline.setStartTime(parser.nextText().replace("_", ":"));
					}else if (parser.getName().equals("ArriveTime")) {
						airline.setArriveTime(parser.nextText().replace("_", ":"));
					}else if (parser.getName().equals("Week")) {
						airline.setWeek(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if(parser.getName().equals("AirlinesTime")){
						// A record is added only here; one whose closing tag never arrives is
						// dropped.
						airlines.add(airline);
						airline = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors are only printed; parsing stops and the records completed so far are
			// returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return airlines;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getAirlineCode() {
		return AirlineCode;
	}

	public void setAirlineCode(String airlineCode) {
		AirlineCode = airlineCode;
	}

	public String getStartDrome() {
		return StartDrome;
	}

	public void setStartDrome(String startDrome) {
		StartDrome = startDrome;
	}

	public String getArriveDrome() {
		return ArriveDrome;
	}

	public void setArriveDrome(String arriveDrome) {
		ArriveDrome = arriveDrome;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getArriveTime() {
		return ArriveTime;
	}

	public void setArriveTime(String arriveTime) {
		ArriveTime = arriveTime;
	}

	public String getWeek() {
		return Week;
	}

	public void setWeek(String week) {
		Week = week;
	}

	public String getRowOrder() {
		return rowOrder;
	}

	public void setRowOrder(String rowOrder) {
		this.rowOrder = rowOrder;
	}

	/**
	 * Leaves Mode, AirlineStop and Company null; parser uses the no-argument constructor and
	 * setters instead.
	 */
	public AirlinesTime(String airlineCode, String startDrome,
			String arriveDrome, String startTime, String arriveTime,
			String week, String rowOrder) {
		super();
		AirlineCode = airlineCode;
		StartDrome = startDrome;
		ArriveDrome = arriveDrome;
		StartTime = startTime;
		ArriveTime = arriveTime;
		Week = week;
		this.rowOrder = rowOrder;
	}

	public AirlinesTime() {
	}
}
