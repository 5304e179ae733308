/*
 * Gson-mapped response that wraps one weather record under the weatherinfo key.
 */
package com.evnovik.hbdt.activity.fuwu.bean;

import com.google.gson.annotations.Expose;

public class JsonOfWeather2
{
  @Expose
  public WeatherBean2 weatherinfo;
}
