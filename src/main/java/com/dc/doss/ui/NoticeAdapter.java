/*
 * Lists NoticeBean items with title, content and creation time from item_notice. Recycled rows are
 * reused through a ViewHolder kept in the view's tag, and changeData swaps in a whole new list.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.NoticeBean;

import java.util.List;

/**
 * 通知列表
 */
public class NoticeAdapter extends BaseAdapter {

	private List<NoticeBean> list;
	private Context context;

	public NoticeAdapter(List<NoticeBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/** 换成新的通知列表并刷新 */
	public void changeData(List<NoticeBean> list) {
		// The adapter keeps the given list itself, so later edits to that list also show up after
		// notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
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
		// Position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and finding the three TextViews happens once per row view; recycled rows take
		// them from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_notice, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.titlle_tv);
			holder.content = (TextView) convertView.findViewById(R.id.content_tv);
			holder.createtime = (TextView) convertView.findViewById(R.id.createtime_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeBean bean = list.get(position);
		holder.title.setText(bean.getTitle());
		holder.content.setText(bean.getContent());
		holder.createtime.setText(bean.getCreatetime());
		return convertView;
	}

	class ViewHolder {
		TextView title, content, createtime;
	}
}
