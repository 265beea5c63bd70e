package com.yi.lib.bean;

import java.io.Serializable;

/**
 * 所有数据对象的基类，可放进 Intent 传递
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
