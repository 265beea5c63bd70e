/*
 * Side panel screen: tapping the left icon slides the half-transparent panel "view" 430 pixels
 * right with an overshooting animation, and tapping it again slides it back, with anim_flag
 * deciding which way the next tap goes. Tapping today_relative opens a dialog with no title bar
 * that closes on an outside touch, on the back key, or on a tap on its own relative3 area. A press
 * on relative1 shows a toast through its own touch listener.
 */
package com.dc.doss.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dc.doos.R;

public class IndexLeftActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	private LinearLayout view;
	private ImageView leftIcon;
	/**
	 * True while the panel sits slid out at 430 pixels; it starts false, so the first tap slides
	 * the panel out.
	 */
	private boolean anim_flag;
	private Animation anim_out, anim_in;
	private RelativeLayout today_relative;
	private LinearLayout linear2;
	private RelativeLayout relative1, relative2, relative3, relative4,
			relative5, relative6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

	}

	@Override
	protected void initView() {
		view = (LinearLayout) findViewById(R.id.view);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear2.setOnClickListener(this);
		// 设置透明度
		view.getBackground().setAlpha(122);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		relative1 = (RelativeLayout) findViewById(R.id.relative1);
		relative1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Toast.makeText(IndexLeftActivity.this, "haha",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs after the toast.
				return false;
			}
		});
		today_relative = (RelativeLayout) findViewById(R.id.today_relative);
		today_relative.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		anim_in = AnimationUtils.loadAnimation(this, R.anim.anim_login_in);
		anim_out = AnimationUtils.loadAnimation(this, R.anim.anim_login_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIcon:
			// The two branches alternate: the first tap moves 0 to 430 and sets the flag true, and
			// the next tap moves 430 to 0 and sets it false.
			if (!anim_flag) {
				slideview(0, 430, view);
				anim_flag = true;
			} else {
				slideview(430, 0, view);
				anim_flag = false;
			}
			break;
		case R.id.relative1:
			Toast.makeText(this, "你点击了", Toast.LENGTH_LONG).show();
			break;
		case R.id.today_relative:
			// Declared final so the listener on the dialog's relative3 area can dismiss this same
			// dialog.
			final Dialog dialog = new Dialog(IndexLeftActivity.this,R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			
			dialog.setContentView(R.layout.dialog_user_doss_info);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			RelativeLayout dialogRelative =(RelativeLayout) dialog.findViewById(R.id.relative3);
			dialogRelative.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		}
	}

	// 移动动画效果类
	public void slideview(float fromX, float toX, final View view) {
		// 平移动画
		TranslateAnimation mytranslateanimleft = new TranslateAnimation(fromX,
				toX, 0.0f, 0.0f);
		// The move waits 1000 ms, runs for 2000 ms and overshoots past toX before settling there.
		// Fill-after holds the last frame on screen until onAnimationEnd turns it into a real
		// translation.
		mytranslateanimleft.setInterpolator(new OvershootInterpolator());
		mytranslateanimleft.setDuration(2000);
		mytranslateanimleft.setFillAfter(true);
		mytranslateanimleft.setStartOffset(1000); // 执行前的等待时间
		mytranslateanimleft.setAnimationListener(new Animation.AnimationListener() {

			@SuppressWarnings("static-access")
			public void onAnimationEnd(Animation animation) {
				// 结束的总是这次的平移动画：清掉动画，把面板真正移到终点，点击区域随之移动
				view.clearAnimation();
				// A view animation moves only the drawing, so setting the real translation makes
				// the panel's touch area follow it. Clearing the animation first stops the held
				// final frame from adding its offset on top.
				view.setTranslationX(toX);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

			}
		});
		// Animation offsets count from the view's current position, translation included. Without
		// this reset, sliding back with fromX 430 from a panel already translated by 430 would
		// start drawing at 860.
		view.setTranslationX(0); // 平移量从原位算起
		view.startAnimation(mytranslateanimleft);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.relative1:
		{
			Log.i("info", "点击了...");
			break;}
		}
		return false;
	}

}
