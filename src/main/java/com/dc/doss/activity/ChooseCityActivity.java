/*
 * Shows the cities of one province as a tappable list and hands the chosen one back. onCreate sets
 * the layout and calls initData. initData matches the "Province" extra against the provinces
 * string array to pick a city array, wraps each city in a one-key map and binds the maps to
 * mChooseListView through a SimpleAdapter. initData therefore needs initView to have found the
 * list already. onItemClick indexes the same mCity array by the tapped position and finishes with
 * that name as the result.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dc.doos.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the cities of the province passed in the "Province" extra; tapping a city hands it back
 * as the result ("city") and closes the list.
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout mProfessionLayout;
	private TextView mTopTextView;
	private TextView mProfessionTextView;
	private ImageView mBackImageView;
	private RelativeLayout mCityLayout;
	private TextView mCityTextView;
	private ImageView mOkImageView;
	private ListView mChooseListView;
	private String[] mProvinces;
	/**
	 * Holds the city array that initData picks; the list rows and onItemClick both index into it,
	 * so a row position is also an array index.
	 */
	private String[] mCity;
	private ListAdapter mListAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_provincecityprofession);
		 // initData uses mChooseListView, so it runs after setContentView and relies on initView
		 // having already found the list.
		 initData();
	}
	@Override
	protected void initView() {
		mTopTextView = (TextView) findViewById(R.id.titleBarTextView);
		mChooseListView = (ListView) findViewById(R.id.lv_choose);
		mChooseListView.setOnItemClickListener(this);
	}
	
	
		private void initData() {
		// The starting intent must carry extras, since getExtras() is dereferenced directly.
		String mProvince=getIntent().getExtras().getString("Province");
		Log.i("info", "haha=="+mProvince);
		mProvinces = getResources()
				.getStringArray(R.array.provinces);
		// Only entries 4 through 30 of the provinces array have a city array here, and the test is
		// exact String.equals against the extra, so text that differs in any character matches no
		// branch.
		if(mProvinces[4].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Hebei);
		}else if (mProvinces[5].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Henan);
		}else if (mProvinces[6].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Yunnan);
		}else if (mProvinces[7].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Liaoning);
		}else if (mProvinces[8].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Heilongjiang);
		}else if (mProvinces[9].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Hunan);
		}else if (mProvinces[10].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Anhui);
		}else if (mProvinces[11].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Shandong);
		}else if (mProvinces[12].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Xinjiang);
		}else if (mProvinces[13].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Jiangsu);
		}else if (mProvinces[14].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Zhejiang);
		}else if (mProvinces[15].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Jiangxi);
		}else if (mProvinces[16].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Hubei);
		}else if (mProvinces[17].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Guangxi);
		}else if (mProvinces[18].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Gansu);
		}else if (mProvinces[19].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.ShanxiE);
		}else if (mProvinces[20].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Neimenggu);
		}else if (mProvinces[21].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.ShanxiW);
		}else if (mProvinces[22].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Jilin);
		}else if (mProvinces[23].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Fujian);
		}else if (mProvinces[24].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Guizhou);
		}else if (mProvinces[25].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Guangdong);
		}else if (mProvinces[26].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Qinghai);
		}else if (mProvinces[27].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Xizang);
		}else if (mProvinces[28].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Sichuan);
		}else if (mProvinces[29].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Ningxia);
		}else if (mProvinces[30].equals(mProvince)) {
			mCity=getResources().getStringArray(R.array.Hainan);
		}
		ArrayList<HashMap<String, String>> mCityArrayList = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> mhashMap ;

		// Each city becomes a map with the single key "city", the key SimpleAdapter reads below; a
		// three-city array gives three maps in the same order.
		for (int i = 0; i < mCity.length; i++) {
			mhashMap = new HashMap<String, String>();
			mhashMap.put("city", mCity[i]);
			mCityArrayList.add(mhashMap);
		}

		// The "city" value of each map is written into the profession_item_textview of one
		// item_province_city row.
		mListAdapter = new SimpleAdapter(this, mCityArrayList,
				R.layout.item_province_city, new String[] { "city" },
				new int[] { R.id.profession_item_textview });
		
		mChooseListView.setAdapter(mListAdapter);
	}
	@Override
	public void onClick(View view) {

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this, RegisterActivity.class);
		Bundle bundle=new Bundle();
		// position comes from an adapter built from mCity in the same order, so mCity[position] is
		// the name on the tapped row.
		bundle.putString("city",mCity[position]);
		intent.putExtras(bundle);
		// setResult only carries this Intent back to the activity that started this one for a
		// result; the RegisterActivity component is not launched here.
		setResult(RESULT_OK, intent);
		finish();
		
	}
}
