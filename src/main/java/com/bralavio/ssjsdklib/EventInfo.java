/*
 * Plain holder for one reminder, filled through its public fields; the getters cover the schedule
 * and text, while isActive and isSettingActive are read directly as fields.
 */
package com.bralavio.ssjsdklib;

/**
 * One local reminder, parsed by EventManager from "id@type@title@content@month@day@hour@min@isActive@isSettingActive".
 */
public class EventInfo {
	public int id;
	public int type;
	public String title;
	public String content;
	public int month;
	public int day;
	public int hour;
	public int min;
	public int isActive;
	public int isSettingActive;

	public int getId() { return id; }
	public int getType() { return type; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public int getMonth() { return month; }
	public int getDay() { return day; }
	public int getHour() { return hour; }
	public int getMin() { return min; }
}
