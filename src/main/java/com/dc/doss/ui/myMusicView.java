/*
 * Draws a player screen from bitmaps: a volume slider whose ball tracks mProgress out of mMax, a
 * musicRead_2 bitmap rotated through matrix between 0 and MAX_DEGREES, and a music_disco_image
 * bitmap spun through discMatrix. init decodes the bitmaps and the first onDraw scales and places
 * them for the view size, so hit tests need that draw first. Two java.util.Timer objects post
 * messages to discoHandler: readerTimer steps the rotation toward the end chosen by isPlay, and
 * discoTimer spins the disc while the rotation sits at its upper end. Drags report through
 * OnMySeekBarChangeListener; cancel stops the timers and recycles the bitmaps.
 */
package com.dc.doss.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dc.doos.R;

import java.util.TimerTask;

public class myMusicView extends View {
	private OnMySeekBarChangeListener mOnSeekBarChangeListener = null;
	private Paint paint = new Paint();
	private float width = -1, height = -1;
	private boolean init_f = false;
	private boolean volumeSliderPress = false;
	private boolean readerPress = false;

	private Bitmap volumeBackground = null;
	private int volumeBackground_x;
	private int volumeBackground_y;

	private Bitmap VolumeBall = null;
	private int VolumeBall_x;
	private int VolumeBall_y;
	private int VolumeBall_Min_y;
	private int VolumeBall_Max_y;

	private int mMax = 256;
	private int mProgress = 0;

	private Bitmap musicRead_1 = null;
	private int musicRead_1_x;
	private int musicRead_1_y;

	private Bitmap musicRead_2 = null;
	private int musicRead_2_x;
	private int musicRead_2_y;
	private float musicRead_2_sx;
	private float musicRead_2_sy;
	private int musicRead_left_centerX;
	private int musicRead_right_centerX;
	private float degrees = 0;

	/**
	 * Upper rotation bound; setDegrees clamps to 0..MAX_DEGREES, and reaching it starts the disc
	 * spin.
	 */
	private static final float MAX_DEGREES = 22.7f;

	private Bitmap musicRead_3 = null;
	private int musicRead_3_x;
	private int musicRead_3_y;

	private Bitmap music_disco_image = null;
	private int music_disco_image_x;
	private int music_disco_image_y;
	private Matrix matrix = new Matrix();
	private Matrix discMatrix = new Matrix();

	private Bitmap music_disco_image_1 = null;
	private int music_disco_image_1_x;
	private int music_disco_image_1_y;

	private static final int MESSAGE_DISCO_ROTATE = 0x100;
	private static final int MESSAGE_READER_ROTATE = 0x101;
	private float discoDegrees = 0;

	private java.util.Timer readerTimer = null;
	private java.util.Timer discoTimer = null;
	/**
	 * Built with no Looper argument, so it binds to the creating thread's looper and both timers'
	 * ticks are handled there, not on the timer threads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler discoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_DISCO_ROTATE) {
				if (music_disco_image != null) {
					// Each 40 ms disc tick adds 4 degrees, restarting at 0 past 360; the matrix
					// rotates about the bitmap centre, then moves it to its drawing position.
					discoDegrees += 4;
					if (discoDegrees > 360) {
						discoDegrees = 0;
					}
					discMatrix.setRotate(discoDegrees,
							music_disco_image.getWidth() / 2,
							music_disco_image.getHeight() / 2);
					discMatrix.postTranslate(music_disco_image_x,
							music_disco_image_y);
					invalidate();
				}
			} else if (msg.what == MESSAGE_READER_ROTATE) {
				float mDegrees = getDegrees();
				// Each 5 ms tick moves 0.2 degrees toward MAX_DEGREES while isPlay holds,
				// otherwise toward 0, and cancels readerTimer at the end; 0 to 22.7 takes about
				// 114 ticks.
				if (isPlay) {
					if (mDegrees >= MAX_DEGREES) {
						if (readerTimer != null) {
							readerTimer.cancel();
							readerTimer = null;
						}
					} else {
						mDegrees += 0.2;
						setDegrees(mDegrees);
					}

				} else {
					if (mDegrees <= 0) {
						if (readerTimer != null) {
							readerTimer.cancel();
							readerTimer = null;
						}
					} else {
						mDegrees -= 0.2;
						setDegrees(mDegrees);
					}

				}
			}
		}
	};
	boolean flag = false;

	public myMusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setOnSeekBarChangeListener(OnMySeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	public void removeOnSeekBarChangeListener(OnMySeekBarChangeListener l) {
		mOnSeekBarChangeListener = null;
	}

	public synchronized int getMax() {
		return mMax;
	}

	public synchronized void setMax(int max) {
		if (max <= 0) {
			max = 0;
		}

		mMax = max;
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	/**
	 * Caps progress at mMax and redraws, which moves the ball in onDraw.
	 */
	public synchronized void setProgress(int progress) {
		if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		invalidate();
	}

	/**
	 * Scales to exactly w by h, ignoring aspect ratio, and recycles the source, so callers must
	 * keep only the returned bitmap.
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap
				.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return newbmp;
	}

	/**
	 * Rotates about the pivot (musicRead_2_sx, musicRead_2_sy) inside the bitmap, then translates
	 * to its drawing position.
	 */
	private synchronized void setThisDegrees(float mDegrees) {
		degrees = mDegrees;
		matrix.setRotate(mDegrees, musicRead_2_sx, musicRead_2_sy);
		matrix.postTranslate(musicRead_2_x, musicRead_2_y);
		invalidate();
	}

	public synchronized float getDegrees() {
		return degrees;
	}

	/**
	 * Origin flag handed to onPlayStateChanged; set by setPlay and set to true by a reader hit.
	 */
	private boolean mFromUser = false;

	/**
	 * Clamps to 0..MAX_DEGREES and applies it. While the user drags the rotation, the disc starts
	 * at MAX_DEGREES - 3 (19.7) instead of 22.7. The disc timer is created only when none runs and
	 * cancelled only when one runs, so onPlayStateChanged fires only on those transitions.
	 */
	public void setDegrees(float mDegrees) {
		if (mDegrees >= MAX_DEGREES) {
			mDegrees = MAX_DEGREES;
		}

		if (mDegrees < 0) {
			mDegrees = 0;
		}
		setThisDegrees(mDegrees);

		float mSet = MAX_DEGREES;
		if (readerPress) {
			mSet = MAX_DEGREES - 3;
		}
		if (mDegrees >= mSet) {
			if (discoTimer == null) {
				discoTimer = new java.util.Timer();
				discoTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						discoHandler.sendEmptyMessage(MESSAGE_DISCO_ROTATE);
					}

				}, 0, 40);
				if (mOnSeekBarChangeListener != null)
					mOnSeekBarChangeListener.onPlayStateChanged(true, mFromUser);
			}
		} else {
			if (discoTimer != null) {
				discoTimer.cancel();
				discoTimer = null;
				if (mOnSeekBarChangeListener != null)
					mOnSeekBarChangeListener.onPlayStateChanged(false,
							mFromUser);
			}
		}
	}

	private boolean isPlay = false;

	/**
	 * mFromUser is stored before the no-change return, so a repeated call still changes the origin
	 * reported later. Animated changes start readerTimer, whose handler reads isPlay each tick, so
	 * a reversal mid-animation turns it around; otherwise the rotation jumps to its end.
	 */
	public synchronized void setPlay(boolean mPlay, boolean animated,
			boolean isFromUser) {
		mFromUser = isFromUser;

		if (this.isPlay == mPlay) {
			return;
		}

		isPlay = mPlay;
		if (animated) {
			if (readerTimer == null) {
				readerTimer = new java.util.Timer();
				readerTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						discoHandler.sendEmptyMessage(MESSAGE_READER_ROTATE);
					}

				}, 0, 5);
			}

		} else {
			if (mPlay) {
				setDegrees(MAX_DEGREES);
			} else {
				setDegrees(0);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The volume ball is tested first; returning true on a hit keeps MOVE and UP events
			// coming here.
			volumeSliderPress = CheckVolumePress(event.getX(), event.getY());
			if (volumeSliderPress) {
				readerPress = false;
				return true;
			}

			readerPress = CheckReaderPress(event.getX(), event.getY());
			return readerPress;
		case MotionEvent.ACTION_UP:
			if (volumeSliderPress) {
				volumeSliderPress = false;
				if (mOnSeekBarChangeListener != null)
					mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}

			// After a drag, readerTimer carries the rotation on toward MAX_DEGREES or 0 according
			// to isPlay and stops there.
			if (readerPress) {
				readerPress = false;
				// always true: the reader animation restarts whenever no timer is running
				if (degrees != 0 || degrees != MAX_DEGREES) {
					if (readerTimer == null) {
						readerTimer = new java.util.Timer();
						readerTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								discoHandler
										.sendEmptyMessage(MESSAGE_READER_ROTATE);
							}

						}, 0, 5);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (volumeSliderPress) {
				VolumeValueChange(event.getY());
				invalidate();
			} else if (readerPress) {
				ReaderValueChange(event.getX());
			}
			break;

		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Accepts a press only when the rotation rests at 0 or MAX_DEGREES; the hit box is centred on
	 * the spot matching that rest position, and a hit marks the change as user-made.
	 */
	private boolean CheckReaderPress(float X, float Y) {
		int centerX = -1;
		int centerY = -1;
		if (degrees == 0 || degrees == MAX_DEGREES) {
			if (degrees == 0) {
				centerX = musicRead_right_centerX;
				centerY = (int) (height * 0.82421225f);
			} else {
				centerX = musicRead_left_centerX;
				centerY = (int) (height * 0.76616913f);
			}

			int x = Math.round(X);
			int y = Math.round(Y);
			int xx = Math.abs(centerX - x);
			int yy = Math.abs(centerY - y);

			if (xx < (width * 0.10f) && yy < (height * 0.13598673f)) {
				mFromUser = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * VolumeBall_x and VolumeBall_y are the ball's top-left corner, so the box reaches two ball
	 * heights each way from that corner. A hit also sends onStartTrackingTouch.
	 */
	private boolean CheckVolumePress(float X, float Y) {
		int x = Math.round(X);
		int y = Math.round(Y);
		int xx = Math.abs(VolumeBall_x - x);
		int yy = Math.abs(VolumeBall_y - y);
		if (xx < (VolumeBall.getHeight() * 2)
				&& yy < (VolumeBall.getHeight() * 2)) {
			if (mOnSeekBarChangeListener != null)
				mOnSeekBarChangeListener.onStartTrackingTouch(this);
			return true;
		}
		return false;
	}

	/**
	 * Maps x linearly from the right centre (0) to the left centre (MAX_DEGREES). Example: centres
	 * at 100 and 200, x = 150 gives 22.7 * 50 / 100 = 11.35.
	 */
	private void ReaderValueChange(float X) {
		int x = Math.round(X);
		float mValue = 0;
		if (x >= musicRead_right_centerX) {
			mValue = 0;
		} else if (x <= musicRead_left_centerX) {
			mValue = MAX_DEGREES;
		} else {
			mValue = MAX_DEGREES
					* (musicRead_right_centerX - X) / (musicRead_right_centerX - musicRead_left_centerX);
		}

		setDegrees(mValue);
	}

	/**
	 * Maps finger y linearly from the lowest ball position (0) to the highest (mMax), offset by
	 * half a ball height. Example: mMax 256, VolumeBall_Min_y 400, VolumeBall_Max_y 200, ball 20
	 * high: y = 310 gives round(256 * (410 - 310) / 200) = 128.
	 */
	private void VolumeValueChange(float Y) {
		int y = Math.round(Y);
		int mValue = 0;
		if (y >= (VolumeBall_Min_y + VolumeBall.getHeight() / 2)) {
			mValue = 0;
		} else if (y <= (VolumeBall_Max_y + VolumeBall.getHeight() / 2)) {
			mValue = mMax;
		} else {
			mValue = Math
					.round(mMax
							* (((VolumeBall_Min_y + VolumeBall.getHeight() / 2) - Y) / (VolumeBall_Min_y - VolumeBall_Max_y)));
		}

		setProgress(mValue);
		if (mOnSeekBarChangeListener != null)
			mOnSeekBarChangeListener.onProgressChanged(this, getProgress(),
					true);
	}

	/**
	 * Stops both timers, drops the handler, and recycles and clears each bitmap, so it belongs
	 * after the view's last draw.
	 */
	public void cancel() {
		System.out.println("myMusicView cancel");

		if (discoTimer != null) {
			discoTimer.cancel();
			discoTimer = null;
		}

		if (readerTimer != null) {
			readerTimer.cancel();
			readerTimer = null;
		}

		if (discoHandler != null) {
			discoHandler = null;
		}

		if (!volumeBackground.isRecycled()) {
			volumeBackground.recycle();
			volumeBackground = null;
		}

		if (!VolumeBall.isRecycled()) {
			VolumeBall.recycle();
			VolumeBall = null;
		}

		if (!musicRead_1.isRecycled()) {
			musicRead_1.recycle();
			musicRead_1 = null;
		}

		if (!musicRead_2.isRecycled()) {
			musicRead_2.recycle();
			musicRead_2 = null;
		}

		if (!musicRead_3.isRecycled()) {
			musicRead_3.recycle();
			musicRead_3 = null;
		}

		if (!music_disco_image.isRecycled()) {
			music_disco_image.recycle();
			music_disco_image = null;
		}

		if (!music_disco_image_1.isRecycled()) {
			music_disco_image_1.recycle();
			music_disco_image_1 = null;
		}
	}

	/**
	 * Decodes at resource size; the first onDraw swaps each for a scaled copy.
	 */
	private void init() {
		Resources resources = this.getResources();
		volumeBackground = BitmapFactory.decodeResource(resources,
				R.drawable.volume_background_image);
		VolumeBall = BitmapFactory.decodeResource(resources,
				R.drawable.volume_ball);
		musicRead_1 = BitmapFactory.decodeResource(resources,
				R.drawable.music_read_1);

		musicRead_2 = BitmapFactory.decodeResource(resources,
				R.drawable.music_read_2);

		musicRead_3 = BitmapFactory.decodeResource(resources,
				R.drawable.music_read_3);

		music_disco_image = BitmapFactory.decodeResource(resources,
				R.drawable.music_disco_image_1);

		music_disco_image_1 = BitmapFactory.decodeResource(resources,
				R.drawable.music_disco_image);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layout is computed once from the first drawn size; later size changes are not picked up.
		if (!init_f) {
			init_f = true;
			width = getWidth();
			height = getHeight();
			// keep the 480x603 layout aspect ratio
			float bg_now_scale = 480.0f / width;
			float bg_old_scale = 603.0f / height;
			// Shrinks whichever side is too long for the ratio. Example: a 960x603 view gives 0.5
			// against 1.0, so width becomes 480 and height stays 603.
			if (bg_now_scale >= bg_old_scale) {
				height = (width / 480.0f) * 603.0f;
			} else {
				width = (height / 603.0f) * 480.0f;
			}

			volumeBackground = zoomBitmap(volumeBackground,
					(int) (width * 0.077083334f),
					(int) (height * 0.49253732f));

			volumeBackground_y = (int) (height * 0.395f);
			volumeBackground_x = (int) (width * 0.65625f);

			VolumeBall = zoomBitmap(VolumeBall,
					(int) (width * 0.041666668f), (int) (height * 0.039800994f));

			VolumeBall_x = volumeBackground_x
					+ (int) ((width * 0.0875f) / 2);

			// Lowest and highest ball tops, each keeping the ball 0.625 of its height inside the
			// background's ends.
			VolumeBall_Min_y = volumeBackground_y
					+ volumeBackground.getHeight() - VolumeBall.getHeight() - (int) (VolumeBall.getHeight() * 0.625f);
			VolumeBall_Max_y = volumeBackground_y
					+ (int) (VolumeBall.getHeight() * 0.625f);

			// music_1
			musicRead_1 = zoomBitmap(musicRead_1,
					(int) (width * 0.44166666f), (int) (width * 0.44166666f));
			musicRead_1_x = (int) (width * 0.39791667f);
			musicRead_1_y = (int) (height * 0.0049751243f);

			// music_2
			musicRead_2 = zoomBitmap(musicRead_2,
					(int) (width * 0.35833332f), (int) (height * 0.9585406f));
			musicRead_2_x = (int) (width * 0.3875f);
			musicRead_2_y = 0;
			musicRead_2_sx = musicRead_2.getWidth() * 0.64534885f;
			musicRead_2_sy = musicRead_2.getHeight() * 0.20761245f;

			matrix.setRotate(degrees, musicRead_2_sx, musicRead_2_sy);
			matrix.postTranslate(musicRead_2_x, musicRead_2_y);

			// x positions matching rotation 0 (right) and MAX_DEGREES (left), shared by dragging
			// and the reader hit test.
			musicRead_left_centerX = (int) (width * 0.17708333f);
			musicRead_right_centerX = (int) (width * 0.48333332f);

			// music_3
			musicRead_3 = zoomBitmap(musicRead_3,
					(int) (width * 0.24791667f),
					(int) (height * 0.077943616f));
			musicRead_3_x = (int) (width * 0.42291668f);
			musicRead_3_y = (int) (height * 0.16583748f);

			// music picture1: disco
			music_disco_image = zoomBitmap(music_disco_image,
					(int) (width * 1.1375f), (int) (height * 0.90547264f));
			music_disco_image_x = (int) (width * -0.7916667f);
			music_disco_image_y = (int) (height * 0.11608624f);
			// Rotates about the bitmap centre, then translates; discoHandler rebuilds it each
			// tick.
			discMatrix.setRotate(discoDegrees,
					music_disco_image.getWidth() / 2,
					music_disco_image.getHeight() / 2);
			discMatrix.postTranslate(music_disco_image_x, music_disco_image_y);

			// music picture2: record
			music_disco_image_1 = zoomBitmap(music_disco_image_1,
					(int) (width * 0.35833332f),
					(int) (height * 0.8557214f));
			music_disco_image_1_x = 0;
			music_disco_image_1_y = (int) (height * 0.13930348f);

		}
		int color = Color.WHITE;
		paint.setColor(color);
		paint.setStrokeWidth(6);

		canvas.drawBitmap(volumeBackground, volumeBackground_x,
				volumeBackground_y, null);
		// Ball top slides from VolumeBall_Min_y at progress 0 to VolumeBall_Max_y at mMax; with
		// 400, 200 and 128 of 256 it sits at 300.
		VolumeBall_y = VolumeBall_Min_y
				- (int) ((VolumeBall_Min_y - VolumeBall_Max_y) * ((float) mProgress / mMax));
		canvas.drawBitmap(VolumeBall, VolumeBall_x, VolumeBall_y, null);

		// Later draws cover earlier ones, so musicRead_2 lies over the spinning disc and
		// musicRead_3 on top.
		canvas.drawBitmap(musicRead_1, musicRead_1_x, musicRead_1_y, null);

		canvas.drawBitmap(music_disco_image_1, music_disco_image_1_x,
				music_disco_image_1_y, null);

		canvas.drawBitmap(music_disco_image, discMatrix, null);

		canvas.drawBitmap(musicRead_2, matrix, null);

		canvas.drawBitmap(musicRead_3, musicRead_3_x, musicRead_3_y, null);
	}
}
