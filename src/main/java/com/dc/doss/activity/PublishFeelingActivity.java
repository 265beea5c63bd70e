/*
 * Composes a text post with an emoji panel and sends it to the server through
 * HttpManager.publishMusic, with this activity as the observer. The typed text can also be shared
 * to Sina Weibo or WeChat Moments through the shared BaseApplication.mController. The emoji panel
 * is a ViewPager of four grids; a tap inserts an expression span at the cursor, and the delete
 * button removes either a whole "/s" token or one character. Publishing shows a dialog in onClick,
 * and update() dismisses it, reports the outcome and on success sets RESULT_OK and finishes.
 * onCreate registers a share listener on the shared controller, and onDestroy unregisters it.
 */
package com.dc.doss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.doos.R;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.PublishMusicResponse;
import com.dc.doss.ui.FaceAdapter;
import com.dc.doss.ui.GToast;
import com.dc.doss.ui.MyViewPagerAdapter;
import com.dc.doss.util.BaseApplication;
import com.dc.doss.util.Constants;
import com.dc.doss.util.ExpressionUtil;
import com.dc.doss.util.FontUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;

public class PublishFeelingActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IWXAPIEventHandler {
	public static final String DESCRIPTOR = "com.dc.doss.activity.PublishFeelingActivity";
	/**
	 * The one app id passed to both WeChat handlers in shareWx and to the IWXAPI created in
	 * onClick.
	 */
	public static final String appID = "YOUR_WECHAT_APP_ID";

	private EditText contentEditText;
	private TextView rightTextView;
	private ViewGroup rootLayout;

	private ImageButton faceImageButton;
	private ViewGroup layout;
	private ViewPager viewPager;
	private LinearLayout image_layout;
	/**
	 * The four GridView pages given to the ViewPager; the page dots in image_layout are added in
	 * the same order, so index i in each refers to the same page.
	 */
	private ArrayList<View> views = new ArrayList<View>();;

	private ImageButton btnDell;
	Button btnSina;

	private LinearLayout leftIconLayout;
	private ImageView leftIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_feeling);
		// Registered on the application-wide controller, so it hears share completions posted
		// through it: eCode 200 shows success and any other code shows failure. It is removed
		// again in onDestroy.
		snsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					GToast.show(PublishFeelingActivity.this,
							getString(R.string.share_succ));
				} else {
					GToast.show(PublishFeelingActivity.this,
							getString(R.string.share_fail));
				}
			}
		};
		BaseApplication.mController.registerListener(snsPostListener);
	}

	@Override
	protected void initView() {
		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);

		contentEditText = (EditText) findViewById(R.id.contentEditText);
		rightTextView = (TextView) findViewById(R.id.rightTextView);
		rightTextView.setText(R.string.publish);
		faceImageButton = (ImageButton) findViewById(R.id.faceImageButton);
		btnDell = (ImageButton) findViewById(R.id.btnDell);
		layout = (ViewGroup) findViewById(R.id.layout);

		image_layout = (LinearLayout) findViewById(R.id.image_layout);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		contentEditText.setHint(R.string.feeling_hit);
		btnSina = (Button) findViewById(R.id.btn_sina);

		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);

		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
		((TextView) findViewById(R.id.titleBarTextView))
				.setText(getString(R.string.publish_feeling));
		((TextView) findViewById(R.id.titleBarTextView))
				.setTextSize(getResources()
						.getDimension(R.dimen.title_fontsize));
		((TextView) findViewById(R.id.titleBarTextView))
				.setBackgroundDrawable(null);

		rightTextView.setOnClickListener(this);

		leftIconLayout.setOnClickListener(this);
		faceImageButton.setOnClickListener(this);

		btnSina.setOnClickListener(this);

		btnDell.setOnClickListener(this);

		String[] faces1 = getResources().getStringArray(R.array.face1);
		String[] faces2 = getResources().getStringArray(R.array.face2);
		String[] faces3 = getResources().getStringArray(R.array.face3);
		String[] faces4 = getResources().getStringArray(R.array.face4);

		FontUtil.changeFonts(rootLayout, this);
		GridView gv;
		ImageView iv;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One LayoutParams object is reused for every page dot, giving each the same 10-pixel
		// right margin.
		lp.rightMargin = 10;
		// Builds four seven-column pages, each bound to one face array; all grids use this
		// activity as item listener, so onItemClick handles taps on every page.
		for (int i = 0; i < 4; i++) {
			gv = new GridView(this);

			gv.setHorizontalSpacing(10);
			gv.setVerticalSpacing(10);
			gv.setNumColumns(7);
			gv.setScrollbarFadingEnabled(true);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setSelector(R.drawable.transparent);
			gv.setOnItemClickListener(this);

			iv = new ImageView(this);

			iv.setImageResource(R.drawable.active_page_image);

			if (i == 0) {

				gv.setAdapter(new FaceAdapter(this, faces1));
				// The first dot starts with inactive_page_image, which the page listener below
				// uses to mark the current page; the other dots keep active_page_image.
				iv.setImageResource(R.drawable.inactive_page_image);
			} else {
				if (i == 1) {

					gv.setAdapter(new FaceAdapter(this, faces2));

				} else if (i == 2) {
					gv.setAdapter(new FaceAdapter(this, faces3));
				} else if (i == 3) {
					gv.setAdapter(new FaceAdapter(this, faces4));
				}
			}
			image_layout.addView(iv, lp);
			views.add(gv);
		}

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Marks the selected page's dot with inactive_page_image and resets all others;
				// this assumes one dot per page in the same order.
				for (int i = 0; i < image_layout.getChildCount(); i++) {
					if (i == position) {
						((ImageView) image_layout.getChildAt(position))
								.setImageResource(R.drawable.inactive_page_image);
					} else {
						((ImageView) image_layout.getChildAt(i))
								.setImageResource(R.drawable.active_page_image);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Registers two WeChat handlers, a chat one and one set to Moments, and sets the platform
	 * order and share text on the shared controller. It then posts straight to WEIXIN_CIRCLE,
	 * toasting only when eCode is 200.
	 */
	public void shareWx(final String content) {

		UMWXHandler wxHandler = new UMWXHandler(PublishFeelingActivity.this,
				appID);
		wxHandler.addToSocialSDK();
		wxHandler.setTitle(getString(R.string.app_name));
		UMWXHandler wxCircleHandler = new UMWXHandler(
				PublishFeelingActivity.this, appID);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.setTitle(getString(R.string.app_name));
		BaseApplication.mController.getConfig()
				.setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT);
		BaseApplication.mController.setShareContent(content);
		BaseApplication.mController.postShare(this,
				SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(
									PublishFeelingActivity.this,
									PublishFeelingActivity.this
											.getString(R.string.publish_success),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == rightTextView) {
			// Null, empty or whitespace-only text does nothing; otherwise the trimmed text is sent
			// and the dialog stays up until update() runs.
			if (contentEditText.getText() == null
					|| contentEditText.getText().toString().trim().equals("")) {

			} else {
				showDialog(getString(R.string.dialog_submit));
				publishFeel(contentEditText.getText().toString().trim());
			}
		} else if (v == faceImageButton) {
			// Toggles the emoji panel and its pager together; the keyboard is hidden only when the
			// panel opens.
			if (viewPager.getVisibility() == View.GONE) {
				layout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				hideIME(v);
			} else {
				layout.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
			}
		} else if (v == leftIconLayout) {
			hideIME(v);
			finish();
		} else if (v == btnDell) {
			if (contentEditText.getText() != null
					&& contentEditText.getText().length() > 0) {
				int index = contentEditText.getSelectionStart();
				Editable editable = contentEditText.getText();
				String str = editable.toString();
				// Looks for the last "/s" before the cursor. Example: in "ab/sxyz" with the cursor
				// at 7, last is 2 and 7 equals 2 + 5, so all five characters from 2 to 7 go at
				// once. With the cursor at 6, one character is deleted.
				int last = str.substring(0, index).lastIndexOf("/s");
				System.out.println(str + "==str,last=" + last + " index="
						+ index);
				if (last > -1 && index == last + 5) {
					editable.delete(last, index);// 删除这个表情
				} else if (index > 0) {
					// A cursor at position 0 with no token before it deletes nothing.
					editable.delete(index - 1, index);
				}
			}

		} else if (v == btnSina) {
			if (contentEditText.getText() != null
					&& contentEditText.getText().length() > 0) {
				// Shares the typed text, or the comment_hit string when the box is empty; any
				// exception from postShare is printed and ignored.
				BaseApplication.mController.setShareContent(contentEditText
						.getText().toString());
			} else {
				BaseApplication.mController.setShareContent(getString(R.string.comment_hit));
			}
			try {
				BaseApplication.mController.postShare(mContext,
						SHARE_MEDIA.SINA, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.btn_weixin) {
			if (contentEditText.getText() != null
					&& contentEditText.getText().length() > 0) {
				String content = contentEditText.getText().toString();
				// The WeChat API is created only on the first WeChat click. It is registered with
				// appID and handed the launch intent with this as handler, so onReq and onResp
				// receive WeChat callbacks.
				if (api == null) {
					api = WXAPIFactory.createWXAPI(this,
							appID, true);
					api.registerApp(appID);
					api.handleIntent(this.getIntent(), this);
				}
				if (!api.isWXAppInstalled()) {
					GToast.show(this,
							getString(R.string.wx_notinstall));
				} else {
					shareWx(content);
				}
			} else {
				GToast.show(this,
						getString(R.string.share_content_notnull));
			}

		}
	}

	IWXAPI api;

	private String buildTransaction(final String type) {
		// Appends the current millisecond count to the type, or uses the count alone when type is
		// null, giving e.g. "text" followed by the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 发布感悟
	 */
	public void publishFeel(String feeling) {
		// PUBLISH_NO and 3 are passed unchanged. The text goes in the song name argument.
		// Constants.userBean must be set, since its session id and city are read here.
		HttpManager.getInstance().publishMusic(this, Constants.PUBLISH_NO,
				Constants.userBean.getSessionId(), 3,
				feeling, Constants.userBean.getCity(), this);
	}

	@Override
	public void update(Observable o, BaseResponse response) {
		// The submit dialog is dismissed first on every outcome, success or failure.
		dismissDialog();
		// errorCode 0 with a PublishMusicResponse is success: RESULT_OK is set and the activity
		// finishes. errorCode 0 with any other response type counts as a failure, -1 shows a
		// network error, and null or any other code shows a publish failure.
		if (response != null
				&& response.errorCode == 0) {
			if (response instanceof PublishMusicResponse) {
				GToast.show(this, R.string.publish_success);
				setResult(RESULT_OK, new Intent(this,
						FriendCommunityActivity.class));
				finish();
			} else {
				GToast.show(this, R.string.publish_failed);
			}
		} else if (response != null && response.errorCode == -1) {
			GToast.show(this, R.string.network_error);
		} else {
			GToast.show(this, R.string.publish_failed);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		SpannableString ss;
		// Turns the grid item's string into a span using the Constants.REGULAR pattern; if that
		// gives null, nothing is inserted.
		ss = ExpressionUtil.getExpressionString(PublishFeelingActivity.this,
				parent.getAdapter().getItem(position).toString(),
				Constants.REGULAR);
		if (ss != null) {
			int index = contentEditText.getSelectionStart();
			contentEditText.getText().insert(index, ss);
		}

	}

	SocializeListeners.SnsPostListener snsPostListener;

	@Override
	protected void onDestroy() {
		// The controller outlives this activity, so the listener from onCreate is removed and the
		// config's listeners cleared; otherwise they would keep receiving share callbacks.
		BaseApplication.mController.unregisterListener(snsPostListener);
		BaseApplication.mController.getConfig().cleanListeners();
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = null;
		// Maps the WeChat result code to a toast: auth denied uses share_error, and any code not
		// listed shows the literal text errcode_unknown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = getString(R.string.share_succ);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = getString(R.string.share_cancel);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = getString(R.string.share_error);
			break;
		default:
			result = "errcode_unknown";
			break;
		}
		GToast.show(this, result);

	}

}
