/*
 * Collects and checks sign-up details, registers the account, and optionally uploads a chosen head
 * picture before opening the main screen. validData reads the form into nickName, password, age,
 * hight and weight. onClick then sends these with sex, city and province to registerUser, and
 * update handles that reply and, when path holds a picture, the upload reply that follows. The
 * picture comes from the camera or the gallery, passes through the crop screen and ends up in
 * path. The area comes back from ProvinceCityProfessionActivity into city and province, and path
 * must be set before registration succeeds for the picture to be uploaded.
 */
package com.dc.doss.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.dc.doss.httpclient.response.RegisterResponse;
import com.dc.doss.httpclient.response.UpdateHeadResponse;
import com.dc.doss.ui.GToast;
import com.dc.doss.util.Constants;
import com.dc.doss.util.FileCache;
import com.dc.doss.util.FontUtil;
import com.dc.doss.util.ImageBig;
import com.dc.doss.util.PickPhoto;
import com.dc.doss.util.Util;

import java.io.File;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private TextView titleBarTextView;
	private LinearLayout leftIconLayout;
	private ImageView leftIcon;
	private Button getvalidCode;
	private ImageView headImageSelectButton;
	private Button registerButton;
	private ImageView rightIcon;
	private EditText nickNameEt,passwordEt,passwordAgainEt,ageEt,hightEt,weightEt;
	private RadioGroup radioGroup;
	private RadioButton radioButton1,radioButton2;
	
	private String nickName,password,passwordAgain;
	/**
	 * sex starts at 1, the value onCheckedChanged gives radioButton1, so 1 is sent if the group is
	 * never changed. age, hight and weight hold usable values only after validData returns true.
	 */
	private int sex=1,age,hight,weight;
	/**
	 * province and city come from the area picker result; province is sent as an empty string when
	 * null.
	 */
	private String province;
	private String city;
	
	private LinearLayout linear;
	/**
	 * Local file of the cropped head picture. When it is non-empty after registration, update
	 * uploads it instead of finishing at once.
	 */
	private String path;
	private Button areaEdit;
	
	private String userName ;
	private byte[] mContent;
	private FileCache fileCache;
	private String eara;

	private EditText userNameEt;

	private Bitmap photo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
	}

	@Override
	protected void initView() {
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIconLayout.setOnClickListener(this);
		leftIcon = (ImageView) findViewById(R.id.leftIcon);
		leftIcon.setImageResource(R.drawable.btn_back_normal);
		leftIcon.setOnClickListener(this); 
		registerButton = (Button) findViewById(R.id.registerBt);
		registerButton.setOnClickListener(this);
		rightIcon=(ImageView) findViewById(R.id.rightIcon);
		rightIcon .setVisibility(View.INVISIBLE);
		nickNameEt = (EditText) findViewById(R.id.nickName);
		
		passwordEt = (EditText) findViewById(R.id.password);
		passwordAgainEt = (EditText) findViewById(R.id.passwordAgain);
		ageEt = (EditText) findViewById(R.id.et_age);
		hightEt = (EditText) findViewById(R.id.heightEdit);
		weightEt = (EditText) findViewById(R.id.weightEdit);
		areaEdit = (Button) findViewById(R.id.areaEdit);
		areaEdit.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		findViewById(R.id.rightTextView).setVisibility(View.INVISIBLE);
		titleBarTextView = (TextView) findViewById(R.id.titleBarTextView);
		titleBarTextView.setBackgroundDrawable(null);
		titleBarTextView.setTextSize(getResources().getDimension(R.dimen.title_fontsize));
		titleBarTextView.setText(R.string.register_title);
		headImageSelectButton = (ImageView) findViewById(R.id.headImageSelectButton);
		headImageSelectButton.setOnClickListener(this);
		
		fileCache = new FileCache(mContext);
		linear = (LinearLayout) findViewById(R.id.linear);
		FontUtil.changeFonts(linear, mAct);
		
	}


	@Override
	public void onClick(View v) {
		if(v==leftIconLayout){
			finish();
		}else if(v==headImageSelectButton){
			// Hides the keyboard before the picture dialog opens.
			InputMethodManager inputManager =  (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			showImageChoice();
		}
		else if(v==registerButton){
			if(validData()){
				showDialog(getString(R.string.dialog_submit));
				// The request goes out only after every check passes, and the submit dialog stays
				// open until update handles the reply.
				http.registerUser(RegisterActivity.this, Constants.REGISTER_NO, nickName, password, sex, age, hight, weight, city,province==null?"":province, RegisterActivity.this);	
			}
		}else if(v==areaEdit){
			startActivityForResult(new Intent(RegisterActivity.this,ProvinceCityProfessionActivity.class),CALL_PROVINCE_CITY_FLAG);
		}
				
	}
	@Override
	public void update(Observable observable, BaseResponse response) {
		if(response!=null){
			if(response instanceof RegisterResponse){
				RegisterResponse r = (RegisterResponse)response;
				// Success needs both a session id and code 0. The session id is stored before
				// updateHeadPortrait runs because that method reads Constants.userBean.sessionId
				// to send with the upload.
				if(r.sessionId!=null&&r.code==0){
					Constants.userBean.setSessionId(r.sessionId);
					Constants.userBean.sessionId=r.sessionId;	
					Constants.userBean.setUserid(r.id);
					Constants.userBean.setUserName(nickName);
					// With a picture the dialog stays up and the upload reply finishes the flow;
					// without one the user goes straight to MainActivity.
					if(path!=null&&!path.equals("")){
						updateHeadPortrait();
					}else{
						dismissDialog();
						GToast.show(this, getString(R.string.reg_succ));
						Util.startActivity(RegisterActivity.this, MainActivity.class);
						this.finish();
					}
				}else{
					dismissDialog();
					// Shows the server's message when it sent one, otherwise a generic failure
					// text.
					if(r.errorMessage!=null){
						GToast.show(this, r.errorMessage);
					}else{
						GToast.show(this, R.string.regist_fail);
					}
				}
			}else if(response instanceof UpdateHeadResponse){
				dismissDialog();
				UpdateHeadResponse r = (UpdateHeadResponse) response;
				// The account already exists at this point, so a failed upload only shows a
				// message and keeps the user on this screen.
				if(r.code==0){
					GToast.show(this, getString(R.string.reg_succ));
					Util.startActivity(RegisterActivity.this, MainActivity.class);
					this.finish();
				}else{
					GToast.show(this, getString(R.string.upload_photo_fail));
				}
			}else{
				// Any other response is the plain one a failed connection leaves (errorCode -1
				// offline, 1 when the server can't be reached).
				dismissDialog();
				GToast.show(this, R.string.network_error);
			}
		}
	}
	AlertDialog imageChoiceDialog;

	/**
	 * Target file for the camera photo; the CAMERA_CUTMATERIAL result case reads it back.
	 */
	private String OUTPUTFILEPATH;
	
	private void showImageChoice() {
		imageChoiceDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.image_choose)
		.setItems(new String[] {
				getString(R.string.take_photo), getString(R.string.from_photoalbum)}, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {						
						// Option 0 is the camera and option 1 the gallery.
						if (which == 0) {
							
							// The file name is fixed, so each new photo overwrites the previous
							// one in whichever directory is chosen.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) { // 判断内存卡是否存在
								OUTPUTFILEPATH = fileCache.getImageCacheDir().getAbsolutePath() + File.separator+"avatar.png";
							} else {
								OUTPUTFILEPATH =getFilesDir()+File.separator+"avatar.png"; 
							}
							Log.e("path", OUTPUTFILEPATH);
							PickPhoto.takePhoto(RegisterActivity.this,OUTPUTFILEPATH);
							
						} else if (which == 1) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setType("image/*");
							// The gallery result comes back under PHOTO_REQUEST_GALLERY and is
							// passed on to the crop step.
							startActivityForResult(intent, PHOTO_REQUEST_GALLERY);							
						}
					}
				}).setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {							
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
				}).show();
	}

	/**
	 * Checks run in a fixed order; the first failure shows its message and skips the rest, so only
	 * one problem is reported per tap. Every field is read into its member before the checks, and
	 * onClick builds the request from those members.
	 */
	private boolean validData() {
		boolean b = true;
		nickName  = nickNameEt.getText().toString();
		password = passwordEt.getText().toString();
		passwordAgain = passwordAgainEt.getText().toString();
		if("".equals(nickName)){
			GToast.show(this, R.string.nickname_cannt_none);
			b=false;
		}else if("".equals(password)){
			GToast.show(this, R.string.password_cannt_none);
			b=false;
		}else if("".equals(passwordAgain)){
			GToast.show(this, R.string.apassword_cannt_none);
			b=false;
		}else if(!passwordEt.getText().toString().equals(passwordAgainEt.getText().toString())){
			GToast.show(this, R.string.password_not_same);
			b=false;
		}else if(radioGroup.getCheckedRadioButtonId()==0){
			GToast.show(this, R.string.sex_cannt_none);
			b=false;
		}else if(ageEt.getText().toString().equals("")){
			GToast.show(this, R.string.age_cannt_none);
			b=false;
		}else if(password.length()<6){
			GToast.show(this, getString(R.string.password_tooshort));
			b=false;
		}else{
			// Age, height and weight are parsed as floats: a number too long for an int becomes
			// Integer.MAX_VALUE and fails its range check.
			age = (int) Float.parseFloat(ageEt.getText().toString());
			// age is rejected above 150 or at zero, so "0.5" truncates to 0 and fails. Height must
			// be 90 to 240 and weight 20 to 200, both ends included; for example, "240.9" becomes
			// 240 and passes.
			if(age>150||age==0){
				GToast.show(this, R.string.age_error);
				b=false;
			}else
			{
				if(hightEt.getText().toString().equals("")){
					GToast.show(this, R.string.hight_cannt_none);
					b=false;
				}else
				{
					hight = (int) Float.parseFloat(hightEt.getText().toString());
					if(hight>240||hight<90){
						GToast.show(this, R.string.hight_error);
						b=false;
					}else
					{
						if(weightEt.getText().toString().equals("")){
							GToast.show(this, R.string.weight_cannt_none);
							b=false;
						}else
						{
							weight = (int) Float.parseFloat(weightEt.getText().toString());
							if(weight>200||weight<20){
								GToast.show(this, R.string.weight_error);
								b=false;
							}else
							{
								// In this class the area text is set only from the picker result,
								// so empty text means no area was chosen.
								if(areaEdit.getText().toString().equals("")){
									GToast.show(this, getString(R.string.choose_area));
									b=false;
								}
							}

						}
					}
				}
			}
		}
		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Request codes for startActivityForResult. onActivityResult tells results apart by these
	 * values, so they must stay distinct.
	 */
	private static final int CAMERA_CUTMATERIAL = 3022;
	public final static int CALL_PROVINCE_CITY_FLAG = 10004;
	public final static int TAKE_PHOTO_WITH_DATA=10001;
	public final static int PHOTO_PICKED_WITH_DATA=10002;
	public final static int PHOTO_REQUEST_GALLERY = 10003;//galary act

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving path and the area unchanged.
		if (resultCode == RESULT_OK) {
			Bitmap photo;
			Uri uri;
			switch (requestCode) {
			case CAMERA_CUTMATERIAL: //camera act
					// The camera file is scaled to fit 800 by 800 and then cropped from its file
					// URI. If scaling returns null, no crop starts.
					path = ImageBig.scalePicture(mContext,OUTPUTFILEPATH,800,800);
					if (path!=null) {
						doCropPhoto(null, Uri.fromFile(new File(path)), true);
					}
				break;
			case TAKE_PHOTO_WITH_DATA: // camera act
				photo = (Bitmap) data.getParcelableExtra("data");
				if (photo != null) {
					this.doCropPhoto(photo, null, false);
				}
				break;
			case PHOTO_REQUEST_GALLERY://galary act
				if (data != null) {
					// The picked image's URI goes to the crop screen, whose bitmap comes back
					// under PHOTO_PICKED_WITH_DATA.
					uri = data.getData();
					this.doCropPhoto(null, uri, true);
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				// The cropped 200 by 200 bitmap is written to a file whose path is kept for the
				// upload after registration, and it is shown on the picture button.
				photo = (Bitmap) data.getParcelableExtra("data");	
				if (photo != null) {
						path = ImageBig.getPath(photo, mContext);
						headImageSelectButton.setImageBitmap(photo);
				}
				break;
			case CALL_PROVINCE_CITY_FLAG:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if(bundle != null){
						// The button shows province followed by city, or city alone when no
						// province came back. In that case province becomes an empty string so it
						// is not null when sent.
						city = bundle.getString("city");								
						province = bundle.getString("province");
						if(province!=null){
							areaEdit.setText(province+city);
						}else{
							areaEdit.setText(city);
							province="";
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
private void setBitmap(String path) {
		
		Log.i("info", "path==>>"+path);
		this.path = path;
		
		headImageSelectButton.setImageURI(Uri.parse(path));
		
	}

            public void updateHeadPortrait(){ 
			// Keeps a dialog up during the upload; the UpdateHeadResponse branch of update closes
			// it.
			showDialog("正在注册...");
			String sid = Constants.userBean.sessionId;
			mManager.updataImage(RegisterActivity.this, Constants.UPLOAD_HEAR_NO, sid, path, RegisterActivity.this);
	
	}
        
	/**
	 * Starts the crop screen and routes its result to PHOTO_PICKED_WITH_DATA.
	 */
	protected void doCropPhoto(Bitmap photo,Uri uri, boolean isUrl ) {
		Intent intent = getCropImageIntent(photo, uri, isUrl);		
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	
	/**
	 * Builds a crop request for a square 1:1 region scaled to 200 by 200. return-data asks the
	 * crop screen to put the resulting bitmap in the "data" extra, which the
	 * PHOTO_PICKED_WITH_DATA case reads.
	 */
	public static Intent getCropImageIntent(Bitmap photo, Uri uri,
			boolean isURL) {
		Intent intent = new Intent("com.android.camera.action.CROP"); // "并不是Intent本身的功能，而需要借助于拍照程序，所以属于程序集成"
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// radioButton1 maps to 1 and radioButton2 to 0; any other id leaves sex unchanged.
		switch(checkedId){
		case R.id.radioButton1: {
			sex=1;
			break;
		}
		case R.id.radioButton2: {
			sex=0;
			break;
		}
		default:
			break;
		}
		
	}
}
