/*
 * Item i is minValue + i, formatted with format when one is given; e.g. 0 to 59 with %02d gives 60
 * items, item 5 is 05 and the maximum length is 2.
 */
package com.dc.doss.ui.wheel;

/**
 * 数字滚轮：min到max，按format格式化
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last texts are measured, and the longer one is taken as the longest.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
