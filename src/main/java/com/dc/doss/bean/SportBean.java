package com.dc.doss.bean;

import com.yi.lib.bean.BaseBean;

/**
 * Item type of the unused HotSell/fund replies; no member is read.
 */
public class SportBean extends BaseBean {
}
