/*
 * A serializable message with public type and content strings.
 */
package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

import java.io.Serializable;

public class MessageBean extends BaseBean implements Serializable{
	private static final long serialVersionUID = -9122446684483327213L;
	
	public String messageType;
	public String content;
}
