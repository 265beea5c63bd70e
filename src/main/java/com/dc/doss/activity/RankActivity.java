/*
 * Shows a paged ranking list that the user can refresh from the top, extend from the bottom, and
 * filter by area through a drop-down popup. Every request goes through getRanking, which sends
 * currentPage and PAGE_SIZE to HttpManager with this activity passed last, and the reply is
 * handled in update. The refresh listener, the popup click handler and update share currentPage,
 * isFromfoot and city. Callers set the page and direction before they request. update then reads
 * them to decide whether to replace or append rows and whether to add the user's own extra row.
 */
package com.dc.doss.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.bean.RankingBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetRankResponse;
import com.dc.doss.ui.RankAdapter;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FontUtil;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView listView;
	/**
	 * Rows shown by rankAdapter. update only changes this list in place and never reassigns it,
	 * then calls notifyDataSetChanged.
	 */
	private List<RankingBean> rankingBeans = new ArrayList<RankingBean>();
	private RankAdapter rankAdapter;
	
	/**
	 * Area names for the popup, filled by getCitys. Position 0 is the nationwide entry, which the
	 * click handler maps to an empty city; any other position is sent as the city itself.
	 */
	private List<String> citys = new ArrayList<String>();
	
	/**
	 * One-based page number sent with each request. A head refresh or an area change sets it to 1,
	 * a foot refresh raises it, and update lowers it again when that foot refresh fails.
	 */
	private int currentPage = 1;
	/**
	 * True while the pending request is a foot refresh, so update appends its rows instead of
	 * replacing the list.
	 */
	private boolean isFromfoot;

	/**
	 * Rows asked for per page. update also uses it as the rank limit and the insert position for
	 * the user's extra row.
	 */
	private static final int PAGE_SIZE = 15;
	private ImageView leftIcon;
	private LinearLayout leftIconLayout;
	private TextView rightTextView;
	private FrameLayout titleLayout;
	/**
	 * Area filter of the list on screen; empty means nationwide. Refreshes reuse it, and the popup
	 * compares against it to skip reloading the same area.
	 */
	private String city="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.contentListView);
		listView.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
		listView.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
		listView.setFooterPullLabel(getString(R.string.footer_pull_label));
		rankAdapter = new RankAdapter(RankActivity.this, rankingBeans);
		
		listView.setOnRefreshListener(refreshListener);
		listView.refreshableView.setAdapter(rankAdapter);
		
		leftIcon= (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
		leftIconLayout= (LinearLayout) findViewById(R.id.leftIconLayout);
		rightTextView= (TextView) findViewById(R.id.rightTextView);
		titleLayout=(FrameLayout) findViewById(R.id.title_bar);
		rightTextView.setText(R.string.doss_club_area);
		((TextView)findViewById(R.id.titleBarTextView)).setText(R.string.doss_club_ranking);
		
		((TextView)findViewById(R.id.titleBarTextView)).setBackgroundDrawable(null);
		((TextView)findViewById(R.id.titleBarTextView)).setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		FontUtil.changeFonts((ViewGroup) findViewById(R.id.rootLayout), this);
		
		leftIconLayout.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		// The first request is for page 1 of the nationwide list, since city starts empty; update
		// closes the dialog on success and on failure.
		showDialog(getString(R.string.dialog_loading));
		getRanking(city);
		getCitys();
	}
	@Override
	public void onClick(View v) {
		if(v==leftIconLayout)
		{
			finish();
		}else if(v==rightTextView)
		{
			
			showAreaPopWindow();
		}
		
	}
	
	/**
	 * Appends the nationwide entry and then each province array in a fixed order. That order is
	 * the popup's row order, so a clicked position indexes straight into citys. Each call appends
	 * again, and here it is made once, from initView.
	 */
	public void getCitys(){
		citys.add(getString(R.string.nationwide));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.zxs)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Guangdong)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Hebei)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Henan)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Yunnan)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Liaoning)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Heilongjiang)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Hunan)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Anhui)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Shandong)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Xinjiang)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Jiangsu)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Zhejiang)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Jiangxi)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Hubei)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Guangxi)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Gansu)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.ShanxiE)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Neimenggu)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.ShanxiW)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Jilin)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Fujian)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Guizhou)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Qinghai)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Xizang)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Sichuan)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Ningxia)));
		citys.addAll(Arrays.asList(getResources().getStringArray(R.array.Hainan)));
		
	}
	
	PopupWindow popupWindow;
	/**
	 * Builds the popup on the first call only and reuses it afterwards, so the list and its
	 * checked row persist between openings. Its size follows the display: on a 1080 by 1920 screen
	 * it is 1080/3+10 = 370 wide and 1920*3/5 = 1152 tall.
	 */
	private void showAreaPopWindow() {
		if (popupWindow == null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth(); 
			int height = display.getHeight(); 
			popupWindow = new PopupWindow(width / 3 + 10, height * 3 / 5);
			ListView listView = new ListView(this);
			listView.setBackgroundColor(Color.parseColor("#75000000"));
			listView.setDivider(getResources().getDrawable(R.drawable.area_divider));
			listView.setDividerHeight(1);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			popupWindow.setContentView(listView);
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.pop_area, citys);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setFastScrollEnabled(true);
			listView.setAdapter(adapter);
			// Checks the nationwide row at creation, matching the empty city the screen starts
			// with.
			listView.setItemChecked(0, true);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A new page-1 request is sent only when the chosen area differs from city;
					// for example, choosing nationwide while city is already empty just closes the
					// popup. The new area is passed to getRanking directly because city is updated
					// only after the request.
					popupWindow.dismiss();
					if(position==0)
					{
							if(!city.equals(""))
							{
								currentPage=1;
								isFromfoot=false;
								showDialog(getString(R.string.dialog_loading));
								getRanking("");
							}
						
							
					}else
					{
							if(!city.equals(citys.get(position)))
							{
								currentPage=1;
								isFromfoot=false;
								showDialog(getString(R.string.dialog_loading));
								getRanking(citys.get(position));
							}
		
					}
					if(position==0)
					{
						city="";
					}else
					{
						city=citys.get(position);
					}
				}
			});
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Together with setOutsideTouchable, a background drawable lets touches outside the
			// popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// The vertical offset moves the popup from the label's bottom down to the title bar's
		// bottom. If the bar ends at 120 px and the label at 100 px, the popup drops 20 px lower.
		popupWindow.showAsDropDown(rightTextView, 0, titleLayout.getBottom()-rightTextView.getBottom());
		
	}


	/**
	 * Head pulls reload page 1 of the current area. Foot pulls advance the page before asking, so
	 * the request carries the next page number and update appends it.
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefreshFromHead() {
			isFromfoot = false;
			currentPage = 1;
			getRanking(city);
		}
		@Override
		public void onRefreshFromFoot() {
			currentPage++;
			isFromfoot = true;
			getRanking(city);
		}
	};

	/**
	 * The parameter shadows the field, so the area sent is the one passed in, which the popup
	 * handler sets before city changes.
	 */
	private void getRanking(String city) {
		HttpManager.getInstance().getRank(RankActivity.this, Constants.RANKING_NO, Constants.userBean.sessionId, city, currentPage, PAGE_SIZE, this);	
	}

	@Override
	public void update(Observable observable, BaseResponse response) {
		// On failure the refresh indicator stops and the loading dialog closes; the list is left as
		// it was, and a failed foot refresh takes its page back so that the next one asks again.
		if (response == null || response.errorCode != 0) {
			listView.onRefreshComplete();
			dismissDialog();
			if (isFromfoot)
				currentPage--;
			return;
		}
		if (response instanceof GetRankResponse) {
			listView.onRefreshComplete();
			dismissDialog();
			GetRankResponse rankResponse = (GetRankResponse) response;
			// A foot refresh adds the next page below the rows already shown. Any other reply
			// replaces the whole list, which is why area changes and head pulls reset to page 1.
			if (isFromfoot){
				rankingBeans.addAll(rankResponse.rankingBeans);
			}else{
				rankingBeans.clear();
				rankingBeans.addAll(rankResponse.rankingBeans);
			}
			// Flags the first row whose id matches the signed-in user; the loop stops there, so it
			// flags at most one row per reply.
			for (int i=0; i<rankingBeans.size();i++)
			{
				if(rankingBeans.get(i).getId().equals(Constants.userBean.getUserid()))
				{
					rankingBeans.get(i).setMy(true);
					break;
				}
			}
		
			// Only on the first page, and only when num is above PAGE_SIZE (the user is not on
			// that page), an extra row for the user is added with their step and num.
			if (rankResponse.num >PAGE_SIZE && currentPage == 1){
				RankingBean bean = new RankingBean();
				bean.setId(Constants.userBean.getUserid());
				bean.setNickname(Constants.userBean.nickName);
				// If step is not a number, the bean keeps its default step and the row is still
				// added.
				try{
					bean.setStep(Integer.parseInt(rankResponse.step));
				}catch(NumberFormatException e){
					
				}
				bean.setNum(rankResponse.num);
				bean.setMy(true);
				// With PAGE_SIZE or more rows the extra row goes at index PAGE_SIZE, right after the
				// first page, which with exactly PAGE_SIZE rows is the end. Shorter pages get it appended.
				if (rankResponse.rankingBeans.size() >= PAGE_SIZE)
					rankingBeans.add(PAGE_SIZE, bean);
				else
					rankingBeans.add(bean);
			}		
		
			rankAdapter.notifyDataSetChanged();
		}
	}

}
