/*
 * Holds one postal-code record and builds lists of them from XML. The String overload wraps the
 * text in a byte stream for the InputStream overload, which pulls through the document: a ZipInfo
 * start tag opens a record, the PROVINCE, CITY, ADDRESS and ZIP children fill its fields, and the
 * ZipInfo end tag appends it to the list.
 */
package com.syverio.wnbbx_android.youbian;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ZipInfo {
	//省(直辖市）
	private String PROVINCE;
	
	//市（县）
	private String CITY;
	
	//主要单位名
	private String ADDRESS;
	
	//邮编
	private String ZIP;
	
	//记录的序号
	private String rowOrder;

	public String getRowOrder() {
		return rowOrder;
	}

	public void setRowOrder(String rowOrder) {
		this.rowOrder = rowOrder;
	}
	/**
	 * 解析指定xml文件
	 * 
	 * @param xml
	 *            目标xml文件
	 * @return 邮编对应信息实体
	 */
	public static ArrayList<ZipInfo> parser(String xml) {
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		return parser(is);
	}

	/**
	 * 解析指定输入流
	 * 
	 * @param is
	 *            输入流
	 * @return 邮编对应信息实体
	 */
	public static ArrayList<ZipInfo> parser(InputStream is) {
		XmlPullParser parser = Xml.newPullParser();
		ArrayList<ZipInfo> zipInfos = null;
		ZipInfo zipInfo = null;
		try {
			parser.setInput(is,"UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					zipInfos = new ArrayList<ZipInfo>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("ZipInfo")) {
						zipInfo = new ZipInfo();
						// rowOrder comes from the first attribute by position, whatever its name.
						zipInfo.setRowOrder(parser.getAttributeValue(0));
					} else if (parser.getName().equals("PROVINCE")) {
						// nextText moves the parser onto this child's end tag, which the END_TAG
						// branch then ignores.
						zipInfo.setPROVINCE(parser.nextText());
					} else if (parser.getName().equals("CITY")) {
						zipInfo.setCITY(parser.nextText());
					} else if (parser.getName().equals("ADDRESS")) {
						zipInfo.setADDRESS(parser.nextText());
					} else if (parser.getName().equals("ZIP")) {
						zipInfo.setZIP(parser.nextText());
					} 
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("ZipInfo")) {
						// Records are added only on their closing tag, which keeps document order.
						zipInfos.add(zipInfo);
						zipInfo = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// On a parse or read error the stack trace is printed and the list built so far is
			// returned; it is null if setInput itself failed.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return zipInfos;
	}

	public String getPROVINCE() {
		return PROVINCE;
	}

	public void setPROVINCE(String province) {
		PROVINCE = province;
	}

	public String getCITY() {
		return CITY;
	}

	public void setCITY(String city) {
		CITY = city;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String address) {
		ADDRESS = address;
	}

	public String getZIP() {
		return ZIP;
	}

	public void setZIP(String zip) {
		ZIP = zip;
	}

	public ZipInfo(String province, String city, String address, String zip,
			String rowOrder) {
		super();
		PROVINCE = province;
		CITY = city;
		ADDRESS = address;
		ZIP = zip;
		this.rowOrder = rowOrder;
	}

	public ZipInfo() {
	}

}
