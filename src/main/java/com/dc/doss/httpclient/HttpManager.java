/*
 * Sends the app's server calls as background tasks and hands each parsed reply to an observer.
 * Most API methods pair a request object with an empty response object of the matching type in an
 * HttpTask, start it and keep it in mHttpTasks until onPostExecute or cancel(observer) removes it.
 * In the background step a task posts "param=" plus the request's post string, turns the reply
 * into text with getStreamString (unzipping when the server reports gzip), parses it into a new
 * response object and, on success, stores it in the database and the cache. With no network, a
 * refused or timed-out connection, or a cache-only request, the task rebuilds its response from
 * the cache, and a request that is neither network nor cache is filled from the database.
 * UploadFileHttpTask follows the network part of this path for multipart uploads, without the
 * cache or database steps.
 */
package com.dc.doss.httpclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dc.doss.httpclient.request.AcceptResRequest;
import com.dc.doss.httpclient.request.AddFriendRequest;
import com.dc.doss.httpclient.request.BaseRequest;
import com.dc.doss.httpclient.request.CommentRequest;
import com.dc.doss.httpclient.request.CommentmeRequest;
import com.dc.doss.httpclient.request.DelFriendRequest;
import com.dc.doss.httpclient.request.DisPraiseRequest;
import com.dc.doss.httpclient.request.EditUserInfoRequest;
import com.dc.doss.httpclient.request.GetAlarmClockRequest;
import com.dc.doss.httpclient.request.GetCensusRequest;
import com.dc.doss.httpclient.request.GetCommunityResquest;
import com.dc.doss.httpclient.request.GetDayRequest;
import com.dc.doss.httpclient.request.GetFriendsCountRequest;
import com.dc.doss.httpclient.request.GetFriendsRequest;
import com.dc.doss.httpclient.request.GetHistoryByDayRequest;
import com.dc.doss.httpclient.request.GetHistoryByMonthRequest;
import com.dc.doss.httpclient.request.GetHistoryByWeekRequest;
import com.dc.doss.httpclient.request.GetLastSynDateRequst;
import com.dc.doss.httpclient.request.GetMonthRequest;
import com.dc.doss.httpclient.request.GetMusicListRequest;
import com.dc.doss.httpclient.request.GetMyCommunityResquest;
import com.dc.doss.httpclient.request.GetPersonInfoRequest;
import com.dc.doss.httpclient.request.GetRankRequest;
import com.dc.doss.httpclient.request.GetRecommendFriendsRequest;
import com.dc.doss.httpclient.request.GetSportRequest;
import com.dc.doss.httpclient.request.GetTargetRequest;
import com.dc.doss.httpclient.request.GetWalkSetpRequest;
import com.dc.doss.httpclient.request.GetWeekRequest;
import com.dc.doss.httpclient.request.LoginRequest;
import com.dc.doss.httpclient.request.ModifyPasswordRequest;
import com.dc.doss.httpclient.request.MultiDataRequest;
import com.dc.doss.httpclient.request.MyReplayRequest;
import com.dc.doss.httpclient.request.NotificeRequest;
import com.dc.doss.httpclient.request.PraiseRequest;
import com.dc.doss.httpclient.request.PublishMusicResquest;
import com.dc.doss.httpclient.request.PublishServiceRequest;
import com.dc.doss.httpclient.request.RefuseResRequest;
import com.dc.doss.httpclient.request.RegisterRequest;
import com.dc.doss.httpclient.request.SearchFriendRequest;
import com.dc.doss.httpclient.request.SetAlarmClockRequest;
import com.dc.doss.httpclient.request.SetTargetRequest;
import com.dc.doss.httpclient.request.UpdateHeadRequest;
import com.dc.doss.httpclient.request.UploadSleepRequest;
import com.dc.doss.httpclient.request.UploadStepsRequest;
import com.dc.doss.httpclient.request.UserInfoRequest;
import com.dc.doss.httpclient.request.WalkStepRequest;
import com.dc.doss.httpclient.response.AcceptResResponse;
import com.dc.doss.httpclient.response.AddFriendResponse;
import com.dc.doss.httpclient.response.BaseResponse;
import com.dc.doss.httpclient.response.CommentResponse;
import com.dc.doss.httpclient.response.CommentmeResponse;
import com.dc.doss.httpclient.response.DelFriendResponse;
import com.dc.doss.httpclient.response.DisPraiseResponse;
import com.dc.doss.httpclient.response.GetAlarmClockResponse;
import com.dc.doss.httpclient.response.GetCensusResponse;
import com.dc.doss.httpclient.response.GetCommunityResponse;
import com.dc.doss.httpclient.response.GetDayResponse;
import com.dc.doss.httpclient.response.GetFriendsCountResponse;
import com.dc.doss.httpclient.response.GetFriendsResponse;
import com.dc.doss.httpclient.response.GetHistoryByDayResponse;
import com.dc.doss.httpclient.response.GetHistoryByMonthResponse;
import com.dc.doss.httpclient.response.GetHistoryByWeekResponse;
import com.dc.doss.httpclient.response.GetLastSynDateResponse;
import com.dc.doss.httpclient.response.GetMonthResponse;
import com.dc.doss.httpclient.response.GetMusicResponse;
import com.dc.doss.httpclient.response.GetMyCommunityResponse;
import com.dc.doss.httpclient.response.GetPersonInfoResponse;
import com.dc.doss.httpclient.response.GetRankResponse;
import com.dc.doss.httpclient.response.GetRecommendFriendsResponse;
import com.dc.doss.httpclient.response.GetSportResponse;
import com.dc.doss.httpclient.response.GetTargetResponse;
import com.dc.doss.httpclient.response.GetWalkSetpResponse;
import com.dc.doss.httpclient.response.GetWeekResponse;
import com.dc.doss.httpclient.response.LoginResponse;
import com.dc.doss.httpclient.response.ModifyPasswordResponse;
import com.dc.doss.httpclient.response.MyReplayResponse;
import com.dc.doss.httpclient.response.NotificeResponse;
import com.dc.doss.httpclient.response.PraiseResponse;
import com.dc.doss.httpclient.response.PublishMusicResponse;
import com.dc.doss.httpclient.response.PublishServiceResponse;
import com.dc.doss.httpclient.response.RefuseResResponse;
import com.dc.doss.httpclient.response.RegisterResponse;
import com.dc.doss.httpclient.response.SearchFriendResponse;
import com.dc.doss.httpclient.response.SetAlarmClockResponse;
import com.dc.doss.httpclient.response.SetTargetResponse;
import com.dc.doss.httpclient.response.UpdateHeadResponse;
import com.dc.doss.httpclient.response.UploadSetpsResponse;
import com.dc.doss.httpclient.response.UploadSleepResqponse;
import com.dc.doss.httpclient.response.UserInfoResponse;
import com.dc.doss.httpclient.response.WalkStepResponse;
import com.dc.doss.util.BaseManager;
import com.yi.lib.net.HttpConnectWrapper;
import com.yi.lib.utils.FileUtils;
import com.yi.lib.utils.LogUtils;
import com.yi.lib.utils.ToolUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

public class HttpManager extends BaseManager {

	/**
	 * Tasks that have been started and not yet finished or canceled; onPostExecute and
	 * cancel(observer) take entries out through HttpTask.equals, which matches on context,
	 * request, response and mInit rather than on the task object itself.
	 */
	private LinkedList<HttpTask> mHttpTasks = new LinkedList<HttpTask>();
	/**
	 * Created eagerly when the class loads, so getInstance only hands back this one object and
	 * never builds a second manager.
	 */
	private static HttpManager mManager = new HttpManager();
	public static synchronized HttpManager getInstance() {
		return mManager;
	}

	/**
	 * Static, so one setting covers every task. It is read when a task's background step builds
	 * its headers, so a change also reaches tasks that are already running but have not reached
	 * that point.
	 */
	private static boolean isCompress = false;
	
	/**
	 * Writes the static flag through an instance; true makes later requests add an accept-encoding
	 * header asking for gzip.
	 */
	public synchronized void setCompress(boolean b){
		this.isCompress = b;
	}
	
	@Override
	public void cancel(Observer observer) {
		ArrayList<HttpTask> list = new ArrayList<HttpManager.HttpTask>();
		for (HttpTask task : mHttpTasks) {
			if (task.mObserver == observer) {
				task.cancel();
				list.add(task);
			}
		}
		mHttpTasks.removeAll(list);
	}
	
	@Override
	public synchronized void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
		cancel(observer);
	}

	/**
	 * Counts tasks still tracked, that is, started and not yet removed by onPostExecute or by
	 * cancel(observer).
	 */
	public int getTasksSize() {
		return mHttpTasks.size();
	}
	
	/**
	 * Reads the whole reply into one string, or returns null when the stream is null or reading
	 * fails. Lines are joined without their line breaks, so a reply of "a\nb" comes back as "ab".
	 * A Content-Encoding ending in gzip in any letter case, such as "GZIP", wraps the stream in a
	 * GZIPInputStream first; anything else is read as is, with the platform's default charset.
	 */
	private static String getStreamString(HttpConnectWrapper wrapper,InputStream stream) {
		GZIPInputStream gzis=null;
		BufferedReader br=null;
		if (stream != null) {
			try {
				System.out.println("input streamString _-----------");
				String contentEncoding = wrapper.getContentEncoding();
				if(!TextUtils.isEmpty(contentEncoding) && contentEncoding.toLowerCase().endsWith("gzip")){
					gzis = new GZIPInputStream(stream);  
					br=new BufferedReader(new InputStreamReader(gzis));
				}else{
					br=new BufferedReader(new InputStreamReader(stream));
				}
				StringBuffer sb = new StringBuffer();
				String data = null;
				while ((data = br.readLine()) != null) {
					sb.append(data);
				}
				return sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs on success and failure alike; closing the reader also closes the streams it
				// wraps, so the second close only matters if the reader was never built.
				try {
					if(br!=null){
						br.close();
					}
					if(gzis!=null){
						gzis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
		// Reached for a null stream or after an exception, because the return inside the try is
		// skipped then.
		return null;
	}


	@Override
	public void registerUser(Context context, String no, String username, String userpwd,
			int sex, int age, int height, int weight, String city, String province, Observer observer) {
		// Like the calls below, builds the request, pairs it with a fresh response of the matching
		// type and tracks the started task; the caller gets nothing back here and learns the
		// outcome only when the task completes.
		HttpTask task = new HttpTask(context, new RegisterRequest(no, username, userpwd, sex, age, height, weight, city, province),
				new RegisterResponse(), observer);
		mHttpTasks.add(task.execute());		
	}
	

	@Override
	public void userLogin(Context context, String no, String username, String userpwd,String token, Observer observer) {
		HttpTask task = new HttpTask(context, new LoginRequest(no, username, userpwd, token),
				new LoginResponse(), observer);
		mHttpTasks.add(task.execute());	
	}

	/**
	 * Task for uploads: it sends a multipart post carrying files, and unlike HttpTask it neither
	 * falls back to the cache nor saves the result to the cache or database.
	 */
	class UploadFileHttpTask extends HttpTask{
		/**
		 * Source of the files and file names in the multipart body; only the constructor taking a
		 * MultiDataRequest without a tip id stores it, and doInBackground reads request.files and
		 * request.fileNames from this field.
		 */
		MultiDataRequest request;
		
		public UploadFileHttpTask(Context context, int tipId, MultiDataRequest request,
				BaseResponse response, Observer observer) {
			super(context, tipId, request, response, observer);
		}

		public UploadFileHttpTask(Context context, MultiDataRequest request,
				BaseResponse response, Observer observer) {
			super(context, request, response, observer);
			this.request = request;
		}

		public UploadFileHttpTask(Context context, BaseRequest request,
				BaseResponse response, Observer observer) {
			super(context, request, response, observer);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if (!isCanceled) {
				LogUtils.v("http Request:" + mRequest.toString());
				// Unlike HttpTask, isRequestFromCache is not consulted here, so isRequestNetwork
				// alone decides whether anything is sent.
				if (mRequest.isRequestNetwork) {
					// With no network nothing is sent and mResponse stays the template response as
					// constructed, which is what the caller then receives.
					if (!ToolUtils.isNetworkAvailable(mContext)) {
						if (!isCanceled) {
						}
					} else {
						wrapper = new HttpConnectWrapper(mContext);
						InputStream inputStream = null;
						// the parameters go both into the query string and into the multipart body
						HttpConnectWrapper.initURL(mRequest.fetchUrl()+"?param="+mRequest.fetchPost());
						try {
							BaseResponse response = null;
							if (!isCanceled) {
								// The finally block makes sure a header table exists, empty when
								// compression is off, so the post always gets a map.
								Hashtable<String, String> heads =null;
								try {
									if(isCompress){
										 heads = new Hashtable<String, String>();
										 heads.put("accept-encoding","gzip");
									}
								} catch (Exception e) {
								}finally{
									if(heads ==null) heads = new Hashtable<String, String>();
								}
								
								if (!isCanceled) {
									// Sends the same param string as the body together with the
									// files; the reply text is then parsed into a new response
									// object.
									inputStream = wrapper.httpMultiPost(("param="+mRequest.fetchPost()).getBytes(),heads,request.files,request.fileNames);
									String res = getStreamString(wrapper, inputStream);
									LogUtils.d("http server:-sm->" + res);
									response = (BaseResponse)mResponse.parse(res);
									// Copies flag from the template so it survives replacing
									// mResponse with the parsed object.
									response.flag = mResponse.flag;
									if(response == null){
										// Error code 1 marks a failed request here and in the
										// catch below, while 0 is what HttpTask treats as success.
										mResponse.errorCode = 1;
										return null;
									}
									mResponse = response;
								}
							}
						} catch (Exception e) {
							// Any failure in posting, reading or parsing lands here and marks the
							// current response with error code 1.
							LogUtils.w("doInBackground", e);
							mResponse.errorCode = 1;
						} finally {
							FileUtils.closeStream(inputStream);
						}
					}
				}
			} else {
				LogUtils.v("http Task canceld");
			}
			return null;
		}
		
	}
	
	@Override
	public void updataImage(Context context, String no, String sid,
			String filePath, Observer observer) {
		// Sends the head image at filePath as a multipart upload; which UploadFileHttpTask
		// constructor runs, and so whether the files field is set, follows from the declared type
		// of UpdateHeadRequest by normal overload resolution.
		HttpTask task = new UploadFileHttpTask(context, new UpdateHeadRequest(no, sid,filePath),
				new UpdateHeadResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getSportList(Context context, String no, String sid,
			int pageindex, int pagesize, String type, Observer observer) {
		// Paging values and the type string go into the request unchanged; nothing is checked
		// here.
		HttpTask task = new HttpTask(context, new GetSportRequest(no, sid,pageindex,pagesize,type),
				new GetSportResponse(), observer);
		mHttpTasks.add(task.execute());	
	}

	

	@Override
	public void getFriends(Context context, String no, String sid,
			int pageIndex, int pageSize, Observer observer) {
		// pageIndex and pageSize pass straight into the request; an empty page or a bad index is
		// for the server and the response class to handle.
		HttpTask task = new HttpTask(context, new GetFriendsRequest(no, sid, pageIndex, pageSize),
				new GetFriendsResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void addFriend(Context context, String no, String sid,
			String userid, Observer observer) {
		HttpTask task = new HttpTask(context, new AddFriendRequest(no, sid, userid),
				new AddFriendResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void searchFriend(Context context, String no, String sid,
			String nickname, int pageIndex, int pageSize, Observer observer) {
		// nickname and the paging values reach the request unchanged, with no checks for null or
		// empty text here.
		HttpTask task = new HttpTask(context, new SearchFriendRequest(no, sid, nickname, pageIndex,pageSize),
				new SearchFriendResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void delFriend(Context context, String no, String sid,
			String userid, Observer observer) {
		HttpTask task = new HttpTask(context, new DelFriendRequest(no, sid, userid),
				new DelFriendResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getFriendsCount(Context context, String no, String sid,
			Observer observer) {
		HttpTask task = new HttpTask(context, new GetFriendsCountRequest(no, sid),
				new GetFriendsCountResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getVersion(Context context, String versioncode, Observer observer) {
	}

	@Override
	public void getVerificationCode(Context context, String phonenumber,String imei,
			Observer observer) {
	}



	

	@Override
	public void publishMusic(Context context, String no, String sid,
			int type, String msg, String city, Observer observer) {
		// type, msg and city are handed to PublishMusicResquest as given; the reply is parsed by
		// PublishMusicResponse.
		HttpTask task = new HttpTask(context, new PublishMusicResquest(no, sid, type, msg, city),
				new PublishMusicResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getPersonInfo(Context context, String no, String sid,
			String id, Observer observer) {
		HttpTask task = new HttpTask(context, new GetPersonInfoRequest(no, sid, id),
				new GetPersonInfoResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getCommunitys(Context context, String no, String sid,
			int pageindex, int pagesize, String city, Observer observer) {
		HttpTask task = new HttpTask(context, new GetCommunityResquest(no,sid,pageindex,pagesize,city),
				new GetCommunityResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void modifyPassword(Context context, String no, String sid,
			String oldpwd, String newpwd, String username,
			Observer observer) {
		// The old and new passwords go into the request as given; no comparison or check happens
		// on this side.
		HttpTask task = new HttpTask(context,new ModifyPasswordRequest(no, sid, oldpwd, newpwd, username),
				new ModifyPasswordResponse(), observer);
		mHttpTasks.add(task.execute());		
	}



	@Override
	public void publishWalkStep(Context context, String no, String sid,
			String walkStepLength, String runStepLength, String id, Observer observer) {
		HttpTask task = new HttpTask(context, new WalkStepRequest(no, sid,walkStepLength,runStepLength,id),
				new WalkStepResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getWalkStep(Context context, String no, String sid,
			Observer observer) {
		HttpTask task = new HttpTask(context, new GetWalkSetpRequest(no, sid),
				new GetWalkSetpResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getUserInfo(Context context, String no, String sid,
			String id, Observer observer) {
		HttpTask task = new HttpTask(context, new UserInfoRequest(no, sid, id),
				new UserInfoResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void updateUserInfo(Context context, String no, String sid, String sex,
			String age, String height, String weight, String province, String city,
			String nickname,Observer observer) {
		// The reply of this call is parsed with a WalkStepResponse, the same response type
		// publishWalkStep uses.
		HttpTask task = new HttpTask(context, new EditUserInfoRequest(no, sid, sex, age, height, weight, province, city, nickname),
				new WalkStepResponse(), observer);
		mHttpTasks.add(task.execute());		
	}



	@Override
	public void praise(Context context, String no, String sid, String msgid,
			Observer observer) {
		HttpTask task = new HttpTask(context, new PraiseRequest(no, sid, msgid),
				new PraiseResponse(), observer);
		mHttpTasks.add(task.execute());			
	}



	@Override
	public void disPraise(Context context, String no, String sid, String msgid,
			Observer observer) {
		HttpTask task = new HttpTask(context, new DisPraiseRequest(no, sid, msgid),
				new DisPraiseResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void comment(Context context, String no, String sid, String replyuserid
			, String content, String msgid, Observer observer) {
		HttpTask task = new HttpTask(context, new CommentRequest(no, sid, replyuserid,content,msgid),
				new CommentResponse(), observer);
		mHttpTasks.add(task.execute());			
	}



	@Override
	public void commentme(Context context, String no, String sid, int curpage,
			int pagesize, Observer observer) {
		// curpage and pagesize go to CommentmeRequest unchanged.
		HttpTask task = new HttpTask(context, new CommentmeRequest(no, sid, curpage, pagesize),
				new CommentmeResponse(), observer);
		mHttpTasks.add(task.execute());		
	}
	
	

	@Override
	public void getMyCommunitys(Context context, String no, String sid, int curpage,int pagesize,
			Observer observer) {
		HttpTask task = new HttpTask(context, new GetMyCommunityResquest(no, sid, curpage, pagesize),
				new GetMyCommunityResponse(), observer);
		mHttpTasks.add(task.execute());		
	}



	@Override
	public void publishService(Context context, String no, String sid,
			String serviceid, int type, String city, Observer observer) {
		HttpTask task = new HttpTask(context, new PublishServiceRequest(no, sid, serviceid, type, city),
				new PublishServiceResponse(), observer);
		mHttpTasks.add(task.execute());		
	}



	@Override
	public void myReplay(Context context, String no, String sid, int curpage, int pagesize,
			Observer observer) {
		HttpTask task = new HttpTask(context, new MyReplayRequest(no, sid, curpage, pagesize),
				new MyReplayResponse(), observer);
		mHttpTasks.add(task.execute());			
	}



	@Override
	public void setTarget(Context context, String no, String sid, String sleepnum,
			String stepnum, String id, Observer observer) {
		HttpTask task = new HttpTask(context, new SetTargetRequest(no, sid, sleepnum, stepnum, id),
				new SetTargetResponse(), observer);
		mHttpTasks.add(task.execute());		
	}



	@Override
	public void getTarget(Context context, String no, String sid, Observer observer) {
		HttpTask task = new HttpTask(context, new GetTargetRequest(no, sid),
				new GetTargetResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getRank(Context context, String no, String sid, String city,int curpage,int pagesize,
			Observer observer) {
		// city narrows the ranking request alongside the paging values; all of them pass through
		// unchanged.
		HttpTask task = new HttpTask(context, new GetRankRequest(no, sid, city, curpage, pagesize),
				new GetRankResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getMusicList(Context context, String no, String sid,
			int pageindex, int pagesize, Observer observer) {
		HttpTask task = new HttpTask(context, new GetMusicListRequest(no, sid,pageindex,pagesize),
				new GetMusicResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getMonth(Context context, String sid, String no,
			int type, String month, Observer observer) {
		// Passes sid before no to GetMonthRequest, matching this method's own parameter order;
		// getWeek and getDay do the same, while the history calls below pass no first.
		HttpTask task = new HttpTask(context, new GetMonthRequest(sid, no, type, month),
				new GetMonthResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getWeek(Context context, String sid, String no,
			int type, String week, Observer observer) {
		HttpTask task = new HttpTask(context, new GetWeekRequest(sid, no, type, week),
				new GetWeekResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getDay(Context context, String sid, String no,
			int type, String startdate,String enddate, Observer observer) {
		HttpTask task = new HttpTask(context, new GetDayRequest(sid, no, type, startdate,enddate),
				new GetDayResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getHistoryByMonth(Context context, String no, String sid,
			int type, String month, Observer observer) {
		HttpTask task = new HttpTask(context, new GetHistoryByMonthRequest(no, sid, type, month),
				new GetHistoryByMonthResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getHistoryByWeek(Context context, String no, String sid,
			int type, String startdate,String enddate, Observer observer) {
		HttpTask task = new HttpTask(context, new GetHistoryByWeekRequest(no, sid, type, startdate,enddate),
				new GetHistoryByWeekResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getNotice(Context context, String no, String sid, Observer observer) {
		// Only the two identifying strings are sent; the reply is parsed by NotificeResponse.
		HttpTask task = new HttpTask(context,new NotificeRequest(no, sid), new NotificeResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getHistoryByDay(Context context, String no, String sid,
			int type, String today, Observer observer) {
		HttpTask task = new HttpTask(context, new GetHistoryByDayRequest(no, sid, type, today),
				new GetHistoryByDayResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void uploadSteps(Context context, String sid, String no,
			String distance, String step, String calories, String today,
			Observer observer) {
		// Takes sid before no but hands no, sid to UploadStepsRequest, so callers must still pass
		// them in this method's order; uploadSleep, getLastSynDate, setAlarmClock, getAlarmClock
		// and getCensus swap them the same way.
		HttpTask task = new HttpTask(context,new UploadStepsRequest(no, sid,distance,step,calories,today),
				new UploadSetpsResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void uploadSleep(Context context, String sid, String no,
			String mildsleep, String deepsleep, String sleeptime,
			String today, Observer observer) {
		HttpTask task = new HttpTask(context, new UploadSleepRequest(no, sid,mildsleep,deepsleep,
				sleeptime,today),	new UploadSleepResqponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getLastSynDate(Context context, String sid, String no,
			Observer observer) {
		HttpTask task = new HttpTask(context, new GetLastSynDateRequst(no, sid),
				new GetLastSynDateResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void setAlarmClock(Context context, String sid, String no,
			int oneclock, String oneclocktime, int twoclock,
			String twoclocktime, String id, Observer observer) {
		// Both alarm switches and their times go into a single request, so one call always sets
		// the two alarms together.
		HttpTask task = new HttpTask(context, new SetAlarmClockRequest(no, sid, oneclock, oneclocktime, twoclock, twoclocktime, id),
				new SetAlarmClockResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getAlarmClock(Context context, String sid, String no,
			Observer observer) {
		HttpTask task = new HttpTask(context, new GetAlarmClockRequest(no, sid),
				new GetAlarmClockResponse(), observer);
		mHttpTasks.add(task.execute());	
	}



	@Override
	public void getCensus(Context context, String sid, String no,
			Observer observer) {
		HttpTask task = new HttpTask(context, new GetCensusRequest(no, sid),
				new GetCensusResponse(), observer);
		mHttpTasks.add(task.execute());	
		
	}

	@Override
	public void getRecommendFriends(Context context, String sid,
			String no, int pageIndex, int pageSize, Observer observer) {
		HttpTask task = new HttpTask(context, new GetRecommendFriendsRequest(no, sid,pageIndex,pageSize),
				new GetRecommendFriendsResponse(), observer);
		mHttpTasks.add(task.execute());	
	}

	@Override
	public void acceptRes(Context context, String sid, String no,
			String userid, Observer observer) {
		HttpTask task = new HttpTask(context, new AcceptResRequest(no, sid,userid),
				new AcceptResResponse(), observer);
		mHttpTasks.add(task.execute());	
		
	}

	@Override
	public void refuseRes(Context context, String sid, String no,
			String userid, Observer observer) {
		// Same shape as acceptRes: the user id goes into the request, and the reply is parsed by
		// RefuseResResponse.
		HttpTask task = new HttpTask(context, new RefuseResRequest(no, sid,userid),
				new RefuseResResponse(), observer);
		mHttpTasks.add(task.execute());
	}
	
	/**
	 * Background task for one request: doInBackground picks network, cache or database as the
	 * source and leaves the result in mResponse, and onPostExecute passes it on unless the task
	 * was canceled, then untracks the task.
	 */
	protected class HttpTask extends BaseTask {

		/**
		 * Connection of the current network attempt, kept so cancel can disconnect it; null until
		 * the network branch starts.
		 */
		protected HttpConnectWrapper wrapper;
		/**
		 * Set by cancel and checked before each step of doInBackground and again in onPostExecute,
		 * so a canceled task stops at the next check and does not deliver its result.
		 */
		protected boolean isCanceled;

		public boolean isCanceled() {
			return isCanceled;
		}
		
		public HttpTask(Context context, BaseRequest request,
				BaseResponse response, Observer observer) {
			super(context, request, response, observer);
		}
		
		public HttpTask(Context context, int tipId, BaseRequest request,
				BaseResponse response, Observer observer) {
			super(context, tipId, request, response, observer);
		}

		/**
		 * Returns the task itself so a caller can start it and add it to mHttpTasks in one
		 * expression.
		 */
		public HttpTask execute() {
			super.execute();
			return this;
		}

		@Override
		protected void cancel() {
			super.cancel();
			isCanceled = true;
			if (wrapper != null) {
				wrapper.disconnect();
			}
			cancel(true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// A cache-only request never touches the network, whatever isRequestNetwork was set
			// to.
			if(mRequest.isRequestFromCache){
				mRequest.isRequestNetwork = false;
			}
			if (!isCanceled) {
				LogUtils.v("http Request:" + mRequest.toString());
				if (mRequest.isRequestNetwork) {
					// Offline: the cached reply is served and innerErrorCode is set to -1 on the
					// rebuilt response, so the caller can tell it did not come from the server.
					if (!ToolUtils.isNetworkAvailable(mContext)) {
						if (!isCanceled) {
							fetchFromCache();
							mResponse.innerErrorCode = -1;
						}
					} else {
						wrapper = new HttpConnectWrapper(mContext);
						// Unlike the upload task, the URL carries no query string; the parameters
						// travel only in the post body.
						HttpConnectWrapper.initURL(mRequest.fetchUrl());
						Log.d("Tag", "request url:" + mRequest.fetchUrl());
						InputStream inputStream = null;
						String str = null;
						try {
							BaseResponse response = null;
							if (!isCanceled) {
								Hashtable<String, String> heads = null;
								try {
									if(isCompress){
										heads = new Hashtable<String, String>();
										heads.put("accept-encoding", "gzip");
									}
								} catch (Exception e) {
								}finally{
									if(heads ==null){ 
										heads = new Hashtable<String, String>();
									}
								}
								
								if (!isCanceled) {
									// The body is "param=" followed by the request's post string,
									// turned into bytes with the platform's default charset.
									inputStream = wrapper.httpPost(("param="+mRequest.fetchPost()).getBytes(), heads);	
									// The raw text is kept in str because a successful reply is
									// cached in this form, not as the parsed object.
									str = getStreamString(wrapper, inputStream);
									LogUtils.d("http server -->:" + str);
									response = (BaseResponse) mResponse.parse(str);
									// Copies flag from the template so it survives replacing
									// mResponse with the parsed object.
									response.flag = mResponse.flag;
									mResponse = response;
									// Integer.MIN_VALUE is treated as success
									if(response.errorCode==Integer.MIN_VALUE){ 
										response.errorCode=0;
									}
								}
							}
							// Only successful replies are stored: the database gets the parsed
							// response and the cache gets the raw text, which fetchFromCache later
							// parses again. A reply with errorCode 5, for example, is still
							// delivered but not stored.
							if (!isCanceled && mResponse.errorCode == 0) {
								mResponse.saveToDB(mDB, mRequest);
								mResponse.saveToCache(str, mRequest);
							}
						} catch (Exception e) {
							getStreamString(wrapper, inputStream);
							LogUtils.w("doInBackground", e);
							// Only a refused connection or a timeout falls back to the cache. Even
							// then the next two lines set errorCode to 1 and copy the exception
							// message onto whatever mResponse now is, so a cached reply still
							// arrives with code 1.
							if (e instanceof ConnectException||e instanceof SocketTimeoutException) {
								fetchFromCache();
							}
							mResponse.errorCode = 1;
							mResponse.errorMessage = e.getMessage();
						} finally {
							// Runs after success or failure so the connection's stream is always
							// handed to closeStream.
							FileUtils.closeStream(inputStream);
						}
					}
				} else {
					// Cache path: exceptions thrown inside fetchFromCache are swallowed, leaving
					// mResponse as it was when the exception hit.
					if(mRequest.isRequestFromCache){
						if (!isCanceled) {
							try{
								fetchFromCache();
							}catch(Exception e){
							}
						}
					}else if (!isCanceled) {
						// try to get the data from db
						mResponse.errorCode = 0;
						// errorCode is set to 0 first, and getByDB then fills the same template
						// object rather than replacing it.
						mResponse.getByDB(mDB, mRequest);
						LogUtils.v("http Response:" + mResponse.toString());
					}
				}
			} else {
				LogUtils.v("http Task canceld");
			}
			return null;
		}

		/**
		 * Replaces mResponse with the parse of the cached text while keeping the template's flag.
		 * A null parse becomes new BaseResponse(-1) with no flag; a parsed response keeps
		 * errorCode -1 if it has it, and any other code, such as 3, is reset to 0 so cached data
		 * counts as success.
		 */
		private void fetchFromCache() {
			String str =mResponse.fetchFromCache(mRequest);
			String flag = mResponse.flag;
			mResponse = (BaseResponse) mResponse.parse(str);
			if(mResponse != null)
				mResponse.flag = flag;
			if(mResponse == null)
				mResponse = new BaseResponse(-1);
			else if(mResponse.errorCode !=-1)
				mResponse.errorCode = 0;
			LogUtils.v("http Response: network error");
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!isCanceled) {
				super.onPostExecute(result);
			} else {
				LogUtils.v("http Task canceld");
			}
			mHttpTasks.remove(this);
		}

		@Override
		public boolean equals(Object o) {
			HttpTask task = (HttpTask) o;
			return task != null && mContext == task.mContext
					&& mRequest == task.mRequest
					&& mResponse == task.mResponse && mInit != null
					&& task.mInit != null && mInit.equals(task.mInit);
		}

	}

	
	
}
