/*
 * Checks the history screen and the calendar screen against a server that HomeTest.signIn loads
 * with DAYS days of steps. stepOn mirrors those uploads, and sum adds them over any date range, so
 * each expected total is computed here and compared with the server's value. openHistory reaches
 * the screen from home by following the started intent, openCalendar taps the list header, and
 * pick taps a calendar cell; HomeTest.waitFor drains the main looper until data arrives.
 * HomeTest's signOut runs after each test.
 */
package com.dc.doss.activity;

import static com.dc.doss.AppTestSupport.text;
import static com.dc.doss.AppTestSupport.pull;
import static com.dc.doss.activity.HomeTest.TODAY;
import static com.dc.doss.activity.HomeTest.nextStarted;
import static com.dc.doss.activity.HomeTest.openHome;
import static com.dc.doss.activity.HomeTest.settle;
import static com.dc.doss.activity.HomeTest.signIn;
import static com.dc.doss.activity.HomeTest.step;
import static com.dc.doss.activity.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dc.doos.R;
import com.dc.doss.bean.DayBean;
import com.dc.doss.bean.SportResultBean;
import com.dc.doss.ui.CalendarAdapter;
import com.dc.doss.util.Constants;
import com.yi.lib.ui.PullToRefreshGridView;
import com.yi.lib.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J7 history: day, week and month summaries and the calendar, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	static final int DAYS = 40;

	@After
	public void signOut() throws Exception {
		new HomeTest().signOut();
	}

	/** the steps uploaded on day d, 0 outside the uploaded days */
	static int stepOn(LocalDate d) {
		// back counts days before TODAY: TODAY minus 3 days gives step(3). Future days (negative)
		// and days 40 or more back give 0.
		long back = TODAY.toEpochDay() - d.toEpochDay();
		return back >= 0 && back < DAYS ? step((int) back) : 0;
	}

	static int sum(LocalDate from, LocalDate to) {
		int s = 0;
		// Both ends are included.
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			s += stepOn(d);
		}
		return s;
	}

	static LocalDate date(DayBean b) {
		// DayBean months run from 0, LocalDate months from 1.
		return LocalDate.of(b.getYear(), b.getMonth() + 1, b.getDay());
	}

	/** the summary row the history screen shows */
	static SportResultBean card(HistoryActivity a) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.contentListView)).refreshableView;
		// Item 0 is the header and item 1 the summary, so fewer than two items means not loaded
		// yet, and the result is null.
		return list.getAdapter().getCount() < 2 ? null : (SportResultBean) list.getAdapter().getItem(1);
	}

	static GridView grid(HistoryActivity a) {
		return ((PullToRefreshGridView) a.calendarDialog.findViewById(R.id.contentGridView)).refreshableView;
	}

	static HistoryActivity openHistory() throws Exception {
		signIn(DAYS);
		MainActivity home = openHome();
		home.findViewById(R.id.relative4).performClick();
		settle();
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, nextStarted()).setup().get();
		waitFor(() -> card(a) != null);
		return a;
	}

	/** taps the header, which opens the calendar (the first time on this month's days) */
	static void openCalendar(HistoryActivity a) throws InterruptedException {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.contentListView)).refreshableView;
		list.getAdapter().getView(0, null, list).performClick();
		// Loaded means the cells are weeks or months, or today's day cell already has its step.
		waitFor(() -> a.calendarDialog.isShowing()
				&& (a.dayBeans.get(0).getType() != 0 || find(a.dayBeans, 0, TODAY).getStep() != null));
	}

	/** taps a cell: the calendar closes and the screen shows that period */
	static void pick(HistoryActivity a, DayBean b) throws InterruptedException {
		// Emptying the data makes card return null until the picked period loads, so the wait
		// cannot pass on the previous summary.
		a.userSportData.clear();
		grid(a).performItemClick(null, a.dayBeans.indexOf(b), 0);
		assertFalse(a.calendarDialog.isShowing());
		waitFor(() -> card(a) != null);
	}

	static DayBean find(List<DayBean> beans, int type, LocalDate d) {
		for (DayBean b : beans) {
			// Type 0 matches the exact day, type 2 the year and month, and type 1 also needs the
			// day within the week's start and end. The -1 aligns with the zero-based DayBean
			// month.
			if (b.getType() == type && (type == 0 ? date(b).equals(d)
					: b.getYear() == d.getYear() && b.getMonth() == d.getMonthValue() - 1
							&& (type == 2 || b.getStartDay() <= d.getDayOfMonth() && d.getDayOfMonth() <= b.getEndDay()))) {
				return b;
			}
		}
		return null;
	}

	/** the walk mark of cell i: data or no data */
	static boolean walkMark(GridView g, int i) {
		View cell = ((CalendarAdapter) g.getAdapter()).getView(i, null, g);
		// The mark counts as set when the drawable was created from ic_walk_data.
		return shadowOf(((ImageView) cell.findViewById(R.id.iv_walk)).getDrawable())
				.getCreatedFromResId() == R.drawable.ic_walk_data;
	}

	@Test
	public void history() throws Exception {
		HistoryActivity a = openHistory();
		// today's summary (131)
		assertEquals("" + step(0), card(a).getStep());
		assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月" + TODAY.getDayOfMonth() + "日",
				text(a.getWindow().getDecorView(), R.id.tv2));
		// the calendar (135) marks the days with records; picking one shows that day
		openCalendar(a);
		DayBean today = find(a.dayBeans, 0, TODAY);
		assertEquals("" + step(0), today.getStep());
		assertTrue(walkMark(grid(a), a.dayBeans.indexOf(today)));
		LocalDate yesterday = TODAY.minusDays(1);
		DayBean y = a.dayBeans.get(a.dayBeans.indexOf(today) - 1);
		assertEquals(yesterday, date(y));
		pick(a, y);
		assertEquals("" + step(1), card(a).getStep());
		assertEquals(yesterday.toString(), card(a).getCreatetime());
	}

	@Test
	public void weekAndMonthSums() throws Exception {
		HistoryActivity a = openHistory();
		openCalendar(a);
		// the months of this year, each summed by the server
		a.calendarDialog.findViewById(R.id.rb_month).performClick();
		waitFor(() -> a.dayBeans.size() == 12 && a.dayBeans.get(0).getStep() != null);
		DayBean month = find(a.dayBeans, 2, TODAY);
		int thisMonth = sum(TODAY.withDayOfMonth(1), TODAY);
		assertEquals("" + thisMonth, month.getStep());
		// 40 days back never reaches January from April on, so January (index 0) is 0 then. In
		// January to March, December (index 11) lies ahead and is 0.
		int empty = TODAY.getMonthValue() > 3 ? 0 : 11;
		assertEquals("0", a.dayBeans.get(empty).getStep());
		assertFalse(walkMark(grid(a), empty));
		pick(a, month);
		assertEquals("" + thisMonth, card(a).getStep());
		assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月", text(a.getWindow().getDecorView(), R.id.tv3));

		// three months of weeks from this one
		openCalendar(a);
		a.calendarDialog.findViewById(R.id.rb_week).performClick();
		waitFor(() -> a.dayBeans.get(0).getType() == 1 && a.dayBeans.get(0).getStep() != null);
		for (DayBean w : a.dayBeans) {
			LocalDate from = LocalDate.of(w.getStartyear(), w.getMonth() + 1, w.getStartDay());
			// A week's end day can exceed the month's length, so the range is clamped to the last
			// day of the month.
			assertEquals("" + sum(from, from.withDayOfMonth(Math.min(w.getEndDay(), from.lengthOfMonth()))), w.getStep());
		}
		DayBean week = find(a.dayBeans, 1, TODAY);
		// Today's week starts in this month, and its sum runs only up to today.
		LocalDate from = TODAY.withDayOfMonth(week.getStartDay());
		pick(a, week);
		assertEquals("" + sum(from, TODAY), card(a).getStep());
		assertEquals("第" + week.getDay() + "周", text(a.getWindow().getDecorView(), R.id.tv1));

		// pulling up pages on by three months; every week there gets its sum, month ends too; the
		// weeks of a month follow each other, also in a third month that starts on a Sunday
		openCalendar(a);
		PullToRefreshGridView pager = (PullToRefreshGridView) a.calendarDialog.findViewById(R.id.contentGridView);
		boolean sunday = false;
		// Runs at least six pages, and up to 40 until a month starting on a Sunday has been the
		// last one shown.
		for (int i = 0; i < 6 || !sunday && i < 40; i++) {
			int first = a.dayBeans.get(0).getMonth();
			grid(a).setSelection(a.dayBeans.size() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			pull(pager, true);
			// Each foot pull moves the first month on by three, wrapping at 12.
			waitFor(() -> a.dayBeans.get(0).getMonth() == (first + 3) % 12 && a.dayBeans.get(0).getStep() != null);
			DayBean prev = null;
			for (DayBean w : a.dayBeans) {
				// Weeks paged forward lie after every uploaded day, so each sum is 0.
				assertEquals("0", w.getStep());
				// A month's first week starts on day 1; each later week starts the day after the
				// previous one ends.
				assertTrue(w.getDay() == 1 || w.getStartDay() == prev.getEndDay() + 1);
				prev = w;
			}
			sunday |= LocalDate.of(prev.getYear(), prev.getMonth() + 1, 1).getDayOfWeek() == DayOfWeek.SUNDAY;
		}
		// back to days: the first month of the weeks shown
		int first = a.dayBeans.get(0).getMonth();
		a.calendarDialog.findViewById(R.id.rb_day).performClick();
		// Cell 15 shows that the day grid opened on the first month of the weeks.
		assertEquals(first, a.dayBeans.get(15).getMonth());
		waitFor(() -> !a.mProgressDialog.isShowing());
	}

	@Test
	public void dayWithNoData() throws Exception {
		HistoryActivity a = openHistory();
		openCalendar(a);
		// the last cell of the grid lies after today: no record, no mark, and no step card
		DayBean last = a.dayBeans.get(41);
		assertTrue(date(last).isAfter(TODAY));
		assertFalse(walkMark(grid(a), 41));
		pick(a, last);
		assertEquals("0", card(a).getStep());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.contentListView)).refreshableView;
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.sportLayout).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.sleepLayout).getVisibility());
	}

	@Test
	public void calendarStartedByItsIntent() throws Exception {
		signIn(DAYS);
		CalendarActivity c = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		waitFor(() -> !c.mProgressDialog.isShowing());
		// 42 cells: six rows of seven.
		assertEquals(42, c.dayBeans.size());
		DayBean today = find(c.dayBeans, 0, TODAY);
		GridView g = ((PullToRefreshGridView) c.findViewById(R.id.contentGridView)).refreshableView;
		assertEquals(step(0) + "", today.getStep());
		View cell = g.getAdapter().getView(c.dayBeans.indexOf(today), null, g);
		assertEquals(R.drawable.ic_walk_data, shadowOf(((ImageView) cell.findViewById(R.id.iv_walk)).getDrawable())
				.getCreatedFromResId());
		g.performItemClick(null, c.dayBeans.indexOf(today), 0);
		// Picking a cell finishes with RESULT_OK and the chosen DayBean in the data extra.
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		DayBean chosen = (DayBean) shadowOf(c).getResultIntent().getSerializableExtra("data");
		assertEquals(TODAY, date(chosen));
	}

	@Test
	public void calendarScreenPagesWeeksByThreeMonths() throws Exception {
		signIn(DAYS);
		CalendarActivity c = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		PullToRefreshGridView pager = c.findViewById(R.id.contentGridView);
		BooleanSupplier loaded = () -> !c.mProgressDialog.isShowing();
		waitFor(loaded);
		c.findViewById(R.id.rb_week).performClick();
		waitFor(loaded);
		int first = c.dayBeans.get(0).getMonth();
		pull(pager, false);
		waitFor(loaded);
		// The head pull goes back three months: (first + 9) % 12 equals first - 3 wrapped, so for
		// example 1 becomes 10.
		assertEquals((first + 9) % 12, c.dayBeans.get(0).getMonth());
		pager.refreshableView.setSelection(c.dayBeans.size() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(pager, true);
		waitFor(loaded);
		assertEquals(first, c.dayBeans.get(0).getMonth());
		// day mode again shows this month
		c.findViewById(R.id.rb_day).performClick();
		waitFor(loaded);
		assertNotNull(find(c.dayBeans, 0, TODAY));
		// a refused request (the server no longer knows the session) still closes the loading dialog
		Constants.userBean.setSessionId("expired");
		c.findViewById(R.id.rb_month).performClick();
		waitFor(loaded);
	}
}
