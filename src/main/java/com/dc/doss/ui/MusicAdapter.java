/*
 * Each row shows a MusicBean's name and singer from music_item. getView inflates a row only when
 * no recycled view is given, and keeps the row's two TextViews in a ViewHolder stored as the
 * view's tag.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.MusicBean;

import java.util.List;

/**
 * 推荐音乐列表：直接使用调用者的列表，调用者改动后notifyDataSetChanged即可
 */
public class MusicAdapter extends BaseAdapter {

	private Context context;
	private List<MusicBean> list;

	public MusicAdapter(Context context, List<MusicBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its TextViews once; a recycled row gets them back from its tag,
		// avoiding findViewById on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.music_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.musicNameTextView);
			holder.singer = (TextView) convertView.findViewById(R.id.musicAuthorTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MusicBean bean = list.get(position);
		holder.name.setText(bean.getName());
		holder.singer.setText(bean.getSinger());
		return convertView;
	}

	class ViewHolder {
		TextView name, singer;
	}
}
