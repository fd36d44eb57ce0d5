/*
 * Static helpers for a live-streaming Android client. They build a device and network identity and
 * a user-agent string, format times, numbers and sizes, and load images through Fresco and Glide.
 * They also build styled spannable text for chat rows and labels, keep a gift catalogue as a JSON
 * file on disk, and run Retrofit calls that play, replay or close a stream and then open the next
 * screen. Shared state is small: the static date and number formatters, the "token" entry in the
 * default SharedPreferences, and the gift file, whose folder is chosen afresh on each call by
 * whether external storage is mounted. When a server error carries one of the session error codes,
 * playStream, playVod, streamClose and showErrorMessage all call reLogin, which clears the stored
 * identity, the gift file and Fresco's caches before it opens the login screen. The gift chat rows
 * draw a default icon at once, then swap in the downloaded icon once Fresco delivers it.
 */
package tv.ixsatix.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.GlideApp;
import tv.ixsatix.R;
import tv.ixsatix.SwiftLiveApplication;
import tv.ixsatix.activity.AnchorLiveActivity;
import tv.ixsatix.activity.LiveFinishedActivity;
import tv.ixsatix.activity.LoginActivity;
import tv.ixsatix.activity.PlaybackActivity;
import tv.ixsatix.adapter.listener.OnGetBitmapListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.adapter.listener.OnResponseListener;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.StreamClient;
import tv.ixsatix.sdk.client.StreamPlayClient;
import tv.ixsatix.sdk.model.ErrorMessage;
import tv.ixsatix.sdk.model.GiftCluster;
import tv.ixsatix.sdk.model.GiftEntity;
import tv.ixsatix.sdk.model.PlayUrlList;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.sdk.model.User;
import tv.ixsatix.service.SmackService;
import tv.ixsatix.view.CustomTextView;

public class Utils {
    private final static String LOG_TAG = Utils.class.getSimpleName();
    /**
     * The date formatters are shared static instances, and SimpleDateFormat keeps mutable working
     * state, so calls on one instance must not overlap across threads. Those built without a
     * Locale follow the default locale. Each one takes the default time zone when the class loads,
     * and only sdf1 to sdf3 get their zone reset before each format.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
    public static SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd yyyy");
    public static SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat sdf7 = new SimpleDateFormat("MM");
    public static SimpleDateFormat sdf8 = new SimpleDateFormat("dd");
    public static SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    public static SimpleDateFormat sdf6 = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
    /**
     * sdf9 pins Locale.ENGLISH, so the "MMM" month is a three-letter English abbreviation whatever
     * the device language, followed by a two-digit day.
     */
    public static SimpleDateFormat sdf9 = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
    public static SimpleDateFormat sdf10 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    /**
     * A DecimalFormat built with no pattern takes the default locale's number pattern. That
     * pattern groups thousands and keeps up to three fraction digits, so in an en-US locale
     * 1234567 becomes "1,234,567". It is shared like the date formatters above.
     */
    public static DecimalFormat nf = new DecimalFormat();

    /**
     * Builds a Fragment by reflection from a fully qualified class name, through the class's
     * accessible no-argument constructor. A missing class, an abstract class or an inaccessible
     * constructor is printed and gives null, so callers must check for null before they commit a
     * transaction.
     */
    public static Fragment getFragment(String fragmentName) {
        Fragment fragment = null;
        try {
            // The cast needs the named class to extend the support-library Fragment. A class of
            // any other type throws ClassCastException here, and none of the catch blocks below
            // handle that exception.
            fragment = (Fragment) Class.forName(fragmentName).newInstance();
            if (fragment == null) {
                fragment = null;
            }
        } catch (InstantiationException e) {
            fragment = null;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            fragment = null;
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            fragment = null;
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Joins seven fields with File.separator, which is "/" on Android. The result has the shape
     * "ANDROID/brand-model/Android<release>/<app version>/<SSID or
     * operator>/<WIFI|4G|UNKNOWN>/UNKNOWN". The final field comes from getNetSpeed, which always
     * gives "UNKNOWN".
     */
    public static String getUserAgent(Context context) {
        StringBuilder strBuilder = new StringBuilder("ANDROID/");
        strBuilder.append(getDeviceBrand() + "-" + getDeviceModel())
                .append(File.separator)
                .append(getAndroidVersionName())
                .append(File.separator)
                .append(getAppVersionName(context))
                .append(File.separator)
                .append(getNetworkInfo(context))
                .append(File.separator)
                .append(getNetwork(context))
                .append(File.separator)
                .append(getNetSpeed());
        L.i("Utils user agent:" + strBuilder.toString());

        // The raw string can hold non-ASCII characters from the SSID, the operator name or the
        // model, so it goes through uaFormat to make every character printable ASCII.
        String ua = uaFormat(strBuilder.toString());
        L.i("Utils after format agent:" + ua);
        return ua;
    }

    public static String uaFormat(String ua) {
        StringBuffer stringBuffer = new StringBuffer();
        int length = ua.length();
        //最笨的但好像没有问题的方法
        for (int i = 0; i < length; i++) {
            char c = ua.charAt(i);
            // The test covers 32 (space) to 126 ('~') inclusive. Control characters and DEL (127)
            // fall outside it and are escaped.
            if (c > 31 && c < 127) {
                stringBuffer.append(c);
            } else {
                // "%04x" gives four lowercase hex digits. A character outside the Basic
                // Multilingual Plane is stored as two surrogate chars, so it comes out as two
                // escapes.
                stringBuffer.append(String.format("\\u%04x", (int) c));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Reads the auth token that the rest of the app stores under "token" in the default
     * SharedPreferences. It returns "" when none is stored, for example after reLogin removes it.
     */
    public static String getToken(Context context) {
        String mAuthToken = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "token", "");
        return mAuthToken;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    public static String getDevice() {
        return getDeviceBrand() + " " + getDeviceModel();
    }

    /**
     * Returns the registered network operator's name only when the SIM state is READY. A missing,
     * locked or absent SIM gives the literal "unknown".
     */
    public static String getSimOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //判断SIM卡是否插入并且可用
        if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return manager.getNetworkOperatorName();
        }
        return "unknown";
    }

    /**
     * WifiInfo.getSSID returns the name wrapped in double quotes when it decodes as UTF-8, so the
     * quotes travel into the user agent as well. "unknown" is returned only when the platform
     * gives no WifiInfo at all.
     */
    public static String getConnectWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getSSID();
        }
        return "unknown";
    }

    /**
     * Chooses a label by the type that detectNetwork reports: the SSID for Wi-Fi, the operator
     * name for mobile, and lowercase "unknown" for -1. Note the case: getNetwork reports the same
     * no-network state as uppercase "UNKNOWN".
     */
    public static String getNetworkInfo(Context context) {
        String networkInfo = "unknown";
        int network = detectNetwork(context);
        switch (network) {
            case ConnectivityManager.TYPE_WIFI:
                networkInfo = getConnectWifiSSID(context);
                break;
            case ConnectivityManager.TYPE_MOBILE:
                networkInfo = getSimOperatorName(context);
                break;
        }
        return networkInfo;
    }

    public static String getAndroidVersionName() {
        // No space is inserted, so a release of "11" yields "Android11".
        return "Android" + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Reads versionName from this app's own PackageInfo. It keeps "UNKNOWN" only if the package
     * lookup throws NameNotFoundException, and that exception is printed.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "UNKNOWN";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // 当前应用的版本名称
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Each call builds a new Typeface from the bundled asset, so a caller that styles many views
     * should keep the returned object rather than call this again and again.
     */
    public static Typeface getFontType(Context context) {
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        return fontFace;
    }

    public static Typeface getInFontType(Context context) {
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/MYRIADARABIC-REGULAR.OTF");
        return fontFace;
    }

    /**
     * A null URL is replaced with "" so that Uri.parse, which throws on null, always gets a
     * string. The controller plays animated images on its own as soon as they are attached.
     */
    public static DraweeController getDraweeController(String url) {
        if (url == null) {
            url = "";
        }
        Uri uri = Uri.parse(url);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        return controller;
    }

    /**
     * Like the one-argument form, but it passes the view's current controller to setOldController.
     * The builder can then reuse that instance instead of allocating a new one, which matters in
     * scrolling lists.
     */
    public static DraweeController getDraweeController(String url, SimpleDraweeView mSimpleDraweeView) {
        if (url == null) {
            url = "";
        }
        Uri uri = Uri.parse(url);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        return controller;
    }

    /**
     * Loads a URL into a SimpleDraweeView with ResizeOptions, so Fresco decodes near a target size
     * rather than at full resolution. The int type picks that size from dimension resources, and
     * the chosen width and height pass through DpOrSp2PxUtil.dp2px before they reach
     * ResizeOptions. A non-null listener gets the controller events; a null one is replaced by a
     * no-op listener.
     */
    public static void showThumbView(String url, SimpleDraweeView mSimpleDraweeView, int type,
                                     ControllerListener listener) {
        if (url == null) {
            url = "";
        }
        Uri uri = Uri.parse(url);
        Resources resources = mSimpleDraweeView.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float width = 0.0f;
        float height = 0.0f;
        // Most types use one square dimension. Types 12, 13 and 18 take the screen width from
        // DisplayMetrics, and type 17 derives its height from its width. A type outside 0 to 20
        // matches no case, so width and height both stay 0.0.
        switch (type) {
            case 0:
            case 1:
            case 3:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.thumbnail_live_height);
                height = width;
                break;
            case 2:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.thumbnail_new_height);
                height = width;
                break;
            case 4:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.thumbnail_homepage_stream_size);
                height = width;
                break;
            case 5:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_main_size);
                height = width;
                break;
            case 6:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_search);
                height = width;
                break;
            case 7:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_watcher);
                height = width;
                break;
            case 8:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_mini_homepage_size);
                height = width;
                break;
            case 9:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_search);
                height = width;
                break;
            case 10:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_search);
                height = width;
                break;
            case 11:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_search);
                height = width;
                break;
            case 12:
                // Type 12 asks for the whole screen. Both values come from DisplayMetrics, which
                // reports the current orientation's pixel size.
                width = dm.widthPixels;
                height = dm.heightPixels;
                break;
            case 13:
                width = dm.widthPixels;
                height = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.poster_live_height);
                break;
            case 14:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_chat_size);
                height = width;
                break;
            case 15:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_search);
                height = width;
                break;
            case 16:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_mini_homepage_size);
                height = width;
                break;
            case 17:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.vod_width);
                // Keeps a 4:3 frame. With a vod_width of 160, the height becomes 3 * 160 / 4 =
                // 120.
                height = (3 * width) / 4;
                break;
            case 18:
                width = dm.widthPixels;
                height = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.backdrop_height);
                break;
            case 19:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.organization_size);
                height = width;
                break;
            case 20:
                width = mSimpleDraweeView.getContext().getResources().getDimension(R.dimen.avatar_search);
                height = width;
                break;
        }
        // ResizeOptions takes ints, so each converted float is truncated toward zero; for example,
        // 119.7 becomes 119.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions
                        ((int) (DpOrSp2PxUtil.dp2px(mSimpleDraweeView.getContext(), width)), (int)
                                (DpOrSp2PxUtil.dp2px(mSimpleDraweeView.getContext(), height))))
                .build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        ((PipelineDraweeControllerBuilder) builder.setImageRequest(request)).setOldController(mSimpleDraweeView.getController());
        // A BaseControllerListener does nothing on each event, so the builder always gets a
        // listener.
        if (listener != null) {
            builder.setControllerListener(listener);
        } else {
            builder.setControllerListener(new BaseControllerListener<>());
        }
        DraweeController controller = builder.build();
        // Any exception from setController is printed and then dropped, so the caller never sees a
        // failure from this method.
        try {
            mSimpleDraweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pipeline as showThumbView, but the caller passes the decode size in pixels directly,
     * and no conversion or type table is used.
     */
    public static void showThumb(int width, int height, String url, SimpleDraweeView mSimpleDraweeView,
                                 ControllerListener listener) {
        if (url == null) {
            url = "";
        }
        Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        ((PipelineDraweeControllerBuilder) builder.setImageRequest(request)).setOldController(mSimpleDraweeView.getController());
        if (listener != null) {
            builder.setControllerListener(listener);
        } else {
            builder.setControllerListener(new BaseControllerListener<>());
        }
        DraweeController controller = builder.build();
        try {
            mSimpleDraweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads through Glide rather than Fresco and uses the SimpleDraweeView as a plain ImageView.
     * It shows the default thumbnail until the image arrives, then center-crops it to fill the
     * view.
     */
    public static void showCoverWithGlide(String url, SimpleDraweeView mSimpleDraweeView) {
        GlideApp.with(mSimpleDraweeView.getContext())
                .load(url)
                .placeholder(R.mipmap.default_thumbnail)
                .centerCrop()
                .into(mSimpleDraweeView);
    }

    /**
     * Always loads the app's bundled live-indicator resource. asGif makes Glide decode it as an
     * animated GIF, so it plays instead of showing only its first frame.
     */
    public static void showGifWithGlide(String url, SimpleDraweeView mSimpleDraweeView) {
        GlideApp.with(mSimpleDraweeView.getContext())
                .asGif()
                .load(R.mipmap.ic_live_green_gif)
                .centerCrop()
                .into(mSimpleDraweeView);
    }

    /**
     * Unlike the String overload, a null Uri is not replaced here: the method returns a null
     * controller, and the caller must handle that.
     */
    public static DraweeController getLocalDraweeController(Uri uri) {
        AbstractDraweeController controller;
        if (uri == null) {
            controller = null;
        } else {
            L.i("Utils getDraweeController.uri:\n" + uri.toString());
            controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
        }
        return controller;
    }

    /**
     * Builds the request from a resource id, not a URI. Progressive rendering only changes
     * anything for progressive JPEG data, which it lets show in steps as it decodes.
     */
    public static DraweeController getDraweeController(int resId) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithResourceId(resId)
                .setProgressiveRenderingEnabled(true)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        return controller;
    }

    /**
     * Builds a hierarchy with a 300 ms fade-in and a circular dark-gray backdrop. The placeholder
     * is the bitmap decoded from resId.
     */
    public static GenericDraweeHierarchy getHierarchy(Activity context, int resId) {
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(context.getResources());
        RoundedColorDrawable roundedColorDrawable =
                new RoundedColorDrawable(context.getResources().getColor(R.color.colorGrayDark));
        // The alpha runs from 0 to 255, so 213 leaves the circle about 84% opaque (213 / 255 ≈
        // 0.835).
        roundedColorDrawable.setAlpha(213);
        roundedColorDrawable.setCircle(true);
        GenericDraweeHierarchy hierarchy = builder
                .setFadeDuration(300)
                .setBackground(roundedColorDrawable)
                .setPlaceholderImage(getBitmapDrawable(context, resId))
                .build();
        return hierarchy;
    }

    /**
     * Decodes the resource at full size: a sample size of 1 means no downsampling, and
     * inJustDecodeBounds false makes it return pixels, not just dimensions. BitmapFactory returns
     * null for a resource it cannot decode, and the wrapper then holds no bitmap.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(), resId, opts);
        return new BitmapDrawable(context.getResources(), originBitmap);
    }

    /**
     * Wraps an existing bitmap, using the activity's Resources so the drawable takes the display
     * density for its intrinsic size.
     */
    public static BitmapDrawable getBitmapDrawable(Activity context, Bitmap originBitmap) {
        return new BitmapDrawable(context.getResources(), originBitmap);
    }

    /**
     * Same full-size decode as getBitmapDrawable(Context, int), but it returns the bare Bitmap, or
     * null when decoding fails.
     */
    public static Bitmap getLocalBitmap(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }

    /**
     * Maps the level to one of 13 badges in buckets of five. Levels 0 to 5 give badge 1, and for
     * levels 1 to 60 the badge number is level / 5 rounded up. So level 23 gives ceil(4.6) = 5,
     * and any level above 60 gives badge 13. A negative level matches no branch and leaves the
     * current image unchanged.
     */
    public static void setLevelIcon(int level, ImageView imageView) {
        if (level >= 0 && level <= 5) {
            imageView.setImageResource(R.mipmap.ic_nlevel_1);
        } else if (level > 5 && level <= 10) {
            imageView.setImageResource(R.mipmap.ic_nlevel_2);
        } else if (level > 10 && level <= 15) {
            imageView.setImageResource(R.mipmap.ic_nlevel_3);
        } else if (level > 15 && level <= 20) {
            imageView.setImageResource(R.mipmap.ic_nlevel_4);
        } else if (level > 20 && level <= 25) {
            imageView.setImageResource(R.mipmap.ic_nlevel_5);
        } else if (level > 25 && level <= 30) {
            imageView.setImageResource(R.mipmap.ic_nlevel_6);
        } else if (level > 30 && level <= 35) {
            imageView.setImageResource(R.mipmap.ic_nlevel_7);
        } else if (level > 35 && level <= 40) {
            imageView.setImageResource(R.mipmap.ic_nlevel_8);
        } else if (level > 40 && level <= 45) {
            imageView.setImageResource(R.mipmap.ic_nlevel_9);
        } else if (level > 45 && level <= 50) {
            imageView.setImageResource(R.mipmap.ic_nlevel_10);
        } else if (level > 50 && level <= 55) {
            imageView.setImageResource(R.mipmap.ic_nlevel_11);
        } else if (level > 55 && level <= 60) {
            imageView.setImageResource(R.mipmap.ic_nlevel_12);
        } else if (level > 60) {
            imageView.setImageResource(R.mipmap.ic_nlevel_13);
        }
    }

    /**
     * Uses the same buckets as setLevelIcon but returns a freshly decoded drawable. A negative
     * level returns null, so callers that call getBitmap on the result, such as the chat-row
     * builders, need a level of 0 or more.
     */
    public static BitmapDrawable getLevelBgDrawable(Activity activity, int level) {
        if (level >= 0 && level <= 5) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_1);
        } else if (level > 5 && level <= 10) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_2);
        } else if (level > 10 && level <= 15) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_3);
        } else if (level > 15 && level <= 20) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_4);
        } else if (level > 20 && level <= 25) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_5);
        } else if (level > 25 && level <= 30) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_6);
        } else if (level > 30 && level <= 35) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_7);
        } else if (level > 35 && level <= 40) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_8);
        } else if (level > 40 && level <= 45) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_9);
        } else if (level > 45 && level <= 50) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_10);
        } else if (level > 50 && level <= 55) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_11);
        } else if (level > 55 && level <= 60) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_12);
        } else if (level > 60) {
            return getBitmapDrawable(activity, R.mipmap.ic_nlevel_13);
        }
        return null;
    }

    public static void setLevelTextColor(Context context, int level, TextView textView) {
        if (level >= 0 && level <= 30) {
            textView.setTextColor(context.getResources().getColor(R.color.colorWhiteDarkMore));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.colorWhiteDarkMore));
        }
    }

    /**
     * Gender 0 is hidden with GONE, so it takes no layout space; 1 and 2 show the matching icon.
     * Any other value changes neither the image nor the visibility.
     */
    public static void setGenderIcon(int gender, ImageView imageView) {
        if (gender == 0) {
            imageView.setImageResource(R.mipmap.ic_sex_unknown);
            imageView.setVisibility(View.GONE);
        } else if (gender == 1) {
            imageView.setImageResource(R.mipmap.ic_sex_male);
            imageView.setVisibility(View.VISIBLE);
        } else if (gender == 2) {
            imageView.setImageResource(R.mipmap.ic_sex_female);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status 1 shows the live label, and statuses 2, 3 and 4 all show the playback label. Any
     * other status leaves the existing text as it is.
     */
    public static void setLiveStatus(int status, CustomTextView statusView) {
        if (status == 1) {//live
            statusView.setText(statusView.getContext().getString(R.string.stream_status_live));
        } else if (status == 2) {//playback
            statusView.setText(statusView.getContext().getString(R.string.stream_status_playback));
        } else if (status == 3) {
            statusView.setText(statusView.getContext().getString(R.string.stream_status_playback));
        } else if (status == 4) {
            statusView.setText(statusView.getContext().getString(R.string.stream_status_playback));
        }
    }

    /**
     * Matches setLiveStatus: green for live (1) and white for statuses 2 to 4. Other values keep
     * the current background.
     */
    public static void setLiveStatusCircle(int status, View circle) {
        if (status == 1) {//live
            circle.setBackgroundResource(R.drawable.stream_status_circle_green);
        } else if (status == 2) {//playback
            circle.setBackgroundResource(R.drawable.stream_status_circle_white);
        } else if (status == 3) {
            circle.setBackgroundResource(R.drawable.stream_status_circle_white);
        } else if (status == 4) {
            circle.setBackgroundResource(R.drawable.stream_status_circle_white);
        }
    }

    /**
     * The time string holds whole seconds since the epoch, and it is multiplied by 1000 to get the
     * milliseconds the formatters expect. For statuses 1 to 4 the view is set GONE. For 2 to 4 the
     * text is still filled: "MM/dd HH:mm" within the current year, "MM/dd yyyy" otherwise. An
     * empty string skips the text, and a non-numeric one makes Long.valueOf throw
     * NumberFormatException.
     */
    public static void setTimeView(int status, TextView timeView, String time) {
        if (status == 1) {//live
            timeView.setVisibility(View.GONE);
        } else if (status == 2) {//playback
            timeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(time)) {
                if (isCurrentYear(Long.valueOf(time) * 1000)) {
                    timeView.setText(Utils.getFormatTime(Long.valueOf(time) * 1000));
                } else {
                    timeView.setText(Utils.getFormatTime4(Long.valueOf(time) * 1000));
                }
            }
        } else if (status == 3) {
            timeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(time)) {
                if (isCurrentYear(Long.valueOf(time) * 1000)) {
                    timeView.setText(Utils.getFormatTime(Long.valueOf(time) * 1000));
                } else {
                    timeView.setText(Utils.getFormatTime4(Long.valueOf(time) * 1000));
                }
            }
        } else if (status == 4) {
            timeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(time)) {
                if (isCurrentYear(Long.valueOf(time) * 1000)) {
                    timeView.setText(Utils.getFormatTime(Long.valueOf(time) * 1000));
                } else {
                    timeView.setText(Utils.getFormatTime4(Long.valueOf(time) * 1000));
                }
            }
        }
    }

    /**
     * Codes 1 to 12 pick the twelve zodiac names in calendar order, from ARIES to PISCES. Each
     * name is put into the homepage_sign format string. Any other code, including 0 or a negative
     * one, fills the same format with the unknown label.
     */
    public static void setSign(Activity context, int sign, TextView signView) {
        switch (sign) {
            case 1:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.ARIES)));
                break;
            case 2:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.TAURUS)));
                break;
            case 3:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.GEMINI)));
                break;
            case 4:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.CANCER)));
                break;
            case 5:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.LEO)));
                break;
            case 6:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.VIRGO)));
                break;
            case 7:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.LIBRA)));
                break;
            case 8:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.SCORPIO)));
                break;
            case 9:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.SAGITTARIUS)));
                break;
            case 10:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.CAPRICORN)));
                break;
            case 11:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.AQUARIUS)));
                break;
            case 12:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.PISCES)));
                break;
            default:
                signView.setText(String.format(context.getResources().getString(R.string.homepage_sign),
                        context.getResources().getString(R.string.personal_center_unknown)));
                break;
        }
    }

    /**
     * Honor codes 201 to 207 map to icons 1 to 7, so code 204 shows ic_honor_4. Any other code
     * leaves the view's current image.
     */
    public static void setHonor(int honor, ImageView honorView) {
        switch (honor) {
            case 201:
                honorView.setImageResource(R.mipmap.ic_honor_1);
                break;
            case 202:
                honorView.setImageResource(R.mipmap.ic_honor_2);
                break;
            case 203:
                honorView.setImageResource(R.mipmap.ic_honor_3);
                break;
            case 204:
                honorView.setImageResource(R.mipmap.ic_honor_4);
                break;
            case 205:
                honorView.setImageResource(R.mipmap.ic_honor_5);
                break;
            case 206:
                honorView.setImageResource(R.mipmap.ic_honor_6);
                break;
            case 207:
                honorView.setImageResource(R.mipmap.ic_honor_7);
                break;
        }
    }

    /**
     * Same mapping as setHonor, but it returns a decoded drawable, and null for any code outside
     * 201 to 207.
     */
    public static BitmapDrawable getHonorDrawable(Context context, int honor) {
        BitmapDrawable bitmapDrawable = null;
        switch (honor) {
            case 201:
                bitmapDrawable = getBitmapDrawable(context, R.mipmap.ic_honor_1);
                break;
            case 202:
                bitmapDrawable = getBitmapDrawable(context, R.mipmap.ic_honor_2);
                break;
            case 203:
                bitmapDrawable = getBitmapDrawable(context, R.mipmap.ic_honor_3);
                break;
            case 204:
                bitmapDrawable = getBitmapDrawable(context, R.mipmap.ic_honor_4);
                break;
            case 205:
                bitmapDrawable = getBitmapDrawable(context, R.mipmap.ic_honor_5);
                break;
            case 206:
                bitmapDrawable = getBitmapDrawable(context, R.mipmap.ic_honor_6);
                break;
            case 207:
                bitmapDrawable = getBitmapDrawable(context, R.mipmap.ic_honor_7);
                break;
        }
        return bitmapDrawable;
    }

    /**
     * Scales the badge artwork's fixed proportions (width 261, height 253) to the pixel width of
     * mini_homepage_honor_width. It returns full-width params half as tall as the scaled badge.
     * With a width of 130 px, the height is 130 * 253 / 261 = 126 and the layout height is 63.
     */
    public static LinearLayout.LayoutParams getMiniTransParams(Activity context) {
        final int honorOriWidth = 261;
        final int honorOriHeight = 253;
        final int honorOriCircleSize = 236;
        final int honorOriBottomMargin = 18;
        int honorWidth =
                context.getResources().getDimensionPixelSize(R.dimen.mini_homepage_honor_width);
        // Multiplying before dividing keeps integer precision, and the division truncates.
        // Dividing first would give 130 / 261 = 0 and make every size zero.
        int honorHeight = honorWidth * honorOriHeight / honorOriWidth;
        int honorCircleSize = honorWidth * honorOriCircleSize / honorOriWidth;
        int honorBottomMargin = honorWidth * honorOriBottomMargin / honorOriWidth;
        int transLayoutHeight = (honorHeight * 1) / 2;
        LinearLayout.LayoutParams transParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                transLayoutHeight);
        return transParams;
    }

    /**
     * Gives the avatar a square, bottom-centred box scaled from circle 236 and margin 18 over
     * width 261. With a width of 130 px: 130 * 236 / 261 = 117 for the square and 130 * 18 / 261 =
     * 8 for the bottom margin.
     */
    public static FrameLayout.LayoutParams getMiniAvatarParams(Activity context) {
        final int honorOriWidth = 261;
        final int honorOriCircleSize = 236;
        final int honorOriBottomMargin = 18;
        int honorWidth =
                context.getResources().getDimensionPixelSize(R.dimen.mini_homepage_honor_width);
        int honorCircleSize = honorWidth * honorOriCircleSize / honorOriWidth;
        int honorBottomMargin = honorWidth * honorOriBottomMargin / honorOriWidth;
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(honorCircleSize,
                honorCircleSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        avatarParams.setMargins(0, 0, 0, honorBottomMargin);
        return avatarParams;
    }

    /**
     * The frame for the badge itself: the full scaled width by the proportionally scaled height.
     * With a width of 130 px that is 130 by 126.
     */
    public static FrameLayout.LayoutParams getMiniHonorParams(Activity context) {
        final int honorOriWidth = 261;
        final int honorOriHeight = 253;
        int honorWidth =
                context.getResources().getDimensionPixelSize(R.dimen.mini_homepage_honor_width);
        int honorHeight = honorWidth * honorOriHeight / honorOriWidth;
        FrameLayout.LayoutParams honorParams = new FrameLayout.LayoutParams(honorWidth,
                honorHeight);
        return honorParams;
    }

    /**
     * Takes its width from avatar_watcher. It returns a square, bottom-centred box the full width
     * of that dimension, with no margin set.
     */
    public static FrameLayout.LayoutParams getWatcherAvatarParams(Context context) {
        final int honorOriWidth = 261;
        final int honorOriCircleSize = 236;
        final int honorOriBottomMargin = 18;
        int honorWidth = context.getResources().getDimensionPixelSize(R.dimen.avatar_watcher);
        int honorCircleSize = honorWidth * honorOriCircleSize / honorOriWidth;
        int honorBottomMargin = honorWidth * honorOriBottomMargin / honorOriWidth;
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(honorWidth,
                honorWidth, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return avatarParams;
    }

    /**
     * Scales avatar_watcher by the same height ratio as getMiniHonorParams (253 / 261), so a width
     * of 87 px gives 87 * 253 / 261 = 84 px.
     */
    public static FrameLayout.LayoutParams getWatcherHonorParams(Context context) {
        final int honorOriWidth = 261;
        final int honorOriHeight = 253;
        int honorWidth = context.getResources().getDimensionPixelSize(R.dimen.avatar_watcher);
        int honorHeight = honorWidth * honorOriHeight / honorOriWidth;
        FrameLayout.LayoutParams honorParams = new FrameLayout.LayoutParams(honorWidth,
                honorHeight);
        return honorParams;
    }

    /**
     * Builds a device id from the telephony device id, the SIM serial (or the build serial)
     * and the Android id.
     */
    public static String getDeviceId(Context context) {
        // A null context yields "" rather than an id, so callers must treat "" as "no id".
        if (context == null) {
            return "";
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing "" turns a null from the platform into the four-letter text "null", so the
        // hashCode calls below never meet null. The telephony id and SIM serial calls need the
        // phone-state permission, and the platform throws SecurityException without it; that
        // exception propagates from here.
        tmDevice = "" + tm.getDeviceId();
        String simSerialNumber = tm.getSimSerialNumber();
        // With no SIM serial, Build.SERIAL stands in, so the id still draws on a second hardware
        // value.
        if (TextUtils.isEmpty(simSerialNumber)) {
            tmSerial = "" + android.os.Build.SERIAL;
        } else {
            tmSerial = "" + simSerialNumber;
        }
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The most significant 64 bits come from the Android id's hash, widened with its sign. The
        // least significant bits take the telephony id's hash shifted into the upper half, ORed
        // with the serial's hash. String.hashCode is fixed by the language, so unchanged inputs
        // give the same UUID on every call.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    /**
     * Returns ConnectivityManager.TYPE_WIFI (1) or TYPE_MOBILE (0) for an active, available
     * network of those kinds. It returns -1 for no network, an unavailable one, or another
     * transport such as Ethernet.
     */
    public static int detectNetwork(Context context) {
        int networkType = -1;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = ConnectivityManager.TYPE_WIFI;
                } else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = ConnectivityManager.TYPE_MOBILE;
                }
            }
        }
        return networkType;
    }

    /**
     * Turns detectNetwork's code into a label. Any mobile connection is reported as "4G", and -1
     * gives uppercase "UNKNOWN".
     */
    public static String getNetwork(Context context) {
        String network = "UNKNOWN";
        int networkType = detectNetwork(context);
        switch (networkType) {
            case -1:
                network = "UNKNOWN";
                break;
            case ConnectivityManager.TYPE_WIFI:
                network = "WIFI";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                network = "4G";
                break;
            default:
                break;
        }
        return network;
    }

    public static String getNetSpeed() {
        return "UNKNOWN";
    }

    /**
     * Returns false for a null activity or when detectNetwork reports -1. In that case a centred
     * "network unavailable" toast is posted to the UI thread, so this is safe to call from a
     * worker thread. The return does not wait for the toast.
     */
    public static boolean checkNetwork(final Activity activity) {
        if (activity == null) {
            return false;
        }
        int networkType = detectNetwork(activity);
        boolean result = true;
        switch (networkType) {
            case -1:
                result = false;
                // runOnUiThread runs the Runnable at once when already on the main thread and
                // queues it otherwise, because a Toast must be created on a thread with a Looper.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(activity,
                                R.string.net_unavailable, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
                break;
        }
        return result;
    }

    /**
     * Every getFormatTime variant takes milliseconds since the epoch and returns "" for zero or
     * negative input, so a missing timestamp stored as 0 shows as blank. This one uses the "MM/dd
     * HH:mm" pattern.
     */
    public static String getFormatTime(long timestamp) {
        return timestamp <= 0 ? "" : sdf.format(new Date(timestamp));
    }

    public static String getFormatTime4(long timestamp) {
        return timestamp <= 0 ? "" : sdf4.format(new Date(timestamp));
    }


    public static String getFormatTime6(long timestamp) {
        return timestamp <= 0 ? "" : sdf6.format(new Date(timestamp));
    }

    public static String getFormatTime5(long timestamp) {
        return timestamp <= 0 ? "" : sdf5.format(new Date(timestamp));
    }

    public static String getFormatTime7(long timestamp) {
        return timestamp <= 0 ? "" : sdf7.format(new Date(timestamp));
    }

    public static String getFormatTime8(long timestamp) {
        return timestamp <= 0 ? "" : sdf8.format(new Date(timestamp));
    }

    public static String getFormatTime9(long timestamp) {
        // English three-letter month followed by a two-digit day, taken from sdf9.
        return timestamp <= 0 ? "" : sdf9.format(new Date(timestamp));
    }

    public static String getFormatTime10(long timestamp) {
        return timestamp <= 0 ? "" : sdf10.format(new Date(timestamp));
    }

    /**
     * Formats both instants to a four-digit year string and compares them in the default zone. A
     * timestamp of 0 or less formats as "", which never equals the current year, so such input
     * returns false.
     */
    public static boolean isCurrentYear(long timestamp) {
        String currentYear = getFormatTime5(System.currentTimeMillis());
        String year = getFormatTime5(timestamp);
        return year.equals(currentYear);
    }


    /**
     * Unlike the variants above, this one and the next two reset the formatter to the current
     * default time zone on each call. A zone change made while the app runs therefore shows up
     * here.
     */
    public static String getFormatTime1(long lTime) {
        if (lTime <= 0)
            return "";
        sdf1.setTimeZone(TimeZone.getDefault());
        return sdf1.format(new Date(lTime));

    }

    public static String getFormatTime2(long lTime) {
        if (lTime <= 0)
            return "";
        sdf2.setTimeZone(TimeZone.getDefault());
        return sdf2.format(new Date(lTime));

    }

    public static String getFormatTime3(long lTime) {
        if (lTime <= 0)
            return "";
        sdf3.setTimeZone(TimeZone.getDefault());
        return sdf3.format(new Date(lTime));
    }


    /**
     * Formats with the shared locale-grouped DecimalFormat, so 1500 becomes "1,500" in en-US.
     */
    public static String getNumberFormat(long number) {
        return nf.format(number);
    }

    /**
     * The Double version keeps up to three fraction digits, rounding half-even, so 1234.5678
     * becomes "1,234.568" in en-US.
     */
    public static String getNumberFormat2(Double number) {
        return nf.format(number);
    }

    /**
     * Shows the server's error message from a refused call; an expired or ended session
     * (100017, 100056, 100057) also goes back to the login.
     */
    public static void showErrorMessage(Activity activity, Response<?> response) {
        try {
            // errorBody().string() reads the body stream, which can be read only once. It throws
            // on a response with no error body, and the catch below absorbs that together with any
            // JSON failure.
            ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody().string(), ErrorMessage.class);
            if (errorMessage != null) {
                if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L
                        || errorMessage.getErrorCode() == 100057L) {
                    // reLogin runs before the toast, so the message still shows over the login
                    // screen that reLogin opens.
                    reLogin(activity);
                }
                Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a receiver for broadcasts this app sends itself. From API 33, where a runtime
     * receiver must say whether it is exported, RECEIVER_NOT_EXPORTED keeps other apps from reaching it.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Build.VERSION_CODES.TIRAMISU is API 33. Older releases have no exported flag, so they
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    /**
     * Logs out locally in a fixed order. It removes the three identity keys, refreshes the API
     * client, broadcasts "tv.ixsatix.logout", deletes the gift cache file, clears Fresco's caches
     * and stops SmackService. Last, it opens LoginActivity as the root of a fresh task. A null
     * activity makes the whole method do nothing.
     */
    public static void reLogin(Activity activity) {
        L.i("Utils reLogin");
        if (activity != null) {
            SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(activity);
            // apply updates the in-memory preferences at once and writes to disk later, so
            // getToken returns "" immediately after this line.
            sf.edit().remove("token").remove("im_user_id")
                    .remove("user_id").apply();
            ClientManager clientManager = ClientManager.getInstance();
            if (clientManager != null) {
                clientManager.refreshClient();
            }
            // This broadcast carries no extras; receivers react to the action string alone.
            Intent broadcast = new Intent("tv.ixsatix.logout");
            activity.sendBroadcast(broadcast);
            deleteLocalGiftFile(activity);
            // Clears both the memory and the disk caches of Fresco's pipeline.
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.clearCaches();
            Intent intentService = new Intent(activity, SmackService.class);
            activity.stopService(intentService);
            Intent intent = new Intent(activity, LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. The
            // pair finishes every activity in the task, so Back from the login screen does not
            // return to the signed-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static void setSwipeRefresh(Activity activity, final boolean show,
                                       final SwipeRefreshLayout view) {
        // Posts the change to the UI thread, since SwipeRefreshLayout must be changed on the main
        // thread; callers on worker threads can use it directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show)
                {
                    view.setRefreshing(true);
                } else {
                    view.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Expects exactly three "/"-separated parts and returns the middle one, so
     * "room@conf/alice/res" gives "alice". String.split drops trailing empty strings, so "a/b/"
     * has two parts and returns null, and so does any other count.
     */
    public static String getJidFromChatRoom(String from) {
        String[] froms = from.split("/");
        if (froms == null || froms.length != 3)
            return null;
        else
            return froms[1];
    }

    public static String getIdFromJID(String jid) {
        String[] ids = jid.split("@");
        if (ids == null || ids.length != 2)
            return null;
        else
            return ids[0];
    }

    /**
     * Builds the app-specific external folder by hand: external storage root +
     * "/Android/data/<package>/files".
     */
    private static String getExternalGiftCacheDir(Context context) {
        L.i("Utils getExternalGiftCacheDir");
        String cacheDir = "/Android/data/" + context.getPackageName() + "/files";
        String cacheDirPath = Environment.getExternalStorageDirectory().getPath() + cacheDir;
        L.i("Utils getExternalGiftCacheDir: " + cacheDirPath);
        return cacheDirPath;
    }

    /**
     * Builds "<internal files dir>/files", which is a "files" folder nested inside the app's
     * private files directory.
     */
    private static String getMemoryGiftCacheDir(Context context) {
        L.i("Utils getMemoryGiftCacheDir");
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + File.separator + "files";
        L.i("Utils getMemoryGiftCacheDir: " + cacheDirPath);
        return cacheDirPath;
    }

    private static String getExternalGiftFilePath(Context context) {
        L.i("Utils getExternalGiftFilePath");
        return getExternalGiftCacheDir(context) + File.separator + "gift.json";
    }

    private static String getMemoryGiftFilePath(Context context) {
        L.i("Utils getMemoryGiftFilePath");
        return getMemoryGiftCacheDir(context) + File.separator + "gift.json";
    }

    /**
     * Picks external storage when getExternalStorageState reports MEDIA_MOUNTED and the internal
     * folder otherwise, using the same test as every gift-file method. Failures are only logged,
     * so writeGiftFile can still fail later when it creates the file.
     */
    private static void createGiftCacheDir(Context context) {
        L.i("Utils createGiftCacheDir");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(getExternalGiftCacheDir(context));
            if (!file.isDirectory()) {
                boolean mkOk = file.mkdirs();
                if (!mkOk) {
                    L.e("Utils create external gift cache dir failed");
                } else {
                    L.i("Utils create external gift cache dir successful");
                }
            }
        } else {
            File file = new File(getMemoryGiftCacheDir(context));
            if (!file.isDirectory()) {
                boolean mkOk = file.mkdirs();
                if (!mkOk) {
                    // On internal storage a failed mkdirs is tried once more before it is logged
                    // as failed.
                    if (!file.mkdirs()) {
                        L.e("Utils create memory gift cache dir failed");
                    } else {
                        L.i("Utils create memory gift cache dir successful");
                    }
                } else {
                    L.i("Utils create memory gift cache dir successful");
                }
            }
        }
    }

    /**
     * Replaces the gift file in four steps: make the folder, delete any old file, create an empty
     * one, then write the content. If creation fails and no plain file exists, it returns without
     * writing. A null content throws at getBytes. The location follows the mount state at call
     * time, so a file written to external storage is not found by readers while storage is
     * unmounted.
     */
    public static void writeGiftFile(Context context, String content) {
        L.i("Utils writeGiftFile");
        createGiftCacheDir(context);
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(getExternalGiftFilePath(context));
        } else {
            file = new File(getMemoryGiftFilePath(context));
        }
        // Deleting first means that a failed write leaves an empty or missing file rather than the
        // previous catalogue.
        if (file.exists()) {
            file.delete();
        }
        try {
            boolean createFileResult = file.createNewFile();
            L.i("Utils createFileResult:" + createFileResult);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!file.exists() || !file.isFile()) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // getBytes with no charset uses the platform default, which is UTF-8 on Android. That
            // matches the UTF-8 decoding in readGiftFile.
            byte[] bytes = content.getBytes();
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * A copy of a bitmap handed to an image pipeline callback, which may release its own bitmap
     * once the callback returns. Null for null, or when the copy fails.
     */
    public static Bitmap copyOf(@Nullable Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
    }

    /**
     * Returns the whole file as one string, null when it is missing, not a regular file or
     * unreadable, and "" when it is empty. readLine drops line terminators, so multi-line JSON
     * comes back joined on one line; this does not change how JSON parses, since whitespace
     * between tokens is not significant.
     */
    public static String readGiftFile(Context context) {
        L.i("Utils readGiftFile");
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(getExternalGiftFilePath(context));
        } else {
            file = new File(getMemoryGiftFilePath(context));
        }
        L.i("Utils gift file path:" + file.getAbsolutePath());
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,
                    "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line, s = "";
            // Building with += copies the text on each line, so the cost grows with the number of
            // lines, though the file is normally a single-line JSON string written by
            // writeGiftFile.
            while ((line = bufferedReader.readLine()) != null) {
                s += line;
            }
            // Closing the reader also closes the wrapped FileInputStream; the try-with-resources
            // close that follows it has no further effect.
            inputStreamReader.close();
            return s;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only for an existing regular file at the location that the current mount state selects.
     */
    public static boolean existGiftFile(Context context) {
        L.i("Utils existGiftFile");
        boolean found = false;
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(getExternalGiftFilePath(context));
        } else {
            file = new File(getMemoryGiftFilePath(context));
        }
        if (file.exists() && file.isFile()) {
            found = true;
        }
        return found;
    }

    /**
     * Returns the file length in bytes, and 0 when the file is missing. An empty file also gives
     * 0, so callers cannot tell the two cases apart.
     */
    public static long getLocalGiftFileSize(Context context) {
        L.i("Utils getLocalGiftFileSize");
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(getExternalGiftFilePath(context));
        } else {
            file = new File(getMemoryGiftFilePath(context));
        }
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Deletes only at the location selected by the current mount state. Deletion failures are
     * ignored.
     */
    public static void deleteLocalGiftFile(Activity context) {
        L.i("Utils deleteLocalGiftFile");
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(getExternalGiftFilePath(context));
        } else {
            file = new File(getMemoryGiftFilePath(context));
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Reads and parses the cached catalogue through JsonUtils.fromJson. A missing file, empty
     * content or any parse exception leads to null. The TypeToken supplies the target Type, which
     * for the non-generic GiftCluster is just that class.
     */
    public static GiftCluster getLocalGiftCluster(Context context) {
        L.i("Utils getLocalGiftCluster");
        if (existGiftFile(context)) {
            String content = readGiftFile(context);
            L.i("Utils gift content:\n" + content);
            Type giftClusterType = new TypeToken<GiftCluster>() {
            }.getType();
            GiftCluster cluster = null;
            try {
                cluster = (GiftCluster) JsonUtils.fromJson(content, giftClusterType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cluster != null) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * Scans the cached catalogue in list order and returns the first gift whose code equals
     * giftCode. It returns null when there is no cache, the list is empty, or nothing matches.
     * giftCode must be non-null, since equals is called on it.
     */
    public static GiftEntity getReceiveGift(Context context, String giftCode) {
        L.i("Utils getReceiveGift");
        GiftCluster giftCluster = getLocalGiftCluster(context);
        if (giftCluster != null) {
            List<GiftEntity> giftEntities = giftCluster.getGifts();
            if (giftEntities != null && giftEntities.size() > 0) {
                for (GiftEntity entity : giftEntities) {
                    if (giftCode.equals(entity.getGiftCode())) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Accepts exactly one "@" with non-empty text on both sides, where the host side splits on ":"
     * into exactly two parts with a non-empty host. "alice@host:5222" passes, while "alice@host"
     * fails because it has no port. "alice@host:" also fails, because split drops the trailing
     * empty part and leaves one piece. A null jid is caught as NullPointerException and reported
     * as not well formed.
     */
    public static boolean verifyJabberID(String jid) {
        boolean wellFormed = true;
        try {
            String[] parts = jid.split("@");
            if ((parts.length == 2) && (parts[0].length() != 0) && (parts[1].length() != 0)) {
                String[] hostParts = parts[1].split(":");
                if ((hostParts.length != 2) || (hostParts[0].length() == 0) || (parts[1].length() 
                == 0)) {
                    wellFormed = false;
                }
            } else {
                wellFormed = false;
            }
        } catch (NullPointerException e) {
            wellFormed = false;
        }
        return wellFormed;
    }

    /**
     * Does nothing for a null activity or null message and shows no toast for an empty one. The
     * toast is posted to the UI thread, and exceptions thrown while showing it are printed and
     * dropped.
     */
    public static void toastMessage(final Activity activity, final String message) {
        if (activity == null || message == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a status toast on the UI thread. Code 1 means disconnected, 3 means connected, and 2
     * puts the seconds value into the connecting format string.
     */
    public static void showIMStatus(final Activity activity,
                                    final int statusCode, final int seconds) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "";
                    switch (statusCode) {
                        case 1:
                            message = activity.getResources().getString(R.string.im_disconnected);
                            break;
                        case 2:
                            message = String.format(activity.getResources().getString(R.string.im_connecting), String.valueOf(seconds));
                            break;
                        case 3:
                            message = activity.getResources().getString(R.string.im_connected);
                            break;
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and drops the hour field when it is
     * zero. For example, 3,725,000 ms is 3,725 s and gives "1:02:05", while 65,000 ms gives
     * "01:05". Hours are not padded, so 36,000,000 ms gives "10:00:00".
     */
    public static String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Negative input gives "0.00B", and values under 1024 print whole bytes with no decimals, such
     * as "512B". Larger values are scaled by powers of 1024.
     */
    public static String getDisplaySize(long bytes) {
        int unit = 1024;
        if (bytes < 0) {
            return "0.00B";
        }
        if (bytes < unit) {
            return bytes + "B";
        }
        // The exponent is floor(log(bytes) / log(1024)). For 1536 that is 1, which picks "K" and
        // prints 1536 / 1024 as "1.50KB"; 1,048,576 gives exponent 2 and "1.00MB". String.format
        // uses the default locale, so some locales print a comma as the decimal separator.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("KMGTPE").charAt(exp - 1) + "";
        return String.format("%.2f%sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Adds the size of one fixed share image file at the external storage root, when it exists, to
     * the size that Fresco's main disk cache reports.
     */
    public static long getImageCacheSize() {
        long fileLen = 0;
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File file = new File(extStorageDirectory, "twitterShare" + ".jpeg");
        if (file.exists()) {
            fileLen = file.length();
        }
        fileLen += Fresco.getImagePipelineFactory().getMainFileCache().getSize(); //文件cache
        return fileLen;
    }

    /**
     * Builds the text "  name:  message". The first space is replaced by an image of the level
     * badge with the level number drawn on it. For name "Bo" and message "hi" the text is 9 chars:
     * the badge covers [0,1), the name and colon [2,5), and the message [7,9).
     */
    public static void setChatMessageView(final Activity activity, final TextView messageView,
                                          final int level,
                                          final String name, final String message) {
        String chatMessageText = "  " + name + ":  " + message;
        L.i("Utils chatMessageText.size:" + chatMessageText.length() + ", level: " + level);
        Spannable textSpan = new SpannableStringBuilder(chatMessageText);
        BitmapDrawable bitmapDrawable = Utils.getLevelBgDrawable(activity, level);
        // getLevelBgDrawable returns null for a negative level, so this call needs level to be 0
        // or more.
        Bitmap bitmap = bitmapDrawable.getBitmap();
        bitmap = ImageUtils.drawTextToRight(activity, bitmap,
                String.valueOf(level), activity.getResources().getDimensionPixelSize(R.dimen.text_size_0),
                activity.getResources().getColor(R.color.colorWhite));
        bitmapDrawable = Utils.getBitmapDrawable(activity, bitmap);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());//这一步必须要做,否则不会显示.
        ImageSpan levelBgSpan = new ImageSpan(bitmapDrawable, ImageSpan.ALIGN_BASELINE);
        int levelTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_2);
        // SPAN_INCLUSIVE_EXCLUSIVE makes the ImageSpan replace exactly the first character. The
        // AbsoluteSizeSpan on the same char sets the text size used to measure that position.
        textSpan.setSpan(levelBgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(levelTextSize), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        int nameStartIndex = "  ".length();
        // The + 1 stretches the name span over the ":" that follows the name, so the colon takes
        // the name's size and color.
        int nameEndIndex = nameStartIndex + name.length() + 1;
        L.i("Utils nameStartIndex:" + nameStartIndex + ", nameEndIndex:" + nameEndIndex);
        int nameTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int nameTextColor = activity.getResources().getColor(R.color.colorWhiteDark);
        textSpan.setSpan(new AbsoluteSizeSpan(nameTextSize), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(nameTextColor), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int messageStartIndex = nameEndIndex + "  ".length();
        int messageEndIndex = messageStartIndex + message.length();
        L.i("Utils messageStartIndex:" + messageStartIndex + ", messageEndIndex:" + messageEndIndex);
        int messageTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int messageTextColor = activity.getResources().getColor(R.color.colorWhite);
        textSpan.setSpan(new AbsoluteSizeSpan(messageTextSize), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(messageTextColor), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        messageView.setText(textSpan);
        int shadowColor = activity.getResources().getColor(R.color.colorBlackLight6);
        messageView.setShadowLayer(2f, 2, 2, shadowColor);
    }

    /**
     * Same level-badge row, but with no colon after the name and with the message color taken from
     * the messageColor color resource id. For "Bo" and "hi" the text "  Bo  hi" has the name at
     * [2,4) and the message at [6,8).
     */
    public static void setChatMessageView(final Activity activity, final TextView messageView,
                                          final int level,
                                          final String name, final String message, int messageColor) {
        String chatMessageText = "  " + name + "  " + message;

        L.i("Utils chatMessageText.size:" + chatMessageText.length());
        Spannable textSpan = new SpannableStringBuilder(chatMessageText);
        BitmapDrawable bitmapDrawable = Utils.getLevelBgDrawable(activity, level);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        bitmap = ImageUtils.drawTextToRight(activity, bitmap,
                String.valueOf(level), activity.getResources().getDimensionPixelSize(R.dimen.text_size_0),
                activity.getResources().getColor(R.color.colorWhite));
        bitmapDrawable = Utils.getBitmapDrawable(activity, bitmap);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());//这一步必须要做,否则不会显示.
        ImageSpan levelBgSpan = new ImageSpan(bitmapDrawable, ImageSpan.ALIGN_BASELINE);
        int levelTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_2);
        textSpan.setSpan(levelBgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(levelTextSize), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        int nameStartIndex =  "  ".length();
        int nameEndIndex = nameStartIndex + name.length();
        L.i("Utils nameStartIndex:" + nameStartIndex + ", nameEndIndex:" + nameEndIndex);
        int nameTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int nameTextColor = activity.getResources().getColor(R.color.colorWhiteDark);
        textSpan.setSpan(new AbsoluteSizeSpan(nameTextSize), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(nameTextColor), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int messageStartIndex = nameEndIndex + "  ".length();
        int messageEndIndex = messageStartIndex + message.length();
        L.i("Utils messageStartIndex:" + messageStartIndex + ", messageEndIndex:" + messageEndIndex);
        int messageTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int messageTextColor = activity.getResources().getColor(messageColor);
        textSpan.setSpan(new AbsoluteSizeSpan(messageTextSize), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(messageTextColor), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        messageView.setText(textSpan);
        int shadowColor = activity.getResources().getColor(R.color.colorBlackLight6);
        messageView.setShadowLayer(2f, 2, 2, shadowColor);
    }

    /**
     * Builds "  name  message  " with a level badge at index 0 and a gift icon on the last space.
     * The gift icon shows the bundled red icon at once. Fresco then fetches giftImgUrl and, on
     * success, replaces the icon on the same Spannable and sets the text again. If the fetch
     * fails, the default icon stays. For "Bo" and "hi" the text is 10 chars: the message is [6,8)
     * and the gift icon [9,10).
     */
    public static void setChatMessageView(final Activity activity, final TextView messageView,
                                          final int level,
                                          final String name, final String message, final String giftImgUrl) {
        String chatMessageText = "  " + name + "  " + message + "  ";

        L.i("Utils chatMessageText.size:" + chatMessageText.length());
        Spannable textSpan = new SpannableStringBuilder(chatMessageText);
        BitmapDrawable bitmapDrawable = Utils.getLevelBgDrawable(activity, level);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        bitmap = ImageUtils.drawTextToRight(activity, bitmap,
                String.valueOf(level), activity.getResources().getDimensionPixelSize(R.dimen.text_size_0),
                activity.getResources().getColor(R.color.colorWhite));
        bitmapDrawable = Utils.getBitmapDrawable(activity, bitmap);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());//这一步必须要做,否则不会显示.
        ImageSpan levelBgSpan = new ImageSpan(bitmapDrawable, ImageSpan.ALIGN_BASELINE);
        textSpan.setSpan(levelBgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int nameStartIndex =  "  ".length();
        int nameEndIndex = nameStartIndex + name.length();
        L.i("Utils nameStartIndex:" + nameStartIndex + ", nameEndIndex:" + nameEndIndex);
        int nameTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int nameTextColor = activity.getResources().getColor(R.color.colorWhiteDark);
        textSpan.setSpan(new AbsoluteSizeSpan(nameTextSize), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(nameTextColor), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int messageStartIndex = nameEndIndex + "  ".length();
        int messageEndIndex = messageStartIndex + message.length();
        L.i("Utils messageStartIndex:" + messageStartIndex + ", messageEndIndex:" + messageEndIndex);
        int messageTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        // Gift rows draw the message in light yellow, unlike the plain rows above.
        int messageTextColor = activity.getResources().getColor(R.color.colorYellowLight);
        textSpan.setSpan(new AbsoluteSizeSpan(messageTextSize), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(messageTextColor), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int giftIconSize = activity.getResources().getDimensionPixelSize(R.dimen.gift_icon_in_room_size);
        BitmapDrawable giftDefaultIconDrawable = Utils.getBitmapDrawable(activity, R.mipmap.ic_gift_red);
        Bitmap giftDefaultIconBitmap = giftDefaultIconDrawable.getBitmap();
        // Both the default icon and the later downloaded icon are resized to
        // gift_icon_in_room_size pixels square, so swapping them does not change the line height.
        giftDefaultIconBitmap = ImageUtils.resize(giftDefaultIconBitmap, giftIconSize, giftIconSize);
        giftDefaultIconDrawable = Utils.getBitmapDrawable(activity, giftDefaultIconBitmap);
        giftDefaultIconDrawable.setBounds(0, 0, giftDefaultIconDrawable.getIntrinsicWidth(),
                giftDefaultIconDrawable.getIntrinsicHeight());
        ImageSpan giftIconSpan = new ImageSpan(giftDefaultIconDrawable, ImageSpan.ALIGN_BASELINE);
        // messageEndIndex points at the first trailing space, so + 1 lands on the second space,
        // which is the last character of the text.
        int giftIconStartIndex = messageEndIndex + 1;
        int giftIconEndIndex = giftIconStartIndex + 1;
        L.i("Utils giftIconStartIndex:" + giftIconStartIndex + ", giftIconEndIndex:" + giftIconEndIndex);
        textSpan.setSpan(giftIconSpan, giftIconStartIndex, giftIconEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        messageView.setText(textSpan);
        int shadowColor = activity.getResources().getColor(R.color.colorBlackLight6);
        messageView.setShadowLayer(2f, 2, 2, shadowColor);

        OnGetBitmapListener getBitmapListener = new OnGetBitmapListener() {
            @Override
            public void onGetBitmap(final Bitmap bitmap) {
                L.i("Utils onGetBitmap");
                if (bitmap == null) {
                    L.e("Utils bitmap is null");
                } else {
                    // The bitmap arrives on whatever thread Fresco delivers it on. TextView and
                    // span changes must run on the UI thread, so the swap is posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap giftIconBitmap = ImageUtils.resize(bitmap, giftIconSize, giftIconSize);
                            Drawable giftIconDrawable = Utils.getBitmapDrawable(activity, giftIconBitmap);
                            giftIconDrawable.setBounds(0, 0, giftIconDrawable.getIntrinsicWidth(),
                                    giftIconDrawable.getIntrinsicHeight());
                            ImageSpan giftIconSpan = new ImageSpan(giftIconDrawable, ImageSpan.ALIGN_BASELINE);
                            // The span is added to the same Spannable the view already shows.
                            // setText must be called again because the view does not redraw when a
                            // span is added after the text was set.
                            textSpan.setSpan(giftIconSpan, giftIconStartIndex, giftIconEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            messageView.setText(textSpan);
                            int shadowColor = activity.getResources().getColor(R.color.colorBlackLight6);
                            messageView.setShadowLayer(2f, 2, 2, shadowColor);
                        }
                    });
                }
            }
        };
        // Uri.parse throws on null, so giftImgUrl must be non-null. The activity is passed as
        // Fresco's caller context, which the pipeline uses only as a tag.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(giftImgUrl))
                        .setProgressiveRenderingEnabled(true)
                        .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, activity);
        // CallerThreadExecutor runs the callback on the thread that delivers the result, with no
        // extra hop, so the UI work is posted inside the listener instead. onFailureImpl is empty,
        // so a failed fetch leaves the default icon in place.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                L.i("Utils onNewResultImpl");
                if (getBitmapListener != null) {
                    getBitmapListener.onGetBitmap(copyOf(bitmap));
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Like the gift row before it, but three spaces follow the message and the diamond count comes
     * after them in holo blue. For "Bo", "hi" and "50", the text "  Bo  hi   50" has the message
     * at [6,8), the gift icon on the middle space [9,10), and the count at [11,13).
     */
    public static void setChatMessageView(final Activity activity, final TextView messageView,
                                          final int level,
                                          final String name, final String message, final String
                                                  giftImgUrl,
                                          final String diamondsNum) {
        String chatMessageText = "  " + name + "  " + message + "   " + diamondsNum;

        L.i("Utils chatMessageText.size:" + chatMessageText.length());
        int textSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int layoutWidth = activity.getResources().getDimensionPixelSize(R.dimen.chat_room_width);
        // The measured width and layoutWidth are only logged; neither changes the spans built
        // below.
        float textWidth = getTextWidth(activity, chatMessageText, textSize);
        L.i("Utils layoutWidth:" + layoutWidth);
        L.i("Utils textWidth:" + textWidth);
        Spannable textSpan = new SpannableStringBuilder(chatMessageText);
        BitmapDrawable bitmapDrawable = Utils.getLevelBgDrawable(activity, level);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        bitmap = ImageUtils.drawTextToRight(activity, bitmap,
                String.valueOf(level), activity.getResources().getDimensionPixelSize(R.dimen.text_size_0),
                activity.getResources().getColor(R.color.colorWhite));
        bitmapDrawable = Utils.getBitmapDrawable(activity, bitmap);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());//这一步必须要做,否则不会显示.
        ImageSpan levelBgSpan = new ImageSpan(bitmapDrawable, ImageSpan.ALIGN_BASELINE);
        textSpan.setSpan(levelBgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int nameStartIndex =  "  ".length();
        int nameEndIndex = nameStartIndex + name.length();
        L.i("Utils nameStartIndex:" + nameStartIndex + ", nameEndIndex:" + nameEndIndex);
        int nameTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int nameTextColor = activity.getResources().getColor(R.color.colorWhiteDark);
        textSpan.setSpan(new AbsoluteSizeSpan(nameTextSize), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(nameTextColor), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int messageStartIndex = nameEndIndex + "  ".length();
        int messageEndIndex = messageStartIndex + message.length();
        L.i("Utils messageStartIndex:" + messageStartIndex + ", messageEndIndex:" + messageEndIndex);
        int messageTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int messageTextColor = activity.getResources().getColor(R.color.colorYellowLight);
        textSpan.setSpan(new AbsoluteSizeSpan(messageTextSize), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(messageTextColor), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int giftIconSize = activity.getResources().getDimensionPixelSize(R.dimen.gift_icon_in_room_size);
        BitmapDrawable giftDefaultIconDrawable = Utils.getBitmapDrawable(activity, R.mipmap.ic_gift_red);
        Bitmap giftDefaultIconBitmap = giftDefaultIconDrawable.getBitmap();
        giftDefaultIconBitmap = ImageUtils.resize(giftDefaultIconBitmap, giftIconSize, giftIconSize);
        giftDefaultIconDrawable = Utils.getBitmapDrawable(activity, giftDefaultIconBitmap);
        giftDefaultIconDrawable.setBounds(0, 0, giftDefaultIconDrawable.getIntrinsicWidth(),
                giftDefaultIconDrawable.getIntrinsicHeight());
        ImageSpan giftIconSpan = new ImageSpan(giftDefaultIconDrawable, ImageSpan.ALIGN_BASELINE);
        int giftIconStartIndex = messageEndIndex + 1;
        int giftIconEndIndex = giftIconStartIndex + 1;
        L.i("Utils giftIconStartIndex:" + giftIconStartIndex + ", giftIconEndIndex:" + giftIconEndIndex);
        textSpan.setSpan(giftIconSpan, giftIconStartIndex, giftIconEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // + 1 skips the third space after the icon, so the count span starts exactly at the first
        // digit.
        int diamondsNumStartIndex = giftIconEndIndex + 1;
        int diamondsNumEndIndex = diamondsNumStartIndex + diamondsNum.length();
        L.i("Utils diamondsNumStartIndex:" + diamondsNumStartIndex + ", diamondsNumEndIndex:" + diamondsNumEndIndex);
        int diamondsNumTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int diamondsNumTextColor = activity.getResources().getColor(android.R.color.holo_blue_dark);
        textSpan.setSpan(new AbsoluteSizeSpan(diamondsNumTextSize), diamondsNumStartIndex, diamondsNumEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(diamondsNumTextColor), diamondsNumStartIndex, diamondsNumEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        messageView.setText(textSpan);
        int shadowColor = activity.getResources().getColor(R.color.colorBlackLight6);
        messageView.setShadowLayer(2f, 2, 2, shadowColor);

        OnGetBitmapListener getBitmapListener = new OnGetBitmapListener() {
            @Override
            public void onGetBitmap(final Bitmap bitmap) {
                L.i("Utils onGetBitmap");
                if (bitmap == null) {
                    L.e("Utils bitmap is null");
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap giftIconBitmap = ImageUtils.resize(bitmap, giftIconSize, giftIconSize);
                            Drawable giftIconDrawable = Utils.getBitmapDrawable(activity, giftIconBitmap);
                            giftIconDrawable.setBounds(0, 0, giftIconDrawable.getIntrinsicWidth(),
                                    giftIconDrawable.getIntrinsicHeight());
                            ImageSpan giftIconSpan = new ImageSpan(giftIconDrawable, ImageSpan.ALIGN_BASELINE);
                            textSpan.setSpan(giftIconSpan, giftIconStartIndex, giftIconEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            messageView.setText(textSpan);
                            int shadowColor = activity.getResources().getColor(R.color.colorBlackLight6);
                            messageView.setShadowLayer(2f, 2, 2, shadowColor);
                        }
                    });
                }
            }
        };
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(giftImgUrl))
                        .setProgressiveRenderingEnabled(true)
                        .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, activity);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                L.i("Utils onNewResultImpl");
                if (getBitmapListener != null) {
                    getBitmapListener.onGetBitmap(copyOf(bitmap));
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        }, CallerThreadExecutor.getInstance());


    }

    /**
     * A plain row with no badge: "name  message", with the name at [0, name length) and the
     * message two chars after it. For "Bo" and "hi" the name is [0,2) and the message [4,6).
     */
    public static void setChatMessageView(final Activity activity, final TextView messageView,
                                          final String name, final String message) {
        String chatMessageText = name + "  " + message;
        Spannable textSpan = new SpannableStringBuilder(chatMessageText);

        int nameStartIndex = 0;
        int nameEndIndex = nameStartIndex + name.length();
        int nameTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int nameTextColor = activity.getResources().getColor(R.color.colorWhiteDark);
        textSpan.setSpan(new AbsoluteSizeSpan(nameTextSize), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(nameTextColor), nameStartIndex, nameEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int messageStartIndex = nameEndIndex + "  ".length();
        int messageEndIndex = messageStartIndex + message.length();
        int messageTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int messageTextColor = activity.getResources().getColor(R.color.colorWhite);
        textSpan.setSpan(new AbsoluteSizeSpan(messageTextSize), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(messageTextColor), messageStartIndex, messageEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        messageView.setText(textSpan);
        int shadowColor = activity.getResources().getColor(R.color.colorBlackLight6);
        messageView.setShadowLayer(2f, 2, 2, shadowColor);
    }

    /**
     * Renders "topic (num)" with the topic and "(" in black, the number in the accent color, and
     * ")" in black. For "Music" and 12 the text "Music (12)" has "(" at index 6: black covers
     * [0,7), the accent [7,9), and black again [9,10).
     */
    public static void setTopicView(Activity activity, String topic, int num, TextView view) {
        String text = topic + " (" + String.valueOf(num) + ")";
        Spannable textSpan = new SpannableStringBuilder(text);
        int start = text.indexOf("(");
        int end = text.length();
        int topicColor = activity.getResources().getColor(R.color.colorBlack);
        int numColor = activity.getResources().getColor(R.color.colorAccent);
        textSpan.setSpan(new ForegroundColorSpan(topicColor), 0, start + 1, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(numColor), start + 1, end - 1, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(topicColor), end - 1, end, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(textSpan);
    }

    /**
     * Renders "(n)" in italics, with gray parentheses around an accent-colored number. For 42:
     * prefix [0,1), number [1,3), suffix [3,4), and italic over [0,4). A negative number counts
     * its minus sign in the length, so -5 covers [1,3).
     */
    public static void setTopicNumView(Activity activity, CustomTextView topicNumView,
                                       int topicNum) {
        String topicNumText = "(" + String.valueOf(topicNum) + ")";
        L.i("Utils topicNumText.size:" + topicNumText.length());
        Spannable textSpan = new SpannableStringBuilder(topicNumText);

        int topicPrefixIndex = 0;
        int topicPrefixEndIndex = topicPrefixIndex + 1;
        L.i("Utils topicPrefixIndex:" + topicPrefixIndex + ", topicPrefixEndIndex:" +
                topicPrefixEndIndex);
        int topicPrefixTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int topicPrefixTextColor = activity.getResources().getColor(R.color.colorGray);
        textSpan.setSpan(new AbsoluteSizeSpan(topicPrefixTextSize), topicPrefixIndex, topicPrefixEndIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(topicPrefixTextColor), topicPrefixIndex, topicPrefixEndIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int topicNumIndex = topicPrefixEndIndex;
        int topicNumEndIndex = topicNumIndex + String.valueOf(topicNum).length();
        L.i("Utils topicNumIndex:" + topicNumIndex + ", topicNumEndIndex:" + topicNumEndIndex);
        int topicNumTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int topicNumTextColor = activity.getResources().getColor(R.color.colorAccent);
        textSpan.setSpan(new AbsoluteSizeSpan(topicNumTextSize), topicNumIndex, topicNumEndIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(topicNumTextColor), topicNumIndex, topicNumEndIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int topicSuffixIndex = topicNumEndIndex;
        int topicSuffixEndIndex = topicSuffixIndex + 1;
        L.i("Utils topicSuffixIndex:" + topicSuffixIndex + ", topicSuffixEndIndex:" + topicSuffixEndIndex);
        int topicSuffixTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        int topicSuffixTextColor = activity.getResources().getColor(R.color.colorGray);
        textSpan.setSpan(new AbsoluteSizeSpan(topicSuffixTextSize), topicSuffixIndex, topicSuffixEndIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(topicSuffixTextColor), topicSuffixIndex, topicSuffixEndIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        int strStarIndex = 0;
        int strEndIndex = strStarIndex + topicNumText.length();
        textSpan.setSpan(new StyleSpan(Typeface.ITALIC), strStarIndex, strEndIndex, Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        topicNumView.setText(textSpan);
    }

    /**
     * Bolds the first occurrence of numStr in contentStr. numStr must appear there: indexOf
     * returns -1 otherwise, and setSpan throws for a negative start.
     */
    public static void setUPointNumberView(TextView textView, String contentStr, String numStr) {
        int numStartIndex = contentStr.indexOf(numStr);
        int numEndIndex = numStartIndex + numStr.length();
        Spannable textSpan = new SpannableStringBuilder(contentStr);
        textSpan.setSpan(new StyleSpan(Typeface.BOLD), numStartIndex, numEndIndex, Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(textSpan);
    }

    /**
     * Rewrites the TextView's text with explicit breaks wherever a raw line is wider than the
     * view's inner width, measured char by char with the view's own Paint. getWidth is 0 before
     * layout, so call this only after the view has been measured, or every char ends up on its own
     * line.
     */
    public static String autoSplitText(final TextView tv1) {
        final String rawText = tv1.getText().toString(); //原始文本
        final Paint tvPaint = tv1.getPaint(); //paint，包含字体等信息
        final float tvWidth = tv1.getWidth() - tv1.getPaddingLeft() - tv1.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Example: with an inner width of 100 px and chars 30 px wide, three chars fill 90
                // px, and the fourth would reach 120 px. A break is inserted, the width resets,
                // and that fourth char is handled again at the start of the new line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // The lineWidth == chWidth clause always accepts the first char on a line,
                    // even one wider than the view. Without it such a char would be pushed back by
                    // --cnt forever.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping cnt back means the loop's ++cnt revisits the same char, now
                        // measured against an empty line.
                        --cnt;
                    }
                }
            }
            // A break is added after every raw line. split drops trailing empty strings, so the
            // code below decides whether the last break stays.
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // For "ab" the builder holds "ab\n" and the break is removed, giving "ab"; "ab\n" is
            // kept as "ab\n". An empty text splits to one empty line, becomes "\n", and is trimmed
            // back to "".
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }

    /**
     * Renders the grouped number over the label, split at the inserted "\n". The number is white
     * at text_size_5 over [0, newline); the label and the newline itself are dimmer and smaller.
     * For 1234 the number "1,234" covers [0,5).
     */
    public static void setAccountView(Activity activity, CustomTextView view, long num, int strId) {
        String text = getNumberFormat(num) + "\n" + activity.getResources().getString(strId);
        Spannable textSpan = new SpannableStringBuilder(text);
        int start = text.indexOf("\n");
        int end = text.length();
        int numColor = activity.getResources().getColor(R.color.colorWhite);
        int textColor = activity.getResources().getColor(R.color.colorWhiteDarkMore);
        int numSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_5);
        int textSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        textSpan.setSpan(new ForegroundColorSpan(numColor), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(numSize), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(textSpan);
    }

    /**
     * Renders "title(label)" with the title in black up to the first "(" and the parenthesised
     * label, brackets included, in gray.
     */
    public static void setAccountTitleView(Activity activity, CustomTextView view, int titleId, int strId) {
        String text = activity.getResources().getString(titleId) + "(" + activity.getResources().getString(strId) + ")";
        Spannable textSpan = new SpannableStringBuilder(text);
        int start = text.indexOf("(");
        int end = text.length();
        int titleColor = activity.getResources().getColor(R.color.colorBlack);
        int strColor = activity.getResources().getColor(R.color.colorGray);
        textSpan.setSpan(new ForegroundColorSpan(titleColor), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(strColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(textSpan);
    }

    /**
     * The reverse of setAccountView: a small dim label on the first line, and the num string below
     * it, larger and white, at text_size_6.
     */
    public static void setLiveFinishedTextView(Activity activity, CustomTextView view, String num, int strId) {
        String text = activity.getResources().getString(strId) + "\n" + num;
        Spannable textSpan = new SpannableStringBuilder(text);
        int start = text.indexOf("\n");
        int end = text.length();
        int numColor = activity.getResources().getColor(R.color.colorWhite);
        int textColor = activity.getResources().getColor(R.color.colorWhiteDarkMore);
        int numSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_6);
        int textSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_2);
        textSpan.setSpan(new ForegroundColorSpan(textColor), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(numColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(textSize), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(numSize), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(textSpan);
    }

    /**
     * strId must be a format string with one placeholder for the grouped number, since indexOf
     * finds the number's position. Without one, start is -1 and setSpan throws. With a template
     * like "You got %s coins" and 1500, the text is "You got 1,500 coins", and the yellow number
     * covers [8,13).
     */
    public static void setGetCoinMessage(Context context, CustomTextView view, long num, int strId) {
        String numStr = getNumberFormat(num);
        String text = String.format(context.getResources().getString(strId), numStr);
        Spannable textSpan = new SpannableStringBuilder(text);
        int start = text.indexOf(numStr);
        int end = start + numStr.length();
        int numColor = context.getResources().getColor(R.color.colorYellowDark);
        int textColor = context.getResources().getColor(R.color.colorBlack);
        int numSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_5);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_5);
        textSpan.setSpan(new ForegroundColorSpan(textColor), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(numColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(textColor), end, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(textSize), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(numSize), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(textSize), end, text.length(), Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(textSpan);
    }

    /**
     * Same layout as setGetCoinMessage, but the number is accent-colored, bold and larger than the
     * surrounding text at text_size_3. The text around it gets explicit NORMAL style spans.
     */
    public static void setLiveCoinMessage(Context context, CustomTextView view, long num, int strId) {
        String numStr = getNumberFormat(num);
        String text = String.format(context.getResources().getString(strId), numStr);
        Spannable textSpan = new SpannableStringBuilder(text);
        int start = text.indexOf(numStr);
        int end = start + numStr.length();
        int numColor = context.getResources().getColor(R.color.colorAccent);
        int textColor = context.getResources().getColor(R.color.colorBlackLight11);
        int numSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_5);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_3);
        textSpan.setSpan(new ForegroundColorSpan(textColor), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(numColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(textColor), end, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(textSize), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(numSize), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(textSize), end, text.length(), Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new StyleSpan(Typeface.NORMAL), end, text.length(), Spanned
                .SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(textSpan);
    }

    /**
     * Type 0 shows the waiting state and type 2 the already-received state, and both disable the
     * parent row. Only type 1 makes the row clickable and enabled. Any other type changes nothing.
     */
    public static void setRewardReceive(ImageView img, CustomTextView text, LinearLayout parent,
                                        int type) {
        switch (type) {
            case 0://Waiting for Coins
                text.setText(R.string.dialog_waiting_coin);
                text.setBackgroundResource(R.drawable.dialog_waiting_bg);
                img.setImageResource(R.mipmap.ic_receive_gray);
                parent.setClickable(false);
                parent.setEnabled(false);
                break;
            case 1://Receive Coins
                text.setText(R.string.dialog_receive_coin);
                text.setBackgroundResource(R.drawable.dialog_receive_bg);
                img.setImageResource(R.mipmap.ic_receive_red);
                parent.setClickable(true);
                parent.setEnabled(true);
                break;
            case 2://received coins
                text.setText(R.string.dialog_received_coin);
                text.setBackgroundResource(R.drawable.dialog_received_bg);
                img.setImageResource(R.mipmap.ic_receive_yellow);
                parent.setClickable(false);
                parent.setEnabled(false);
                break;
        }
    }

    /**
     * Measures with a new Paint that has the default typeface, so the width can differ from a
     * TextView that uses a custom font. The float width is truncated to whole pixels.
     */
    public static int getTextLineLength(String str, float textSize) {
        Paint pFont = new Paint();
        pFont.setTextSize(textSize);
        return (int) pFont.measureText(str);
    }

    /**
     * Renders "  content" with a checked or unchecked icon replacing the first space. The icon is
     * resized to the text_size_5 pixel size so it lines up with the text. For "Followed" the text
     * is 10 chars: the icon covers [0,1) and the content [2,10).
     */
    public static void setFollowedView(Activity activity, TextView followedView,
                                       boolean isFollowed) {
        String content;
        if (isFollowed) {
            content = activity.getResources().getString(R.string.profile_followed);
        } else {
            content = activity.getResources().getString(R.string.attention_list);
        }
        String text = "  " + content;

        Spannable textSpan = new SpannableStringBuilder(text);

        int followedIconSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_5);

        Drawable followedIconDrawable;
        if (isFollowed) {
            followedIconDrawable = Utils.getBitmapDrawable(activity, R.mipmap.ic_checked);
        } else {
            followedIconDrawable = Utils.getBitmapDrawable(activity, R.mipmap.ic_unchecked);
        }
        Bitmap followedIconBitmap = ((BitmapDrawable) followedIconDrawable).getBitmap();
        followedIconBitmap = ImageUtils.resize(followedIconBitmap, followedIconSize, followedIconSize);
        followedIconDrawable = Utils.getBitmapDrawable(activity, followedIconBitmap);
        followedIconDrawable.setBounds(0, 0, followedIconDrawable.getIntrinsicWidth(),
                followedIconDrawable.getIntrinsicHeight());
        ImageSpan followedIconSpan = new ImageSpan(followedIconDrawable, ImageSpan.ALIGN_BASELINE);
        int followedIconStartIndex = 0;
        int followedIconEndIndex = followedIconStartIndex + 1;
        L.i("Utils followedIconStartIndex:" + followedIconStartIndex + ", followedIconEndIndex:" +
                followedIconEndIndex);
        textSpan.setSpan(followedIconSpan, followedIconStartIndex, followedIconEndIndex,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // followedIconEndIndex + 2 - 1 = 2, which skips the icon and the one remaining space, so
        // the span starts on the first letter of content.
        int contentStartIndex = followedIconEndIndex + "  ".length() - 1;
        int contentEndIndex = contentStartIndex + content.length();
        L.i("Utils contentStartIndex:" + contentStartIndex + ", contentEndIndex:" + contentEndIndex);
        int contentTextSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_5);
        int contentTextColor = activity.getResources().getColor(R.color.colorBlackLight2);
        textSpan.setSpan(new AbsoluteSizeSpan(contentTextSize), contentStartIndex, contentEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(contentTextColor), contentStartIndex, contentEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        followedView.setText(textSpan);
    }

    /**
     * Treats textSize as an sp-like number and multiplies it by scaledDensity to get the paint
     * size in pixels. For example, 14 at a scaledDensity of 3 gives 42 px.
     */
    public static float getTextWidth(Context context, String text, int textSize) {
        TextPaint paint = new TextPaint();
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity; //屏幕密度
        paint.setTextSize(textSize * scaledDensity);//这样才能保证实际的字体宽度和测量时用的画笔所设置的宽度一致。
        return paint.measureText(text);
    }

    /**
     * Locale.toString joins language and country with "_", so "en_GB" matches "en_" and gives
     * "en-US". Java reports Indonesian under the legacy code "in", which is why that prefix maps
     * to "in-ID". Anything else falls back to "en-US".
     */
    public static String getLocaleLanguage() {
        final String localeString = Locale.getDefault().toString();
        L.i("Utils Language:" + localeString);
        if (localeString.toLowerCase().startsWith("en_")) {
            return "en-US";
        } else if (localeString.toLowerCase().startsWith("zh_")) {
            return "zh-CN";
        } else if (localeString.toLowerCase().startsWith("in_")) {
            return "in-ID";
        } else {
            return "en-US";
        }
    }

    /**
     * Same mapping as getLocaleLanguage but with underscore separators, such as "zh_CN", for
     * callers that want Locale.toString style tags.
     */
    public static String getLocaleLanguage1() {
        final String localeString = Locale.getDefault().toString();
        L.i("Utils Language:" + localeString);
        if (localeString.toLowerCase().startsWith("en_")) {
            return "en_US";
        } else if (localeString.toLowerCase().startsWith("zh_")) {
            return "zh_CN";
        } else if (localeString.toLowerCase().startsWith("in_")) {
            return "in_ID";
        } else {
            return "en_US";
        }
    }

    /**
     * Tells the listener the attempt started, then asks the server for the live stream's details.
     * The request carries the token, the escaped user agent, the stream id, the network label, a
     * fixed 1024, the device id and "Android". No request is sent when there is no client or
     * streamId is 0 or less. On a 200 with a body, onPlaySuccess runs and AnchorLiveActivity opens
     * on top of the back stack.
     */
    public static void playStream(final Activity context, final long streamId,
                                  final String token,
                                  final OnPlayStreamListener onPlayStreamListener) {
        L.i("Utils playStream streamId:" + streamId);
        if (onPlayStreamListener != null) {
            onPlayStreamListener.onPlayStart();
        }
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamPlayClient streamPlayClient = cm.getStreamPlayClient();
            if (streamPlayClient != null && streamId > 0) {
                Call<StreamDetail> call = streamPlayClient.streamPlay(token, Utils.getUserAgent(context),
                        String.valueOf(streamId), Utils.getNetwork(context), 1024,
                        Utils.getDeviceId(context), "Android");
                call.enqueue(new Callback<StreamDetail>() {
                    @Override
                    public void onResponse(Call<StreamDetail> call, Response<StreamDetail> response) {
                        L.i("Utils playStream onResponse.code:" + response.code());
                        if (response.code() == 200) {
                            StreamDetail streamDetail = response.body();
                            if (streamDetail != null) {
                                if (onPlayStreamListener != null) {
                                    onPlayStreamListener.onPlaySuccess(streamDetail);
                                    Intent intent = new Intent(context, AnchorLiveActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP reuses an AnchorLiveActivity already
                                    // on the back stack and finishes the activities above it,
                                    // instead of stacking a second player.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("stream_detail", streamDetail);
                                    // The play URL is the RTMP URL of the first PlayUrlList entry,
                                    // so a successful response must carry at least one entry, or
                                    // get(0) throws.
                                    bundle.putString("coverimageurl", streamDetail.getCoverImage());
                                    bundle.putString("play_url", ((PlayUrlList) streamDetail.getPlayUrlList().get
                                            (0)).getRtmp_play_url());
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            } else {
                                if (onPlayStreamListener != null) {
                                    onPlayStreamListener.onPlayFailed();
                                }
                            }
                        } else {
                            // onPlayFailed runs before the error body is parsed, so the listener
                            // can reset its state even if parsing throws.
                            if (onPlayStreamListener != null) {
                                onPlayStreamListener.onPlayFailed();
                            }
                            try {
                                String errorBody = response.errorBody().string();
                                ErrorMessage errorMessage = JsonUtils.fromJson(errorBody,
                                        ErrorMessage.class);
                                if (errorMessage == null) {
                                    if (onPlayStreamListener != null) {
                                        L.e("Utils ERROR:" + errorBody);
                                    }
                                } else {
                                    // The session error codes are checked the same way as in
                                    // showErrorMessage; reLogin runs first and the server message
                                    // is toasted after it.
                                    if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L
                                            || errorMessage.getErrorCode() == 100057L) {
                                        reLogin(context);
                                    }
                                    L.e("Utils", " ERROR:" + errorMessage.getMessage());
                                    Toast.makeText(context, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("Utils playStream errorMessage:" + e.getMessage());
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamDetail> call, Throwable t) {
                        L.e("Utils playStream onFailure:" + t.getMessage());
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                        if (onPlayStreamListener != null) {
                            onPlayStreamListener.onPlayFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * The replay counterpart of playStream. It calls playVod with the same arguments, and on
     * success opens PlaybackActivity with the whole StreamDetail under "live_content" rather than
     * extracting a play URL. Its error handling is the same as playStream's.
     */
    public static void playVod(final Activity context, final long streamId, final String token,
                               final OnPlayStreamListener onPlayStreamListener) {
        L.i("Utils playVod streamId:" + streamId);
        if (onPlayStreamListener != null) {
            onPlayStreamListener.onPlayStart();
        }
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamPlayClient streamPlayClient = cm.getStreamPlayClient();
            if (streamPlayClient != null && streamId > 0) {
                Call<StreamDetail> call = streamPlayClient.playVod(token,
                        Utils.getUserAgent(context),
                        String.valueOf(streamId), Utils.getNetwork(context), 1024,
                        Utils.getDeviceId(context), "Android");
                call.enqueue(new Callback<StreamDetail>() {
                    @Override
                    public void onResponse(Call<StreamDetail> call, Response<StreamDetail> response) {
                        L.i("Utils playVod onResponse.code:" + response.code());
                        if (response.code() == 200) {
                            StreamDetail streamDetail = response.body();
                            if (streamDetail != null) {
                                if (onPlayStreamListener != null) {
                                    onPlayStreamListener.onPlaySuccess(streamDetail);
                                    Intent intent = new Intent(context, PlaybackActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("live_content", streamDetail);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            } else {
                                if (onPlayStreamListener != null) {
                                    onPlayStreamListener.onPlayFailed();
                                }
                            }
                        } else {
                            if (onPlayStreamListener != null) {
                                onPlayStreamListener.onPlayFailed();
                            }
                            try {
                                String errorBody = response.errorBody().string();
                                ErrorMessage errorMessage = JsonUtils.fromJson(errorBody, ErrorMessage.class);
                                if (errorMessage == null) {
                                    if (onPlayStreamListener != null) {
                                        L.e("Utils ERROR:" + errorBody);
                                    }
                                } else {
                                    if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L
                                            || errorMessage.getErrorCode() == 100057L) {
                                        reLogin(context);
                                    }
                                    L.e("Utils ERROR:" + errorMessage.getMessage());
                                    Toast.makeText(context, errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("Utils playVod errorMessage:" + e.getMessage());
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamDetail> call, Throwable t) {
                        L.e("Utils playVod onFailure:" + t.getMessage());
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                        if (onPlayStreamListener != null) {
                            onPlayStreamListener.onPlayFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns everything after the first "/" when there is one, so "room@conf/alice" gives "alice"
     * and "a/b/c" gives "b/c". Text without a "/" is returned unchanged. A value ending in "/"
     * splits into one part, so it is also returned as is.
     */
    public static String getNicknameFromParticipant(String participant) {
        L.i("Utils getNicknameFromParticipant");
        String[] parts = participant.split("/");
        if (parts.length >= 2) {
            int startIndex = participant.indexOf("/");
            L.i("Utils startIndex:" + startIndex);
            if (startIndex + 1 > participant.length()) {
                participant = "";
            } else {
                participant = participant.substring(startIndex + 1);
            }
        }
        return participant;
    }

    public static String getResUrl(Context context, int id) {
        return String.format("res://%s/%d", context.getPackageName(), id);
    }

    public static void imagePause() {
    }

    public static void imageResume() {
    }

    /**
     * Compares exact class names against at most 30 running services. From Android 8.0 the
     * platform lists only the calling app's own services. An empty list returns false at once.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Checks whether the top activity's class name contains tag as a substring, so a short tag can
     * match several classes. getRunningTasks is limited to the caller's own tasks on recent
     * Android versions, and an empty list would make get(0) throw.
     */
    public static boolean isTopActivity(Context context, String tag) {
        boolean isTop = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        L.i("Utils isTopActivity = " + cn.getClassName());
        if (cn.getClassName().contains(tag)) {
            isTop = true;
        }
        L.i("Utils isTop = " + isTop);
        return isTop;
    }

    /**
     * True only for equal sizes and pairwise equals in the same order, so the same users in a
     * different order compare as false. Both lists must be non-null.
     */
    public static boolean compare(List<User> a, List<User> b) {
        if (a.size() == b.size()) {
            for (int i = 0; i < a.size(); i++) {
                if (!a.get(i).equals(b.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * get suffixname from filename.
     */
    public static String getSuffixName(String imagePath) {
        if (imagePath != null && imagePath.length() > 0) {
            int i = imagePath.lastIndexOf('.');
            // Needs a dot that is not the last character: "photo.JPG" gives "jpg", while "name."
            // and a name with no dot give "".
            if (i > -1 && i < imagePath.length() - 1) {
                return imagePath.substring(i + 1).toLowerCase();
            }
        }
        return "";
    }

    public static void googleAnalyticsScreen(Activity mContext, String screenName) {
        // Reuses the application's single default Tracker. The screen name set here stays on the
        // tracker, so later hits sent through it also carry this screen.
        SwiftLiveApplication application = (SwiftLiveApplication) mContext.getApplication();
        Tracker mTracker = application.getDefaultTracker();
// Set screen name.
        mTracker.setScreenName(screenName);
// Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Every event shares the category "Action" and the action "Button press"; only the label,
     * eventsName, tells them apart.
     */
    public static void googleAnalyticsEvents(Activity mContext, String eventsName) {
        SwiftLiveApplication application = (SwiftLiveApplication) mContext.getApplication();
        Tracker mTracker = application.getDefaultTracker();
// Build and send an Event.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Button press")
                .setLabel(eventsName)
                .build());
    }

    /**
     * Sends the close request only when there is a client and a non-empty token. On any response
     * or failure it calls listener.onResponse, so listener must be non-null, and then opens
     * LiveFinishedActivity with "live_finished_from" set to 1. The finished screen receives the
     * returned StreamDetail on a 200 and null otherwise, so it must handle a missing detail.
     */
    public static void streamClose(final Activity context, long streamId, final String token,
                                   final OnResponseListener listener) {
        ClientManager cm = ClientManager.getInstance();
        if (cm != null) {
            StreamClient streamClient = cm.getStreamClient();
            if (streamClient != null && !TextUtils.isEmpty(token)) {
                Call<StreamDetail> call = streamClient.streamClose(token, String.valueOf(streamId));
                call.enqueue(new Callback<StreamDetail>() {
                    @Override
                    public void onResponse(Call<StreamDetail> call, Response<StreamDetail>
                            response) {
                        L.i("Utils streamClose onResponse");
                        listener.onResponse();
                        Intent intent = new Intent(context, LiveFinishedActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("live_finished_from", 1);
                        if (response.code() == 200) {
                            L.i("Utils streamClose success");
                            StreamDetail streamDetail = response.body();
                            mBundle.putSerializable("stream_detail", streamDetail);
                            intent.putExtras(mBundle);
                            context.startActivity(intent);
                        } else {
                            L.e("Utils streamClose failed code:" + response.code());
                            // On an error code the finished screen is still opened, before the
                            // error body is parsed, so the user leaves the live screen whatever
                            // went wrong.
                            mBundle.putSerializable("stream_detail", null);
                            intent.putExtras(mBundle);
                            context.startActivity(intent);
                            try {
                                ErrorMessage errorMessage = JsonUtils.fromJson(response.errorBody
                                        ().string(), ErrorMessage.class);
                                if (errorMessage != null) {
                                    L.e("Utils loadWatcherList onResponse:" + errorMessage.getMessage());
                                    if (errorMessage.getErrorCode() == 100017L || errorMessage.getErrorCode() == 100056L
                                            || errorMessage.getErrorCode() == 100057L) {
                                        Utils.reLogin(context);
                                    }
                                    Toast.makeText(context, errorMessage.getMessage(), Toast
                                            .LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("Utils loadWatcherList onResponse:" + e.getMessage
                                        ());
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StreamDetail> call, Throwable t) {
                        // A transport failure toasts the exception message, then takes the same
                        // path as a failed response: onResponse followed by the finished screen
                        // with a null detail.
                        L.e("Utils streamClose onFailure:\n" + t.getMessage());
                        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                        t.printStackTrace();
                        listener.onResponse();
                        Intent intent = new Intent(context, LiveFinishedActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("live_finished_from", 1);
                        mBundle.putSerializable("stream_detail", null);
                        intent.putExtras(mBundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
}
