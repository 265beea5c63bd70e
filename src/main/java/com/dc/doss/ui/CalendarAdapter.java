/*
 * Fills day_item rows from a list of DayBean entries. The bean's type picks a day, week or month
 * layout for each row, and walk and sleep icons show whether step or sleep data exists. Rows are
 * recycled through a ViewHolder stored in the view tag, and the seven weekday names are read from
 * resources once, in the constructor.
 */
package com.dc.doss.ui;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.activity.BaseActivity;
import com.dc.doss.bean.DayBean;
import com.dc.doss.util.FontUtil;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

	List<DayBean> dayBeans;
	LayoutInflater layoutInflater;
	BaseActivity activity;
	private String [] weeks;
	public CalendarAdapter(BaseActivity activity, List<DayBean> dayBeans){
		this.dayBeans = dayBeans;
		this.activity = activity;
		layoutInflater = activity.getLayoutInflater();
		Resources rs = activity.getResources();
		// Names are stored in day1 to day7 order; getWeek reads them with an offset.
		weeks= new String[] {
				rs.getString(R.string.day1)
				, rs.getString(R.string.day2)
				, rs.getString(R.string.day3)
				, rs.getString(R.string.day4)
				, rs.getString(R.string.day5)
				, rs.getString(R.string.day6)
				, rs.getString(R.string.day7)
		};
	}
	
	@Override
	public int getCount() {
		return dayBeans.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder ;
		if(view == null){
			// The holder lookups and the font change run once per inflated row, and recycled rows
			// reuse them.
			view = layoutInflater.inflate(R.layout.day_item, null);
			holder = new ViewHolder();
			holder.tv_day = (TextView) view.findViewById(R.id.tv_day);
			holder.tv_month = (TextView) view.findViewById(R.id.tv_month);
			holder.tv_week_label = (TextView) view.findViewById(R.id.tv_week_label);
			holder.tv_week = (TextView) view.findViewById(R.id.tv_week);
			holder.iv_sleep = (ImageView) view.findViewById(R.id.iv_sleep);
			holder.iv_walk = (ImageView) view.findViewById(R.id.iv_walk);
			// Hidden only here at inflation, and nothing in getView makes it visible again, so the
			// sleep images set below stay hidden in rows built here.
			holder.iv_sleep.setVisibility(View.INVISIBLE);
			
			view.setTag(holder);
			FontUtil.changeFonts((ViewGroup) view, activity);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// A type other than 0, 1 or 2 skips every text update, so a recycled row keeps the
		// previous entry's texts and visibility.
		DayBean bean = dayBeans.get(pos);
		// type: 0 = day, 1 = week, 2 = month
		if(bean.getType() == 0){
			// Day type: tv_week shows the weekday name and the week/month label is removed.
			holder.tv_day.setText(""+bean.getDay());
			holder.tv_week.setText(getWeek(bean.getWeek()));
			holder.tv_week.setVisibility(View.VISIBLE);
			holder.tv_week_label.setVisibility(View.GONE);
			// The heading appears only on entries whose day is 1, and it shows month plus one, so
			// a bean month of 0 prints as 1.
			if(bean.getDay() ==1){
				holder.tv_month.setVisibility(View.VISIBLE);
				holder.tv_month.setText(activity.getResources().getString(R.string.year_month, bean.getYear(), bean.getMonth()+1));
			}else{
				holder.tv_month.setVisibility(View.INVISIBLE);
			}
		}else if(bean.getType() == 2){
			// Month type: the label shows the month string and the heading carries only the year.
			holder.tv_day.setText(""+bean.getDay());
			holder.tv_week.setVisibility(View.INVISIBLE);
			holder.tv_week_label.setVisibility(View.VISIBLE);
			holder.tv_week_label.setText(activity.getResources().getString(R.string.month));
			if(bean.getDay() ==1){
				holder.tv_month.setVisibility(View.VISIBLE);
				holder.tv_month.setText(activity.getResources().getString(R.string.year_nomonth, bean.getYear()));
			}else{
				holder.tv_month.setVisibility(View.INVISIBLE);
			}
		}else if(bean.getType() == 1){
			// Week type: tv_week shows the day range, so a start of 3 and an end of 9 give 3-9.
			holder.tv_day.setText(""+bean.getDay());
			holder.tv_week.setVisibility(View.VISIBLE);
			holder.tv_week.setText(bean.getStartDay() + "-" + bean.getEndDay());
			holder.tv_week_label.setVisibility(View.VISIBLE);
			holder.tv_week_label.setText(activity.getResources().getString(R.string.week));
			if(bean.getDay() ==1){
				holder.tv_month.setVisibility(View.VISIBLE);
				holder.tv_month.setText(activity.getResources().getString(R.string.year_month, bean.getYear(), bean.getMonth()+1));
			}else{
				holder.tv_month.setVisibility(View.INVISIBLE);
			}
		}
		// Steps are a string: null, the text "null" and "0" all count as no data. Any other value,
		// such as "1200", shows the data icon.
		if(bean.getStep()!=null && !"null".equals(bean.getStep()) && !"0".equals(bean.getStep())){
			holder.iv_walk.setImageResource(R.drawable.ic_walk_data);
		}else{
			holder.iv_walk.setImageResource(R.drawable.ic_walk_nodata);
		}
		// Any positive sleep value counts as data; zero or a negative value shows the no-data
		// icon.
		if(bean.getSleep()>0){
			holder.iv_sleep.setImageResource(R.drawable.ic_sleep_data);
		}else{
			holder.iv_sleep.setImageResource(R.drawable.ic_sleep_nodata);
		}
		return view;
	}

	/**
	 * Maps week value w to weeks[(w + 5) % 7], so 0 gives the sixth name and 2 gives the first.
	 * Values outside 0 to 6 give an empty string.
	 */
	private String getWeek(int week){
		String s="";
		switch(week){
			case 0:s=weeks[5];break;
			case 1:s=weeks[6];break;
			case 2:s=weeks[0];break;
			case 3:s=weeks[1];break;
			case 4:s=weeks[2];break;
			case 5:s=weeks[3];break;
			case 6:s=weeks[4];break;
		}
		return s;
		
	}
	class ViewHolder {
		TextView tv_day;
		TextView  tv_month;
		TextView tv_week_label;
		TextView tv_week;
		ImageView iv_sleep;
		ImageView iv_walk;
	}
}
