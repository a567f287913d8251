/*
 * Serves the integers from minValue to maxValue inclusive as wheel items, with index 0 being
 * minValue.
 */
package com.soltavan.home.views.timewheel;

/**
 * 数字范围[minValue, maxValue]的滚轮适配器
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue, maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// For example, with range 1..12, index 0 gives "1", index 11 gives "12", and index 12
		// gives null.
		return index >= 0 && index < getItemsCount() ? String.valueOf(minValue + index) : null;
	}

	@Override
	public int getMaximumLength() {
		// The widest end in characters is used, so a range of -10..5 reports 3.
		return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
	}
}
