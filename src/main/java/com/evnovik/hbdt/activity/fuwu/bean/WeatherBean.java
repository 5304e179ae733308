/*
 * Gson-mapped weather record in which every field, even coordinates and temperatures, is kept as a
 * string.
 */
package com.evnovik.hbdt.activity.fuwu.bean;

import com.google.gson.annotations.Expose;

public class WeatherBean
{
  @Expose
  public String WD;
  @Expose
  public String WS;
  @Expose
  public String altitude;
  @Expose
  public String city;
  @Expose
  public String citycode;
  @Expose
  public String date;
  @Expose
  public String h_tmp;
  @Expose
  public String l_tmp;
  @Expose
  public String latitude;
  @Expose
  public String longitude;
  @Expose
  public String pinyin;
  @Expose
  public String postCode;
  @Expose
  public String sunrise;
  @Expose
  public String sunset;
  @Expose
  public String temp;
  @Expose
  public String time;
  @Expose
  public String weather;

  /**
   * Joins city, weather, temp, l_tmp and h_tmp with no separators, and a null field shows as the
   * text null; for example, the values X, Sunny, 20, 15 and 25 give XSunny201525.
   */
  @Override
public String toString()
  {
    return this.city + this.weather + this.temp + this.l_tmp + this.h_tmp;
  }
}
