/*
 * Lists the user's sport results, one row per SportResultBean, showing date, distance, calories,
 * steps and a checkbox. The checked state lives on the bean itself, so it follows the data when a
 * row view is recycled for another position. Every row shows the same author name and head image
 * from Constants.userBean, set once when the row is inflated. Row views are reused through a
 * ViewHolder stored in the view's tag.
 */
package com.dc.doss.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.activity.BaseActivity;
import com.dc.doss.bean.SportResultBean;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishSportListAdapter extends BaseAdapter {
    private List<SportResultBean> contentList;
    private BaseActivity activity;
    private LayoutInflater layoutInflater;
    private ArrayList<Integer> checkedPositions=new ArrayList<Integer>();
    public interface  OnCheckChangeListener{
    	public void change(int pos,boolean isCheck); 
    }
    private OnCheckChangeListener changeListener;

	static class ViewHolder {
        LinearLayout walkLayout, distanceLayout, burnedLayout,
                sportSleepLayout,comment_layout;
  
        RoundedImageView headSportImage;
        TextView authorSportName, dateTextView, sportDataTextView,
                unitTextView, distanceTextView, calTextView;
		CheckBox isVisiblecheckBox;
    }

    public PublishSportListAdapter(List<SportResultBean> contentList,
            BaseActivity activity) {
        this.contentList = contentList;
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
    }
    public void setChangeListener(OnCheckChangeListener listener){
    	this.changeListener=listener;
    }

    public int getCount() {
        return contentList.size();
    }

    public Object getItem(int position) {
        return contentList.get(position);
    }

    public long getItemId(int position) {
        // Each row's id is its position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled view without a tag is also rebuilt, so a ViewHolder is always available.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.layout_publish_sport, null);
            holder.walkLayout = (LinearLayout) convertView
                    .findViewById(R.id.walkLayout);
            holder.distanceLayout = (LinearLayout) convertView
                    .findViewById(R.id.distanceLayout);
        
            holder.burnedLayout = (LinearLayout) convertView
                    .findViewById(R.id.burnedLayout);
           
            holder.sportSleepLayout = (LinearLayout) convertView
                    .findViewById(R.id.sportSleepLayout);
            
            holder.headSportImage = (RoundedImageView) convertView
                    .findViewById(R.id.headSportImage);
          
            holder.authorSportName = (TextView) convertView
                    .findViewById(R.id.authorSportName);
            
            holder.dateTextView = (TextView) convertView
                    .findViewById(R.id.sprotDate);
           
            holder.sportDataTextView = (TextView) convertView
                    .findViewById(R.id.sportDataTextView);
           
            holder.unitTextView = (TextView) convertView
                    .findViewById(R.id.unitTextView);
          
            holder.distanceTextView = (TextView) convertView
                    .findViewById(R.id.distanceTextView);
           
            holder.calTextView = (TextView) convertView
                    .findViewById(R.id.calTextView);
           
            holder.isVisiblecheckBox=(CheckBox) convertView
            		.findViewById(R.id.isVisiblecheckBox);
            holder.comment_layout=(LinearLayout) convertView
                    .findViewById(R.id.comment_layout);
            // Fonts, author name and head image are set only at inflation; a recycled row keeps
            // them, which stays correct because all rows show the same user.
            FontUtil.changeFonts((ViewGroup) convertView.findViewById(R.id.rootLayout), activity);
            holder.authorSportName.setText(Constants.userBean.getNickName());
            activity.mImageLoader.displayImage(Constants.userBean.getHeadImageUrl(), holder.headSportImage);
           
            convertView.setTag(holder);
          
        } else {
            // The tag is the ViewHolder stored when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
        }
      
       // Declared final so the click listener below can toggle this position's bean.
       final SportResultBean cb = contentList.get(position);

        holder.dateTextView.setText(cb.getCreatetime());
        // R.string.kilometer and R.string.calorice are format strings filled with the bean's
        // distance and calories.
        holder.distanceTextView.setText(activity.getString(R.string.kilometer, cb.getDistance()));
        holder.unitTextView.setText(R.string.step);
        holder.calTextView.setText( activity.getString(R.string.calorice, cb.getCalories()));
        holder.sportDataTextView.setText(cb.getStep());
        // setChecked does not fire an OnClickListener, so restoring the state here does not toggle
        // the bean.
        holder.isVisiblecheckBox.setChecked(cb.isCheck());
        // A fresh listener is set on every bind, replacing the one left from the row's earlier
        // position, so a click always toggles the bean now shown.
        holder.isVisiblecheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click flips the bean's own flag instead of reading the box, so bean and
				// checkbox stay in step one toggle at a time.
				cb.setCheck(!cb.isCheck());
			}
		});
        return convertView;

    }

}
