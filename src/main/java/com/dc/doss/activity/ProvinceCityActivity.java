/*
 * Reads every RecNo and name row from the city table of city.db into a shared list of City
 * objects. The list is shown one name per row in a pull-to-refresh list. onCreate calls getCitys
 * to fill the list. The adapter set in initView reads the same list directly for its count and row
 * text, so it shows whatever rows have been appended.
 */
package com.dc.doss.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.City;
import com.dc.doss.db.AssetsDatabaseManager;
import com.lidroid.xutils.DbUtils;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCityActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	/**
	 * Shared between getCitys, which only appends, and the adapter, which reads size and names
	 * from it; nothing clears it, so a second getCitys call would list each row twice.
	 */
	private List<City> citys = new ArrayList<City>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_layout);
		getCitys();
	}

	@Override
	protected void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.contentListView);
		mListView.getRefreshableView().setAdapter(new ProvinceCityAdapter());

	}

	class ProvinceCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup group) {

			// A fresh TextView is built for every row; the recycled view argument is ignored, so
			// each row shows only the City name at that index.
			TextView textview = new TextView(ProvinceCityActivity.this);
			textview.setText(citys.get(position).getName());
			return textview;
		}

	}

	public void getCitys() {
		AssetsDatabaseManager mg = new AssetsDatabaseManager(
				ProvinceCityActivity.this);
		// The manager's databases are opened first; DbUtils then opens city.db by name only.
		mg.openDatabases();
		try {
			DbUtils db1 = DbUtils.create(ProvinceCityActivity.this, "city.db");
			Cursor query = db1
					.execQuery("SELECT RecNo,name FROM city");
			// Each cursor row becomes one City; column indexes are looked up by name on every row,
			// so column order in the SELECT does not matter.
			while (query.moveToNext()) {
				City cit = new City();
				cit.setRecNo(query.getInt(query
						.getColumnIndex("RecNo")));
				cit.setName(query.getString(query
						.getColumnIndex("name")));
				citys.add(cit);
				Log.i("info", "RecNo="
						+ query.getInt(query.getColumnIndex("RecNo"))
						+ ",name="
						+ query.getString(query.getColumnIndex("name")));
			}
		} catch (Exception e) {
			// Any failure while querying or reading is printed and swallowed, leaving citys with
			// whatever rows were added before it.
			e.printStackTrace();
		}

	}
}
