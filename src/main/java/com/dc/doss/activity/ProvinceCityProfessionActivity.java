/*
 * Lets the user pick a region in two steps and returns the choice to the caller through setResult.
 * initData lists the provinces string array. A tap on positions 0 to 3 or 31 to 33 returns that
 * entry at once as "city". Positions 4 to 30 swap the list to that province's city array and
 * replace the item click listener. The next tap then returns both "city" and "province". initData
 * sets an adapter on mChooseListView, which initView assigns, so initView must have run before
 * initData.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dc.doos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProvinceCityProfessionActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mChooseListView;
	private TextView mTopTextView;
	private ImageView mBackImageView, mOkImageView;
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
	private ListAdapter mListAdapter;
	/**
	 * mFlagString and mProvince are filled from the Type and Province extras only when the intent
	 * carries extras, and stay null otherwise.
	 */
	private String mFlagString;
	private String mProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provincecityprofession);
		// Must be loaded before initData, which builds the first list from it; the click handlers
		// index it by fixed positions up to 33, so it needs at least 34 entries.
		mProvinces = getResources().getStringArray(R.array.provinces);
		initData();
	}

	@Override
	protected void initView() {
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIconLayout.setOnClickListener(this);

		mTopTextView = (TextView) findViewById(R.id.titleBarTextView);
		mChooseListView = (ListView) findViewById(R.id.lv_choose);
		mChooseListView.setOnItemClickListener(mItemClickListener);

		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);
	}

	private void initData() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mFlagString = bundle.getString("Type");
			mProvince = bundle.getString("Province");
		}

		// Each province is wrapped in a one-key map under "provinces", the key the SimpleAdapter
		// binds to profession_item_textview.
		List<HashMap<String, String>> mProvinceArrayList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < mProvinces.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("provinces", mProvinces[i]);
			mProvinceArrayList.add(map);
		}

		mListAdapter = new SimpleAdapter(this, mProvinceArrayList,
				R.layout.item_province_city, new String[] { "provinces" },
				new int[] { R.id.profession_item_textview });

		mChooseListView.setAdapter(mListAdapter);

	}

	private String[] mProvinces;
	private String[] mCity;

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {

			Intent intent = null;
			Bundle bundle = null;
			Log.i("info", "mProvinces=" + mProvinces[position]
					+ ",mProvinces[1]=" + mProvinces[1]);
				// The tapped string is compared with the strings at positions 0 to 3 and 31 to 33.
				// Tapping position 2, for example, matches mProvinces[2], so the result bundle
				// holds only "city" and no "province".
				if ((mProvinces[position].equals(mProvinces[0]))
						|| (mProvinces[position].equals(mProvinces[1]))
						|| (mProvinces[position].equals(mProvinces[2]))
						|| (mProvinces[position].equals(mProvinces[3]))
						|| (mProvinces[position].equals(mProvinces[31]))
						|| (mProvinces[position].equals(mProvinces[32]))
						|| (mProvinces[position].equals(mProvinces[33]))) {
					
					intent = new Intent(getApplicationContext(),
							RegisterActivity.class);
					bundle = new Bundle();
					bundle.putString("city", mProvinces[position]);
					intent.putExtras(bundle);
					// The intent is only handed back as the result to the activity that started
					// this one; finish then closes the chooser.
					setResult(RESULT_OK, intent);
					finish();
				}else {
					// Positions 4 to 30 load that province's cities into the same list view.
					getCitys(mProvinces[position]);
				}
		}

	};

	/**
	 * Picks the city array by comparing the province string with fixed positions 4 to 30, in
	 * order; the first equal position wins.
	 */
	private void getCitys(String province) {

		if (mProvinces[4].equals(province)) {
			mCity = getResources().getStringArray(R.array.Hebei);
		} else if (mProvinces[5].equals(province)) {
			mCity = getResources().getStringArray(R.array.Henan);
		} else if (mProvinces[6].equals(province)) {
			mCity = getResources().getStringArray(R.array.Yunnan);
		} else if (mProvinces[7].equals(province)) {
			mCity = getResources().getStringArray(R.array.Liaoning);
		} else if (mProvinces[8].equals(province)) {
			mCity = getResources().getStringArray(R.array.Heilongjiang);
		} else if (mProvinces[9].equals(province)) {
			mCity = getResources().getStringArray(R.array.Hunan);
		} else if (mProvinces[10].equals(province)) {
			mCity = getResources().getStringArray(R.array.Anhui);
		} else if (mProvinces[11].equals(province)) {
			mCity = getResources().getStringArray(R.array.Shandong);
		} else if (mProvinces[12].equals(province)) {
			mCity = getResources().getStringArray(R.array.Xinjiang);
		} else if (mProvinces[13].equals(province)) {
			mCity = getResources().getStringArray(R.array.Jiangsu);
		} else if (mProvinces[14].equals(province)) {
			mCity = getResources().getStringArray(R.array.Zhejiang);
		} else if (mProvinces[15].equals(province)) {
			mCity = getResources().getStringArray(R.array.Jiangxi);
		} else if (mProvinces[16].equals(province)) {
			mCity = getResources().getStringArray(R.array.Hubei);
		} else if (mProvinces[17].equals(province)) {
			mCity = getResources().getStringArray(R.array.Guangxi);
		} else if (mProvinces[18].equals(province)) {
			mCity = getResources().getStringArray(R.array.Gansu);
		} else if (mProvinces[19].equals(province)) {
			mCity = getResources().getStringArray(R.array.ShanxiE);
		} else if (mProvinces[20].equals(province)) {
			mCity = getResources().getStringArray(R.array.Neimenggu);
		} else if (mProvinces[21].equals(province)) {
			mCity = getResources().getStringArray(R.array.ShanxiW);
		} else if (mProvinces[22].equals(province)) {
			mCity = getResources().getStringArray(R.array.Jilin);
		} else if (mProvinces[23].equals(province)) {
			mCity = getResources().getStringArray(R.array.Fujian);
		} else if (mProvinces[24].equals(province)) {
			mCity = getResources().getStringArray(R.array.Guizhou);
		} else if (mProvinces[25].equals(province)) {
			mCity = getResources().getStringArray(R.array.Guangdong);
		} else if (mProvinces[26].equals(province)) {
			mCity = getResources().getStringArray(R.array.Qinghai);
		} else if (mProvinces[27].equals(province)) {
			mCity = getResources().getStringArray(R.array.Xizang);
		} else if (mProvinces[28].equals(province)) {
			mCity = getResources().getStringArray(R.array.Sichuan);
		} else if (mProvinces[29].equals(province)) {
			mCity = getResources().getStringArray(R.array.Ningxia);
		} else if (mProvinces[30].equals(province)) {
			mCity = getResources().getStringArray(R.array.Hainan);
		} else {
			// finish() does not leave this method, so the list-building below still runs with
			// whatever mCity last held.
			finish();
		}

		// City names are wrapped under the key "city" and shown with the same row layout and text
		// view as the provinces.
		List<HashMap<String, String>> mCityArrayList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < mCity.length; i++) {
			HashMap<String, String> mapcity = new HashMap<String, String>();
			mapcity.put("city", mCity[i]);
			mCityArrayList.add(mapcity);
		}
		mListAdapter = new SimpleAdapter(this, mCityArrayList,
				R.layout.item_province_city, new String[] { "city" },
				new int[] { R.id.profession_item_textview });

		mChooseListView.setAdapter(mListAdapter);

		// Replacing the listener makes the next tap index into mCity instead of mProvinces.
		// Example: tapping position 4 and then city 0 returns city mCity[0] with province
		// mProvinces[4].
		mChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				Intent intent = null;
				Bundle bundle = null;

				Log.i("info", "city=" + province + mCity[position]);

				intent = new Intent(getApplicationContext(),
						RegisterActivity.class);
				bundle = new Bundle();
				bundle.putString("city", mCity[position]);
				// Appending "" makes the extra a string even if province were null; the province
				// value comes from the parameter captured by this listener.
				bundle.putString("province", province + "");
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

	}

	@Override
	public void onClick(View v) {
		// The only case is empty, so every click that reaches this method finishes the activity,
		// whatever view sent it.
		switch (v.getId()) {
		case R.id.leftIconLayout:
			break;
		}
		finish();
	}

}
