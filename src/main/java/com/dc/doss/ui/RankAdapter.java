/*
 * Fills ranking rows from RankingBean items with nickname, step text, rank number and portrait.
 * The current user's row is drawn in red, and other rows use black and the replay_color colour.
 * Row views are reused through a ViewHolder stored in the view's tag.
 */
package com.dc.doss.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.activity.BaseActivity;
import com.dc.doss.bean.RankingBean;
import com.dc.doss.util.FontUtil;

import java.util.List;

public class RankAdapter extends BaseAdapter {
	private List<RankingBean> rankingBeans;
	private LayoutInflater layoutInflater;
	private BaseActivity activity;

	public RankAdapter(BaseActivity activity, List<RankingBean> rankingBeans) {
		this.activity = activity;
		this.layoutInflater = activity.getLayoutInflater();
		this.rankingBeans = rankingBeans;
	}

	@Override
	public int getCount() {
		return rankingBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads rankingBeans directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.club_ranking,
					null);
			// 控件绑定
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_ranking = (TextView) convertView
					.findViewById(R.id.tv_ranking);
			holder.tv_unit = (TextView) convertView
					.findViewById(R.id.unit);
			holder.headImageView=(RoundedImageView) convertView
			        .findViewById(R.id.headImageView);
			
			convertView.setTag(holder);
			// Fonts are changed once per inflated row; recycled rows keep them.
			FontUtil.changeFonts((ViewGroup)convertView, activity);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RankingBean bean = rankingBeans.get(position);
		holder.tv_name.setText(bean.getNickname());
		holder.tv_content.setText(activity.getResources().getString(R.string.club_step, bean.getStep()));
		// Concatenating with an empty string turns the number into text, so it is not taken as a
		// resource id.
		holder.tv_ranking.setText(bean.getNum()+"");
		activity.mImageLoader.displayImage(bean.getPortrait(), holder.headImageView);
		// Both branches set all four colours because a recycled view may still carry red from an
		// earlier row for the current user.
		if(bean.isMy()){
		    holder.tv_name.setTextColor(Color.RED);
		    holder.tv_content.setTextColor(Color.RED);
		    holder.tv_ranking.setTextColor(Color.RED);
		    holder.tv_unit.setTextColor(Color.RED);
		}else{
		    holder.tv_name.setTextColor(activity.getResources().getColor(R.color.replay_color));
		    holder.tv_content.setTextColor(Color.BLACK);
            holder.tv_ranking.setTextColor(Color.BLACK);
            holder.tv_unit.setTextColor(activity.getResources().getColor(R.color.replay_color));
		}
		return convertView;
	}

	class ViewHolder {
		RoundedImageView headImageView;
		TextView tv_name, tv_content, tv_ranking,tv_unit;
	}

}
