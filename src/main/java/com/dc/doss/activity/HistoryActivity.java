/*
 * Shows step, sleep and calorie history for one day, week or month, with a calendar dialog for
 * choosing the period. On start it labels the header with today's date and requests today's
 * history. Tapping the header opens a dialog whose grid lists days, weeks or months, depending on
 * the checked radio button. Each mode rebuilds the shared dayBeans list from the month cursor
 * helper and requests totals for each cell, and pulling the grid moves helper to an earlier or
 * later period. Every HTTP response is handled in update, which either replaces the one-row
 * history list or copies totals into dayBeans; picking a cell closes the dialog, rewrites the
 * header and requests that period's history.
 */
package com.dc.doss.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dc.doos.R;
import com.dc.doss.bean.DayBean;
import com.dc.doss.bean.DayResponseBean;
import com.dc.doss.bean.MonthResponseBean;
import com.dc.doss.bean.SportResultBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetDayResponse;
import com.dc.doss.httpclient.response.GetHistoryByDayResponse;
import com.dc.doss.httpclient.response.GetHistoryByMonthResponse;
import com.dc.doss.httpclient.response.GetHistoryByWeekResponse;
import com.dc.doss.httpclient.response.GetMonthResponse;
import com.dc.doss.httpclient.response.GetWeekResponse;
import com.dc.doss.ui.CalendarAdapter;
import com.dc.doss.ui.SportListAdapter;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshGridView;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for the header, the back button and the dialog's cancel button, and
 * as the item listener of the calendar grid. The responses to every request made here are handled
 * in update, which dispatches on their class.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageView leftIcon;
    private LinearLayout leftIconLayout;
    private PullToRefreshListView pullToRefreshListView;
    private View headView;
    private TextView rightTextView;
    private PullToRefreshGridView gridView;

    private RadioGroup radioGroup;
    /**
     * Created once, together with the dialog, over the same dayBeans list. Every mode change
     * therefore refills dayBeans in place and calls notifyDataSetChanged rather than building a
     * new adapter.
     */
    private CalendarAdapter adapter;
    /**
     * Built lazily on the first header tap and then reused. It is null until showCalendarDialog
     * has run, which the cancel branch in onClick and searchHistory both rely on.
     */
    Dialog calendarDialog;
    /**
     * Cells of the calendar grid in the current mode: 42 day cells, one entry per week over three
     * months, or 12 month cells. Positions match grid positions, and update fills in step, sleep
     * and calorie values.
     */
    List<DayBean> dayBeans = new ArrayList<DayBean>();
    /**
     * Month cursor shared by all three modes. It is created on first use from the current date and
     * moved by the pull handlers; month mode replaces it with a new instance set to January.
     */
    MonthDisplayHelper helper;
    /**
     * Weekday labels, loaded by whichever of getWeek or getSysWeek runs first. In both lookups
     * Monday maps to index 0 and Sunday to index 6.
     */
    private String[] weeks;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    /**
     * Rows of the list under the header. Each successful day, week or month history response
     * leaves exactly one entry, and a null or failed response of any kind empties it.
     */
    public List<SportResultBean> userSportData = new ArrayList<SportResultBean>();
    private SportListAdapter sportListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
    }

    @Override
    protected void initView() {
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftIcon.setImageResource(R.drawable.btn_back_normal);

        leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.contentListView);
        headView = getLayoutInflater().inflate(R.layout.layout_history_top,
                null);
        // On older platform versions ListView requires header views to be added before setAdapter,
        // so this order matters.
        pullToRefreshListView.refreshableView.addHeaderView(headView);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);

        pullToRefreshListView.refreshableView.setDivider(null);
        sportListAdapter = new SportListAdapter(userSportData, this);
        pullToRefreshListView.refreshableView.setAdapter(sportListAdapter);
        FontUtil.changeFonts((ViewGroup) headView, this);

        // Tapping anywhere in the header opens the date picker through onClick.
        headView.setOnClickListener(this);

        leftIconLayout.setOnClickListener(this);

        // Starts in the day layout (weekday and full date shown, month line hidden), the same
        // layout searchHistory uses for a day cell.
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        tv3.setVisibility(View.GONE);

        Calendar calendar = Calendar.getInstance();
        // getSysWeek takes Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday,
        // not the 0-6 code that getWeek takes.
        tv1.setText(getSysWeek(calendar.get(Calendar.DAY_OF_WEEK)));
        Log.e("week", calendar.get(Calendar.DAY_OF_WEEK) + "");
        // Calendar.MONTH is zero-based, hence the + 1 for display.
        tv2.setText(getString(R.string.year_month_day,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar
                        .get(Calendar.DAY_OF_MONTH)));

        // The loading dialog opened here is closed in update when the day response, or any
        // failure, arrives.
        showDialog(getString(R.string.dialog_loading));
        // Today's date is sent unpadded, so month index 2 and day 5 in year Y give Y-3-5, whereas
        // searchHistory always pads to Y-03-05.
        getHistoryByDay(calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The three history requests share the endpoint constant and the session id from
     * Constants.userBean, which must already be set. They differ only in the HttpManager method,
     * the integer argument (1, 2 or 3) and the date parameters.
     */
    private void getHistoryByDay(String today) {
        HttpManager.getInstance().getHistoryByDay(this, Constants.GETHISTORY_NO,
                Constants.userBean.getSessionId(), 1, today, this);
    }

    /**
     * month is in yyyy-MM form, as built in searchHistory.
     */
    private void getHistoryByMonth(String month) {
        HttpManager.getInstance().getHistoryByMonth(this, Constants.GETHISTORY_NO,
                Constants.userBean.getSessionId(), 2, month, this);
    }

    /**
     * startdate and enddate are yyyy-MM-dd strings for the first and last day of the picked week.
     */
    private void getHistoryByWeek(String startdate, String enddate) {
        HttpManager.getInstance().getHistoryByWeek(this, Constants.GETHISTORY_NO,
                Constants.userBean.getSessionId(), 3, startdate, enddate, this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. rightTextView is null until the dialog has been built,
        // so its branch cannot match before then.
        if (v == headView) {
            showCalendarDialog();
        } else if (v == leftIconLayout) {
            finish();
        } else if (v == rightTextView) {

            // Cancel only closes the dialog; the mode, the cursor and the shown history stay as
            // they were.
            calendarDialog.dismiss();

        }
    }

    /**
     * Builds the dialog on the first call only and shows it on every call, so the mode, the cursor
     * month and the loaded cell data carry over between openings.
     */
    private void showCalendarDialog() {
        if (calendarDialog == null) {
            calendarDialog = new Dialog(this, R.style.SyncDialog);
            calendarDialog.setContentView(R.layout.activity_calendar);
            mProgressDialog.setCancelable(false);
            // The dialog reuses the title bar layout: its back button is hidden and its right
            // button becomes cancel.
            calendarDialog.findViewById(R.id.leftIconLayout).setVisibility(
                    View.GONE);
            calendarDialog.findViewById(R.id.titleBarTextView)
                    .setBackgroundDrawable(null);
            rightTextView = (TextView) calendarDialog
                    .findViewById(R.id.rightTextView);
            rightTextView.setText(R.string.cancel);
            ((TextView) calendarDialog.findViewById(R.id.titleBarTextView))
                    .setText(R.string.choose_date);
            ((TextView) calendarDialog.findViewById(R.id.titleBarTextView))
                    .setTextSize(getResources().getDimension(
                            R.dimen.title_fontsize));
            gridView = (PullToRefreshGridView) calendarDialog
                    .findViewById(R.id.contentGridView);
            radioGroup = (RadioGroup) calendarDialog.findViewById(R.id.headView);
            adapter = new CalendarAdapter(HistoryActivity.this, dayBeans);
            gridView.refreshableView.setAdapter(adapter);
            gridView.refreshableView.setOnItemClickListener(this);
            gridView.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
            gridView.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
            gridView.setFooterPullLabel(getString(R.string.footer_pull_label));
            rightTextView.setOnClickListener(this);
            // Pulling from the top moves to an earlier period and pulling from the bottom to a
            // later one. Each branch moves helper and then rebuilds dayBeans for the checked mode,
            // and that rebuild also sends a new request.
            gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefreshFromHead() {
                    if (radioGroup.getCheckedRadioButtonId() == R.id.rb_day) {
                        helper.previousMonth();
                        initDay();
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_month) {
                        // Month mode steps a whole year and replaces helper at January. For
                        // example, a cursor in year Y at month index 7 becomes year Y-1 at month
                        // 0, so switching to day mode afterwards shows January.
                        int year = helper.getYear();
                        helper = new MonthDisplayHelper(year - 1, 0);
                        initMonth();
                    } else {
                        // initWeek leaves helper on the first month it showed, so three steps back
                        // move the three-month window back by exactly three. For example, a
                        // window starting in month 3 gives month 0.
                        helper.previousMonth();
                        helper.previousMonth();
                        helper.previousMonth();
                        initWeek();
                    }
                    // The rebuilt cells appear at once without values; update fills them in when
                    // the response arrives.
                    gridView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onRefreshFromFoot() {
                    if (radioGroup.getCheckedRadioButtonId() == R.id.rb_day) {
                        helper.nextMonth();
                        initDay();
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_month) {
                        // Same yearly step forward: year Y becomes Y+1 at month 0.
                        int year = helper.getYear();
                        helper = new MonthDisplayHelper(year + 1, 0);
                        initMonth();
                    } else {
                        // Three steps forward start the next window right after the last month
                        // shown, and the window moves forward by three months.
                        helper.nextMonth();
                        helper.nextMonth();
                        helper.nextMonth();
                        initWeek();
                    }
                    gridView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            });
            // Switching mode rebuilds dayBeans from helper's current month without moving it and
            // sends the request that matches the mode.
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
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // Only the first build loads data, starting with the day grid; later openings show
            // whatever mode and values are left.
            initDay();
        }
        calendarDialog.show();
    }

    @Override
    public void update(Observable observable, BaseResponse response) {
        // Response classes fall into two groups: the three history types refill the list, and the
        // day, week and month calendar types fill dayBeans. A null response or a non-zero
        // errorCode clears the list and closes the loading dialog, but leaves the grid cells as
        // they are.
        if (response != null && response.errorCode == 0) {
            if (response instanceof GetHistoryByDayResponse) {
                dismissDialog();
                GetHistoryByDayResponse r = (GetHistoryByDayResponse) response;

                // The list is rebuilt with a single summary row copied from the response fields,
                // and any earlier row is dropped.
                userSportData.clear();
                SportResultBean bean = new SportResultBean();
                bean.setCalories(r.calories);
                bean.setCreatetime(r.createtime);
                bean.setDeepsleep(r.deepsleep);
                bean.setId(r.id);
                bean.setMildsleep(r.mildsleep);
                bean.setSleeptager(r.sleeptager);
                bean.setSleeptime(r.sleeptime);
                bean.setStep(r.step);
                bean.setSteptager(r.steptager);
                bean.setDistance(r.distance);
                bean.setUserid(r.userid);

                userSportData.add(bean);

                sportListAdapter.notifyDataSetChanged();
            } else if (response instanceof GetHistoryByMonthResponse) {
                dismissDialog();
                GetHistoryByMonthResponse r = (GetHistoryByMonthResponse) response;

                // Same one-row copy as in the day branch.
                userSportData.clear();
                SportResultBean bean = new SportResultBean();
                bean.setCalories(r.calories);
                bean.setCreatetime(r.createtime);
                bean.setDeepsleep(r.deepsleep);
                bean.setId(r.id);
                bean.setMildsleep(r.mildsleep);
                bean.setSleeptager(r.sleeptager);
                bean.setSleeptime(r.sleeptime);
                bean.setStep(r.step);
                bean.setSteptager(r.steptager);
                bean.setUserid(r.userid);
                bean.setDistance(r.distance);
                userSportData.add(bean);

                sportListAdapter.notifyDataSetChanged();
            } else if (response instanceof GetHistoryByWeekResponse) {
                dismissDialog();
                GetHistoryByWeekResponse r = (GetHistoryByWeekResponse) response;

                // Same one-row copy as in the day branch.
                userSportData.clear();
                SportResultBean bean = new SportResultBean();
                bean.setCalories(r.calories);
                bean.setCreatetime(r.createtime);
                bean.setDeepsleep(r.deepsleep);
                bean.setId(r.id);
                bean.setMildsleep(r.mildsleep);
                bean.setSleeptager(r.sleeptager);
                bean.setSleeptime(r.sleeptime);
                bean.setStep(r.step);
                bean.setSteptager(r.steptager);
                bean.setUserid(r.userid);
                bean.setDistance(r.distance);
                userSportData.add(bean);

                sportListAdapter.notifyDataSetChanged();
            } else if (response instanceof GetMonthResponse) {
                // Each month cell is keyed as yyyy-MM with a zero-padded month, so month index 2
                // of year Y gives Y-03. The cell takes the values of the first response entry with
                // that key, and cells without a match keep what they had.
                dismissDialog();
                GetMonthResponse r = (GetMonthResponse) response;
                // A missing or empty list closes the dialog but does not refresh the grid.
                if (r.monthBeans != null && r.monthBeans.size() > 0) {
                    for (int j = 0; j < dayBeans.size(); j++) {
                        DayBean bean = dayBeans.get(j);
                        String month;
                        int m = bean.getMonth() + 1;
                        if (m < 10) {
                            month = bean.getYear() + "-0" + m;
                        } else {
                            month = bean.getYear() + "-" + m;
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
                }
            } else if (response instanceof GetWeekResponse) {
                dismissDialog();
                GetWeekResponse r = (GetWeekResponse) response;
                // Week values are applied by position, not by date, and only when the response has
                // exactly one entry per week cell. If the counts differ, every cell is left
                // unchanged.
                if (r.weekBeans != null && r.weekBeans.size() == dayBeans.size()) {
                    for (int i = 0; i < dayBeans.size(); i++) {
                        dayBeans.get(i).setCaloriess(
                                r.weekBeans.get(i).getCaloriess());
                        dayBeans.get(i).setSleep(r.weekBeans.get(i).getSleep());
                        dayBeans.get(i).setStep(r.weekBeans.get(i).getStep());
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (response instanceof GetDayResponse) {
                dismissDialog();
                GetDayResponse r = (GetDayResponse) response;
                // Each of the 42 cells, including those from the previous or next month, is
                // matched against createtime as yyyy-MM-dd; month index 0 and day 7 in year Y give
                // Y-01-07. The first equal entry wins, and its sleeptime and calories go into
                // sleep and caloriess.
                if (r.dayResponseBeans != null && r.dayResponseBeans.size() > 0) {
                    for (int i = 0; i < dayBeans.size(); i++) {
                        DayBean bean = dayBeans.get(i);
                        for (int j = 0; j < r.dayResponseBeans.size(); j++) {
                            DayResponseBean responseBean = r.dayResponseBeans
                                    .get(j);
                            String date;
                            String m;
                            String d;
                            if (bean.getMonth() + 1 < 10) {
                                m = "0" + (bean.getMonth() + 1);
                            } else {
                                m = (bean.getMonth() + 1) + "";
                            }
                            if (bean.getDay() < 10) {
                                d = "0" + bean.getDay();
                            } else {
                                d = bean.getDay() + "";
                            }
                            date = bean.getYear() + "-" + m + "-" + d;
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
        } else {
            // This branch also runs for failed calendar requests, so a failed grid request empties
            // the history list as well.
            userSportData.clear();
            sportListAdapter.notifyDataSetChanged();
            dismissDialog();
        }
    }

    /**
     * Closes the picker, then uses the cell's type to update the header text and request that day,
     * week or month. A null bean only closes the dialog.
     */
    private void searchHistory(DayBean bean) {
        calendarDialog.dismiss();
        if (bean != null) {
            if (bean.getType() == 0) { // 点击的是日
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                // getWeek() holds the 0-6 code set in initDay, which is why getWeek is used here
                // rather than getSysWeek.
                tv1.setText(getWeek(bean.getWeek()));
                tv2.setText(getString(R.string.year_month_day, bean.getYear(),
                        bean.getMonth() + 1, bean.getDay()));
                String m;
                String d;
                if (bean.getMonth() + 1 < 10) {
                    m = "0" + (bean.getMonth() + 1);
                } else {
                    m = (bean.getMonth() + 1) + "";
                }
                if (bean.getDay() < 10) {
                    d = "0" + bean.getDay();
                } else {
                    d = bean.getDay() + "";
                }
                String d1 = bean.getYear() + "-" + m + "-" + d;
                showDialog(getString(R.string.dialog_loading));
                getHistoryByDay(d1);
            } else if (bean.getType() == 1) { // 点击的是周
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                // For a week cell, getDay holds the week number within its month as set by
                // initWeek, not a day of the month.
                tv1.setText(getString(R.string.which_week, bean.getDay()));
                tv2.setText(getString(R.string.year_month_week, bean.getYear(),
                        bean.getMonth() + 1,
                        bean.getStartDay() + "-" + bean.getEndDay()));

                // Start and end dates share the cell's month, and only the year may differ. A week
                // in month index 1 of year Y running from day 3 to day 9 gives Y-02-03 and
                // Y-02-09.
                String sy = bean.getStartyear() + "";
                String ey = bean.getEndyear() + "";
                String sm;
                String em;
                // A month index below 9 is the same test as a month number below 10.
                if (bean.getMonth() < 9) {
                    sm = "0" + (bean.getMonth() + 1);
                } else {
                    sm = (bean.getMonth() + 1) + "";
                }
                if (bean.getMonth() < 9) {
                    em = "0" + (bean.getMonth() + 1);
                } else {
                    em = (bean.getMonth() + 1) + "";
                }
                String sd;
                String ed;
                if (bean.getStartDay() < 10) {
                    sd = "0" + bean.getStartDay();
                } else {
                    sd = bean.getStartDay() + "";
                }
                if (bean.getEndDay() < 10) {
                    ed = "0" + bean.getEndDay();
                } else {
                    ed = bean.getEndDay() + "";
                }
                String d1 = sy + "-" + sm + "-" + sd;
                String d2 = ey + "-" + em + "-" + ed;
                showDialog(getString(R.string.dialog_loading));
                getHistoryByWeek(d1, d2);
            } else { // 点击的是月
                // INVISIBLE keeps the space of the two day lines while only the month line is
                // shown.
                tv1.setVisibility(View.INVISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv3.setText(getString(R.string.year_month, bean.getYear(),
                        bean.getMonth() + 1));
                String m;
                if (bean.getMonth() + 1 < 10) {
                    m = "0" + (bean.getMonth() + 1);
                } else {
                    m = (bean.getMonth() + 1) + "";
                }
                showDialog(getString(R.string.dialog_loading));
                getHistoryByMonth(bean.getYear() + "-" + m);
            }
        }
    }

    /**
     * Maps the code from initDay, (column + 1) % 7, to a label. The grid starts on Sunday, so code
     * 1 (Sunday) goes to index 6, code 0 (Saturday) to index 5 and code 2 (Monday) to index 0. Any
     * other value returns an empty string.
     */
    private String getWeek(int w) {
        String s = "";
        if (weeks == null) {
            Resources res = getResources();
            weeks = new String[] { res.getString(R.string.day1),
                    res.getString(R.string.day2), res.getString(R.string.day3),
                    res.getString(R.string.day4), res.getString(R.string.day5),
                    res.getString(R.string.day6), res.getString(R.string.day7) };
        }
        switch (w) {
        case 0:
            s = weeks[5];
            break;
        case 1:
            s = weeks[6];
            break;
        case 2:
            s = weeks[0];
            break;
        case 3:
            s = weeks[1];
            break;
        case 4:
            s = weeks[2];
            break;
        case 5:
            s = weeks[3];
            break;
        case 6:
            s = weeks[4];
            break;
        }
        return s;
    }

    /**
     * Same labels keyed by Calendar.DAY_OF_WEEK: 1 (Sunday) goes to index 6, 7 (Saturday) to index
     * 5 and 2 (Monday) to index 0. Values outside 1-7 give an empty string.
     */
    private String getSysWeek(int w) {
        String s = "";
        if (weeks == null) {
            Resources res = getResources();
            weeks = new String[] { res.getString(R.string.day1),
                    res.getString(R.string.day2), res.getString(R.string.day3),
                    res.getString(R.string.day4), res.getString(R.string.day5),
                    res.getString(R.string.day6), res.getString(R.string.day7) };
        }
        switch (w) {
        case 1:
            s = weeks[6];
            break;
        case 2:
            s = weeks[0];
            break;
        case 3:
            s = weeks[1];
            break;
        case 4:
            s = weeks[2];
            break;
        case 5:
            s = weeks[3];
            break;
        case 6:
            s = weeks[4];
            break;
        case 7:
            s = weeks[5];
            break;
        }
        return s;
    }

    private void initDay() {
        // helper is created here only if no mode has run yet; otherwise the current cursor month
        // is kept.
        if (helper == null) {
            Calendar calendar = Calendar.getInstance();
            helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH));
        }
        dayBeans.clear();
        // Six rows of seven fit any month layout, so there are always 42 cells. Cells outside the
        // month get the adjacent month's year and month from handleYearMonth.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                DayBean bean = new DayBean();
                bean.setDay(helper.getDayAt(i, j));
                // Column 0 is Sunday, so it gets code 1 and column 6 (Saturday) gets 0, which is
                // the code getWeek expects.
                bean.setWeek((j + 1) % 7);
                bean.setType(0);
                int year = helper.getYear();
                int month = helper.getMonth();
                boolean isCurrentMonth = helper.isWithinCurrentMonth(i, j);
                bean.setCurrentMonth(isCurrentMonth);
                if (!isCurrentMonth) {
                    // With a Sunday-first grid, out-of-month cells in row 0 belong to the previous
                    // month and those in later rows to the next month. handleYearMonth makes
                    // exactly this split on the row.
                    int[] result = handleYearMonth(month, year, i);
                    month = result[1];
                    year = result[0];

                }
                bean.setYear(year);
                bean.setMonth(month);
                dayBeans.add(bean);
            }
        }

        // The request spans the first to the last visible cell in zero-padded yyyy-MM-dd form, for
        // example from a trailing day of the previous month to a leading day of the next. update
        // matches the returned entries to cells by date.
        DayBean bean = dayBeans.get(0);
        String m;
        String d;
        if (bean.getMonth() + 1 < 10) {
            m = "0" + (bean.getMonth() + 1);
        } else {
            m = (bean.getMonth() + 1) + "";
        }
        if (bean.getDay() < 10) {
            d = "0" + bean.getDay();
        } else {
            d = bean.getDay() + "";
        }
        String startdate = bean.getYear() + "-" + m + "-" + d;
        DayBean bean2 = dayBeans.get(dayBeans.size() - 1);
        String m2;
        String d2;
        if (bean2.getMonth() + 1 < 10) {
            m2 = "0" + (bean2.getMonth() + 1);
        } else {
            m2 = (bean2.getMonth() + 1) + "";
        }
        if (bean2.getDay() < 10) {
            d2 = "0" + bean2.getDay();
        } else {
            d2 = bean2.getDay() + "";
        }
        String enddate = bean2.getYear() + "-" + m2 + "-" + d2;
        showDialog(getString(R.string.dialog_loading));
        HttpManager.getInstance().getDay(this,
                Constants.userBean.sessionId, "135", 1, startdate,
                enddate, this);
    }

    /**
     * Builds twelve month cells for helper's year, with getDay holding the month number 1-12 and
     * getMonth the index 0-11. It then requests totals for January to December as a JSON object
     * with keys m1 and m2; year Y gives Y-01 and Y-12. helper's month is left unchanged.
     */
    private void initMonth() {
        if (helper == null) {
            Calendar calendar = Calendar.getInstance();
            helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH));
        }
        dayBeans.clear();
        JSONObject jsonObject = new JSONObject();
        for (int i = 1; i <= 12; i++) {
            DayBean bean = new DayBean();
            bean.setDay(i);
            bean.setYear(helper.getYear());
            bean.setMonth(i - 1);
            bean.setType(2);
            dayBeans.add(bean);
        }
        jsonObject.put("m1", helper.getYear() + "-01");
        jsonObject.put("m2", helper.getYear() + "-12");
        showDialog(getString(R.string.dialog_loading));
        HttpManager.getInstance().getMonth(this,
                Constants.userBean.sessionId, Constants.GETMONTH_NO, 2,
                jsonObject.toString(), this);
    }

    /**
     * Builds week entries for three consecutive months, starting at helper's current month. helper
     * is left on the first month again, where day and month mode and the pull-to-refresh handlers
     * start from. In each month the week counter starts again at 1, and no entry runs past the
     * end of its month.
     */
    private void initWeek() {
        if (helper == null) {
            Calendar calendar = Calendar.getInstance();
            helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH));
        }
        dayBeans.clear();
        JSONArray jsonArray = new JSONArray();
        {
            int week = 0;
            // Scans rows 0-5 of the month grid. Each row adds at most one entry starting at column
            // 1 or later, and row 0 adds an extra one-day entry when the month's first day is in
            // column 0.
            for (int i = 0; i < 6; i++) {
                int[] days = helper.getDigitsForRow(i);
                for (int j = 0; j < days.length; j++) {
                    // If the month starts on a Sunday, that day becomes an entry of its own. The
                    // loop does not break here, so column 1 of the same row then opens the next
                    // entry.
                    if (i == 0 && j == 0 && helper.isWithinCurrentMonth(i, j)) {
                        week++;
                        DayBean bean = new DayBean();
                        bean.setStartyear(helper.getYear());
                        bean.setStartMonth(helper.getMonth());
                        bean.setEndyear(helper.getYear());
                        bean.setStartDay(days[j]);
                        bean.setEndDay(days[j]);
                        bean.setType(1);
                        bean.setDay(week);
                        bean.setYear(helper.getYear());
                        bean.setMonth(helper.getMonth());
                        dayBeans.add(bean);
                    } else if (helper.isWithinCurrentMonth(i, j) && j > 0) {
                        week++;
                        DayBean bean = new DayBean();
                        bean.setStartyear(helper.getYear());
                        bean.setStartMonth(helper.getMonth());
                        bean.setStartDay(days[j]);
                        bean.setEndyear(helper.getYear());
                        // When the row's Saturday is still in the month, the end is the next day
                        // (the following Sunday), capped at the month length. A row ending on 14
                        // gives 15, and a row ending on 31 in a 31-day month stays 31. Otherwise
                        // the end is the last in-month column of the row.
                        if (helper.isWithinCurrentMonth(i, days.length - 1)) {
                            bean.setEndDay(Math.min(days[days.length - 1] + 1, helper.getNumberOfDaysInMonth()));
                        } else {
                            // Column j is in the month, so the first out-of-month column k lies
                            // above j and days[k - 1] is an in-month day.
                            for (int k = j; k < days.length; k++) {
                                if (!helper.isWithinCurrentMonth(i, k)) {
                                    bean.setEndDay(days[k - 1]);
                                    break;
                                }
                            }
                        }
                        bean.setType(1);
                        bean.setDay(week);
                        bean.setYear(helper.getYear());
                        bean.setMonth(helper.getMonth());
                        dayBeans.add(bean);
                        // break stops after the first qualifying column, so each row adds at most
                        // one entry from this branch.
                        break;
                    }
                }
            }
            // The second and third months repeat the same scan after helper moves forward one
            // month.
            helper.nextMonth();
            week = 0;
            for (int i = 0; i < 6; i++) {
                int[] days = helper.getDigitsForRow(i);
                for (int j = 0; j < days.length; j++) {
                    if (i == 0 && j == 0 && helper.isWithinCurrentMonth(i, j)) {
                        week++;
                        DayBean bean = new DayBean();
                        bean.setStartyear(helper.getYear());
                        bean.setEndyear(helper.getYear());
                        bean.setStartMonth(helper.getMonth());
                        bean.setStartDay(days[j]);
                        bean.setEndDay(days[j]);
                        bean.setType(1);
                        bean.setDay(week);
                        bean.setYear(helper.getYear());
                        bean.setMonth(helper.getMonth());
                        dayBeans.add(bean);
                    } else if (helper.isWithinCurrentMonth(i, j) && j > 0) {
                        week++;
                        DayBean bean = new DayBean();
                        bean.setStartyear(helper.getYear());
                        bean.setStartMonth(helper.getMonth());
                        bean.setEndyear(helper.getYear());
                        bean.setStartDay(days[j]);
                        if (helper.isWithinCurrentMonth(i, days.length - 1)) {
                            bean.setEndDay(Math.min(days[days.length - 1] + 1, helper.getNumberOfDaysInMonth()));
                        } else {
                            for (int k = j; k < days.length; k++) {
                                if (!helper.isWithinCurrentMonth(i, k)) {
                                    bean.setEndDay(days[k - 1]);
                                    break;
                                }
                            }
                        }

                        bean.setType(1);
                        bean.setDay(week);
                        bean.setYear(helper.getYear());
                        bean.setMonth(helper.getMonth());
                        dayBeans.add(bean);
                        break;
                    }
                }
            }
            // Third month of the window.
            helper.nextMonth();
            week = 0;
            for (int i = 0; i < 6; i++) {
                int[] days = helper.getDigitsForRow(i);
                for (int j = 0; j < days.length; j++) {
                    if (i == 0 && j == 0 && helper.isWithinCurrentMonth(i, j)) {
                        week++;
                        DayBean bean = new DayBean();
                        bean.setStartyear(helper.getYear());
                        bean.setEndyear(helper.getYear());
                        bean.setStartMonth(helper.getMonth());
                        bean.setStartDay(days[j]);
                        bean.setEndDay(days[j]);
                        bean.setType(1);
                        bean.setDay(week);
                        bean.setYear(helper.getYear());
                        bean.setMonth(helper.getMonth());
                        dayBeans.add(bean);
                    } else if (helper.isWithinCurrentMonth(i, j) && j > 0) {
                        week++;
                        DayBean bean = new DayBean();
                        bean.setStartyear(helper.getYear());
                        bean.setStartMonth(helper.getMonth());
                        bean.setEndyear(helper.getYear());
                        bean.setStartDay(days[j]);
                        if (helper.isWithinCurrentMonth(i, days.length - 1)) {
                            bean.setEndDay(Math.min(days[days.length - 1] + 1, helper.getNumberOfDaysInMonth()));
                        } else {
                            for (int k = j; k < days.length; k++) {
                                if (!helper.isWithinCurrentMonth(i, k)) {
                                    bean.setEndDay(days[k - 1]);
                                    break;
                                }
                            }
                        }
                        bean.setType(1);
                        bean.setDay(week);
                        bean.setYear(helper.getYear());
                        bean.setMonth(helper.getMonth());
                        dayBeans.add(bean);
                        break;
                    }
                }
            }
            helper.previousMonth();
            helper.previousMonth();
        }
        // Builds one JSON object per entry, with num counting from 1 across all three months
        // rather than per month. For example, the third entry in month index 9 running from 6 to
        // 12 gives num 3, d1 Y-10-06 and d2 Y-10-12.
        for (int i = 1; i <= dayBeans.size(); i++) {
            DayBean bean = dayBeans.get(i - 1);
            JSONObject jsonObject = new JSONObject();
            int startYear = bean.getStartyear();
            // Both dates use the start year and the cell's month, so d1 and d2 always share a
            // month and a year.
            int startMonth = bean.getMonth();
            int endMonth = bean.getMonth();
            int start = bean.getStartDay();
            int end = bean.getEndDay();
            String sy = "" + startYear;
            String ey = "" + startYear;
            String sm;
            String em;
            if (startMonth < 9) {
                sm = "0" + (startMonth + 1);
            } else {
                sm = "" + (startMonth + 1);
            }
            if (endMonth < 9) {
                em = "0" + (endMonth + 1);
            } else {
                em = "" + (endMonth + 1);
            }
            String sd;
            String ed;
            if (start < 10) {
                sd = "0" + start;
            } else {
                sd = start + "";
            }
            if (end < 10) {
                ed = "0" + end;
            } else {
                ed = end + "";
            }

            jsonObject.put("num", i);
            jsonObject.put("d1", sy + "-" + sm + "-" + sd);
            jsonObject.put("d2", ey + "-" + em + "-" + ed);
            jsonArray.add(jsonObject);
        }

        // update applies the returned values by position, so this array's order must stay the same
        // as dayBeans.
        showDialog(getString(R.string.dialog_loading));
        HttpManager.getInstance().getWeek(this,
                Constants.userBean.sessionId, "135", 3,
                jsonArray.toString(), this);
    }

    /**
     * Returns {year, month} of the month next to the given one. Rows 0-1 step back and later rows
     * step forward, wrapping across the year: month 0 of year Y in row 0 gives {Y-1, 11}, and
     * month 11 in row 5 gives {Y+1, 0}.
     */
    private int[] handleYearMonth(int month, int year, int r) {
        int[] result = new int[2];
        int newYear, newMonth;
        if (r <= 1) { // 上个月
            if (month == 0) {
                newYear = year - 1;
                newMonth = 11;
            } else {
                newYear = year;
                newMonth = month - 1;
            }
        } else { // 下个月
            if (month == 11) {
                newYear = year + 1;
                newMonth = 0;
            } else {
                newYear = year;
                newMonth = month + 1;
            }
        }
        result[0] = newYear;
        result[1] = newMonth;
        return result;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position is used directly as an index into dayBeans, so the grid must have no header
        // cells and must show dayBeans in order.
        DayBean bean = dayBeans.get(position);
        searchHistory(bean);
    }
}
