/*
 * Wraps one image URL, its decode options and its processor into a request that starts an
 * ImageLoader fetch, relays the loader's callbacks to an ImageRequestCallback and can cancel the
 * fetch. mFuture is the only progress state. A load call does nothing while it is set. It is
 * assigned from the loader's Future and cleared by InnerCallback when the fetch ends or fails, so
 * the request can then be loaded again. The loader is built by the first load call and reused
 * afterwards, so later context or cache arguments have no effect.
 */
package com.yi.lib.ui.image;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.yi.lib.ui.image.processor.ImageProcessor;

import java.util.concurrent.Future;

public class ImageRequest {

    private ImageProcessor mImageProcessor;
    private ImageLoader mImageLoader;
    private ImageRequestCallback mCallback;
    /**
     * Set from the moment loadImage returns until the loader reports back; cancel leaves it set,
     * which keeps isCancelled true until then.
     */
    private Future<?> mFuture;
    private BitmapFactory.Options mOptions;
    private String mUrl;

    public ImageRequest(String url, BitmapFactory.Options options, ImageProcessor imageProcessor, ImageRequestCallback callback) {
        mUrl = url;
        mImageProcessor = imageProcessor;
        mCallback = callback;
        mOptions = options;
    }

    public interface ImageRequestCallback {
        void onImageRequestStarted(ImageRequest req, String url);
        void onImageRequestEnded(ImageRequest req, String url, CacheableBitmapDrawable result);
        void onImageRequestFailed(ImageRequest req, String url, Throwable error);
        void onImageRequestCancelled(ImageRequest req, String url);
    }

    public void setImageRequestCallback(ImageRequestCallback callback) {
        mCallback = callback;
    }

    private class InnerCallback implements ImageLoader.ImageLoaderCallback {

        @Override
        public void onImageLoadingStarted(ImageLoader loader, String url) {
            if (mCallback != null) {
                mCallback.onImageRequestStarted(ImageRequest.this, mUrl);
            }
        }

        @Override
        public void onImageLoadingEnded(ImageLoader loader, String url, CacheableBitmapDrawable result) {
            // Arrives through the handler created inside loadImage, so it runs on the thread that
            // called load; a cancelled request drops the result, since cancel already sent
            // onImageRequestCancelled.
            if (mCallback != null && !isCancelled()) {
                mCallback.onImageRequestEnded(ImageRequest.this, mUrl, result);
            }
            // Clearing the future lets a later load call start a fresh fetch.
            mFuture = null;
        }

        @Override
        public void onImageLoadingFailed(ImageLoader loader, String url, Throwable error) {
            if (mCallback != null && !isCancelled()) {
                mCallback.onImageRequestFailed(ImageRequest.this, mUrl, error);
            }
            mFuture = null;
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void load(Context context) {
        if (mFuture == null) {
            if (mImageLoader == null) {
                mImageLoader = new ImageLoader(context);
            }
            // Goes to the loader's six-argument overload with true for both isLoadFromNetwork and
            // isOriginal, which also turns on memory and disk caching; isOriginal makes the
            // fetcher decode without mOptions.
            mFuture = mImageLoader.loadImage(mUrl, new InnerCallback(), true, true, mOptions, mImageProcessor);
        }
    }

    public void load(Context context, ImageCache cache, boolean isLoadFromNetwork, boolean isOriginal) {
        if (mFuture == null) {
            if (mImageLoader == null) {
                mImageLoader = new ImageLoader(context, cache);
            }
            mFuture = mImageLoader.loadImage(mUrl, new InnerCallback(), isLoadFromNetwork, isOriginal, mOptions, mImageProcessor);
        }
    }

    public void load(Context context, boolean isCache2Mem, boolean isCache2SD, boolean isLoadFromNetwork, boolean isOriginal) {
        if (mFuture == null) {
            if (mImageLoader == null) {
                mImageLoader = new ImageLoader(context);
            }
            mFuture = mImageLoader.loadImage(mUrl, new InnerCallback(), isCache2Mem, isCache2SD, isLoadFromNetwork, isOriginal, mOptions, mImageProcessor);
        }
    }

    public void load(Context context, boolean isCache2Mem, boolean isCache2SD, boolean isLoadFromNetwork, boolean isOriginal, int width, int height) {
        if (mFuture == null) {
            if (mImageLoader == null) {
                mImageLoader = new ImageLoader(context);
            }
            // width and height reach ToolUtils.scaleBitmap in the fetcher; variants without them
            // leave both at 0.
            mFuture = mImageLoader.loadImage(mUrl, new InnerCallback(), isCache2Mem, isCache2SD, isLoadFromNetwork, isOriginal, mOptions, mImageProcessor, width, height);
        }
    }

    public void load(Context context, ImageCache cache, boolean isCache2Mem, boolean isCache2SD, boolean isLoadFromNetwork, boolean isOriginal) {
        if (mFuture == null) {
            if (mImageLoader == null) {
                mImageLoader = new ImageLoader(context, cache);
            }
            mFuture = mImageLoader.loadImage(mUrl, new InnerCallback(), isCache2Mem, isCache2SD, isLoadFromNetwork, isOriginal, mOptions, mImageProcessor);
        }
    }

    public void load(Context context, ImageCache cache, boolean isCache2Mem, boolean isCache2SD, boolean isLoadFromNetwork, boolean isOriginal, int width, int height) {
        if (mFuture == null) {
            if (mImageLoader == null) {
                mImageLoader = new ImageLoader(context, cache);
            }
            mFuture = mImageLoader.loadImage(mUrl, new InnerCallback(), isCache2Mem, isCache2SD, isLoadFromNetwork, isOriginal,
                    mOptions, mImageProcessor, width, height);
        }
    }

    public void cancel() {
        // Before a load and after one has ended there is no fetch, and nothing to cancel.
        if (mFuture != null && !isCancelled()) {
            // false does not interrupt a fetch already running; it may still finish, and
            // InnerCallback then drops its result because isCancelled is true.
            mFuture.cancel(false);
            if (mCallback != null) {
                mCallback.onImageRequestCancelled(this, mUrl);
            }
        }
    }

    public final boolean isCancelled() {
        return mFuture != null && mFuture.isCancelled();
    }

}
