/*
 * Weather record keyed by userId. It pairs a display city and weather text with an int temperature
 * and an int weatherType.
 */
package com.talvotro.welove.model.receive.geo;

/**
 * 一个用户所在地的天气：城市、天气文字、温度与天气类型。
 */
public class Weather {

    private long userId;
    private String cityName;
    /**
     * Free-form text, separate from the numeric weatherType code.
     */
    private String weather;
    /**
     * Whole degrees only; the unit is not recorded in this class.
     */
    private int temperature;
    /**
     * Type codes are not mapped to meanings here.
     */
    private int weatherType;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }
}
