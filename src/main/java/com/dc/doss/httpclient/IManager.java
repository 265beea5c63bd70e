package com.dc.doss.httpclient;

import android.content.Context;

/**
 * Server calls. Most of them take the caller's userid and the sessionId returned by login. Every
 * method returns void, so results reach the caller only through the Observer passed in. In
 * setAlarmClock, isweek comes before clocktime in the parameter list, unlike its javadoc, and both
 * neighbours are easy to swap positionally. registerUser takes gender, height, weight and birthDay
 * as ints, while updateUserInfo takes the same fields as strings.
 */
public interface IManager {
    /**
     * 同意请求
     *
     * @param context baseActivity
     */
    void acceptRes(Context context, String parmsUserId, String parmsSessionId, String resId, Observer observer);

    /**
     * userId is the account being added. parmsUserId and parmsSessionId identify the caller.
     */
    void addFriend(Context context, String parmsUserId, String parmsSessionId, String userId, Observer mainObserver);

    /**
     * 评论
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId(调用登陆接口返回)
     * @param contentId      帖子或动态或评论的ID
     * @param content        评论内容
     * @param replyId        被评论的评论的ID
     * @param observer
     */
    void comment(Context context, String parmsUserId, String parmsSessionId, String contentId, String content, String replyId, Observer observer);

    /**
     * Paged by pageNo and pageSize, like the other list calls.
     */
    void commentme(Context context, String parmsUserId, String parmsSessionId, int pageNo, int pageSize, Observer observer);

    /**
     * 删除好友
     *
     * @param context baseActivity
     */
    void delFriend(Context context, String parmsUserId, String parmsSessionId, String userId, Observer observer);

    /**
     * 取消点赞
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId(调用登陆接口返回)
     * @param articleId      帖子的ID
     * @param observer
     */
    void disPraise(Context context, String parmsUserId, String parmsSessionId, String articleId, Observer observer);

    /**
     * 获取闹钟列表接口
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId(调用登陆接口返回)
     * @param observer
     */
    void getAlarmClock(Context context, String parmsUserId, String parmsSessionId, Observer observer);

    /**
     * Takes only the session arguments, with no paging or date range.
     */
    void getCensus(Context context, String parmsUserId, String parmsSessionId, Observer observer);

    /**
     * 帖子或动态列表
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId(调用登陆接口返回)
     * @param pageNo         页码
     * @param pageSize       每页数量
     * @param queryName      查询关键字
     * @param observer
     */
    void getCommunitys(Context context, String parmsUserId, String parmsSessionId, int pageNo, int pageSize, String queryName, Observer observer);

    /**
     * 获取某日数据
     *
     * @param context baseActivity
     */
    void getDay(Context context, String parmsUserId, String parmsSessionId, int version, String startTime, String endTime, Observer observer);

    /**
     * 朋友列表
     *
     * @param context baseActivity
     */
    void getFriends(Context context, String parmsUserId, String parmsSessionId, int pageNo, int pageSize, Observer observer);

    /**
     * 朋友列表总数
     *
     * @param context baseActivity
     */
    void getFriendsCount(Context context, String parmsUserId, String parmsSessionId, Observer observer);

    /**
     * 根据日获取历史数据
     *
     * @param context baseActivity
     */
    void getHistoryByDay(Context context, String parmsUserId, String parmsSessionId, int version, String startTime, Observer observer);

    /**
     * 根据月获取历史数据
     *
     * @param context baseActivity
     */
    void getHistoryByMonth(Context context, String parmsUserId, String parmsSessionId, int version, String time, Observer observer);

    /**
     * 根据周获取历史数据
     *
     * @param context baseActivity
     */
    void getHistoryByWeek(Context context, String parmsUserId, String parmsSessionId, int version, String startWeek, String endWeek, Observer observer);

    /**
     * 获取上次同步日期
     *
     * @param context baseActivity
     */
    void getLastSynDate(Context context, String parmsUserId, String parmsSessionId, Observer observer);

    /**
     * 获取某月数据
     *
     * @param context baseActivity
     */
    void getMonth(Context context, String parmsUserId, String parmsSessionId, int version, String startTime, Observer observer);

    /**
     * 音乐列表
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId(调用登陆接口返回)
     * @param observer
     */
    void getMusicList(Context context, String parmsUserId, String parmsSessionId, int pageNo, int pageSize, Observer observer);

    /**
     * Paged like getCommunitys, but without a query keyword.
     */
    void getMyCommunitys(Context context, String parmsUserId, String parmsSessionId, int pageNo, int pageSize, Observer observer);

    /**
     * 获取通知
     *
     * @param context baseActivity
     */
    void getNotice(Context context, String parmsUserId, String parmsSessionId, Observer observer);

    /**
     * userId is the person being looked up. parmsUserId and parmsSessionId identify the caller.
     */
    void getPersonInfo(Context context, String parmsUserId, String parmsSessionId, String userId, Observer observer);

    /**
     * 排名
     *
     * @param context baseActivity
     */
    void getRank(Context context, String parmsUserId, String parmsSessionId, String sortType, int pageNo, int pageSize, Observer observer);

    /**
     * 朋友推荐
     *
     * @param context baseActivity
     */
    void getRecommendFriends(Context context, String parmsUserId, String parmsSessionId, int pageNo, int pageSize, Observer observer);

    /**
     * 运动表
     *
     * @param context
     * @param parmsUserId
     * @param parmsSessionId
     * @param pageNo
     * @param pageSize
     * @param observer
     */
    void getSportList(Context context, String parmsUserId, String parmsSessionId, int pageNo, int pageSize, String channel, Observer observer);

    /**
     * 获取目标
     *
     * @param context baseActivity
     */
    void getTarget(Context context, String parmsUserId, String parmsSessionId, Observer observer);

    /**
     * 用户信息
     *
     * @param context baseActivity
     */
    void getUserInfo(Context context, String parmsUserId, String parmsSessionId, String userId, Observer observer);

    /**
     * 获取APP版本
     *
     * @param context    baseActivity
     * @param parmsAppId APPId
     */
    void getVersion(Context context, String parmsAppId, Observer observer);

    /**
     * 获取验证码
     *
     * @param context    baseActivity
     * @param parmsPhone 手机号
     * @param type       类型
     * @param observer
     */
    void getVerificationCode(Context context, String parmsPhone, String type, Observer observer);

    /**
     * Takes only the session arguments.
     */
    void getWalkStep(Context context, String parmsUserId, String parmsSessionId, Observer observer);

    /**
     * Takes a version and start time, like getMonth, but no end time, unlike getDay.
     */
    void getWeek(Context context, String parmsUserId, String parmsSessionId, int version, String startTime, Observer observer);

    /**
     * 修改密码
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId
     * @param password       老密码
     * @param newPassword    新密码
     * @param againPwd       再次输入新密码
     * @param observer
     */
    void modifyPassword(Context context, String parmsUserId, String parmsSessionId, String password, String newPassword, String againPwd, Observer observer);

    /**
     * 回复
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId(调用登陆接口返回)
     * @param pageNo         页码
     * @param pageSize       每页数量
     * @param observer
     */
    void myReplay(Context context, String parmsUserId, String parmsSessionId, int pageNo, int pageSize, Observer observer);

    /**
     * 点赞
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId(调用登陆接口返回)
     * @param contentId      帖子的ID
     * @param observer
     */
    void praise(Context context, String parmsUserId, String parmsSessionId, String contentId, Observer observer);

    /**
     * musicId is an int here, while setAlarmClock passes music as a String.
     */
    void publishMusic(Context context, String parmsUserId, String parmsSessionId, int musicId, String musicName, String musicTime, Observer observer);

    /**
     * 发布服务
     *
     * @param context
     * @param parmsUserId    用户ID
     * @param parmsSessionId 会话Id
     * @param title          主题
     * @param servicetype    服务类型
     * @param htmlcontext    内容
     * @param observer
     */
    void publishService(Context context, String parmsUserId, String parmsSessionId, String title, int servicetype, String htmlcontext, Observer observer);

    /**
     * Start time, end time and step count are all passed as strings.
     */
    void publishWalkStep(Context context, String parmsUserId, String parmsSessionId, String synStartTime, String synEndTime, String synSteps, Observer observer);

    /**
     * 拒绝请求
     *
     * @param context baseActivity
     */
    void refuseRes(Context context, String parmsUserId, String parmsSessionId, String resId, Observer observer);

    /**
     * 注册
     *
     * @param context
     * @param phone          联系方式
     * @param pwd            密码
     * @param nikename       昵称
     * @param gender         性别
     * @param height         身高
     * @param weight         体重
     * @param birthDay       出生日期
     * @param vfyCode        验证码
     * @param parmsReferralCode 邀请码
     * @param observer
     */
    void registerUser(Context context, String phone, String pwd, String nikename, int gender, int height, int weight, int birthDay, String vfyCode, String parmsReferralCode, Observer observer);

    /**
     * parmsUserAccount is the search key, and results are paged by parmsPageNo and parmsPageSize.
     */
    void searchFriend(Context context, String parmsUserId, String parmsSessionId, String parmsUserAccount, int parmsPageNo, int parmsPageSize, Observer observer);

    /**
     * 设置闹钟
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId(调用登陆接口返回)
     * @param clockId        闹钟的ID
     * @param uptime         闹钟上传时间
     * @param clocktime      闹钟时间
     * @param isweek         周期
     * @param music          音乐ID
     * @param observer
     */
    void setAlarmClock(Context context, String parmsUserId, String parmsSessionId, int clockId, String uptime, int isweek, String
            clocktime, String music, Observer observer);

    /**
     * 设置目标
     *
     * @param context baseActivity
     */
    void setTarget(Context context, String parmsUserId, String parmsSessionId, String parmsStage, String parmsSleep, String parmsWeight, Observer observer);

    /**
     * 上传图片
     *
     * @param context        baseActivity
     * @param parmsUserId    userBean.userid
     * @param parmsSessionId userBean.sessionId(调用登陆接口返回）
     * @param file           图片
     * @param observer
     */
    void updataImage(Context context, String parmsUserId, String parmsSessionId, String file, Observer observer);

    /**
     * Every profile field is a string here, including birthDay, height, weight and sex.
     */
    void updateUserInfo(Context context, String parmsUserId, String parmsSessionId, String userName, String adress, String birthDay, String height, String weight, String sex, String portrait, Observer observer);

    /**
     * 上传睡眠数据
     *
     * @param context baseActivity
     */
    void uploadSleep(Context context, String parmsUserId, String parmsSessionId, String parmsSleepDate, String parmsWakeTime, String parmsSleepTime, String parmsSleepData, Observer observer);

    /**
     * 提交数据
     *
     * @param context
     * @param parmsUserId
     * @param parmsSessionId
     * @param parmsStepDate  日期时间
     * @param parmsStepValue 步数
     * @param parmsCalKcal   卡路里
     * @param parmsDisKM     公里
     * @param observer
     */
    void uploadSteps(Context context, String parmsUserId, String parmsSessionId, String parmsStepDate, String parmsStepValue, String parmsCalKcal, String parmsDisKM, Observer observer);

    /**
     * 用户登录
     *
     * @param context       baseActivity
     * @param parmsPhone    手机号码
     * @param parmsPwd      用户密码
     * @param parmsDeviceId 设备号
     * @param parmsCID      个推CID
     */
    void userLogin(Context context, String parmsPhone, String parmsPwd, String parmsDeviceId, String parmsCID, Observer observer);
}
