/*
 * Gson-mapped weather response holding an error message, an error number and one weather record.
 */
package com.evnovik.hbdt.activity.fuwu.bean;

import com.google.gson.annotations.Expose;

public class JsonOfWeather
{
  @Expose
  public String errMsg;
  @Expose
  public String errNum;
  @Expose
  public WeatherBean retData;
}
