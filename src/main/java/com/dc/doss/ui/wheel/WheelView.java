/*
 * The adapter supplies the texts. currentItem is the row drawn in the centre band, and
 * scrollingOffset is how far in pixels a drag in progress shifts the rows. Each drag step goes
 * through doScroll, which moves currentItem by whole rows and keeps the leftover pixels, and
 * setCurrentItem then tells change listeners. On release the wheel snaps to the nearest row and
 * scroll listeners are told the drag ended.
 */
package com.dc.doss.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dc.doos.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：中间一行是当前项，上下拖动换项，可循环；拖动结束时通知滚动监听。
 */
public class WheelView extends View {

	/** 文字大小(px)，每个滚轮可在绘制前另设 */
	public int TEXT_SIZE = 24;

	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	private static final int VALUE_TEXT_COLOR = 0xFF000000;
	private static final int LABEL_OFFSET = 8;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable centerDrawable;

	/**
	 * Pixel shift of the rows from rest; doScroll keeps it below one row height, and it is zero
	 * whenever no drag is going on.
	 */
	private int scrollingOffset;
	private float lastTouchedY;
	private boolean isScrollingPerformed;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_bg);
		}
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// Width depends on the adapter's longest item, so the view is measured again.
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		// The label's width counts in onMeasure, hence requestLayout.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时：循环滚轮绕回，否则不变
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Example with 12 items on a cyclic wheel: -1 becomes 11 and 13 becomes 1. Listeners get
		// the old and new index, and only when the index really changes.
		if (index < 0 || index >= count) {
			if (isCyclic) {
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// With the default 24 px this is 37 px per row, so the view asks for 185 px for its five
		// rows.
		return TEXT_SIZE * 3 / 2 + 1;
	}

	/** index处的文字，循环时绕回，没有时为null */
	private String getTextItem(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			// On a non-cyclic wheel, rows before the first or after the last item stay blank.
			if (!isCyclic || count == 0) {
				return null;
			}
			while (index < 0) {
				index += count;
			}
			index %= count;
		}
		return adapter.getItem(index);
	}

	private float getMaxTextWidth() {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		valuePaint.setTextSize(TEXT_SIZE);
		// Estimates the widest item as its character count times the width of a 0.
		return length * valuePaint.measureText("0");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		valuePaint.setTextSize(TEXT_SIZE);
		float labelWidth = label == null ? 0 : valuePaint.measureText(label) + LABEL_OFFSET;
		// Adds one TEXT_SIZE of padding on each side of the text and label.
		int width = (int) (getMaxTextWidth() + labelWidth) + 2 * TEXT_SIZE;
		int height = getItemHeight() * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float labelWidth = label == null ? 0 : valuePaint.measureText(label) + LABEL_OFFSET;
		float textX = (getWidth() - labelWidth) / 2f;
		// 基线到文字中心的距离
		float baseline = -(valuePaint.ascent() + valuePaint.descent()) / 2;

		centerDrawable.setBounds(0, (int) (centerY - itemHeight / 2f), getWidth(), (int) (centerY + itemHeight / 2f));
		centerDrawable.draw(canvas);

		// half is 3, so seven rows are drawn: the five visible ones plus one beyond each edge that
		// scrolls into view during a drag.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text != null) {
				// Only row 0 uses the darker value paint, and every row shifts by scrollingOffset.
				canvas.drawText(text, textX, centerY + i * itemHeight + scrollingOffset + baseline,
						i == 0 ? valuePaint : itemsPaint);
			}
		}
		if (label != null) {
			// valuePaint is shared with the item texts, so its alignment is set back to CENTER
			// after the label.
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, textX + getMaxTextWidth() / 2 + LABEL_OFFSET, centerY + baseline, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchedY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Scroll start is reported on the first move, so a plain tap sends neither start nor
			// finish.
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			doScroll((int) (event.getY() - lastTouchedY));
			lastTouchedY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手停在最近的一项上
			int itemHeight = getItemHeight();
			// Past half a row, the remainder is scrolled so doScroll moves one more item; e.g.
			// with 37 px rows an offset of 20 scrolls 17 more. Otherwise the rows just snap back
			// when the offset is cleared.
			if (Math.abs(scrollingOffset) > itemHeight / 2) {
				doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
			}
			scrollingOffset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Consuming every event keeps the following move and up events coming to this view.
		return true;
	}

	/** 向下拖动显示前面的项，向上拖动显示后面的项 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Integer division counts whole rows crossed, truncating toward zero in either direction;
		// e.g. 37 px rows, currentItem 10 and offset 40 give count 1 and pos 9, leaving 3 px.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (isCyclic) {
			while (pos < 0) {
				pos += itemsCount;
			}
			pos %= itemsCount;
		} else if (pos < 0) {
			// Non-cyclic wheels stop at the ends: only the rows that exist are moved, and any pull
			// beyond the first or last item is dropped just below.
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		scrollingOffset -= count * itemHeight;
		if (!isCyclic && (pos == 0 && scrollingOffset > 0 || pos == itemsCount - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		setCurrentItem(pos);
		invalidate();
	}
}
