/*
 * Creates image fragments for a splash ad (from value 0) or a carousel slide (other values) and
 * handles taps on a slide's poster. Each newInstance overload stores the from value plus one image
 * source, a URL, a Poster or a resource id, in the arguments bundle. Two overloads also set a
 * listener directly on the instance. ImageFragment reads the arguments and screen width in
 * onCreate, then picks the layout, placeholder and image path in onCreateView. On a tap in a
 * non-splash fragment, viewDetail dispatches on the poster's action code. The OnPlayStreamListener
 * callbacks only toggle playStart.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;

import tv.ixsatix.R;
import tv.ixsatix.activity.HomepageActivity;
import tv.ixsatix.activity.HtmlActivity;
import tv.ixsatix.adapter.listener.OnGetBitmapListener;
import tv.ixsatix.adapter.listener.OnPlayStreamListener;
import tv.ixsatix.sdk.model.Poster;
import tv.ixsatix.sdk.model.StreamDetail;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

public class SimpleImageFragmentFactory {
    private static final String LOG_TAG = "SimpleImageFragmentFactory";
    /**
     * Argument keys shared by the newInstance overloads and ImageFragment.onCreate; both sides
     * must use the same constants.
     */
    private static final String IMAGE_URL = "image_url";
    private static final String IMAGE_RESOURCE_ID = "image_position";
    private static final String FROM_TYPE = "from_type";
    private static final String POSTER = "poster";

    /**
     * With no poster in the bundle, onCreateView loads this URL through a drawee controller, or
     * the placeholder if the URL is null.
     */
    public static Fragment newInstance(String imageUrl, int from) {
        final Fragment fragment = new ImageFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(FROM_TYPE, from);
        bundle.putString(IMAGE_URL, imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newInstance(Poster poster, int from) {
        final Fragment fragment = new ImageFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(FROM_TYPE, from);
        bundle.putSerializable(POSTER, poster);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is kept only in a field on this instance, not in the bundle. A fragment rebuilt
     * from its arguments alone starts without it.
     */
    public static Fragment newInstance(Poster poster, int from, ControllerListener controllerListener) {
        L.i("SimpleImageFragmentFactory newInstance");
        final Fragment fragment = new ImageFragment();
        if (fragment instanceof ImageFragment){
            L.i("SimpleImageFragmentFactory fragment instanceof ImageFragment");
            ((ImageFragment) fragment).setControllerListener(controllerListener);
        }
        final Bundle bundle = new Bundle();
        bundle.putInt(FROM_TYPE, from);
        bundle.putSerializable(POSTER, poster);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This listener is called by the fragment's built-in controller listener, but only on the
     * splash path where no ControllerListener was also set.
     */
    public static Fragment newInstance(Poster poster, int from, OnGetBitmapListener getBitmapListener) {
        L.i("SimpleImageFragmentFactory newInstance");
        final Fragment fragment = new ImageFragment();
        if (fragment instanceof ImageFragment){
            L.i("SimpleImageFragmentFactory fragment instanceof ImageFragment");
            ((ImageFragment) fragment).setOnGetBitmapListener(getBitmapListener);
        }
        final Bundle bundle = new Bundle();
        bundle.putInt(FROM_TYPE, from);
        bundle.putSerializable(POSTER, poster);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The id is stored under IMAGE_RESOURCE_ID and read into mImagePosition. The displayed
     * placeholder is mImageResId, which onCreateView sets from mFrom.
     */
    public static Fragment newInstance(int imageResID, int from) {
        final Fragment fragment = new ImageFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(FROM_TYPE, from);
        bundle.putInt(IMAGE_RESOURCE_ID, imageResID);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static class ImageFragment extends Fragment implements OnPlayStreamListener {
        String mImageUrl;
        /**
         * 0 selects the splash-ad layout and ignores taps. Any other value selects the carousel
         * layout and enables viewDetail.
         */
        int mFrom = 0;
        int mImagePosition = 0;
        int mImageResId = -1;
        SimpleDraweeView simpleDraweeView;
        private Activity mActivity;
        int mRealWidth = 0;
        int mRealHeight = 0;
        /**
         * One third of the screen width, used as the carousel image height.
         */
        int mCarouselHeight = 0;
        Poster mPoster;
        private SharedPreferences sf;
        private String mAuthToken;
        FrameLayout.LayoutParams layoutParams;
        /**
         * Starts true, becomes false in onPlayStart, and returns to true after play success or
         * failure.
         */
        boolean playStart = true;
        /**
         * When set, this takes precedence over the built-in controllerListener on the splash path
         * and is the only listener passed on the carousel path.
         */
        ControllerListener mControllerListener;
        OnGetBitmapListener mOnGetBitmapListener;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (context instanceof Activity) {
                mActivity = (Activity) context;
            } else {
                mActivity = getActivity();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            L.i("SimpleImageFragmentFactory onCreate");
            final Bundle mBundle = getArguments();
            // mActivity is set in onAttach, which runs before onCreate, so the preferences lookup
            // has a context.
            sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
            mAuthToken = sf.getString("token", "");
            // Without arguments the defaults stay: mFrom 0, and null URL and poster, which leads
            // to the splash layout with its placeholder image.
            if (mBundle != null) {
                mFrom = mBundle.getInt(FROM_TYPE);
                mImageUrl = mBundle.getString(IMAGE_URL);
                mImagePosition = mBundle.getInt(IMAGE_RESOURCE_ID);
                mPoster = (Poster) mBundle.getSerializable(POSTER);
            }
            WindowManager wm = mActivity.getWindowManager();
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            int width = outSize.x;
            int height = outSize.y;
            mRealWidth = width;
            mRealHeight = height;
            // Integer division: a width of 1080 gives 360, and 1081 also gives 360. The params
            // below size the carousel image to full width by this height.
            mCarouselHeight = mRealWidth / 3;
            layoutParams = new FrameLayout.LayoutParams(
                    mRealWidth,
                    mCarouselHeight
            );
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            L.i("SimpleImageFragmentFactory onCreateView");
            View rootView;
            if (mFrom == 0){
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.item_splash_ad, null);
                mImageResId = R.mipmap.ad_bg;
            }else {
                rootView = LayoutInflater.from(mActivity).inflate(R.layout.simple_image, null);
                mImageResId = R.mipmap.default_carousel;
            }
            simpleDraweeView = (SimpleDraweeView) rootView.findViewById(R.id.image);
            // Three paths: a splash poster, a carousel poster with a sized URL, or no poster,
            // which uses the URL or the placeholder.
            if (mPoster != null) {
                L.i("SimpleImageFragmentFactory mPoster != null");
                if (mFrom == 0){
                    String mRealImage = mPoster.getImage();
                    L.i("SimpleImageFragmentFactory mRealImage:" + mRealImage);
                    // The private controllerListener field is assigned when the fragment is
                    // constructed, so this branch is taken. The built-in listener is used only
                    // when no ControllerListener was set.
                    if (controllerListener!=null){
                        L.i("SimpleImageFragmentFactory controllerListener != null");
                        Utils.showThumbView(mRealImage, simpleDraweeView, 12,
                                mControllerListener != null ? mControllerListener : controllerListener);
                    }else {
                        Utils.showThumbView(mRealImage, simpleDraweeView, 12, null);
                    }
                }else {
                    String mRealImage = mPoster.getImage();
                    simpleDraweeView.setLayoutParams(layoutParams);
                    // The requested URL is the poster image followed by "_512x171." and the suffix
                    // Utils.getSuffixName returns for it. mControllerListener may be null here,
                    // and the built-in listener is not used on this path.
                    Utils.showThumbView(mRealImage + "_512x171." + Utils.getSuffixName(mRealImage), simpleDraweeView, 13, mControllerListener);
                }
            } else {
                // Only the value 1 applies carousel sizing here; other non-zero values keep the
                // layout's own size.
                if (mFrom == 1){
                    simpleDraweeView.setLayoutParams(layoutParams);
                }
                if (mImageUrl == null) {
                    // Loads the placeholder chosen above: the ad background for splash, the
                    // default carousel image otherwise.
                    simpleDraweeView.setController(Utils.getDraweeController(mImageResId));
                } else {
                    simpleDraweeView.setController(Utils.getDraweeController(mImageUrl, simpleDraweeView));
                }
            }
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Splash fragments ignore taps.
                    if (mFrom != 0) {
                        viewDetail();
                    }
                }
            });
            return rootView;
        }

        public void setControllerListener(ControllerListener controllerListener) {
            mControllerListener = controllerListener;
        }

        public void setOnGetBitmapListener(OnGetBitmapListener getBitmapListener) {
            mOnGetBitmapListener = getBitmapListener;
        }

        /**
         * Action codes 0, 3 and 4 open HtmlActivity with the poster, and 1 opens HomepageActivity
         * with the poster's user id. Code 2 starts the poster's stream with the stored token.
         * Codes 1 and 2 need getUrlAndParam to be non-null, and any other code does nothing.
         */
        public void viewDetail() {
            final Bundle bundle = new Bundle();
            if (mPoster != null) {
                bundle.putSerializable(POSTER, mPoster);
                if (Integer.valueOf(mPoster.getAction()) == 0) {
                    Intent intent = new Intent(mActivity, HtmlActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (Integer.valueOf(mPoster.getAction()) == 1) {
                    if (mPoster.getUrlAndParam() != null) {
                        bundle.putLong("user_id", mPoster.getUrlAndParam().getUserId());
                        Intent intent = new Intent(mActivity, HomepageActivity.class);
                        // With CLEAR_TOP, an existing HomepageActivity in the task is brought
                        // forward and the activities above it are finished.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                } else if (Integer.valueOf(mPoster.getAction()) == 2) {
                    if (mPoster.getUrlAndParam() != null) {
                        // Passing this fragment routes the play callbacks below, so playStart
                        // tracks the stream request.
                        Utils.playStream(mActivity, mPoster.getUrlAndParam().getStreamId(), mAuthToken, this);
                    }
                } else if (Integer.valueOf(mPoster.getAction()) == 3) {
                    Intent intent = new Intent(mActivity, HtmlActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if (Integer.valueOf(mPoster.getAction()) == 4) {
                    Intent intent = new Intent(mActivity, HtmlActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            } else {
                L.e("SimpleImageFragmentFactory viewDetail mPoster is null");
            }
        }

        @Override
        public void onPlayStart() {
            playStart = false;
        }

        @Override
        public void onPlaySuccess(StreamDetail streamDetail) {
            playStart = true;
        }

        @Override
        public void onPlayFailed() {
            playStart = true;
        }

        /**
         * Built-in listener, used only on the splash path. It logs each stage and notifies
         * mOnGetBitmapListener with null on the final image or on failure; intermediate images are
         * only logged.
         */
        private ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                L.i("SimpleImageFragmentFactory onFinalImageSet");
                // A final image without info returns early, so the bitmap listener is not notified
                // in that case.
                if (imageInfo == null) {
                    return;
                }
                QualityInfo qualityInfo = imageInfo.getQualityInfo();
                FLog.d(LOG_TAG, "Final image received! " +
                                "Size %d x %d, " +
                        "Quality level %d, good enough: %s, full quality: %s",
                        imageInfo.getWidth(),
                        imageInfo.getHeight(),
                        qualityInfo.getQuality(),
                        qualityInfo.isOfGoodEnoughQuality(),
                        qualityInfo.isOfFullQuality());
                if (mOnGetBitmapListener != null) {
                    // The listener receives null here and in onFailure, so it learns only that
                    // loading ended, not whether it succeeded or what the image is.
                    mOnGetBitmapListener.onGetBitmap(null);
                } else {
                    L.e("SimpleImageFragmentFactory mOnGetBitmapListener IS null");
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                L.i("SimpleImageFragmentFactory onIntermediateImageSet");
                L.i("SimpleImageFragmentFactory Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                L.i("SimpleImageFragmentFactory onFailure");
                FLog.e(getClass(), throwable, "Error loading %s", id);
                if (mOnGetBitmapListener != null) {
                    mOnGetBitmapListener.onGetBitmap(null);
                } else {
                    L.e("SimpleImageFragmentFactory mOnGetBitmapListener IS null");
                }
            }
        };
    }
}
