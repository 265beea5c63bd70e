/*
 * Lets the user pick a day, a week or a month from a pull-to-refresh grid and returns the pick to
 * the caller. The radio group chooses the mode; initDay, initWeek and initMonth each rebuild the
 * shared dayBeans list from the helper's position, show the loading dialog and send one request
 * with this activity as observer. update then copies step, sleep and calorie values from the reply
 * into the matching beans. Pulls from the head or foot move the helper back or forward and
 * rebuild.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dc.doos.R;
import com.dc.doss.bean.DayBean;
import com.dc.doss.bean.DayResponseBean;
import com.dc.doss.bean.MonthResponseBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetDayResponse;
import com.dc.doss.httpclient.response.GetMonthResponse;
import com.dc.doss.httpclient.response.GetWeekResponse;
import com.dc.doss.ui.CalendarAdapter;
import com.dc.doss.util.Constants;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	
	private LinearLayout leftLayout;
	private PullToRefreshGridView gridView;
	private CalendarAdapter adapter;
	/**
	 * The adapter holds this same list instance, so each init method clears and refills it in
	 * place rather than replacing it, and notifyDataSetChanged makes the grid show the change.
	 */
	List<DayBean> dayBeans = new ArrayList<DayBean>();
	private RadioGroup radioGroup;
	/**
	 * Current position, null until the first init call creates it from today. Day mode steps it
	 * one month, month mode resets it to January of a year, and week mode leaves it on the first
	 * of its three months.
	 */
	MonthDisplayHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
	}
	
	@Override
	protected void initView() {
		// Needs the content view already set and mProgressDialog from BaseActivity.onCreate; the
		// loading dialog is made non-cancelable here.
		mProgressDialog.setCancelable(false);
		leftLayout = (LinearLayout)findViewById(R.id.leftIconLayout);
		((ImageView)findViewById(R.id.leftIcon)).setImageResource(R.drawable.btn_back_normal);
		gridView = (PullToRefreshGridView)findViewById(R.id.contentGridView);
		radioGroup = (RadioGroup)findViewById(R.id.headView);
		adapter = new CalendarAdapter(this,dayBeans);
		gridView.refreshableView.setAdapter(adapter);
		gridView.refreshableView.setOnItemClickListener(this);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefreshFromHead() {
				if (radioGroup.getCheckedRadioButtonId() == R.id.rb_day) {
					helper.previousMonth();
					initDay();
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_month) {
					int year = helper.getYear();
					// Month mode keeps the helper at January, so the pull goes to January of the
					// year before, and day or week mode chosen later starts from that January.
					helper = new MonthDisplayHelper(year - 1, 0);
					initMonth();
				} else {
					// initWeek leaves the helper on the first month it shows, so going back three
					// shows the three months before. For example, first month 5 moves to 2.
					helper.previousMonth();
					helper.previousMonth();
					helper.previousMonth();
					initWeek();
				}
				// The refresh ends as soon as the request is sent; the beans already show the new
				// dates, and update notifies again once values arrive.
				gridView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRefreshFromFoot() {
				if (radioGroup.getCheckedRadioButtonId() == R.id.rb_day) {
					helper.nextMonth();
					initDay();
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_month) {
					int year = helper.getYear();
					helper = new MonthDisplayHelper(year + 1, 0);
					initMonth();
				} else {
					// Three steps on start the next block. For example, first month 5 moves to 8,
					// which covers 8 to 10.
					helper.nextMonth();
					helper.nextMonth();
					helper.nextMonth();
					initWeek();
				}
				gridView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_day) {
					initDay();
					adapter.notifyDataSetChanged();
				} else if (checkedId == R.id.rb_week) {
					initWeek();
					adapter.notifyDataSetChanged();
				} else {
					initMonth();
				}
			}
		});
		leftLayout.setOnClickListener(this);
		initDay();
	}
	
	/**
	 * Builds a 6 by 7 grid from the helper. It has Sunday-first columns, as the two-argument
	 * MonthDisplayHelper uses, so columns 0 to 6 run Sunday to Saturday.
	 */
	private void initDay() {
		// All three modes create the helper lazily from today's year and month and then share it,
		// so switching modes keeps the position.
		if (helper == null) {
			Calendar calendar = Calendar.getInstance();
			helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
		}
		dayBeans.clear();
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				DayBean bean= new DayBean();
				// Cells outside the month get the neighboring month's day numbers from getDayAt,
				// for example 30 or 31 in the first row.
				bean.setDay(helper.getDayAt(i, j));
				// Column 0 gives 1 and column 6 gives 0.
				bean.setWeek((j+1)%7);
				bean.setType(0);
				int year = helper.getYear();
				int month = helper.getMonth();
				boolean isCurrentMonth = helper.isWithinCurrentMonth(i, j);
				bean.setCurrentMonth(isCurrentMonth);
				// The row is passed as r, so out-of-month cells in rows 0 and 1 belong to the
				// previous month and those in rows 2 to 5 to the next; row 1 is always inside the
				// month.
				if (!isCurrentMonth) {
					int[] result = handleYearMonth(month, year, i);
					month = result[1];
					year = result[0];
				}
				bean.setYear(year);
				bean.setMonth(month);
				dayBeans.add(bean);
			}
		}
		
		// The request spans all 42 cells, from the first cell, possibly in the previous month, to
		// the last, usually in the next. Month is zero-based, so month 2, day 5 becomes "-03-05".
		DayBean firstCell = dayBeans.get(0);
		String month_begin =firstCell.getMonth()+1<10? "0"+(firstCell.getMonth()+1):(firstCell.getMonth()+1)+"";
		String day_begin = firstCell.getDay()<10?"0"+firstCell.getDay():firstCell.getDay()+"";
		String startdate = firstCell.getYear()+"-"+month_begin+"-"+day_begin;
		
		DayBean lastCell = dayBeans.get(dayBeans.size() - 1);
		String month_end =lastCell.getMonth()+1<10? "0"+(lastCell.getMonth()+1):(lastCell.getMonth()+1)+"";
		String day_end = lastCell.getDay()<10?"0"+lastCell.getDay():lastCell.getDay()+"";
		String enddate = lastCell.getYear()+"-"+month_end+"-"+ day_end;
		
		showDialog(getString(R.string.dialog_loading));
		HttpManager.getInstance().getDay(this,Constants.userBean.sessionId,"135", 1, startdate, enddate, this);
		
	}
	
	private void initMonth() {
		JSONObject jsonObject;
		if (helper == null) {
			Calendar calendar = Calendar.getInstance();
			helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
		}
		dayBeans.clear();
		DayBean bean;
		jsonObject = new JSONObject();
		// Twelve beans, one per month of the helper's year, with the month number 1 to 12 in day
		// and the zero-based month in month.
		for (int i = 1; i <= 12; i++) {
			bean=new DayBean();
			bean.setDay(i);
			bean.setYear(helper.getYear());
			bean.setMonth(i-1);
			bean.setType(2);
			dayBeans.add(bean);
		}
		// The range is sent unpadded, as year-1 to year-12, while update matches replies against
		// the padded form such as year-01.
		jsonObject.put("m1", helper.getYear()+"-1");
		jsonObject.put("m2", helper.getYear()+"-12");
		
		showDialog(getString(R.string.dialog_loading));
		HttpManager.getInstance().getMonth(this,Constants.userBean.sessionId, Constants.GETMONTH_NO, 2, jsonObject.toString(), this);
	}
	
	/** 连续三个月，每月取四周 */
	private void initWeek() {
		int row = 0;
		int cul = 0;
		DayBean bean;
		int start;
		int startYear;
		int startMonth;
		int end;
		int endYear;
		int endMonth;
		if (helper == null) {
			Calendar calendar = Calendar.getInstance();
			helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
		}
		dayBeans.clear();
		JSONArray jsonArray = new JSONArray();
		// Four Monday-to-Sunday weeks per month; the same block repeats for the next two months
		// with num offset by 4 and 8.
		for (int i = 1; i <= 4; i++) {
			if (i==1) {
				// Week 1 starts on the first Monday: cell (0,1) if it lies in the month, else
				// (1,1). For a month starting on Monday, (0,1) is day 1; for one starting on
				// Tuesday it is in the previous month, so week 1 starts at day 7.
				if (helper.isWithinCurrentMonth(0, 1)) {
					row = 0;
					cul = 1;
				} else {
					row = 1;
					cul = 1;
				}
			}
			
			bean = new DayBean();
			startYear = helper.getYear();
			startMonth = helper.getMonth();
			boolean isCurrentMonth = helper.isWithinCurrentMonth(row, cul);
			if (!isCurrentMonth) {
				// The week index i is passed as r, so only week 1 could resolve to the previous
				// month, and later weeks spilling over resolve to the next.
				int[] result = handleYearMonth(startMonth, startYear, i);
				startMonth = result[1];
				startYear = result[0];
			}
			bean.setStartyear(startYear);
			bean.setStartMonth(startMonth);
			start = helper.getDayAt(row, cul);
			// From column 1 this moves to column 0 of the next row, the Sunday six days later in
			// the Sunday-first grid: from (0,1) holding day 1 the end is (1,0), day 7.
			row += (cul + 6) / 7;
			cul = (cul + 6) % 7;
			endYear = helper.getYear();
			endMonth = helper.getMonth();
			isCurrentMonth = helper.isWithinCurrentMonth(row, cul);
			System.out.println(isCurrentMonth+"==i");
			if (!isCurrentMonth) {
				int[] result = handleYearMonth(endMonth, endYear, i);
				endMonth= result[1];
				endYear = result[0];
			}
			bean.setEndMonth(endMonth);
			bean.setEndyear(endYear);
			bean.setStartDay(start);
			end = helper.getDayAt(row, cul);
			bean.setEndDay(end);
			bean.setDay(i);
			// day holds the week number 1 to 4 and year and month hold the helper's month, while
			// the start and end fields hold the real week bounds.
			bean.setYear(helper.getYear());
			bean.setMonth(helper.getMonth());
			bean.setType(1);
			dayBeans.add(bean);
			JSONObject jsonObject  = new JSONObject();
			String year1=""+startYear;
			String year2=""+endYear;
			String month1=startMonth+1<10?"0"+(startMonth+1):""+(startMonth+1);
			String month2=endMonth+1<10?"0"+(endMonth+1):""+(endMonth+1);
			String day1=start<10?"0"+start:""+start;
			String day2=end<10?"0"+end:""+end;
			jsonObject.put("num", i);
			jsonObject.put("d1",year1+"-"+month1+"-"+day1);
			jsonObject.put("d2",year2+"-"+month2+"-"+day2);
			jsonArray.add(jsonObject);
			// The next week starts on column 1 of the end row, the Monday after the Sunday just
			// used.
			cul=cul+1;
		}
		// Second month: the same walk, starting again from its own first Monday.
		helper.nextMonth();
		for (int i = 1; i <= 4; i++) {
			if (i==1) {
				if (helper.isWithinCurrentMonth(0, 1)) {
					row = 0;
					cul = 1;
				} else {
					row = 1;
					cul = 1;
				}
			}
			
			bean = new DayBean();
			startYear = helper.getYear();
			startMonth = helper.getMonth();
			boolean isCurrentMonth = helper.isWithinCurrentMonth(row, cul);
			if (!isCurrentMonth) {
				int[] result = handleYearMonth(startMonth, startYear, i);
				startMonth = result[1];
				startYear = result[0];
			}
			bean.setStartyear(startYear);
			bean.setStartMonth(startMonth);
			start = helper.getDayAt(row, cul);
			row += (cul + 6) / 7;
			cul = (cul + 6) % 7;
			endYear = helper.getYear();
			endMonth = helper.getMonth();
			isCurrentMonth = helper.isWithinCurrentMonth(row, cul);
			System.out.println(isCurrentMonth+"==i");
			if (!isCurrentMonth) {
				int[] result = handleYearMonth(endMonth, endYear, i);
				endMonth= result[1];
				endYear = result[0];
			}
			bean.setEndMonth(endMonth);
			bean.setEndyear(endYear);
			bean.setStartDay(start);
			end = helper.getDayAt(row, cul);
			bean.setEndDay(end);
			bean.setDay(i);
			bean.setYear(helper.getYear());
			bean.setMonth(helper.getMonth());
			bean.setType(1);
			dayBeans.add(bean);
			JSONObject jsonObject  = new JSONObject();
			String year1=""+startYear;
			String year2=""+endYear;
			String month1=startMonth+1<10?"0"+(startMonth+1):""+(startMonth+1);
			String month2=endMonth+1<10?"0"+(endMonth+1):""+(endMonth+1);
			String day1=start<10?"0"+start:""+start;
			String day2=end<10?"0"+end:""+end;
			jsonObject.put("num", i+4);
			jsonObject.put("d1",year1+"-"+month1+"-"+day1);
			jsonObject.put("d2",year2+"-"+month2+"-"+day2);
			jsonArray.add(jsonObject);
			cul=cul+1;
		}
		
		row = 0;
		cul = cul+1;
		// Third month, with "num" 9 to 12. After it the helper goes back to the first shown month,
		// where day and month mode and the pulls start from.
		helper.nextMonth();
		for (int i = 1; i <= 4; i++) {
			if (i==1) {
				if (helper.isWithinCurrentMonth(0, 1)) {
					row = 0;
					cul = 1;
				} else {
					row = 1;
					cul = 1;
				}
			}
			bean = new DayBean();
			startYear = helper.getYear();
			startMonth = helper.getMonth();
			boolean isCurrentMonth = helper.isWithinCurrentMonth(row, cul);
			if (!isCurrentMonth) {
				int[] result = handleYearMonth(startMonth, startYear, i);
				startMonth = result[1];
				startYear = result[0];
			}
			bean.setStartyear(startYear);
			bean.setStartMonth(startMonth);
			start = helper.getDayAt(row, cul);
			row += (cul + 6) / 7;
			cul = (cul + 6) % 7;
			endYear = helper.getYear();
			endMonth = helper.getMonth();
			isCurrentMonth = helper.isWithinCurrentMonth(row, cul);
			System.out.println(isCurrentMonth+"==i");
			if (!isCurrentMonth) {
				int[] result = handleYearMonth(endMonth, endYear, i);
				endMonth= result[1];
				endYear = result[0];
			}
			bean.setEndMonth(endMonth);
			bean.setEndyear(endYear);
			bean.setStartDay(start);
			end = helper.getDayAt(row, cul);
			bean.setEndDay(end);
			bean.setDay(i);
			bean.setYear(helper.getYear());
			bean.setMonth(helper.getMonth());
			bean.setType(1);
			dayBeans.add(bean);
			JSONObject jsonObject  = new JSONObject();
			String year1=""+startYear;
			String year2=""+endYear;
			String month1=startMonth+1<10?"0"+(startMonth+1):""+(startMonth+1);
			String month2=endMonth+1<10?"0"+(endMonth+1):""+(endMonth+1);
			String day1=start<10?"0"+start:""+start;
			String day2=end<10?"0"+end:""+end;
			jsonObject.put("num", i+8);
			jsonObject.put("d1",year1+"-"+month1+"-"+day1);
			jsonObject.put("d2",year2+"-"+month2+"-"+day2);
			jsonArray.add(jsonObject);
			cul=cul+1;
		}
		helper.previousMonth();
		helper.previousMonth();
		
		showDialog(getString(R.string.dialog_loading));
		// One request carries all twelve ranges; the reply is matched back by position in update.
		HttpManager.getInstance().getWeek(this,Constants.userBean.sessionId,"135", 3, jsonArray.toString(), this);
		
	}
	
	/**
	 * r<=1 时取上一个月，否则取下一个月
	 * @return 0 年 1 月
	 */
	private int[] handleYearMonth(int month,int year,int r) {
		// Steps one month back when r is at most 1, else one forward, wrapping the year: month 0
		// with r 0 gives {year - 1, 11}, and month 11 with r 3 gives {year + 1, 0}.
		int[] result = new int[2];
		if (r <= 1) {
			if (month == 0) {
				result[0] = year-1;
				result[1] = 11;
			} else {
				result[0] = year;
				result[1] = month-1;
			}
		} else {
			if (month == 11) {
				result[0] = year+1;
				result[1] = 0;
			} else {
				result[0] = year;
				result[1] = month+1;
			}
		}
		return result;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes dayBeans directly, since the adapter was built on the same list. The
		// caller gets the bean as the "data" extra; its type, 0 day, 1 week or 2 month, tells
		// which fields are set.
		DayBean bean = dayBeans.get(position);
		Intent data = new Intent(CalendarActivity.this, HistoryActivity.class);
		data.putExtra("data", bean);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	public void update(Observable o, BaseResponse response) {
		// Null or error responses leave the beans unchanged and only close the loading dialog.
		if (response == null || response.errorCode != 0) {
			dismissDialog();
			return;
		}
		if (response instanceof GetMonthResponse) {
			dismissDialog();
			GetMonthResponse r = (GetMonthResponse)response;
			// A missing or empty list leaves the beans as they are.
			if (r.monthBeans == null || r.monthBeans.size() <= 0) {
				return;
			}
			// Each bean is matched by its zero-padded year-MM against the reply's month string;
			// the first match wins and unmatched beans keep their values.
			for (int j = 0; j < dayBeans.size(); j++) {
				DayBean bean = dayBeans.get(j);
				int m = (bean.getMonth()+1);
				String month;
				if (m < 10) {
					month = bean.getYear()+"-0"+m;
				} else {
					month = bean.getYear()+"-"+m;
				}
				for (int i = 0; i < r.monthBeans.size(); i++) {
					MonthResponseBean monthBean = r.monthBeans.get(i);
					if (monthBean.getMonth().equals(month)) {
						bean.setCaloriess(monthBean.getCaloriess());
						bean.setSleep(monthBean.getSleep());
						bean.setStep(monthBean.getStep());
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
		} else if (response instanceof GetWeekResponse) {
			dismissDialog();
			GetWeekResponse r = (GetWeekResponse)response;
			// Week values are applied by position, entry i of the reply to bean i, so the reply
			// must hold exactly one entry per bean, 12 in week mode.
			if (r.weekBeans == null || r.weekBeans.size() != dayBeans.size()) {
				return;
			}
			for (int i = 0; i < dayBeans.size(); i++) {
				dayBeans.get(i).setCaloriess(r.weekBeans.get(i).getCaloriess());
				dayBeans.get(i).setSleep(r.weekBeans.get(i).getSleep());
				dayBeans.get(i).setStep(r.weekBeans.get(i).getStep());
			}
			adapter.notifyDataSetChanged();
		} else if (response instanceof GetDayResponse) {
			dismissDialog();
			GetDayResponse r = (GetDayResponse)response;
			if (r.dayResponseBeans == null || r.dayResponseBeans.size() <= 0) {
				return;
			}
			// Each of the 42 cells, neighboring-month cells included, is matched by its year-MM-DD
			// against createtime; the first match wins.
			for (int i = 0; i < dayBeans.size(); i++) {
				DayBean bean = dayBeans.get(i);
				for (int j = 0; j < r.dayResponseBeans.size(); j++) {
					DayResponseBean responseBean = r.dayResponseBeans.get(j);
					String m = bean.getMonth()+1<10? "0"+(bean.getMonth()+1):(bean.getMonth()+1)+"";
					String d = bean.getDay()<10?"0"+bean.getDay():bean.getDay()+"";
					String date = bean.getYear()+"-"+m+"-"+d;
					if (responseBean.getCreatetime().equals(date)) {
						bean.setCaloriess(responseBean.getCalories());
						bean.setSleep(responseBean.getSleeptime());
						bean.setStep(responseBean.getStep());
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back layout registers this listener.
		if (v == leftLayout) {
			finish();
		}
	}
}
