/*
 * Screen where the user types a song recommendation of up to 140 characters, can insert face codes
 * from a four-page emoji grid, and sends the text to the server. initView builds the views, the
 * emoji pages and the length filter. onClick handles the send, back, emoji-toggle and delete
 * buttons, and onItemClick appends a chosen face. update receives the HTTP reply, because
 * publishMusic passes this activity to HttpManager as listener, and closes the screen on success.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.PublishMusicResponse;
import com.dc.doss.ui.FaceAdapter;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.MyViewPagerAdapter;
import com.dc.doss.util.Constants;
import com.dc.doss.util.ExpressionUtil;
import com.dc.doss.util.FontUtil;

import java.util.ArrayList;

public class PublishMusicActivity extends BaseActivity implements  View.OnClickListener,AdapterView.OnItemClickListener{
	private ViewGroup rootLayout;
	private EditText contentEditText;
	private TextView rightTextView;
	private ImageButton faceImageButton,btnDell;
	String[] faces;
	private ViewGroup layout;
	private LinearLayout image_layout;
	private ViewPager viewPager;
	/**
	 * One GridView per emoji page, in page order; the ViewPager adapter gets this list, so an
	 * index here equals the page position and the index of the matching dot in image_layout.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_feeling);
	}
	
	@Override
	protected void initView() {
		
		rootLayout=(ViewGroup) findViewById(R.id.rootLayout);
		contentEditText=(EditText) findViewById(R.id.contentEditText);
		rightTextView=(TextView) findViewById(R.id.rightTextView);
		faceImageButton=(ImageButton) findViewById(R.id.faceImageButton);
		btnDell=(ImageButton) findViewById(R.id.btnDell);
		layout=(ViewGroup) findViewById(R.id.layout);
		image_layout=(LinearLayout) findViewById(R.id.image_layout);
		findViewById(R.id.musicTextView).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.titleBarTextView)).setText(R.string.music_recommendation);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
		((TextView)findViewById(R.id.titleBarTextView)).setText(getString(R.string.music_recommendation));
		((TextView)findViewById(R.id.titleBarTextView)).setBackgroundDrawable(null);
		((TextView)findViewById(R.id.titleBarTextView)).setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		findViewById(R.id.share_layout).setVisibility(View.GONE);
		contentEditText.setHint(R.string.music_hit);
		rightTextView.setText(R.string.recommend);
		rightTextView.setOnClickListener(this);
		leftIconLayout.setOnClickListener(this);
		faceImageButton.setOnClickListener(this);
		btnDell.setOnClickListener(this);
		
		FontUtil.changeFonts(rootLayout, this);
		
		String[] faces1 = getResources().getStringArray(R.array.face1);
		String[] faces2 = getResources().getStringArray(R.array.face2);
		String[] faces3 = getResources().getStringArray(R.array.face3);
		String[] faces4 = getResources().getStringArray(R.array.face4);
		
		// Layout for the page-indicator dots, with a 10 px gap to the right of each.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 10;
		// Builds four emoji pages, each a 7-column grid backed by one face array, plus one
		// indicator dot per page. Page 0 starts with inactive_page_image, the drawable
		// onPageSelected puts on the current page; the others start with active_page_image.
		for (int i = 0; i < 4; i++)
		{
			GridView gridView = new GridView(this);
			gridView.setHorizontalSpacing(10);
			gridView.setVerticalSpacing(10);
			gridView.setNumColumns(7);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setSelector(R.drawable.transparent);
			// Every grid shares this activity as click listener, so onItemClick serves all four
			// pages.
			gridView.setOnItemClickListener(this);
			
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.active_page_image);
			
			if (i == 0)
			{
				FaceAdapter adapter = new FaceAdapter(this, faces1);
				gridView.setAdapter(adapter);
				iv.setImageResource(R.drawable.inactive_page_image);
			} 
			else if (i == 1)
			{
				FaceAdapter adapter = new FaceAdapter(this, faces2);
				gridView.setAdapter(adapter);
			} 
			else if (i == 2)
			{
				FaceAdapter adapter = new FaceAdapter(this, faces3);
				gridView.setAdapter(adapter);
			} 
			else if (i == 3)
			{
				FaceAdapter adapter = new FaceAdapter(this, faces4);
				gridView.setAdapter(adapter);
			} 
			
			image_layout.addView(iv, lp);
			views.add(gridView);
		}

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Relies on dot i matching page i: the selected page's dot gets
				// inactive_page_image and every other dot gets active_page_image, the same scheme
				// set up for page 0 above.
				for (int i = 0; i < image_layout.getChildCount(); i++)
				{
					if (i == position)
					{
						( (ImageView) image_layout.getChildAt(i)).setImageResource(R.drawable.inactive_page_image);
					} 
					else
					{
						( (ImageView) image_layout.getChildAt(i)).setImageResource(R.drawable.active_page_image);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		// LengthFilter caps the text at 140 chars. The override only adds a warning toast when
		// input arrives while the text already holds exactly 140 chars, and toastTime limits it to
		// one toast per second. The super call still trims or drops the input.
		InputFilter[] filters = {new InputFilter.LengthFilter(140){
			long toastTime;
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if(source.length()>0&&dest.length()==140){
					if(System.currentTimeMillis()-toastTime>1000){
						toastTime=System.currentTimeMillis();
						GToast.show(PublishMusicActivity.this, getString(R.string.text_toolong_140));
					}
				}
				return super.filter(source, start, end, dest, dstart, dend);
			}
			
		}};
		contentEditText.setFilters(filters);
	}
	@Override
	public void onClick(View v) {
		if(v==rightTextView){
			// Blank or whitespace-only text sends nothing; otherwise the trimmed text goes out,
			// and the progress dialog stays up until update dismisses it.
			if(contentEditText.getText()!=null&&!contentEditText.getText().toString().trim().equals("")){
				showDialog(getString(R.string.dialog_submit));
				publishMusic(contentEditText.getText().toString().trim());
			}
		}else if(v==leftIconLayout){
			finish();
		}else if(v==faceImageButton){
			// Toggles the emoji panel; layout and viewPager are always shown or hidden together.
			if(viewPager.getVisibility()==View.GONE){
				layout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
			}else{
				layout.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
			}
		}else if(v==btnDell){
			if (contentEditText.getText() != null && contentEditText.getText().length() > 0) {
				int index = contentEditText.getSelectionStart();
				// With the cursor at position 0 there is nothing before it, so nothing is deleted.
				if (index > 0) {
					Editable editable = contentEditText.getText();
					String str = editable.toString();
					String temp = str.substring(0, index);
					// For text hi/s012 with the cursor at 7, last is 2 and 2 + 5 = 7, so all five
					// chars of the code go. With the cursor at 6 the test fails and only one char
					// is removed.
					int last = temp.lastIndexOf("/s");
					System.out.println(str+"==str,last="+last+" index="+index);
					// A face code ("/s" plus three digits) right before the cursor is removed as a whole
					if (last > -1 && index == last + 5) {
						editable.delete(last, index);
					} else {
						editable.delete(index - 1, index);
					}
				}
			}
			
		}
	}
	public void publishMusic(String songname){
		// Sends the song text with the user's session id and city; the reply arrives later in
		// update.
		HttpManager.getInstance().publishMusic(this, Constants.PUBLISH_NO, Constants.userBean.getSessionId(), 2, songname,Constants.userBean.getCity(), this);
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		// The dialog closes before any branch, so every reply, success or failure, ends the wait.
		dismissDialog();
		// Only a PublishMusicResponse with errorCode 0 counts as success: it returns RESULT_OK to
		// the caller and finishes. errorCode -1 shows a network error; anything else, including
		// null, shows the publish failure.
		if (response != null && response.errorCode == 0) {
			if (response instanceof PublishMusicResponse) {
				GToast.show(this, R.string.publish_success);
				setResult(RESULT_OK, new Intent(this, FriendCommunityActivity.class));
				finish();
			} else {
				GToast.show(this, R.string.publish_failed);
			}
		} else if(response!=null&&response.errorCode==-1) {
			GToast.show(this, R.string.network_error);
		} else{
			GToast.show(this, R.string.publish_failed);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 SpannableString spannableString;
		 // ExpressionUtil turns the adapter item's string into styled text using
		 // Constants.REGULAR. The result is appended at the end of the text, not at the cursor,
		 // and a null result leaves the text unchanged.
		 String text = parent.getAdapter().getItem(position).toString();
		 spannableString=ExpressionUtil.getExpressionString(this, text, Constants.REGULAR);
		 if(spannableString!=null){
			 contentEditText.getText().append(spannableString);
		 }
	}
}
