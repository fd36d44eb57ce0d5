/*
 * Sets up process-wide services in onCreate, in this order: the API client manager; Fresco with
 * bounded memory and disk caches and native code turned off; the Facebook SDK; JPush; and a
 * greenDAO session on the "swiftlive-db" database. The method then loads the shared text typeface.
 * Activities reach the DAO session and the lazily created Analytics tracker through this
 * Application instance.
 */
package tv.ixsatix;

import android.app.Application;
import android.graphics.Typeface;

import com.facebook.FacebookSdk;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import cn.jpush.android.api.JPushInterface;
import tv.ixsatix.configs.ConfigConstants;
import tv.ixsatix.greendao.DaoMaster;
import tv.ixsatix.greendao.DaoSession;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.utils.Utils;

/**
 * Sets up the API clients, image pipeline, SDKs and the chat message database once per process.
 */
public class SwiftLiveApplication extends Application {

    private static final String GA_TRACKING_ID = "<GA_TRACKING_ID>";

    /** Read by CustomTextView. */
    public static Typeface textTypeface;

    private DaoSession mDaoSession;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so ClientManager.getInstance() can serve the activities; they still
        // null-check the result.
        ClientManager.init(this);

        // The Fresco arguments are: max cache bytes, max entries, max eviction-queue bytes, max
        // eviction-queue entries and max entry size. With Integer.MAX_VALUE for the rest, only the
        // byte caps bound the cache and its eviction queue.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                ConfigConstants.MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE,
                ConfigConstants.MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                })
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this)
                        .setMaxCacheSize(ConfigConstants.MAX_DISK_CACHE_SIZE)
                        .build())
                // Java memory chunks and decoders: the pipeline needs none of Fresco's native code.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // Must come before any SimpleDraweeView is inflated, such as the avatar in DanMu rows.
        Fresco.initialize(this, config);

        FacebookSdk.sdkInitialize(getApplicationContext());
        JPushInterface.init(this);

        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, "swiftlive-db");
        // Opens the database on the main thread during startup; getDaoSession() hands out this one
        // shared session.
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();

        textTypeface = Utils.getFontType(this);
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * The Google Analytics tracker of this app, created on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
        }
        return mTracker;
    }
}
