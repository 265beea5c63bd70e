/*
 * Tests shared custom views in isolation under Robolectric. Each view is built on a themed
 * context, measured and laid out at an exact size by layout(), and then fed synthetic
 * MotionEvents. drag() makes a straight vertical gesture, touch() makes a point on a circle, and
 * draw() renders a view into a bitmap so pixels can be checked. The image tests place
 * AsyncImageView and AjustImageView in a real activity, then check how they share the library's
 * image cache.
 */
package com.dc.doss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.dc.doss.AppTestSupport;

import com.dc.doos.R;
import com.dc.doss.ui.wheel.NumericWheelAdapter;
import com.dc.doss.ui.wheel.OnWheelScrollListener;
import com.dc.doss.ui.wheel.WheelView;
import com.yi.lib.activity.LibApplication;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;
import com.yi.lib.ui.image.CacheableBitmapDrawable;
import com.yi.lib.ui.AsyncImageView;
import com.yi.lib.ui.image.ImageCache;
import com.yi.lib.ui.image.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Rules of the shared views the jobs rest on: pulling a list at its head or foot, the alarm
 * wheels' wrap-around, and the views no screen shows yet: the value wheel, the pager, the month
 * grid, the bar chart and the image view's hold on cached images.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * Gives the views a theme to resolve their styled attributes against.
	 */
	private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
			android.R.style.Theme_Material_Light);

	/**
	 * Sends a down, ten evenly spaced moves 10 ms apart, and an up at 200 ms; for example, 100 to
	 * 600 moves 50 px a step.
	 */
	private static void drag(View v, float x, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
	}

	private static void layout(View v, int w, int h) {
		// EXACTLY specs force the given size, whatever the view would ask for.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
	}

	@Test
	public void pullingTheHeadRefreshesAndPullingTheFootLoadsMore() {
		PullToRefreshListView list = new PullToRefreshListView(context, null);
		list.refreshableView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] {"a", "b", "c"}));
		final List<String> calls = new ArrayList<String>();
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefreshFromHead() {
				calls.add("head");
			}

			public void onRefreshFromFoot() {
				calls.add("foot");
			}
		});
		layout(list, 480, 800);

		// A 500 px pull down from the head calls the head listener once.
		drag(list, 100, 100, 600);
		assertEquals("[head]", calls.toString());
		// a second pull waits for the first to complete
		drag(list, 100, 600, 100);
		assertEquals("[head]", calls.toString());
		list.onRefreshComplete();
		drag(list, 100, 600, 100);
		assertEquals("[head, foot]", calls.toString());
		list.onRefreshComplete();
		// a short pull is not enough
		drag(list, 100, 100, 130);
		list.setPullToRefreshEnabled(false);
		// With pulling disabled, even a full pull calls nothing.
		drag(list, 100, 100, 600);
		assertEquals("[head, foot]", calls.toString());
	}

	@Test
	public void cyclicWheelWrapsAndPlainWheelStopsAtItsEnds() {
		WheelView mins = new WheelView(context, null);
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setCyclic(true);
		// A cyclic wheel wraps out-of-range indexes: 60 becomes 0 and -1 becomes 59.
		mins.setCurrentItem(60);
		assertEquals(0, mins.getCurrentItem());
		mins.setCurrentItem(-1);
		assertEquals(59, mins.getCurrentItem());
		final List<String> scrolls = new ArrayList<String>();
		mins.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolls.add("start");
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolls.add("finish " + wheel.getCurrentItem());
			}
		});
		layout(mins, 200, 300);
		// The test's own reckoning of one row's height, used to drag by whole items.
		int itemHeight = mins.TEXT_SIZE * 3 / 2 + 1;
		// dragging up by two items shows the next ones: 59 -> 00 -> 01
		drag(mins, 50, 200, 200 - 2 * itemHeight);
		// One drag gives exactly one start and one finish, ending on item 1.
		assertEquals("[start, finish 1]", scrolls.toString());

		WheelView hours = new WheelView(context, null);
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		// A non-cyclic wheel ignores 24 and keeps item 0.
		hours.setCurrentItem(24);
		assertEquals(0, hours.getCurrentItem());
		layout(hours, 200, 300);
		// Dragging past either end of a plain wheel leaves it at that end.
		drag(hours, 50, 100, 100 + 3 * itemHeight);
		assertEquals(0, hours.getCurrentItem());
		hours.setCurrentItem(23);
		drag(hours, 50, 200, 200 - 3 * itemHeight);
		assertEquals(23, hours.getCurrentItem());
	}

	/**
	 * Holds the last minutes value the seek listener reported.
	 */
	private final int[] reported = new int[1];

	/** a touch on a 400 px value wheel (radius 120) at `deg` degrees clockwise from its top */
	private int touch(View v, int action, double deg) {
		// A point at radius 120 around the centre (200, 200), with 0° at the top going clockwise;
		// 90° gives (320, 200).
		double r = Math.toRadians(deg);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (200 + 120 * Math.sin(r)),
				(float) (200 - 120 * Math.cos(r)), 0));
		return reported[0];
	}

	private static Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void sleepWheelDrawsInAnyLocaleAndFollowsTheFinger() {
		CircleSeekBar wheel = new CircleSeekBar(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.my_circle_color, "#ff0000").addAttribute(R.attr.text_size, "20sp")
				.addAttribute(R.attr.my_circle_text, "睡眠").addAttribute(R.attr.my_value_text, "90")
				.addAttribute(R.attr.my_extra_value_text, "720")
				.addAttribute(R.attr.my_run_or_sleep_flag_text, "2").build());
		wheel.setOnSeekBarChangeListener((bar, minutes, fromUser) -> reported[0] = minutes);
		layout(wheel, 400, 400);
		Locale locale = Locale.getDefault();
		// Drawing must not fail under a locale that formats numbers differently; the finally block
		// restores the default for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			draw(wheel);
		} finally {
			Locale.setDefault(locale);
		}
		// the first tap sets the value where it lands (degrees * 2, give or take a degree)
		assertEquals(60, touch(wheel, MotionEvent.ACTION_DOWN, 30), 2);
		// Moving round in steps brings the pointer close to the end of the circle.
		for (int deg : new int[] {90, 180, 270, 350}) {
			touch(wheel, MotionEvent.ACTION_MOVE, deg);
		}
		// past the end of the full circle the pointer stays at the end, until the finger comes back
		assertEquals(720, touch(wheel, MotionEvent.ACTION_MOVE, 10));
		touch(wheel, MotionEvent.ACTION_MOVE, 350);
		// Coming back to 350° and then to 180° releases the clamp, and the value follows again:
		// 360.
		assertEquals(360, touch(wheel, MotionEvent.ACTION_MOVE, 180), 2);
		touch(wheel, MotionEvent.ACTION_UP, 180);
		// a new tap is not taken as the end of the last drag
		assertEquals(40, touch(wheel, MotionEvent.ACTION_DOWN, 20), 2);
	}

	@Test
	public void pagerKeepsTheSizeAndPlaceItsParentGave() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 300, 1f);
		lp.leftMargin = 8;
		ViewPager pager = new ViewPager(context);
		new LinearLayout(context).addView(pager, lp);
		// The parent's layout params are read after layout to show the pager left them unchanged.
		layout(pager, 200, 300);
		// the fixed size, the margin and the weight stay
		lp = (LinearLayout.LayoutParams) pager.getLayoutParams();
		assertEquals("200 300 8 1.0", lp.width + " " + lp.height + " " + lp.leftMargin + " " + lp.weight);
		ViewPager inGrid = new ViewPager(context);
		new GridLayout(context).addView(inGrid, 200, 300);
		layout(inGrid, 200, 300);
		// Inside a GridLayout, the pager keeps its given height of 300.
		assertEquals(300, inGrid.getLayoutParams().height);
	}

	@Test
	public void monthGridTapAtItsLastPixelsPicksDecember() {
		MonthView months = new MonthView(context);
		List<String> picked = new ArrayList<String>();
		months.addChangingListeners((view, old, now) -> picked.add(now.get(Calendar.YEAR) - old.get(Calendar.YEAR)
				+ " " + now.get(Calendar.MONTH)));
		// cells of 100.33 x 100.25 px
		layout(months, 331, 431);
		draw(months);
		// (315, 415) lies in the last cell; Calendar months count from 0, so 11 is December, in
		// the same year.
		months.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 315, 415, 0));
		months.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 315, 415, 0));
		assertEquals("[0 11]", picked.toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void barChartDrawsTheBarsOfItsModeOnlyWithinItsWidth() {
		// Mode 2 draws the month's bars.
		myView chart = new myView(context, 2);
		layout(chart, 480, 330);
		Bitmap month = draw(chart);
		// the 31st day's low bar ends at the right edge, where the 24th day's high one does not reach
		assertEquals(Color.RED, month.getPixel(474, 295));
		assertNotEquals(Color.RED, month.getPixel(474, 200));
		// the week's last bar ends 10 px before the edge, and the month's bars are gone
		chart.setLabelMode(1);
		assertNotEquals(Color.RED, draw(chart).getPixel(474, 295));
	}

	@Test
	public void cachedImageLeftByTwoViewsStaysValidForTheThird() {
		String url = "http://127.0.0.1/a.png";
		// A 4 x 4 bitmap is put into the shared image cache under a loopback URL.
		CacheableBitmapDrawable image = new CacheableBitmapDrawable(url, context.getResources(),
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		LibApplication.getImageCache(context).put(url, image);
		FrameLayout frame = new FrameLayout(context);
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(frame);
		// All three views show the same cached drawable.
		AjustImageView[] views = {new AjustImageView(context), new AjustImageView(context), new AjustImageView(context)};
		for (AjustImageView v : views) {
			frame.addView(v);
			v.setUrl(url);
		}
		// One view is detached and another releases its resource; the third still shows the image.
		frame.removeView(views[0]);
		views[1].recyleResource();
		// trimming the memory cache frees only the images no view shows
		LibApplication.getImageCache(context).flush();
		assertTrue(image.hasValidBitmap());
	}

	/** 10 x 10 的 PNG 字节 */
	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void asyncImageShowsAgainWhenReattachedKeepsItsOriginalSizeAndItsOwnCacheFile() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(a);
		a.setContentView(root);
		// Two separate files, so the second view cannot reuse the first one's load.
		File f = new File(a.getCacheDir(), "p.png"), g = new File(a.getCacheDir(), "q.png");
		for (File x : new File[] { f, g }) {
			try (FileOutputStream out = new FileOutputStream(x)) {
				out.write(png());
			}
		}
		// 取下再装回、给同一个地址：图又显示出来
		AsyncImageView v = new AsyncImageView(a);
		root.addView(v);
		v.setUrl("file://" + f);
		// Loading runs off the main thread; the wait polls isLoaded.
		AppTestSupport.waitFor(v::isLoaded);
		root.removeView(v);
		root.addView(v);
		v.setUrl("file://" + f);
		// After reattaching, setting the same URL must show a drawable again.
		assertNotNull(v.getDrawable());
		// 要原图时，带缓存和尺寸的 setUrl 也不按密度放大
		AsyncImageView o = new AsyncImageView(a);
		o.setOriginal(true);
		// With original set, the density of 80 does not scale the image; it stays 10 px wide.
		o.setInDensity(80);
		o.setUrl("file://" + g, ImageCache.from(a), 0, 0);
		AppTestSupport.waitFor(o::isLoaded);
		assertEquals(10, ((BitmapDrawable) o.getDrawable()).getBitmap().getWidth());
		// 只差在最后一个点之后的两个地址各有各的缓存文件
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers free space for external storage so the disk cache accepts writes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
		ImageCache cache = ImageCache.from(a);
		// The last argument asks for a disk copy; the two lookups check that the keys do not
		// collide.
		cache.put("http://h/p.jpg?v=1", new ByteArrayInputStream(png()), null, false, true);
		assertNotNull(cache.getFromDiskCache("http://h/p.jpg?v=1"));
		assertNull(cache.getFromDiskCache("http://h/p.jpg?v=2"));
		// 还没加载就取消，什么也不做
		new ImageRequest("file://" + f, null, null, null).cancel();
	}
}
