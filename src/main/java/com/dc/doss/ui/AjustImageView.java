/*
 * Shows an image fetched by URL through the application image cache and ImageRequest, and shows a
 * default resource while there is nothing to show. setUrl, or the XML url attribute, stores the
 * URL and then either reads the memory cache or starts one ImageRequest. The request reports back
 * through the ImageRequestCallback methods, which put the bitmap in as the view's background,
 * notify the optional listener and play the end animation. mRequest tracks the single outstanding
 * request: reload does nothing while it is set, and each callback clears it. Background changes
 * mark CacheableBitmapDrawable instances as used or released through setBeingUsed.
 */
package com.dc.doss.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dc.doos.R;
import com.yi.lib.activity.LibApplication;
import com.yi.lib.ui.image.CacheableBitmapDrawable;
import com.yi.lib.ui.image.ImageCache;
import com.yi.lib.ui.image.ImageRequest;
import com.yi.lib.ui.image.processor.ImageProcessor;

/**
 * 图片获取组建
 */
public class AjustImageView extends ImageView implements ImageRequest.ImageRequestCallback {

    private static final String TAG = AjustImageView.class.getSimpleName();
    /**
     * When true, onDetachedFromWindow releases the background bitmap. Nothing reloads it on
     * reattach, so a reattached view keeps only its default image until setUrl or reload runs
     * again.
     */
    private boolean autoRecyle = true;
    private int mDefaultResId;
    /**
     * While true, setUrl only looks in the memory cache and starts no request. setPaused(false)
     * clears it and calls reload.
     */
    private boolean mPaused;
    private OnImageViewLoadListener mOnImageViewLoadListener;
    /**
     * Bitmap last taken from the cache or a finished request, or null while none is shown. setUrl
     * checks it together with mUrl to skip reloading the same address.
     */
    private CacheableBitmapDrawable mBitmapDrawable;
    /**
     * Set while a request is outstanding. reload and isLoading test it, and stopLoading and every
     * callback reset it to null.
     */
    private ImageRequest mRequest;
    private String mUrl;

    private Context mContext;

    private boolean isCacheMem;  //cache in the memory
    private boolean isSaveSD;    //cache in the SD
    private boolean isOriginal;  //if it needs to generate the original image
    private boolean isLoadFromNetwork;

    private boolean isUseCustomExtension;
    private String mCustomExtension;

    private int mNameMode;

    /**
     * 属性ImageProcessor介绍
     * <p/>
     * 可以指定您设置的整体处理器，如果指定，默认走这个函数
     */
    private ImageProcessor mImageProcessor;
    /**
     * Decode options handed to each new ImageRequest. It stays null unless setOptions,
     * setInDensity or setInSampleSize is called.
     */
    private android.graphics.BitmapFactory.Options mOptions;

    private Animation mAnimation;

    public AjustImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeDefaultValues();
        // Assigned before setUrl below, which passes mContext to the image cache.
        mContext = context;
        // Memory caching, disk caching, network loading and custom extension default to true,
        // original generation defaults to false, and the name mode defaults to
        // ImageCache.MODE_PATH.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
        int defaultImageResource = a.getResourceId(R.styleable.AsyncImageView_defaultSrc, 0);
        isCacheMem = a.getBoolean(R.styleable.AsyncImageView_isCacheMem, true);
        isSaveSD = a.getBoolean(R.styleable.AsyncImageView_isSaveSD, true);
        isOriginal = a.getBoolean(R.styleable.AsyncImageView_isOriginal, false);
        isLoadFromNetwork = a.getBoolean(R.styleable.AsyncImageView_isLoadFromNetwork, true);
        isUseCustomExtension = a.getBoolean(R.styleable.AsyncImageView_isUseCustomExtension, true);
        mCustomExtension = a.getString(R.styleable.AsyncImageView_customExtension);
        mNameMode = a.getInt(R.styleable.AsyncImageView_nameMode, ImageCache.MODE_PATH);

        if (defaultImageResource != 0) {
            setDefaultImageResource(defaultImageResource);
        }
        final String url = a.getString(R.styleable.AsyncImageView_url);
        // A missing url attribute gives null, so setUrl shows the default image and loads nothing.
        setUrl(url);
        a.recycle();
    }

    /**
     * Only CacheableBitmapDrawable instances are flagged; null and other drawables fail the
     * instanceof test and are ignored.
     */
    private static void onDrawableSet(Drawable drawable) {
        if (drawable instanceof CacheableBitmapDrawable) {
            ((CacheableBitmapDrawable) drawable).setBeingUsed(true);
        }
    }

    private static void onDrawableUnset(Drawable drawable) {
        if (drawable instanceof CacheableBitmapDrawable) {
            ((CacheableBitmapDrawable) drawable).setBeingUsed(false);
        }
    }

    public AjustImageView(Context context) {
        this(context, null);
    }

    public AjustImageView(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initializeDefaultValues() {
        mPaused = false;
    }

    public void setRecyleAuto(boolean recyleAuto) {
        this.autoRecyle = recyleAuto;
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Flags change only when the drawable really changes, so setting the same drawable twice
        // neither marks it used again nor releases it.
        final Drawable old = getBackground();
        super.setBackgroundDrawable(d);

        if (d != old) {
            onDrawableSet(d);
            onDrawableUnset(old);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The drawable being replaced is released; the newly set resource drawable is not marked.
        final Drawable old = getDrawable();
        super.setImageResource(resId);
        onDrawableUnset(old);
    }

    @Override
    public void setImageURI(Uri uri) {
        final Drawable old = getDrawable();
        super.setImageURI(uri);
        onDrawableUnset(old);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the background releases the cacheable bitmap through setBackgroundDrawable. The
        // foreground default image and mUrl are kept.
        if (autoRecyle) {
            setBackgroundDrawable(null);
            mBitmapDrawable = null;
        }
    }

    /**
     * Performs the same release as detaching does, but on demand and whatever autoRecyle is set
     * to.
     */
    public void recyleResource() {
        setBackgroundDrawable(null);
        mBitmapDrawable = null;
    }

    public void recycle() {
    }

    public void setImageProcessor(final ImageProcessor imageProcessor) {
        mImageProcessor = imageProcessor;
    }

    public void setInDensity(int inDensity) {
        // Options are created on first use with dithering and scaling toward the screen's
        // densityDpi, and later calls replace only inDensity. For example, inDensity 240 on a 480
        // dpi screen scales decoded bitmaps by 2.
        if (mOptions == null) {
            mOptions = new android.graphics.BitmapFactory.Options();
            mOptions.inDither = true;
            mOptions.inScaled = true;
            mOptions.inTargetDensity = getContext().getResources().getDisplayMetrics().densityDpi;
        }
        mOptions.inDensity = inDensity;
    }

    public void setOptions(BitmapFactory.Options options) {
        mOptions = options;
    }

    public void setInSampleSize(int inSampleSize) {
        // Options created here assume the 160 dpi baseline, so on a 480 dpi screen decoded bitmaps
        // are scaled by 3. An options object that already exists keeps its own densities.
        if (mOptions == null) {
            mOptions = new BitmapFactory.Options();
            mOptions.inDither = true;
            mOptions.inScaled = true;
            mOptions.inTargetDensity = getContext().getResources().getDisplayMetrics().densityDpi;
            mOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            //Density (160 = baseline (mdpi))
        }
        // BitmapFactory decodes at 1/inSampleSize per side, so a value of 2 keeps a quarter of the
        // pixels before density scaling.
        mOptions.inSampleSize = inSampleSize;
    }

    public void setCacheMem(boolean cacheMem) {
        isCacheMem = cacheMem;
    }

    public void setOriginal(boolean orgin) {
        isOriginal = orgin;
    }

    public void setCacheDisk(boolean disk) {
        isSaveSD = disk;
    }

    public void setNameMode(int mode) {
        mNameMode = mode;
    }

    public void setLoadFromNetwork(boolean isLoadFromNetwork) {
        this.isLoadFromNetwork = isLoadFromNetwork;
    }

    public void setEndAnimation(int animId) {
        // Only the first animation id is loaded; later calls are ignored.
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(mContext, animId);
        }
    }

    public boolean isLoadFromNetwork() {
        return isLoadFromNetwork;
    }

    public int getNameMode() {
        return mNameMode;
    }

    public boolean isCacheMem() {
        return isCacheMem;
    }

    public boolean isCacheDisk() {
        return isSaveSD;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public boolean isLoading() {
        return mRequest != null;
    }

    @SuppressWarnings({"PMD.LinguisticNaming"})
    public boolean isLoaded() {
        // Requires that no request is pending, while isBitmap below only checks for a valid
        // bitmap.
        return (mRequest == null) && (mBitmapDrawable != null) && (mBitmapDrawable.hasValidBitmap());
    }

    @SuppressWarnings({"PMD.LinguisticNaming"})
    public boolean isBitmap() {
        return (mBitmapDrawable != null) && (mBitmapDrawable.hasValidBitmap());
    }

    public void setPaused(final boolean paused) {
        // Pausing does not cancel a running request; it only keeps setUrl from starting new ones.
        if (mPaused == paused) {
            return;
        }

        mPaused = paused;

        if (!paused) {
            reload();
        }
    }

    public void reload() {
        reload(false);
    }

    /**
     * @param noCache 如果为false，则先读内存缓存，读不到再发起请求；如果为true，则直接发起请求
     */
    public void reload(final boolean noCache) {
        // Only one request runs at a time: while one is pending this returns, even when noCache is
        // true.
        if (mRequest != null) return;
        if (mUrl == null) return;
        mBitmapDrawable = null;
        if (!noCache) {
            mBitmapDrawable = LibApplication.getImageCache(mContext).getFromMemoryCache(mUrl);
        }

        if (mBitmapDrawable != null) {
            setBackgroundDrawable(mBitmapDrawable);
        } else {
            // The default image stays in the foreground while the request runs, and
            // onImageRequestEnded later puts the result in as the background.
            setDefaultImage();
            mRequest = new ImageRequest(mUrl, mOptions, mImageProcessor, this);
            // onImageRequestEnded is called when the image request is done
            mRequest.load(mContext, isCacheMem, isSaveSD, isLoadFromNetwork, isOriginal);
        }
    }

    /**
     * @param noCache 如果为false，则先读内存缓存，读不到再发起请求；如果为true，则直接发起请求
     */
    public void reload(final boolean noCache, final ImageCache cache) {
        // Works like reload(boolean), but the given cache serves both the memory lookup and the
        // request instead of the application-wide one.
        if (mRequest != null) return;
        if (mUrl == null) return;
        mBitmapDrawable = null;
        if (!noCache) {
            mBitmapDrawable = cache.getFromMemoryCache(mUrl);
        }

        if (mBitmapDrawable != null) {
            setBackgroundDrawable(mBitmapDrawable);
        } else {
            setDefaultImage();
            mRequest = new ImageRequest(mUrl, mOptions, mImageProcessor, this);
            // onImageRequestEnded is called when the image request is done
            mRequest.load(mContext, cache, isCacheMem, isSaveSD, isLoadFromNetwork, isOriginal);
        }
    }

    public void stopLoading() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    public void setOnImageViewLoadListener(final OnImageViewLoadListener onImageViewLoadListener) {
        mOnImageViewLoadListener = onImageViewLoadListener;
    }

    public void setUrl(final String url) {
        // Skip loading if the previous bitmap has the same url
        if (mBitmapDrawable != null
                && mBitmapDrawable.hasValidBitmap()
                && url != null
                && url.equals(mUrl)) {
            return;
        }

        // Clears mRequest; without this, reload below would return early for the new URL.
        stopLoading();

        // Name mode and extension are written into the application-wide cache, so they apply to
        // every later lookup through that cache, not only to this view's.
        LibApplication.getImageCache(mContext).setNameMode(mNameMode);
        LibApplication.getImageCache(mContext).setCustomExtension(isUseCustomExtension, mCustomExtension);
        mUrl = url;

        if (TextUtils.isEmpty(mUrl)) {
            mBitmapDrawable = null;
            setDefaultImage();
        } else if (!mPaused) {
            reload();
        } else {
            // When paused, a memory-cached bitmap is shown if there is one, otherwise the default,
            // and no request starts until setPaused(false).
            mBitmapDrawable = LibApplication.getImageCache(mContext).getFromMemoryCache(mUrl);

            if (mBitmapDrawable != null) {
                setBackgroundDrawable(mBitmapDrawable);
            } else {
                setDefaultImage();
            }
        }
    }

    public void setUrl(final String url, final ImageCache cache) {
        // Skip loading if the previous bitmap has the same url
        if (mBitmapDrawable != null
                && mBitmapDrawable.hasValidBitmap()
                && url != null
                && url.equals(mUrl)) {
            return;
        }
        // Configures the supplied cache instead of the application-wide one before any lookup or
        // request uses it.
        cache.setNameMode(mNameMode);
        cache.setCustomExtension(isUseCustomExtension, mCustomExtension);
        stopLoading();

        mUrl = url;

        if (TextUtils.isEmpty(mUrl)) {
            mBitmapDrawable = null;
            setDefaultImage();
        } else if (!mPaused) {
            // We just called stopLoading
            reload(false, cache);
        } else {
            mBitmapDrawable = cache.getFromMemoryCache(mUrl);

            if (mBitmapDrawable != null) {
                setBackgroundDrawable(mBitmapDrawable);
            } else {
                setDefaultImage();
            }
        }
    }

    public void setDefaultImageResource(final int defaultImageResId) {
        mDefaultResId = defaultImageResId;
        setDefaultImage();
    }

    public void setDefaultImage() {
        // The default goes into the foreground image while loaded bitmaps go into the background,
        // so this releases only the previous foreground drawable.
        setImageResource(mDefaultResId);
    }

    /**
     * onLoadingFailed gets the request's error, or null when the request was cancelled.
     * onLoadingEnded gets the drawable already set as the background.
     */
    public interface OnImageViewLoadListener {
        void onLoadingStarted(AjustImageView imageView);

        void onLoadingFailed(AjustImageView imageView, Throwable error);

        void onLoadingEnded(AjustImageView imageView, CacheableBitmapDrawable bitmapDrawable);
    }

    /**
     * Parcels only the URL next to the superclass state, so the bitmap must be fetched again on
     * restore.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
        String url;

        SavedState(final Parcelable superState) {
            super(superState);
        }

        private SavedState(final Parcel in) {
            super(in);
            url = in.readString();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeString(url);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.url = mUrl;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // setUrl starts loading again, or only checks the memory cache if the view is paused.
        setUrl(ss.url);
    }

    @Override
    public void onImageRequestStarted(final ImageRequest imageRequest, final String url) {
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingStarted(this);
        }
    }

    @Override
    public void onImageRequestFailed(final ImageRequest imageRequest, final String url, final Throwable error) {
        // Clearing the request lets a later reload retry this URL.
        mRequest = null;

        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingFailed(this, error);
        }
    }

    @Override
    public void onImageRequestEnded(final ImageRequest imageRequest, final String url, final CacheableBitmapDrawable bitmapDrawable) {
        mBitmapDrawable = bitmapDrawable;
        setBackgroundDrawable(bitmapDrawable);
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingEnded(this, bitmapDrawable);
        }
        if (mAnimation != null) {
            startAnimation(mAnimation);
        }
        // Cleared only after the listener and animation, so isLoading still returns true inside
        // onLoadingEnded.
        mRequest = null;
    }

    @Override
    public void onImageRequestCancelled(final ImageRequest imageRequest, final String url) {
        // Cancellation is reported to the listener as a failure with a null error.
        mRequest = null;

        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingFailed(this, null);
        }
    }
}
