/*
 * Shared constant values: request code strings, preference and storage keys, cache sizes and
 * external-storage paths. As interface fields they are static and final. The paths are computed
 * once from the external storage directory when the interface is first initialized.
 */
package com.dc.doss.util;

import android.os.Environment;

import com.dc.doss.bean.UserBean;

import java.io.File;

public interface Constants {

    String SHARED_PREFERENCES_NAME = "dc_easyfinance";

    String TIPUPDATE = "tipupdate";

    String LOGIN_NO = "100";

    String REGISTER_NO = "101";

    String USER_MODIFYPASSWORD_NO = "103";

    String GET_WALKSTEP_NO = "106";

    String USER_WALKSTEP_NO = "105";

    String PUBLISH_STEP_NO = "107";

    String GETSPORTLIST_NO = "108";

    String PUBLISH_MUSIC_NO = "109";

    String ADD_FRIEND_NO = "110";

    String GETFRIEND_COUNT_NO = "111";

    String GETFRIENDLIST_NO = "112";

    String SEARCH_FRIEND_NO = "113";

    String UPLOAD_HEAR_NO = "114";

    String DEL_FRIEND_NO = "115";

    String EDIT_USER_INFO_NO = "116";

    String PUBLISH_NO = "117";

    String GETPERSON_INFO_NO = "118";

    String GETMYCOMMUNITY_NO = "119";

    String GETCOMMUNITY_NO = "120";

    String PRAISE_NO = "121";

    String DIS_PRAISE_NO = "122";

    String PUBLISH_SLEEP_NO = "123";

    String COMMENT_NO = "124";

    String COMMENTME_NO = "125";

    String SET_TARGET_NO = "127";

    String RANKING_NO = "128";

    String MYREPLAY_NO = "129";

    String MUSIC_NO = "130";

    String CHOOSEPROVINCE = "1";

    String CHOOSECITY = "2";

    String ACCEPT_FRIEND_NO = "142";

    String GETHISTORY_NO = "131";

    String GET_TARGET_NO = "132";

    String NOTICE_NO = "134";

    String GETMONTH_NO = "135";

    String SET_ALARM_CLOCK_NO = "136";

    String GET_ALARM_CLOCK_NO = "137";

    String LASHTIME_NO = "138";

    String GET_CENSUS_NO = "140";

    String GET_RECOMMENDFRIENDS_NO = "143";

    String REFUSE_FRIEND_NO = "144";

    /**
     * Holds the same code as GETPERSON_INFO_NO, so comparing by value cannot tell the two apart.
     */
    String GET_USER_INFO_NO = "118";

    long EXIT_TIME = 2000L;

    String USER_INFO = "userInfo";

    /**
     * Fixed when the interface initializes, so a later change to the storage location is not
     * picked up.
     */
    String BASE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + ".filter" + File.separator;

    String TMP_PATH = BASE_PATH + "temp";

    String FILE_PATH = BASE_PATH + "files";

    /**
     * Unlike TMP_PATH and FILE_PATH, this ends with a separator, so file names can be appended
     * directly.
     */
    String CACHE_PATH = FILE_PATH + File.separator + "dataCaches"
            + File.separator;

    int MIN_SD_SPACE = 10;

    /**
     * A single instance shared by every user of Constants; the reference cannot be reassigned.
     */
    UserBean userBean = new UserBean();

    /**
     * Evaluates to 1048576.
     */
    int MB = 1024 * 1024;

    int CACHE_SIZE = 10;

    /**
     * Regular expression matching a slash, the letter s and exactly three digits, e.g. /s123.
     */
    String REGULAR = "/s[0-9][0-9][0-9]";

    int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

    String FILE_SAVE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "download";

    String WHOLESALE_CONV = ".jpg";

    String CACHDIR = "imagecache";

    String INCREASETYPE_WEEK = "WEEK";

    String INCREASETYPE_MONTH = "MONTH";

    String INCREASETYPE_YEAR = "YEAR";

    String INCREASETYPE_SEMI = "SEMI";

    String INCREASETYPE_SEASON = "SEASON";

    String IS_FIRST_BOOT = "isFirstBoot";

}
