/*
 * Shrinks a picture file toward the screen size and rewrites it as a JPEG at quality 70 on a
 * CommonTask, then reports success, the new path and the decoded bitmap to an OnCompressListener;
 * it also decodes bitmaps from a file path or a URL. compress measures the display into static
 * fields on its first call, and compressBitmap reads those fields, so compression must go through
 * compress. The output path comes from a caller-supplied NewImageName.
 */
package com.yi.lib.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dc.doos.R;
import com.yi.lib.net.CommonTask;
import com.yi.lib.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtils {
    /**
     * Zero until the first compress call fills both from the default display; shared by every task
     * afterwards.
     */
    private static int SCREEN_HEIGHT;
    private static int SCREEN_WIDTH;

    private static final String TAG = "[ImageUtils]";

    public interface OnCompressListener {
        void onPostCompress(boolean result, String imageName, Bitmap bitmap);
    }

    private static class Params {
        public String picture;
        public NewImageName imageName;
        public OnCompressListener listener;

        public Params(String picture, NewImageName imageName, OnCompressListener listener) {
            this.picture = picture;
            this.imageName = imageName;
            this.listener = listener;
        }
    }

    private static class CompressTask extends CommonTask<Void> {

        private String mName;
        private boolean mResult;
        private Bitmap mBitmap;
        private Params mParams;

        public CompressTask(Context context, Params param) {
            // Passes an empty text to CommonTask; compress picks this constructor when no progress
            // is requested and the other one, with R.string.compressing, otherwise.
            super(context, "");
            mParams = param;
        }

        public CompressTask(Context context, Params param, int txtId) {
            super(context, txtId);
            mParams = param;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 初始化新文件名
            mName = mParams.imageName.newName(mParams.picture);
            // 进行压缩
            mResult = compressBitmap(SCREEN_HEIGHT, SCREEN_WIDTH, mParams.picture, mName);
            // The written file is decoded again because compressBitmap recycles its own bitmap;
            // mBitmap stays null when compression failed.
            if (mResult) {
                mBitmap = BitmapFactory.decodeFile(mName);
            }

            LogUtils.v(TAG + "compress result:" + mResult);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mParams.listener != null) {
                mParams.listener.onPostCompress(mResult, mName, mBitmap);
            }
        }
    }

    public static void compress(Context context, String picture, NewImageName imageName, boolean isShowProgess, OnCompressListener listener){
        // Either field still zero means the display has not been measured yet.
        if (SCREEN_HEIGHT == 0 || SCREEN_WIDTH == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            SCREEN_HEIGHT = dm.heightPixels;
            SCREEN_WIDTH = dm.widthPixels;
            LogUtils.v(TAG + "screenHeight:" + SCREEN_HEIGHT + " screenWidth:"+SCREEN_WIDTH);
        }
        if (isShowProgess) {
            new CompressTask(context, new Params(picture, imageName, listener), R.string.compressing).execute();
        } else {
            new CompressTask(context, new Params(picture, imageName, listener)).execute();
        }
    }

    /**
     * 根据文件名返回bitmap
     */
    public static Bitmap getBitmapFromFullName(String imageFullName) {
        if (!TextUtils.isEmpty(imageFullName)) {
            return BitmapFactory.decodeFile(imageFullName);
        }
        return null;
    }

    private static boolean compressBitmap(int screenHeight, int screenWidth, String picture, String fileName) {
        boolean result = false;
        File tFile = new File(fileName);

        // 创建options实例，用于设置一些读取图片时的属性
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只读取图片宽高，不进行读取整张Bitmap（节省资源）
        options.inJustDecodeBounds = true;
        // 此时，获取到了options.outHeight和options.outWidth
        BitmapFactory.decodeFile(picture, options);
        // 关闭只读图片宽高的模式，下面进行真正的读取图片工作
        options.inJustDecodeBounds = false;
        // 计算合适的inSampleSize值（读取图片会根据这个值，来调整显示分辨率）
        int h = (int) (options.outHeight / (float) (screenHeight));
        // Integer truncation: a 4000x3000 picture on a 1920x1080 screen gives h=2 and w=2, a
        // 3800x2000 picture gives 1 and 1 and keeps full size, and a picture smaller than the
        // screen gives 0, raised to 1 below.
        int w = (int) (options.outWidth / (float) (screenWidth));
        // 取宽高里较大的计算后的值，作为最终的inSampleSize
        h = Math.max(h, w);
        if (h <= 0) {
            h = 1;
        }
        // The decoder rounds inSampleSize down to a power of two, so a computed 3 acts as 2.
        options.inSampleSize = h;

        Bitmap bm = BitmapFactory.decodeFile(picture, options);
        try {
            tFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(tFile);
            // If the picture could not be decoded, bm is null and this call throws; the catch
            // turns that into a false result just like a write failure.
            result = bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // deleteOnExit only schedules removal at process exit, so a partly written file stays
            // until then.
            tFile.deleteOnExit();
            return result;
        } finally {
            // Frees the pixels right away; only the written file survives, which is why
            // CompressTask decodes it again.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        return result;
    }

    /**
     * 图像保存文件名算法
     */
    public interface NewImageName {
        /**
         * Receives the source path; the returned string becomes the output file path and, on
         * success, the name handed to the listener.
         */
        public String newName(String picture);
    }

    /**
     * 获取图片资源
     * @param url 图片URL
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL feedUrl = new URL(url);
            // Blocks the calling thread on the network; any exception, a malformed URL included,
            // is printed and null is returned, as it is when the stream does not decode.
            URLConnection conn = feedUrl.openConnection();
            // 设置超时间为10秒
            conn.setConnectTimeout(10 * 1000);
            try (InputStream is = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
