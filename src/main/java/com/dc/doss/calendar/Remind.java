/*
 * Plain holder for a reminder's date, message, vibrate flag and ring flag.
 */
package com.dc.doss.calendar;

import java.util.Date;

public class Remind {
	public Date date;
	public String msg;
	public boolean shake = false; //是否震动
	public boolean ring = false;	//是否有铃声
}
