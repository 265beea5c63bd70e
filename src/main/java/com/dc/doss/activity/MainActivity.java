/*
 * Home screen that lists the user's sport records in a pull-to-refresh list and hosts a left-hand
 * menu panel that slides in and out by animating its x position. Startup fetches only the profile;
 * a successful profile response copies its fields into Constants.userBean and then requests step
 * lengths. Every onResume and pull refresh reloads sport records page by page, and update receives
 * all the HTTP responses. The anim_flag field records whether the panel is open and is shared by
 * the click, touch, back key and slideview paths. Two back presses within Constants.EXIT_TIME stop
 * NotificeService and call finishAllActivity on the application.
 */
package com.dc.doss.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.doos.R;
import com.dc.doss.activity.music.MusicMainActivity;
import com.dc.doss.bean.SportResultBean;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.httpclient.Observable;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.GetPersonInfoResponse;
import com.dc.doss.httpclient.response.GetSportResponse;
import com.dc.doss.httpclient.response.GetWalkSetpResponse;
import com.dc.doss.service.NotificeService;
import com.dc.doss.ui.LeftSliderLayout;
import com.dc.doss.ui.RoundedImageView;
import com.dc.doss.ui.SportListAdapter;
import com.dc.doss.util.BaseApplication;
import com.dc.doss.util.Constants;
import com.dc.doss.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView userSportListView;
    private LinearLayout SlidingView;
    public static LeftSliderLayout leftSliderLayout;
    private RoundedImageView roundedImageView;
    private SportListAdapter sportListAdapter;
    public boolean isFirst = true;
    public static boolean deviceDataHasChanged = false;
    public static final String OPEN_SLIDE_BROADCAST = "com.dc.doss.openSlide";
    public static int currentDeviceIndex = 0;
    public static final String ONLYOPEN_SLIDE_BROADCAST="com.dc.doss.onlyopenSlide";

    private RelativeLayout relative1;
    private RelativeLayout relative3;
    private TextView sleep,friend;
    private RelativeLayout relative8;
    private RelativeLayout relative2;
    private RelativeLayout relative4;
    private RelativeLayout relative5;
    private RelativeLayout relative6;
    private TextView walk;
    private TextView music;
    private View view;
    private TextView rightTextView;
    /**
     * Same list instance the adapter is built with, so update changes it in place and then
     * notifies the adapter rather than replacing it.
     */
    public List<SportResultBean> userSportData = new ArrayList<SportResultBean>();
    private boolean isFromfoot;
    /**
     * Next page to request. It is set to 1 before a head refresh and advanced by update after each
     * sport response that has a datalist, so a foot refresh asks for the page after the last one
     * loaded.
     */
    private int currentPage = 1;
    private int PAGE_SIZE = 20;
    private ViewGroup rootLayout;
    private ImageView leftIcon;
    private ViewGroup leftLayout;
    private TextView nickNameTv;
    private static final float SLIDING_WIDTH = 500;
    private int mSlidingWidth;
    private ObjectAnimator animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the update SDK with a parsed colour and starts an automatic check; the last
        // argument evaluates to 1000*60*60*12 = 43,200,000 ms, twelve hours.
        UpdateHelper.getInstance().init(getApplicationContext(), Color.parseColor("#0A93DB"));
        String packageName = this.getPackageName();
        UpdateHelper.getInstance().autoUpdate(packageName, false, 1000*60*60*12);
        setContentView(R.layout.activity_main_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels; the panel is closed by moving its x to -width, fully past the
        // left edge.
        width = dm.widthPixels;
		// The loading dialog stays up until update gets a sport response or any failed response;
		// the profile response alone does not dismiss it.
		showDialog(getString(R.string.dialog_loading));
        // Only the profile is fetched here; its response triggers getWalkStep, and the sport list
        // is fetched by onResume, which runs after onCreate.
        getPersonInfo();
        connService();
    }

    private void getWalkStep(){
        HttpManager.getInstance().getWalkStep(mContext,Constants.GET_WALKSTEP_NO, Constants.userBean.getSessionId(), MainActivity.this);
    }

    private void getSports() {
    	 System.out.println("getSports-->");
        HttpManager.getInstance().getSportList(this,Constants.GETSPORTLIST_NO, Constants.userBean.getSessionId(), currentPage, PAGE_SIZE, "", this);
    }

    private void getPersonInfo(){
        HttpManager.getInstance().getPersonInfo(this,Constants.GETPERSON_INFO_NO,Constants.userBean.sessionId, Constants.userBean.getUserid(),this);
    }
    /**
     * Both callbacks do nothing; the object is only passed to unbindService in disConnService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
        }
    };

    @Override
    protected void initView() {
        float density = getResources().getDisplayMetrics().density;
        // Converts 500 dp to pixels, rounding to the nearest pixel: at density 2.0, 500*2.0+0.5 =
        // 1000.5, which the cast makes 1000.
        mSlidingWidth = (int)(SLIDING_WIDTH*density+0.5f);
        findViewById(R.id.rightIcon).setVisibility(View.GONE);
        rightTextView = (TextView)findViewById(R.id.rightTextView);
        rightTextView.setText(getString(R.string.sync));
        rightTextView.setOnClickListener(this);
        view=getLayoutInflater().inflate(R.layout.main_top_layout, null);
        sportListAdapter = new SportListAdapter(userSportData, this);
        userSportListView = (PullToRefreshListView) findViewById(R.id.userSportListView);
        // The header is added before setAdapter, which ListView requires on older Android versions
        // for a header to appear.
        userSportListView.refreshableView.addHeaderView(view);
        userSportListView.refreshableView.setAdapter(sportListAdapter);
        userSportListView.setOnRefreshListener(refreshListener);
        userSportListView.setFooterRefreshingLabel(getString(R.string.footer_refreshing_label));
        userSportListView.setFooterReleaseLabel(getString(R.string.footer_refresh_label));
        userSportListView.setFooterPullLabel(getString(R.string.footer_pull_label));
        roundedImageView = (RoundedImageView) findViewById(R.id.head_img);
        roundedImageView.setmBorderColor(Color.WHITE);
        leftIcon = (ImageView) findViewById(R.id.leftIcon);
        leftLayout = (ViewGroup) findViewById(R.id.leftIconLayout);
        leftLayout.setOnClickListener(this);
        sleep= (TextView)findViewById(R.id.sleep);
        walk= (TextView)findViewById(R.id.walk);
        music= (TextView)findViewById(R.id.music);
        friend= (TextView)findViewById(R.id.friend);
        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        music.setOnClickListener(this);
        walk.setOnClickListener(this);
        sleep.setOnClickListener(this);
        friend.setOnClickListener(this);
        nickNameTv = (TextView)findViewById(R.id.nickNameTv);
        nickNameTv.setText(Constants.userBean.getUserName());
        relative1= (RelativeLayout)findViewById(R.id.relative1);
        relative2= (RelativeLayout)findViewById(R.id.relative2);
        relative3=(RelativeLayout) findViewById(R.id.relative3);
        relative4=(RelativeLayout) findViewById(R.id.relative4);
        relative5=(RelativeLayout) findViewById(R.id.relative5);
        relative6=(RelativeLayout) findViewById(R.id.relative6);
        relative8=(RelativeLayout) findViewById(R.id.relative8);
        relative1.setOnClickListener(this);
        relative2.setOnClickListener(this);
        relative3.setOnClickListener(this);
        relative4.setOnClickListener(this);
        relative5.setOnClickListener(this);
        relative6.setOnClickListener(this);
        relative8.setOnClickListener(this);
        SlidingView = (LinearLayout) findViewById(R.id.view);
        // Alpha 122 out of 255 leaves the panel background a little under half opaque.
        SlidingView.getBackground().setAlpha(122);
        anim_in = AnimationUtils.loadAnimation(this, R.anim.anim_login_in);
        anim_out = AnimationUtils.loadAnimation(this, R.anim.anim_login_out);
    }

    private int	 width ;
    private Animation	anim_in, anim_out;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the panel is open, a touch that reaches the activity to the right of x 430 or
        // above the panel's top closes it.
        if (anim_flag) {
            if ((event.getX() > 430 || event.getRawY() < SlidingView.getTop())) {
                slideview(430, -width, SlidingView);
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean	anim_flag;

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.leftIconLayout:
                // The menu icon toggles the panel: sliding to x 0 opens it, sliding to -width
                // closes it.
                if (!anim_flag) {
                    slideview(0, 0, SlidingView);
                    SlidingView.setClickable(true);
                    anim_flag = true;
                } else {
                    slideview(430, -width, SlidingView);
                    anim_flag = false;
                }
                break;
            // Every menu and feature entry below first slides the panel out, which also clears
            // anim_flag inside slideview, and then starts its screen.
            case R.id.relative1:
                slideview(430, -width, SlidingView);
                Util.startActivity(MainActivity.this, UserDialogActivity.class);
                break;
            case R.id.relative2:
                slideview(430, -width, SlidingView);
                Util.startActivity(MainActivity.this, DossClubActivity.class);
                break;
            case R.id.relative3:
                slideview(430, -width, SlidingView);
                Util.startActivity(MainActivity.this, DOSSTargetActivity.class);
                break;
            case R.id.relative8:
                slideview(430, -width, SlidingView);
                Util.startActivity(MainActivity.this, AlActivity.class);
                break;
            case R.id.relative4:
                slideview(430, -width, SlidingView);
                Util.startActivity(MainActivity.this, HistoryActivity.class);
                break;
            case R.id.relative5:
                slideview(430, -width, SlidingView);
                Util.startActivity(MainActivity.this,NoticeActivity.class);
                break;
            case R.id.relative6:
                slideview(430, -width, SlidingView);
                Util.startActivity(MainActivity.this, SettingActivity.class);
                break;
            case R.id.walk:
                    slideview(430,-width,SlidingView);
                    bundle=new Bundle();
                    // The key is spelled sprotType, and the receiving activity has to read that
                    // same spelling.
                    bundle.putInt("sprotType", 1);
                    Util.startActivity(MainActivity.this,SyncHintActivity.class,bundle);
                break;
            case R.id.sleep:
                slideview(430,-width,SlidingView);
                Util.startActivity(MainActivity.this,AlActivity.class);
                break;
 
            case R.id.music:
                slideview(430,-width,SlidingView);
                Intent serverIntent = new Intent(MainActivity.this, MusicMainActivity.class);
                startActivity(serverIntent);

                break;
            case R.id.friend:
                slideview(430,-width,SlidingView);
                Util.startActivity(MainActivity.this, FriendCommunityActivity.class);
                break;
            case R.id.rightTextView:
                slideview(430,-width,SlidingView);
                Util.startActivity(MainActivity.this, SyncDataActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads page 1, replaces the list, and redraws the avatar
        // from the URL that the profile response stored.
        isFromfoot = false;
        currentPage = 1;
        getSports();
        mImageLoader.displayImage(Constants.userBean.getHeadImageUrl(),roundedImageView,options);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        Log.i("info", "MainActivity onDestroy");
        super.onDestroy();
    }

    /**
     * A head pull resets to page 1 and replaces the list. A foot pull appends and requests
     * currentPage, which update has already moved past the last page loaded. Neither resets
     * isFromfoot after use, so update reads the flag of the most recent request.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefreshFromHead() {
            isFromfoot = false;
            currentPage = 1;
            getSports();
        }

        @Override
        public void onRefreshFromFoot() {
            isFromfoot = true;
            getSports();
        }
    };

    public void slideview(float fromXDelta, float toXDelta, final View view) {
        // The panel is open only when it moves to 0; the menu entries and outside touches close it
        // here too.
        anim_flag = toXDelta == 0;
        // Only toXDelta sets the target: given a single value, ObjectAnimator animates x from the
        // view's current x, so fromXDelta has no effect. For example, opening from -width moves x
        // from -width to 0 over 300 ms.
        animation = ObjectAnimator.ofFloat(view, "x", toXDelta);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Invalidates on every frame so the moving panel is redrawn at its new x.
                view.invalidate();
            }
        });

        animation.start();
    }

    /**
     * The default photo is shown while loading, for an empty URI and on failure; images are cached
     * in memory and on disc.
     */
    DisplayImageOptions options  = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_photo)
            .showImageForEmptyUri(R.drawable.default_photo)
            .showImageOnFail(R.drawable.default_photo)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .build();

    @Override
    public void update(Observable o, BaseResponse response) {
        // A null response or a nonzero errorCode only dismisses the dialog and ends the refresh,
        // leaving currentPage and the list unchanged.
        if (response != null && response.errorCode == 0) {
            if(response instanceof GetPersonInfoResponse ){

                GetPersonInfoResponse r=(GetPersonInfoResponse)response;
                // Copies the profile into the shared Constants.userBean, which onResume reads for
                // the avatar, then chains the step length request.
                Constants.userBean.setCity(r.city);
                Constants.userBean.setAge(r.age);
                Constants.userBean.setHeight(r.height);
                Constants.userBean.setWeight(r.weight);
                Constants.userBean.setNickName(r.nickname);
                Constants.userBean.setProvince(r.province);
                Constants.userBean.setSex(r.sex);
                Constants.userBean.setHeadImageUrl(r.portrait);
                mImageLoader.displayImage(r.portrait,roundedImageView,options);
                getWalkStep();
            }else if (response instanceof GetSportResponse) {
                dismissDialog();
                System.out.println("uuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuu");
                userSportListView.onRefreshComplete();
                GetSportResponse r = (GetSportResponse) response;

                // Both branches advance currentPage. After onResume the request was for page 1 and
                // the page becomes 2; a foot pull then asks for page 2 and moves it to 3. The foot
                // branch appends, while the head branch clears first so a reload adds no duplicate
                // rows. A null datalist changes nothing.
                if (r.datalist != null) {
                    if (isFromfoot) {
                        currentPage++;
                        userSportData.addAll(recordsUpToToday(r.datalist));
                        recordsUpToToday(r.datalist);
                    } else {
                        currentPage++;
                        userSportData.clear();
                        userSportData.addAll(recordsUpToToday(r.datalist));
                        recordsUpToToday(r.datalist);
                    }
                    sportListAdapter.notifyDataSetChanged();
                }
            }else if(response instanceof GetWalkSetpResponse){
                GetWalkSetpResponse r=(GetWalkSetpResponse)response;
                // Step lengths are stored only when the response's own code is also 0.
                if (r.code==0){
                    Constants.userBean.setRunStepLength(r.runStepLength);
                    Constants.userBean.setWalkStepLength(r.walkStepLength);
                }
            }
        } else {
            dismissDialog();
            userSportListView.onRefreshComplete();
        }
    }

    /**
     * Keeps, in input order, each record whose createtime, parsed as yyyy-MM-dd, falls at or
     * before the current moment. A date-only string parses to local midnight, so today's records
     * pass and any later date is dropped. Strings that fail to parse are logged and skipped.
     */
    private List<SportResultBean> recordsUpToToday(List<SportResultBean> lst) {
        List<SportResultBean> st = new ArrayList<SportResultBean>();
        Calendar rightNow = Calendar.getInstance();
        Date nowtime = rightNow.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for(SportResultBean s : lst) {
            String time = s.getCreatetime();
            try {
                Date date = sdf.parse(time);
                if(date.before(nowtime) || date.equals(nowtime)) {
                    st.add(s);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return st;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open panel first and reaches exit() only
        // when the panel is closed. Back always returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (anim_flag) {
                slideview(430,-width,SlidingView);
                anim_flag = false;
            } else {
                exit();
            }
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the exit toast; it stays 0 until the first such
     * press.
     */
    private long exitTime = 0;

    public void exit() {
        // The first press shows a toast and records the time. A second press within
        // Constants.EXIT_TIME milliseconds stops NotificeService and finishes all activities; a
        // later press counts as a new first press.
        if ((System.currentTimeMillis() - this.exitTime) > Constants.EXIT_TIME) {
            Toast.makeText(getApplicationContext(), "再按一次退出DOSS", Toast.LENGTH_SHORT).show();
            this.exitTime = System.currentTimeMillis();
            return;
        }
        stopService(new Intent(this, NotificeService.class));
        ((BaseApplication) getApplication()).finishAllActivity();
    }

    private void connService() {
        // Uses startService, not bindService, and skips the call while NotificeService's static
        // runnning flag is set.
        if (!NotificeService.runnning) {
            Intent intent = new Intent(MainActivity.this,
            NotificeService.class);
            startService(intent);
        }
    }
    public void disConnService() {
        unbindService(this.serviceConnection);
    }

    class ViewHolder{
        TextView title;
    }
    TabHost tabHost;
}
