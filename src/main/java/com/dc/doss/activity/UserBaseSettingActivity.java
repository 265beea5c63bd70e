/*
 * Edits the signed-in user's profile held in Constants.userBean: nickname, sex, age, height,
 * weight, area and head photo. initView binds the widgets and initData fills them from that bean.
 * The area button and the photo choice start other activities, whose results come back through
 * onActivityResult. The confirm text validates the form and sends the profile through mManager;
 * update then handles the server replies, copies the edited values into the bean on success and,
 * if a new photo was chosen, uploads it as a second request before finishing.
 */
package com.dc.doss.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.UpdateHeadResponse;
import com.dc.doss.httpclient.response.WalkStepResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FileCache;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.ImageBig;
import com.dc.doss.util.PickPhoto;
import com.yi.lib.ui.AsyncImageView;

import java.io.File;

/**
 * 用户基础资料设置
 */
public class UserBaseSettingActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	
	/**
	 * 1 or 0, set only by onCheckedChanged from the two radio buttons.
	 */
	private int sex;
	private int age;
	private String hight;
	private String weight;
	private String city;
	private String nickName;
	/**
	 * Local file of the new head photo. A non-null value means a portrait upload must follow the
	 * profile update.
	 */
	private String path;
	private String fileName;
	private String province;
	private byte[] mContent;
	private Bitmap photo;

	private EditText ageEt;
	private EditText highEt;
	private EditText weighEt;
	private EditText nicknameEt;
	private RadioGroup radioGroup;
	private RadioButton radioButton1, radioButton2;
	private ImageView leftIcon;
	private TextView mid_title, right_title;
	private Button areaBt;
	private AsyncImageView headImageSelectButton;
	/**
	 * Camera output file; it is set when the camera option is picked and read back when the camera
	 * result arrives.
	 */
	private String OUTPUTFILEPATH;
	private LinearLayout mleftIconLayout,linear;
	private FileCache fileCache;
	
	/**
	 * Request codes for startActivityForResult, each matched in onActivityResult.
	 */
	public static final int TAKE_PHOTO_WITH_DATA = 10001;
	public static final int PHOTO_PICKED_WITH_DATA = 10002;
	public static final int PHOTO_REQUEST_GALLERY = 10003;
	public static final int CALL_PROVINCE_CITY_FLAG = 10004;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_setting);

	}
	 
    @Override
	protected void initView() {
		mid_title = (TextView) findViewById(R.id.titleBarTextView);
		right_title = (TextView)findViewById(R.id.rightTextView);
		mid_title.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		mid_title.setBackgroundDrawable(null);
		
		mid_title.setText(getString(R.string.userbase_set));
		right_title.setText(getString(R.string.sure));
		right_title.setOnClickListener(this);
		
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.break_icon);
		leftIcon.setOnClickListener(this);
		
		ageEt = (EditText) findViewById(R.id.ageEt);
		highEt = (EditText) findViewById(R.id.highEt);
		weighEt = (EditText) findViewById(R.id.weightEt);
		nicknameEt = (EditText) findViewById(R.id.nicknameEt);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);

		areaBt = (Button) findViewById(R.id.areaBt);
		areaBt.setOnClickListener(this);
		
		headImageSelectButton = (AsyncImageView) findViewById(R.id.headImageSelectButton);
		headImageSelectButton.setOnClickListener(this);
		
		mleftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		mleftIconLayout.setOnClickListener(this);
		
		linear = (LinearLayout) findViewById(R.id.linear);
		FontUtil.changeFonts(linear, mAct);
		
		fileCache = new FileCache(mContext);
		
		initData();
	
	}
    
    public void initData() {
    	Log.i("info", "initData");
		nicknameEt.setText(Constants.userBean.nickName);
		ageEt.setText(""+Constants.userBean.age);
		highEt.setText(""+Constants.userBean.getHeight());
		weighEt.setText(""+Constants.userBean.weight);
		// Province and city are joined unless they are equal, in which case only the city shows:
		// "A" and "B" give "AB", while "C" and "C" give "C".
		if(!Constants.userBean.getProvince().equals(Constants.userBean.getCity())) {
			areaBt.setText(Constants.userBean.getProvince()+Constants.userBean.getCity());
		}else {
			areaBt.setText(""+Constants.userBean.getCity());
		}
		Log.i("info", "img url===>>>"+Constants.userBean.getHeadImageUrl());
		mImageLoader.displayImage(Constants.userBean.getHeadImageUrl(), headImageSelectButton);
		// The sex field is set through onCheckedChanged when the checked button in the group
		// changes.
		if (Constants.userBean.sex == 1) {
			radioButton1.setChecked(true);
		} else {
			radioButton2.setChecked(true);
		}
	}
	

	@Override
	public void update(Observable observable, BaseResponse response) {
		if (response != null) {

			if (response instanceof WalkStepResponse) {
				WalkStepResponse r = (WalkStepResponse) response;

				// errorCode 不为 0 时请求本身失败（如服务器报错），code 只是默认的 0
				if (r.errorCode == 0 && r.code == 0) {
					// Values are read again from the text boxes rather than from the fields
					// validData filled. A null city or province means none was picked, so the
					// stored value is kept.
					Constants.userBean.setCity(city==null?Constants.userBean.getCity():city);
					Constants.userBean.setAge(Integer.parseInt(ageEt.getText().toString().trim()));
					Constants.userBean.setHeight(Integer.parseInt(highEt.getText().toString().trim()));
					Constants.userBean.setWeight(Integer.parseInt(weighEt.getText().toString().trim()));
					Constants.userBean.setNickName(nicknameEt.getText().toString().trim());
					Constants.userBean.setProvince(province==null?Constants.userBean.getProvince():province);
					Constants.userBean.setSex(sex);
					
					// A chosen photo turns success into a second request, and finishing waits for
					// its UpdateHeadResponse.
					if(path != null) {
						updateHeadPortrait();
						
					}else {
						GToast.show(mContext, getString(R.string.update_succ));
						finish();
					}
				} else {
					GToast.show(mContext, getString(R.string.update_fail));
				}
			} else if (response instanceof UpdateHeadResponse) {
				
				// Closes the progress dialog opened by updateHeadPortrait.
				dismissDialog();
				
				UpdateHeadResponse r = (UpdateHeadResponse) response;
				// Success needs both a zero code and a returned portrait URL; on any other reply
				// the screen stays open with no message.
				if (r.code == 0 && r.portrait != null) {
					
					Constants.userBean.setHeadImageUrl(r.portrait);
					GToast.show(mContext, getString(R.string.update_succ));
					finish();
				}
			}
			else if (response != null && response.errorCode == -1) {
				GToast.show(this, R.string.network_error);
			}
		}
	}

	AlertDialog imageChoiceDialog;
	private void showImageChoice() {
		imageChoiceDialog = new AlertDialog.Builder(UserBaseSettingActivity.this)
					.setTitle(R.string.image_choose)
					.setItems(new String[] { getString(R.string.take_photo),
							getString(R.string.from_photoalbum) },
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Item 0 is the camera and item 1 is the album, matching the
									// order of the labels above.
									if (which == 0) {
										// The camera always writes the same avatar.png in the
										// image cache directory, so each capture overwrites the
										// previous one.
										OUTPUTFILEPATH = fileCache.getImageCacheDir().getAbsolutePath()+ File.separator+ "avatar.png";
										
										Log.i("info", "OUTPUTFILEPATH="+OUTPUTFILEPATH);
										PickPhoto.takePhoto(mAct,OUTPUTFILEPATH);
									} else if (which == 1) { // 相册
										Intent intent = new Intent(Intent.ACTION_PICK);
										intent.setType("image/*");
										startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
									}
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIcon:
		case R.id.leftIconLayout:
			finish();
			break;
		case R.id.headImageSelectButton:
			InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			// Hides the keyboard so it does not cover the picker dialog.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			showImageChoice();
			break;
		case R.id.areaBt:
			startActivityForResult(new Intent(this,ProvinceCityProfessionActivity.class), CALL_PROVINCE_CITY_FLAG);
			break;
		case R.id.rightTextView:
			updateUserInfo();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// Camera and album results are both sent to the crop screen by URI. The crop comes
			// back as a bitmap under PHOTO_PICKED_WITH_DATA, which is saved to a file and shown.
			switch(requestCode) {
			
			case PickPhoto.CAMERA_CUTMATERIAL:
				// Scales the capture with the 800 by 800 arguments and crops the resulting file.
				// path already points at this file, so if the crop is cancelled the scaled capture
				// is what gets uploaded.
				path = ImageBig.scalePicture(mContext, OUTPUTFILEPATH,800, 800);
				if(path !=null)
				doCropPhoto(null, Uri.fromFile(new File(path)),true);
		
				break;
			// Handles a result that carries the bitmap itself in the "data" extra; it is cropped
			// by passing the bitmap instead of a URI.
			case TAKE_PHOTO_WITH_DATA:
				Bitmap photo = (Bitmap) data.getParcelableExtra("data");
				if(photo !=null)
				doCropPhoto(photo, null,false);
				
				break;
			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					Uri uri = data.getData();
					doCropPhoto(null, uri,true);
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				Bitmap picked = (Bitmap)data.getParcelableExtra("data");
				if (picked != null) {
					// Writes the cropped bitmap to a file; this path is what updateHeadPortrait
					// later uploads.
					path = ImageBig.getPath(picked, mContext);
					Log.i("info", "pathj========>>>"+path);
					headImageSelectButton.setImageBitmap(picked);
				}
				break;
			case CALL_PROVINCE_CITY_FLAG:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						city = bundle.getString("city");
						province = bundle.getString("province");
						// With no province, the area button shows only the city and province
						// becomes "" rather than null, so updateUserInfo sends "" instead of
						// falling back to the stored province.
						if (province != null) {
							areaBt.setText(province+city);
						} else {
							areaBt.setText(city);
							province = "";
						}

					}
				}
				break;
			}
		}
	}

	protected void doCropPhoto(Bitmap data, Uri uri,boolean isUrl) {
		Intent intent = getCropImageIntent(data,uri,isUrl);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Builds the system crop intent: a square 1:1 crop scaled to 200x200, with return-data so the
	 * result comes back as a bitmap in the "data" extra. isUrl picks the input, either a URI with
	 * an image type or a bitmap put in the extra.
	 */
	public static Intent getCropImageIntent(Bitmap data,Uri uri,boolean isUrl) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		
		if(isUrl) {
			intent.setDataAndType(uri, "image/*");
		}else {
			intent.setType("image/*");
			intent.putExtra("data", data);
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		
		return intent;
	}

	private void setBitmap(String path) {

		Log.i("info", "path==>>"+path);
		this.path = path;
		headImageSelectButton.setImageURI(Uri.parse(path));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton1:
			sex = 1;
			break;
		case R.id.radioButton2:
			sex = 0;
			break;
		}

	}

	/**
	 * Opens a progress dialog that update closes when the UpdateHeadResponse arrives.
	 */
	public void updateHeadPortrait() {
		
		showDialog("正在修改...");
		String sid = Constants.userBean.sessionId;
		if(path!=null) {
			mManager.updataImage(UserBaseSettingActivity.this, Constants.UPLOAD_HEAR_NO, sid,path,this);
		}
	}

	/**
	 * validData must run first, because it fills the nickName, age, hight and weight fields sent
	 * here. A null province or city falls back to the stored value.
	 */
	public void updateUserInfo() {

		if (validData()) {
			mManager.updateUserInfo(
					mContext,
					Constants.EDIT_USER_INFO_NO,
					Constants.userBean.getSessionId(),
					""+sex,
					""+age, 
					hight, 
					weight,
					province==null?Constants.userBean.getProvince():province, 
					city==null?Constants.userBean.getCity():city,
					nickName,
					this);
		}
	}

	private boolean validData() {

		// Checks stop at the first failure and show a single message, in this order: empty
		// nickname, no sex, empty age, height or weight, then the value ranges.
		boolean b = true;
		nickName = nicknameEt.getText().toString();
		String ageText = ageEt.getText().toString();
		// 按浮点数解析：位数超出 int 的年龄成为 Integer.MAX_VALUE，落入下面的年龄范围错误
		age = "".equals(ageText) ? 0 : (int) Float.parseFloat(ageText);
		hight = highEt.getText().toString();
		weight = weighEt.getText().toString();

		if ("".equals(nickName)) {
			GToast.show(this, R.string.nickname_cannt_none);
			b = false;
		} else if (radioGroup.getCheckedRadioButtonId() == 0) {
			GToast.show(this, R.string.sex_cannt_none);
			b = false;
		}else if("".equals(ageText)) {
			GToast.show(this, R.string.age_cannt_none);
			b = false;
		}else if("".equals(hight)) {
			GToast.show(this, R.string.hight_cannt_none);
			b = false;
		}else if("".equals(weight)) {
			GToast.show(this, R.string.weight_cannt_none);
			b = false;
		} else if(age>150||age==0) {
			GToast.show(this, R.string.age_error);
			b = false;
		}else {
			// Height must be 90 to 240 and weight 20 to 200, both inclusive; for example, 240
			// passes and 240.1 fails.
			float h = Float.parseFloat(highEt.getText().toString());
			if(h>240||h<90) {
				GToast.show(this, R.string.hight_error);
				b = false;
			}else{
				float w = Float.parseFloat(weighEt.getText().toString());
				if(w>200||w<20) {
					GToast.show(this, R.string.weight_error);
					b = false;
				}
			}
		}
		
		return b;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("info", "onRestart");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("info", "onStart");
	}

}
