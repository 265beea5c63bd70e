package com.yi.lib.ui.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yi.lib.activity.LibApplication;
import com.yi.lib.ui.image.processor.ImageProcessor;
import com.yi.lib.utils.FileUtils;
import com.yi.lib.utils.LogUtils;
import com.yi.lib.utils.ToolUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ImageLoader {
    private static final int ON_FAIL = 0x101;
    private static final int ON_END = 0x102;

    private static ExecutorService sExecutor;

    private static final String TAG = ImageLoader.class.getSimpleName();

    private static BitmapFactory.Options sDefaultOptions;
    private static AssetManager sAssetManager;

    private ImageCache mImageCache;
    private Context mContext;

    private Resources mRe;

    /**
     * Creates a new instance of the class. The application's image cache is
     * used. An {@link java.util.concurrent.ExecutorService}
     * is used to manage thread creation and reuse.
     *
     * @param context Used to access resources and obtain the
     *                cache.
     */
    public ImageLoader(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance of the class. The given {@link com.yi.lib.ui.image.ImageCache} is used as cache. An
     * {@link java.util.concurrent.ExecutorService} is used to manage thread
     * creation and reuse.
     *
     * @param context Used to access resources.
     * @param cache   The image cache to be used.
     */
    public ImageLoader(Context context, ImageCache cache) {
        this(context, cache, LibApplication.getExecutor(context));
    }

    /**
     * Creates a new instance of the class. The given {@link com.yi.lib.ui.image.ImageCache} is used as cache. The
     * given {@link java.util.concurrent.ExecutorService} is used to manage thread creation
     * and reuse.
     *
     * @param context
     *            Used to access the file system and resources.
     * @param cache
     *            The image cache to be used.
     * @param executorService
     *            The ExecutorService to be used.
     **/
    public ImageLoader(Context context, ImageCache cache, ExecutorService executorService) {
        mRe = context.getResources();
        mContext = context;
        if (cache == null) {
            mImageCache = LibApplication.getImageCache(context);
        } else {
            this.mImageCache = cache;
        }
        sExecutor = executorService;

        // Built once per process, so the screen density of the first context seen is used by every
        // later loader.
        if (sDefaultOptions == null) {
            sDefaultOptions = new BitmapFactory.Options();
            sDefaultOptions.inDither = true;
            sDefaultOptions.inScaled = true;
            // 像素密度160dpi， 默认的dpi比如1080p的密度是480，那么图片是原图的3倍了，内存增大9倍
            sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            sDefaultOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        }

        sAssetManager = context.getAssets();
    }

    /**
     * Callback interface for the
     * {@link ImageLoader#loadImage(String, ImageLoaderCallback, boolean)} method.
     */
    public interface ImageLoaderCallback {

        /**
         * Called when the loading process starts for the given URL. This method
         * is executed on the thread that called the
         * <code>loadImage</code> method.
         */
        void onImageLoadingStarted(ImageLoader loader, String url);

        /**
         * Called when the request has ended.
         *
         * @param result the CacheableBitmapDrawable result.
         */
        void onImageLoadingEnded(ImageLoader loader, String url, CacheableBitmapDrawable result);

        /**
         * Called when the request fails.
         *
         * @param error the exception encountered during the request
         */
        void onImageLoadingFailed(ImageLoader loader, String url, Throwable error);

    }

    /**
     * Delivers the outcome on the thread that created it. msg.obj holds a Throwable for ON_FAIL
     * and a CacheableBitmapDrawable for ON_END.
     */
    private class ImageHandler extends Handler {

        private ImageLoaderCallback mCallback;
        private String mUrl;

        private ImageHandler(ImageLoaderCallback callback, String url) {
            mCallback = callback;
            mUrl = url;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_FAIL: {
                    LogUtils.d(TAG, "loadImage fail");
                    if (mCallback != null) {
                        mCallback.onImageLoadingFailed(ImageLoader.this, mUrl, (Throwable) msg.obj);
                    }
                    break;
                }
                case ON_END: {
                    LogUtils.d(TAG, "loadImage end");
                    CacheableBitmapDrawable result = (CacheableBitmapDrawable) msg.obj;
                    if (mCallback != null) {
                        mCallback.onImageLoadingEnded(ImageLoader.this, mUrl, result);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Runs on the executor and sends exactly one ON_END or ON_FAIL message per run, from the
     * finally block.
     */
    private class ImageFetcher implements Runnable {

        private String mUrl;
        private ImageHandler mHandler;
        private ImageProcessor mProcessor;
        private BitmapFactory.Options mOptions;

        private boolean isLoadFromNetwork;
        private boolean isOriginal;

        private boolean isCache2Mem;
        private boolean isCache2SD;

        /**
         * Stays 0 unless the sized constructor is used; the value is passed unchanged to
         * ToolUtils.scaleBitmap.
         */
        private int width = 0;
        private int height = 0;

        /**
         * @param isOriginal    是否加载原图
         */
        public ImageFetcher(String url, ImageLoaderCallback callback, boolean isCache2Mem, boolean isCache2SD,
                            boolean isLoadFromNetwork, boolean isOriginal, BitmapFactory.Options options,
                            ImageProcessor imageProcessor) {
            mUrl = url;
            this.isLoadFromNetwork = isLoadFromNetwork;
            this.isOriginal = isOriginal;

            this.isCache2Mem = isCache2Mem;
            this.isCache2SD = isCache2SD;
            mProcessor = imageProcessor;
            mOptions = options;
            // This runs inside loadImage, so the no-argument Handler binds to the caller's Looper.
            // Calling loadImage from a thread without a Looper makes this constructor throw.
            mHandler = new ImageHandler(callback, mUrl);
        }

        public ImageFetcher(String url, ImageLoaderCallback callback, boolean isCache2Mem, boolean isCache2SD,
                            boolean isLoadFromNetwork, boolean isOriginal, BitmapFactory.Options options,
                            ImageProcessor imageProcessor, int widht, int height) {
            mUrl = url;
            this.isLoadFromNetwork = isLoadFromNetwork;
            this.isOriginal = isOriginal;

            this.isCache2Mem = isCache2Mem;
            this.isCache2SD = isCache2SD;
            mProcessor = imageProcessor;
            mOptions = options;
            mHandler = new ImageHandler(callback, mUrl);
            this.width = widht;
            this.height = height;
        }

        @Override
        public void run() {
            // Background priority keeps decoding from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            InputStream in = null;
            Throwable exception = null;
            ImageCache imageCache = ImageLoader.this.mImageCache;
            CacheableBitmapDrawable result = null;
            Handler h = mHandler;
            try {
                // An empty URL is reported through onImageLoadingFailed, not thrown to the caller.
                if (TextUtils.isEmpty(mUrl)) {
                    throw new Exception("The given URL cannot be null or empty");
                }

                // Null options decode at the stored size without density scaling. This happens
                // when isOriginal is set or the URL is a path under external storage; otherwise
                // the caller's options take precedence over the shared defaults.
                result = imageCache.getFromDiskCache(mUrl, isOriginal || mUrl.startsWith(Environment.getExternalStorageDirectory().toString()) ? null : (mOptions==null?sDefaultOptions:mOptions));

                // not in the disk cache: load from a local file or the network
                if (result == null && isLoadFromNetwork) {
                    if (mUrl.startsWith("file:///android_asset/") || mUrl.startsWith("file://")) {
                        if (mUrl.startsWith("file:///android_asset/")) {
                            in = sAssetManager.open(mUrl.replaceFirst("file:///android_asset/", ""));
                        } else {
                            in = new FileInputStream(new File(mUrl.substring("file://".length(), mUrl.length())));
                        }
                        Bitmap srcBitmap = BitmapFactory.decodeStream(in, null, isOriginal ? null: (mOptions == null ? sDefaultOptions : mOptions));
                        srcBitmap = ToolUtils.scaleBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), this.width, this.height, srcBitmap);
                        result = new CacheableBitmapDrawable(mUrl, mRe, srcBitmap);
                        // processor
                        if (mProcessor != null && result != null) {
                            CacheableBitmapDrawable dr = mProcessor.processImage(result);
                            if (dr != null) {
                                result = dr;
                            }
                        }

                        if (isCache2Mem) {
                            imageCache.put(mUrl, result);
                        }
                    } else if (ToolUtils.isNetworkAvailable(mContext)) {
                        in = new BufferedInputStream(new URL(mUrl).openStream());
                        // The cache receives the unprocessed image here; only the callback sees
                        // the processor's output.
                        result = imageCache.put(mUrl, in, isOriginal ? null : (mOptions == null ? sDefaultOptions : mOptions), isCache2Mem, isCache2SD, this.width, this.height);
                        // processor
                        if (mProcessor != null && result != null) {
                            CacheableBitmapDrawable dr = mProcessor.processImage(result);
                            if (dr != null) {
                                result = dr;
                            }
                        }
                    }
                } else {
                    BitmapFactory.Options options = isOriginal || mUrl.startsWith(Environment.getExternalStorageDirectory().toString()) ? null : (mOptions == null ? sDefaultOptions : mOptions);
                    // On a cache hit, the bitmap is rescaled, wrapped in a new drawable,
                    // processed, and stored in memory under the same URL.
                    Bitmap srcBitmap = ToolUtils.scaleBitmap(result.getBitmap().getWidth(), result.getBitmap().getHeight(), this.width, this.height, result.getBitmap());
                    result = new CacheableBitmapDrawable(mUrl, mRe, srcBitmap);
                    // processor
                    if (mProcessor != null && result != null) {
                        CacheableBitmapDrawable dr = mProcessor.processImage(result);
                        if (dr != null) {
                            result = dr;
                        }
                    }
                    if (isCache2Mem && result != null) {
                        imageCache.put(mUrl, result);
                    }
                }
            } catch (Exception e) {
                exception = e;
            } catch (OutOfMemoryError e) {
                exception = e;
            } finally {
                // A drawable without a valid bitmap counts as a failure. When nothing was caught,
                // a generic exception is created so the callback never receives a null error.
                if (result != null && result.hasValidBitmap()) {
                    h.sendMessage(Message.obtain(h, ON_END, result));
                } else {
                    if (exception == null) {
                        exception = new Exception("Skia image decoding failed");
                    }
                    h.sendMessage(Message.obtain(h, ON_FAIL, exception));
                }
                // in is still null on a cache hit; the stream is closed only after the message has
                // been sent.
                FileUtils.closeStream(in);
            }
        }

    }

    /**
     * The short overloads set isCache2Mem and isCache2SD to true. Those without isOriginal pass
     * false, so the image is density-scaled.
     */
    public Future<?> loadImage(String url, ImageLoaderCallback callback, boolean isLoadFromNetwork) {
        return loadImage(url, callback, true, true, isLoadFromNetwork, false, null, null);
    }

    public Future<?> loadImage(String url, ImageLoaderCallback callback, boolean isLoadFromNetwork, BitmapFactory.Options options) {
        return loadImage(url, callback, true, true, isLoadFromNetwork, false, options, null);
    }

    public Future<?> loadImage(String url, ImageLoaderCallback callback, boolean isLoadFromNetwork, boolean isOriginal) {
        return loadImage(url, callback, true, true, isLoadFromNetwork, isOriginal, null, null);
    }

    public Future<?> loadImage(String url, ImageLoaderCallback callback, boolean isLoadFromNetwork, boolean isOriginal, BitmapFactory.Options options) {
        return loadImage(url, callback, true, true, isLoadFromNetwork, isOriginal, options, null);
    }

    public Future<?> loadImage(String url, ImageLoaderCallback callback, boolean isLoadFromNetwork, boolean isOriginal,
                               BitmapFactory.Options options, ImageProcessor imageProcessor) {
        return loadImage(url, callback, true, true, isLoadFromNetwork, isOriginal, options, imageProcessor);
    }

    /**
     * Loads an image asynchronously. The image is looked up in the disk cache
     * first and otherwise loaded from a local file or the network. Before
     * starting the loading, the
     * {@link com.yi.lib.ui.image.ImageLoader.ImageLoaderCallback#onImageLoadingStarted(ImageLoader, String)} method
     * is called on the thread where {@code loadImage} was invoked. The result
     * is delivered to the callback through a handler of that thread. If an
     * error occurs during the loading, the
     * {@link com.yi.lib.ui.image.ImageLoader.ImageLoaderCallback#onImageLoadingFailed(ImageLoader, String, Throwable)} method
     * is called.
     *
     * @param url               The URL of the image to be loaded.
     * @param callback          The callback called when the loading process starts and
     *                          when it's over.
     * @param isCache2Mem       Cache the image to the memory.
     * @param isCache2SD        Cache the image to the disk.
     * @param isLoadFromNetwork Load the image if no cache is found.
     * @return a {@link java.util.concurrent.Future} instance that can be used to check
     *         the status of the request.
     */
    public Future<?> loadImage(String url, ImageLoaderCallback callback, boolean isCache2Mem, boolean isCache2SD,
                               boolean isLoadFromNetwork, boolean isOriginal, BitmapFactory.Options options, ImageProcessor imageProcessor) {
        LogUtils.d(TAG, "loadImage");
        if (callback != null) {
            // Runs synchronously before the task is submitted, so it always comes before the ended
            // or failed callback.
            callback.onImageLoadingStarted(this, url);
        }
        return sExecutor.submit(new ImageFetcher(url, callback, isCache2Mem, isCache2SD, isLoadFromNetwork, isOriginal, options, imageProcessor));
    }

    /**
     * Same as the overload above, but with a target size for ToolUtils.scaleBitmap; the other
     * overload leaves the size at 0 x 0.
     */
    public Future<?> loadImage(String url, ImageLoaderCallback callback, boolean isCache2Mem, boolean isCache2SD, boolean isLoadFromNetwork,
                               boolean isOriginal, BitmapFactory.Options options, ImageProcessor imageProcessor, int width, int height) {
        LogUtils.d(TAG, "loadImage");
        if (callback != null) {
            callback.onImageLoadingStarted(this, url);
        }
        return sExecutor.submit(new ImageFetcher(url, callback, isCache2Mem, isCache2SD, isLoadFromNetwork, isOriginal, options, imageProcessor, width, height));
    }

}
