/*
 * An ImageView that shows an image fetched by URL. setUrl records the URL; reload looks it up in a
 * memory cache, and on a miss shows the default image while an ImageRequest loads it. The
 * ImageRequestCallback methods receive the result. mRequest is set when a request starts and is
 * cleared by stopLoading or by a finishing callback; while it is set, reload does nothing.
 * Cacheable drawables are marked in use or released whenever the displayed drawable changes.
 * Loading flags come from XML attributes or setters and affect only loads started after they are
 * set; only the URL survives state saving.
 */
package com.yi.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dc.doos.R;
import com.yi.lib.activity.LibApplication;
import com.yi.lib.ui.image.CacheableBitmapDrawable;
import com.yi.lib.ui.image.ImageCache;
import com.yi.lib.ui.image.ImageRequest;
import com.yi.lib.ui.image.processor.ImageProcessor;

public class AsyncImageView extends ImageView implements
        ImageRequest.ImageRequestCallback {

    private static final String TAG = AsyncImageView.class.getSimpleName();

    /**
     * Used for cache lookups and requests; assigned before the constructor calls setUrl.
     */
    private Context mContext;

    private String mUrl;

    /**
     * Drawable last taken from the memory cache or from a finished request; null when nothing is
     * loaded. Its bitmap validity decides whether setUrl and onDraw load again.
     */
    private CacheableBitmapDrawable mBitmapDrawable;

    private ImageRequest mRequest;

    /**
     * While true, setUrl consults only the memory cache and starts no request.
     */
    private boolean mPaused;

    private int mDefaultResId;

    private ImageProcessor mImageProcessor;
    /**
     * Decode options passed to every new ImageRequest; null until setOptions, setInDensity or
     * setInSampleSize is called.
     */
    private BitmapFactory.Options mOptions;

    private OnImageViewLoadListener mOnImageViewLoadListener;

    /**
     * These flags are forwarded to every ImageRequest.load call. The XML defaults are memory cache
     * on, disk on, original off and network on.
     */
    private boolean isCacheMem;
    private boolean isSaveSD;
    private boolean isOriginal;
    private boolean isLoadFromNetwork;

    /**
     * Together with mCustomExtension, pushed to the image cache in setUrl before loading.
     */
    private boolean isUseCustomExtension;
    private String mCustomExtension;
    /**
     * Naming mode pushed to the image cache before each load; defaults to ImageCache.MODE_PATH.
     */
    private int mNameMode;
    
    /**
     * Played after every successful load; set once by setEndAnimation.
     */
    private Animation mAnimation;

    /**
     * Marks a cacheable drawable as displayed; other drawable types are ignored.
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

    public AsyncImageView(final Context context) {
        this(context, null);
    }

    public AsyncImageView(final Context context, final AttributeSet attribSet) {
        this(context, attribSet, 0);
    }

    public AsyncImageView(final Context context, final AttributeSet attribSet,
            final int defStyle) {
        super(context, attribSet, defStyle);

        initializeDefaultValues();

		mContext = context;
        // Attributes are read by their R.styleable.AsyncImageView_* indices.
        final TypedArray a = context.obtainStyledAttributes(attribSet,
                R.styleable.AsyncImageView, defStyle, 0);
        final int defaultResId = a.getResourceId(R.styleable.AsyncImageView_defaultSrc, 0);
        isCacheMem = a.getBoolean(R.styleable.AsyncImageView_isCacheMem, true);
        isSaveSD = a.getBoolean(R.styleable.AsyncImageView_isSaveSD, true);
        isOriginal = a.getBoolean(R.styleable.AsyncImageView_isOriginal, false);
        isLoadFromNetwork = a.getBoolean(R.styleable.AsyncImageView_isLoadFromNetwork, true);
        isUseCustomExtension = a.getBoolean(R.styleable.AsyncImageView_isUseCustomExtension, true);
        mCustomExtension = a.getString(R.styleable.AsyncImageView_customExtension);
        mNameMode = a.getInt(R.styleable.AsyncImageView_nameMode, ImageCache.MODE_PATH);
        // Set before the URL so the placeholder is already showing while a load runs.
        if (defaultResId != 0) {
            setDefaultImageResource(defaultResId);
        }
        // Runs last, after mContext, the flags and the default image are set, because setUrl may
        // start a load that uses them.
        setUrl(a.getString(R.styleable.AsyncImageView_url));
        a.recycle();
    }

    private void initializeDefaultValues() {
        mPaused = false;
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        final Drawable oldDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // Skipping identical drawables stops a re-set of the current one from marking it in use
        // and then at once unmarking it.
        if (drawable != oldDrawable) {
            onDrawableSet(drawable);
            onDrawableUnset(oldDrawable);
        }
    }

    @Override
    public void setImageResource(final int resid) {
        final Drawable oldDrawable = getDrawable();
        super.setImageResource(resid);
        // Only the previous drawable is released; the resource drawable is not marked.
        onDrawableUnset(oldDrawable);
    }

    @Override
    public void setImageURI(final Uri uri) {
        final Drawable oldDrawable = getDrawable();
        super.setImageURI(uri);
        onDrawableUnset(oldDrawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the in-use mark on detach. mUrl is kept; mBitmapDrawable is dropped, so
        // setting the same URL again shows the image again.
        setImageDrawable(null);
        mBitmapDrawable = null;
    }

    public void recycle() {

    }

    public void setImageProcessor(final ImageProcessor imageProcessor) {
        mImageProcessor = imageProcessor;
    }

    public void setInDensity(final int inDensity) {
        // Options are created lazily with dithering, scaling, and the screen density as the
        // target. Example: inDensity 160 on a 320 dpi screen decodes at twice the pixel size.
        if (mOptions == null) {
            mOptions = new BitmapFactory.Options();
            mOptions.inDither = true;
            mOptions.inScaled = true;
            mOptions.inTargetDensity = getContext().getResources()
                    .getDisplayMetrics().densityDpi;
        }
        mOptions.inDensity = inDensity;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // A drawable whose bitmap has become invalid is loaded again before drawing. The reload
        // does nothing while a request is pending or no URL is set.
        if (mBitmapDrawable != null && !mBitmapDrawable.hasValidBitmap()) {
            reload();
        }
        super.onDraw(canvas);
    }

    /**
     * Replaces the whole object; later setInDensity or setInSampleSize calls edit this one.
     */
    public void setOptions(final BitmapFactory.Options options) {
        mOptions = options;
    }

    public void setInSampleSize(final int sampleSize) {
        if (mOptions == null) {
            mOptions = new BitmapFactory.Options();
            mOptions.inDither = true;
            mOptions.inScaled = true;
            mOptions.inTargetDensity = getContext().getResources()
                    .getDisplayMetrics().densityDpi;
            // A newly created object assumes a 160 dpi source density; if setInDensity ran first,
            // its value is kept. Example: inSampleSize 2 decodes at half the width and half the
            // height.
            mOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        }
        mOptions.inSampleSize = sampleSize;
    }

    public void setCacheMem(final boolean cache) {
        this.isCacheMem = cache;
    }
    
    public void setOriginal(boolean isOriginal) {
    	this.isOriginal = isOriginal;
    }

    public void setCacheDisk(final boolean cacheDisk) {
        this.isSaveSD = cacheDisk;
    }
    
    public void setNameMode(final int mode) {
    	this.mNameMode = mode;
	}
    
    public void setLoadFromNetwork(boolean isLoadFromNetwork) {
    	this.isLoadFromNetwork = isLoadFromNetwork;
    }
    
    public void setEndAnimation(final int animResId) {
    	// Only the first resource is loaded; later calls are ignored once an animation exists.
    	if (mAnimation == null) {
    		mAnimation = AnimationUtils.loadAnimation(mContext, animResId);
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

    /**
     * Stays true from the start of a reload until a callback or stopLoading clears mRequest.
     */
    public boolean isLoading() {
        return mRequest != null;
    }

    public boolean isLoaded() {
        return mRequest == null && mBitmapDrawable != null
                && mBitmapDrawable.hasValidBitmap();
    }

    public boolean isBitmap() {
        return mBitmapDrawable != null && mBitmapDrawable.hasValidBitmap();
    }
    
    

    /**
     * Resuming triggers reload; pausing leaves a running request alone.
     */
    public void setPaused(final boolean paused) {
        if (mPaused != paused) {
            mPaused = paused;
            if (!paused) {
                reload();
            }
        }
    }

    public void reload() {
        reload(false);
    }
    
    public void reload(ImageCache cache, int sourceWidth, int sourceHeight) {
    	reload(false, cache, sourceWidth, sourceHeight);
    }
    
    public void reload(int sourceWidth, int sourceHeight) {
    	reload(false, sourceWidth, sourceHeight);
    }

    public void reload(final boolean checkImageCache, int sourceWidth, int sourceHeight) {
        // As in every reload variant, a pending request or a missing URL makes the call do
        // nothing, so a second reload cannot start a parallel load.
        if (mRequest == null && mUrl != null) {
            mBitmapDrawable = null;
            // When checkImageCache is true, the memory cache lookup is skipped and a request
            // always starts.
            if (!checkImageCache) {
                mBitmapDrawable = LibApplication.getImageCache(mContext).getFromMemoryCache(mUrl);
            }
            // Unlike reload(boolean), this variant and the two that take a cache accept a cached
            // drawable without checking hasValidBitmap.
            if (mBitmapDrawable != null) {
                setImageDrawable(mBitmapDrawable);
            } else {
                setDefaultImage();
                mRequest = new ImageRequest(mUrl, mOptions, mImageProcessor, this);
                // The source dimensions are passed to ImageRequest.load along with the view's
                // flags.
                mRequest.load(mContext, isCacheMem, isSaveSD, isLoadFromNetwork, isOriginal, sourceWidth, sourceHeight);
            }
        }
    }

    public void reload(final boolean checkImageCache) {
        if (mRequest == null && mUrl != null) {
            mBitmapDrawable = null;
            if (!checkImageCache) {
                mBitmapDrawable = LibApplication.getImageCache(mContext).getFromMemoryCache(mUrl);
            }
            // A cached drawable is used only if its bitmap is still valid; otherwise the default
            // image shows while the request loads with the view's flags and options.
            if (mBitmapDrawable != null && mBitmapDrawable.hasValidBitmap()) {
                setImageDrawable(mBitmapDrawable);
            } else {
                setDefaultImage();
                mRequest = new ImageRequest(mUrl, mOptions, mImageProcessor, this);
                mRequest.load(mContext, isCacheMem, isSaveSD, isLoadFromNetwork, isOriginal);
            }
        }
    }
    
    public void reload(final boolean checkImageCache, final ImageCache cache, int sourceWidth, int sourceHeight) {
    	// A null cache makes this variant return without loading.
    	if (cache != null && mRequest == null && mUrl != null) {
            mBitmapDrawable = null;
            if (!checkImageCache) {
                // Uses the supplied cache instead of the application-wide one, for both the lookup
                // and the load.
                mBitmapDrawable = cache.getFromMemoryCache(mUrl);
            }
            if (mBitmapDrawable != null) {
                setImageDrawable(mBitmapDrawable);
            } else {
                setDefaultImage();
                mRequest = new ImageRequest(mUrl, mOptions, mImageProcessor,
                        this);
                mRequest.load(mContext, cache, isCacheMem, isSaveSD, isLoadFromNetwork, isOriginal, sourceWidth, sourceHeight);
            }
        }
    }

    public void reload(final boolean checkImageCache,
            final ImageCache cache) {
        if (mRequest == null && mUrl != null) {
            mBitmapDrawable = null;
            if (!checkImageCache) {
                mBitmapDrawable = cache.getFromMemoryCache(mUrl);
            }
            if (mBitmapDrawable != null) {
                setImageDrawable(mBitmapDrawable);
            } else {
                setDefaultImage();
                mRequest = new ImageRequest(mUrl, mOptions, mImageProcessor,
                        this);
                mRequest.load(mContext, cache, isCacheMem, isSaveSD, isLoadFromNetwork, isOriginal);
            }
        }
    }

    public void stopLoading() {
        if (mRequest != null) {
            // mRequest is cleared after cancel, so isLoading turns false and a later reload can
            // start a new request.
            mRequest.cancel();
            mRequest = null;
        }
    }
    
    public void setOnImageViewLoadListener(final OnImageViewLoadListener listener) {
        mOnImageViewLoadListener = listener;
    }
    
    public void clearUrl() {
    	// Only forgets the URL; the displayed image and any running request stay.
    	mUrl = null;
    }

    public void setUrl(final String url) {
        // Goes ahead unless the same URL is already shown with a valid bitmap. Example: calling
        // setUrl again with the address that just loaded does nothing, while null or a new address
        // always stops the running load.
        if (mBitmapDrawable == null || !mBitmapDrawable.hasValidBitmap() || url == null || !url.equals(mUrl)) {
            stopLoading();
            // Naming settings go into the shared application cache before loading, so each view
            // applies its own mode and extension.
            LibApplication.getImageCache(mContext).setNameMode(mNameMode);
            LibApplication.getImageCache(mContext).setCustomExtension(isUseCustomExtension, mCustomExtension);
            mUrl = url;
            // A null or empty URL clears the drawable and shows the default image.
            if (TextUtils.isEmpty(mUrl)) {
            	mBitmapDrawable = null;
                setDefaultImage();
            } else {
                if (!mPaused) {
                    reload();
                } else {
                    // While paused, only the memory cache is consulted. Without a valid hit the
                    // default image stays until setPaused(false) loads again.
                    mBitmapDrawable = LibApplication.getImageCache(mContext)
                            .getFromMemoryCache(mUrl);
                    if (mBitmapDrawable != null && mBitmapDrawable.hasValidBitmap()) {
                        setImageDrawable(mBitmapDrawable);
                    } else {
                        setDefaultImage();
                    }
                }
            }
        }
    }

    public void setUrl(final String url, final ImageCache cache, int sourceWidth, int sourceHeight) {
        if (mBitmapDrawable == null || !mBitmapDrawable.hasValidBitmap() || url == null || !url.equals(mUrl)) {
            stopLoading();
            LibApplication.getImageCache(mContext).setNameMode(mNameMode);
            LibApplication.getImageCache(mContext).setCustomExtension(isUseCustomExtension, mCustomExtension);
            mUrl = url;
            if (TextUtils.isEmpty(mUrl)) {
            	mBitmapDrawable = null;
                setDefaultImage();
            } else {
                if (!mPaused) {
                    // Loads through the given cache, but the naming settings and the paused lookup
                    // use the application cache.
                    reload(cache, sourceWidth, sourceHeight);
                } else {
                    mBitmapDrawable = LibApplication.getImageCache(mContext).getFromMemoryCache(mUrl);
                    // Unlike setUrl(String), the paused path here shows a cached drawable without
                    // checking its bitmap.
                    if (mBitmapDrawable != null) {
                        setImageDrawable(mBitmapDrawable);
                    } else {
                        setDefaultImage();
                    }
                }
            }
        }
    }
    
    public void setUrl(final String url, int sourceWidth, int sourceHeight) {
        if (mBitmapDrawable == null || !mBitmapDrawable.hasValidBitmap() || url == null || !url.equals(mUrl)) {
            stopLoading();
            LibApplication.getImageCache(mContext).setNameMode(mNameMode);
            LibApplication.getImageCache(mContext).setCustomExtension(isUseCustomExtension, mCustomExtension);
            mUrl = url;
            if (TextUtils.isEmpty(mUrl)) {
            	mBitmapDrawable = null;
                setDefaultImage();
            } else {
                if (!mPaused) {
                    reload(sourceWidth, sourceHeight);
                } else {
                    mBitmapDrawable = LibApplication.getImageCache(mContext).getFromMemoryCache(mUrl);
                    if (mBitmapDrawable != null) {
                        setImageDrawable(mBitmapDrawable);
                    } else {
                        setDefaultImage();
                    }
                }
            }
        }
    }
    

    public void setUrl(final String url, final ImageCache cache) {
        if (mBitmapDrawable == null || !mBitmapDrawable.hasValidBitmap() || url == null || !url.equals(mUrl)) {
            // Here the naming settings go to the supplied cache, and they are applied before the
            // running load is stopped.
            cache.setNameMode(mNameMode);
            cache.setCustomExtension(isUseCustomExtension, mCustomExtension);
            stopLoading();
            mUrl = url;
            if (TextUtils.isEmpty(mUrl)) {
            	mBitmapDrawable = null;
                setDefaultImage();
            } else {
                if (!mPaused) {
                    reload(false, cache);
                } else {
                    mBitmapDrawable = cache.getFromMemoryCache(mUrl);
                    if (mBitmapDrawable != null) {
                        setImageDrawable(mBitmapDrawable);
                    } else {
                        setDefaultImage();
                    }
                }
            }
        }
    }

    public void setDefaultImageResource(final int resid) {
        mDefaultResId = resid;
        setDefaultImage();
    }

    public void setDefaultImage() {
        // Resets the view to mDefaultResId; going through setImageResource releases the in-use
        // mark on the previous drawable.
        setImageResource(mDefaultResId);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        // Only the URL is saved. Restoring passes it to setUrl, which loads the image with
        // whatever flags the view has at that time.
        ss.url = mUrl;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState above.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setUrl(ss.url);
    }

    static class SavedState extends View.BaseSavedState {
        String url;

        SavedState(final Parcelable superState) {
            super(superState);
        }

        private SavedState(final Parcel in) {
            super(in);
            // Must read in the same order that writeToParcel writes: parent state first, then the
            // URL.
            url = in.readString();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeString(url);
        }

        /**
         * Required by Parcelable so the framework can rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public void onImageRequestStarted(final ImageRequest request,
            final String url) {
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingStarted(this);
        }
    }

    @Override
    public void onImageRequestFailed(final ImageRequest request,
            final String url, final Throwable exception) {
        // Cleared before notifying, so the listener can call reload right away.
        mRequest = null;
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingFailed(this, exception);
        }
    }

    @Override
    public void onImageRequestEnded(final ImageRequest request,
            final String url, final CacheableBitmapDrawable image) {
        mBitmapDrawable = image;
        setImageDrawable(image);
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingEnded(this, image);
        }
        if (mAnimation != null) {
        	// The end animation plays on every successful load, not only the first.
        	startAnimation(mAnimation);
		}
        // Cleared only after the listener and the animation run, so isLoading still reports true
        // inside onLoadingEnded.
        mRequest = null;
    }

    @Override
    public void onImageRequestCancelled(final ImageRequest request,
            final String url) {
        mRequest = null;
        if (mOnImageViewLoadListener != null) {
            // A cancellation is reported as a failure with a null reason.
            mOnImageViewLoadListener.onLoadingFailed(this, null);
        }
    }

    /**
     * Receives load progress forwarded from the ImageRequest callbacks above.
     */
    public interface OnImageViewLoadListener {

        void onLoadingStarted(AsyncImageView view);

        void onLoadingFailed(AsyncImageView view, Throwable failReason);

        void onLoadingEnded(AsyncImageView view,
                CacheableBitmapDrawable loadedImage);

    }

}
