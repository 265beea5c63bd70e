package com.yi.lib.bean;

import java.io.Serializable;

/**
 * Base of the beans; Serializable so they can travel in Intent extras.
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
