/*
 * Shows the signed-in user's profile and routes taps to the other personal screens. Each resume
 * reads the token again and starts two independent calls: user info, which fills the header views,
 * and profile, which is only stored and later handed to the edit screens and avatar popup. The
 * avatar change starts the camera or picker from the hosting activity; the chosen picture is
 * cropped, scaled, written to a cache file and uploaded, after which both loads run again. Every
 * server call is skipped when getUserClient finds no client or no network.
 */
package tv.ixsatix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.ixsatix.R;
import tv.ixsatix.activity.ContributionListActivity;
import tv.ixsatix.activity.CustomFeedbackActivity;
import tv.ixsatix.activity.EditMottoActivity;
import tv.ixsatix.activity.EditNickNameActivity;
import tv.ixsatix.activity.HistoryActivity;
import tv.ixsatix.activity.HtmlActivity;
import tv.ixsatix.activity.IncomeActivity;
import tv.ixsatix.activity.MyAttentionListActivity;
import tv.ixsatix.activity.MyFansListActivity;
import tv.ixsatix.activity.MyLevelActivity;
import tv.ixsatix.activity.MyStreamActivity;
import tv.ixsatix.activity.PaymentActivity;
import tv.ixsatix.activity.SettingActivity;
import tv.ixsatix.sdk.ClientManager;
import tv.ixsatix.sdk.client.UserClient;
import tv.ixsatix.sdk.model.ProfileInfo;
import tv.ixsatix.sdk.model.ProfileRequestBody;
import tv.ixsatix.sdk.model.UserInfo;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;
import tv.ixsatix.view.CustomTextView;
import tv.ixsatix.view.EditAvatarPopupWindow;

/**
 * The "me" tab: my profile (GET v1/users/me/info and v1/users/me/profile), the avatar change and
 * the entries to my own lists, wallet, settings, referral and feedback. It reloads on every
 * resume, since the edit screens return no result. MainActivity forwards the activity and
 * permission results of the avatar change here, so those are requested on the activity.
 */
public class MainPersonalFragment extends Fragment {
    private static final String LOG_TAG = "MainPersonalFragment";
    /**
     * Request codes are used on the activity and matched again in the forwarded results, so they
     * must not collide with codes the host activity uses itself.
     */
    private static final int REQUEST_TAKE_PHOTO = 3001;
    private static final int REQUEST_CHOOSE_PHOTO = 3002;
    private static final int REQUEST_CAMERA_PERMISSION = 3003;
    /**
     * Edge length in pixels of the uploaded avatar, and the floor that decode sampling keeps the
     * short side above.
     */
    private static final int AVATAR_SIZE = 512;

    /**
     * Entry rows that share clickListener; each id here needs a case in onClick's switch to name a
     * target screen.
     */
    private static final int[] ENTRY_IDS = {R.id.personal_setting, R.id.personal_account, R.id.personal_income,
            R.id.personal_history, R.id.personal_level, R.id.personal_stream, R.id.personal_contribution,
            R.id.personal_referral, R.id.personal_feedback};

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.title)
    CustomTextView mTitle;
    @InjectView(R.id.avatar)
    SimpleDraweeView avatar;
    @InjectView(R.id.name)
    TextView name;
    @InjectView(R.id.sex)
    ImageView sex;
    @InjectView(R.id.level)
    ImageView levelBg;
    @InjectView(R.id.level_n)
    TextView level;
    @InjectView(R.id.public_id)
    TextView publicId;
    @InjectView(R.id.motto)
    TextView motto;
    @InjectView(R.id.follow_number)
    CustomTextView followNumber;
    @InjectView(R.id.fans_number)
    CustomTextView fansNumber;
    @InjectView(R.id.likes_number)
    CustomTextView likesNumber;
    @InjectView(R.id.personal_coins)
    TextView coins;
    @InjectView(R.id.personal_diamonds)
    TextView diamonds;

    /**
     * Set in onAttach, so listeners and network callbacks can use it after view creation.
     */
    private Activity mActivity;
    private String mToken;
    /**
     * myUserInfo and myProfile stay null until their first successful load; click cases that need
     * them ignore the tap until then.
     */
    private UserInfo myUserInfo;
    private ProfileInfo myProfile;
    private EditAvatarPopupWindow editAvatarPopupWindow;
    /**
     * Fixed cache file that the camera writes into through the FileProvider and changeAvatar then
     * reads.
     */
    private File mPhotoFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the attach context directly when it is an Activity, otherwise falls back to
        // getActivity.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_main_personal, container, false);
        ButterKnife.inject(this, mRootView);
        // Only an AppCompatActivity host takes the toolbar as its action bar; other hosts keep it
        // as a plain view.
        if (mActivity instanceof AppCompatActivity) {
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }
        mTitle.setText(getResources().getString(R.string.label_me));
        // The capture path is fixed, so every new photo overwrites the previous one.
        mPhotoFile = new File(mActivity.getCacheDir(), "avatar_photo.jpeg");
        avatar.setOnClickListener(clickListener);
        name.setOnClickListener(clickListener);
        motto.setOnClickListener(clickListener);
        followNumber.setOnClickListener(clickListener);
        fansNumber.setOnClickListener(clickListener);
        // Entry rows are found through the root view because they are not injected fields.
        for (int id : ENTRY_IDS) {
            mRootView.findViewById(id).setOnClickListener(clickListener);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token is read again on each resume, so a newer token is used by the calls below.
        mToken = Utils.getToken(mActivity);
        Utils.googleAnalyticsScreen(mActivity, "Home personal/Info");
        // The two loads run in parallel and may finish in either order; only the info result
        // updates views.
        loadMyInfo();
        loadMyProfile();
    }

    private UserClient getUserClient() {
        ClientManager cm = ClientManager.getInstance();
        // Null when the client manager is absent or Utils.checkNetwork reports no network, and
        // callers then skip the call without notice.
        return cm == null || !Utils.checkNetwork(mActivity) ? null : cm.getUserClient();
    }

    private void loadMyInfo() {
        UserClient userClient = getUserClient();
        if (userClient == null) {
            return;
        }
        userClient.getMyInfo(mToken).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                L.i(LOG_TAG + " getMyInfo onResponse.code:" + response.code());
                if (response.code() == 200 && response.body() != null) {
                    myUserInfo = response.body();
                    // The result is kept even when the fragment is detached, but views are touched
                    // only while it is added.
                    if (isAdded()) {
                        updateUI();
                    }
                } else {
                    // Non-200 or bodiless responses go to Utils.showErrorMessage; transport
                    // failures below are only logged.
                    Utils.showErrorMessage(mActivity, response);
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                L.e(LOG_TAG + " getMyInfo onFailure:" + t.getMessage());
            }
        });
    }

    private void loadMyProfile() {
        UserClient userClient = getUserClient();
        if (userClient == null) {
            return;
        }
        userClient.getMyProfile(mToken).enqueue(new Callback<ProfileInfo>() {
            @Override
            public void onResponse(Call<ProfileInfo> call, Response<ProfileInfo> response) {
                L.i(LOG_TAG + " getMyProfile onResponse.code:" + response.code());
                if (response.code() == 200 && response.body() != null) {
                    // Stored without touching views; it gates the avatar popup and the name and
                    // motto edits.
                    myProfile = response.body();
                } else {
                    Utils.showErrorMessage(mActivity, response);
                }
            }

            @Override
            public void onFailure(Call<ProfileInfo> call, Throwable t) {
                L.e(LOG_TAG + " getMyProfile onFailure:" + t.getMessage());
            }
        });
    }

    private void updateUI() {
        // Asks for a 256x256 variant by appending a size suffix and Utils.getSuffixName's result
        // to the avatar path.
        Utils.showThumbView(myUserInfo.getAvatar() + "_256x256." + Utils.getSuffixName(myUserInfo.getAvatar()),
                avatar, 16, null);
        name.setText(myUserInfo.getNickname());
        Utils.setGenderIcon(myUserInfo.getGender(), sex);
        Utils.setLevelIcon(myUserInfo.getLevel(), levelBg);
        Utils.setLevelTextColor(mActivity, myUserInfo.getLevel(), level);
        level.setText(String.valueOf(myUserInfo.getLevel()));
        // The public id is inserted into a format string resource.
        publicId.setText(String.format(getResources().getString(R.string.default_anchor_live_id), myUserInfo.getPublic_id()));
        motto.setText(myUserInfo.getMotto());
        // The three counters share Utils.setAccountView, each with its own label resource.
        Utils.setAccountView(mActivity, followNumber, myUserInfo.getTotal_followee(), R.string.attention_list);
        Utils.setAccountView(mActivity, fansNumber, myUserInfo.getTotal_follower(), R.string.fans_list);
        Utils.setAccountView(mActivity, likesNumber, myUserInfo.getTotal_liker(), R.string.personal_center_like);
        // Wallet amounts are formatted through Utils.getNumberFormat.
        coins.setText(Utils.getNumberFormat(myUserInfo.getWallet_coins()));
        diamonds.setText(Utils.getNumberFormat(myUserInfo.getWallet_diamonds()));
    }

    /**
     * The edit screens send the whole profile back, so it is built from the loaded one.
     */
    private ProfileRequestBody getProfileRequestBody() {
        // myProfile must already be loaded; every caller checks it first.
        ProfileRequestBody body = new ProfileRequestBody();
        body.setNickname(myProfile.getNickname());
        body.setGender(myProfile.getGender());
        body.setSign(myProfile.getSign());
        body.setMotto(myProfile.getMotto());
        return body;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One intent is filled per case and started after the switch; cases that return early
            // open nothing.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.avatar:
                    // The popup needs the loaded profile, so taps before it arrives do nothing.
                    if (myProfile != null) {
                        editAvatarPopupWindow = new EditAvatarPopupWindow(mActivity, avatarClickListener, myProfile);
                        editAvatarPopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return;
                case R.id.name:
                case R.id.motto:
                    if (myProfile == null) {
                        return;
                    }
                    // Name and motto share one case and differ only in the target screen; both
                    // receive the profile fields.
                    intent.setClass(mActivity, v.getId() == R.id.name ? EditNickNameActivity.class : EditMottoActivity.class);
                    intent.putExtra("myProfile", getProfileRequestBody());
                    break;
                case R.id.follow_number:
                    intent.setClass(mActivity, MyAttentionListActivity.class);
                    break;
                case R.id.fans_number:
                    intent.setClass(mActivity, MyFansListActivity.class);
                    break;
                case R.id.personal_setting:
                    // Settings, payment and level need the loaded user info and return early
                    // without it.
                    if (myUserInfo == null) {
                        return;
                    }
                    intent.setClass(mActivity, SettingActivity.class);
                    intent.putExtra("my_public_id", myUserInfo.getPublic_id());
                    break;
                case R.id.personal_account:
                    if (myUserInfo == null) {
                        return;
                    }
                    intent.setClass(mActivity, PaymentActivity.class);
                    intent.putExtra("myUserInfo", myUserInfo);
                    break;
                case R.id.personal_income:
                    intent.setClass(mActivity, IncomeActivity.class);
                    break;
                case R.id.personal_history:
                    intent.setClass(mActivity, HistoryActivity.class);
                    break;
                case R.id.personal_level:
                    if (myUserInfo == null) {
                        return;
                    }
                    intent.setClass(mActivity, MyLevelActivity.class);
                    intent.putExtra("avatarPath", myUserInfo.getAvatar());
                    break;
                case R.id.personal_stream:
                    intent.setClass(mActivity, MyStreamActivity.class);
                    break;
                case R.id.personal_contribution:
                    intent.setClass(mActivity, ContributionListActivity.class);
                    break;
                case R.id.personal_referral:
                    intent.setClass(mActivity, HtmlActivity.class);
                    intent.putExtra("from_type", 1);
                    break;
                case R.id.personal_feedback:
                    intent.setClass(mActivity, CustomFeedbackActivity.class);
                    break;
            }
            startActivity(intent);
        }
    };

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_photo:
                    // Without camera permission the request goes through the activity, and the
                    // forwarded result calls takePhoto once it is granted.
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    } else {
                        takePhoto();
                    }
                    break;
                case R.id.choose_from_album:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // Started on the activity rather than the fragment, so the request code comes
                    // back unmodified in the forwarded result.
                    mActivity.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
                    break;
                case R.id.popup_cancle:
                case R.id.personal_avatar_fill:
                    // Both ids only dismiss the popup.
                    editAvatarPopupWindow.dismiss();
                    break;
            }
        }
    };

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture into mPhotoFile through a content URI from the
        // FileProvider authority, package name plus .fileprovider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mPhotoFile));
        // Lets the camera app write to that URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since only the camera permission is requested.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for both requests.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // The camera returns no data here, so the picture is read from mPhotoFile.
            changeAvatar(Uri.fromFile(mPhotoFile));
        } else if (requestCode == REQUEST_CHOOSE_PHOTO && data != null && data.getData() != null) {
            changeAvatar(data.getData());
        }
    }

    /**
     * Crops the picture to its centre square, scales it to 512x512 and uploads it as JPEG.
     */
    private void changeAvatar(Uri uri) {
        File avatarFile = new File(mActivity.getCacheDir(), "avatar.jpeg");
        Bitmap bitmap;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // side is the shorter edge, which becomes the centre square's size.
            int side = Math.min(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving still leaves at least 512 pixels;
            // e.g. a short side of 3000 stops at 4, decoding to about 750.
            while (side / (options.inSampleSize * 2) >= AVATAR_SIZE) {
                options.inSampleSize *= 2;
            }
            in = mActivity.getContentResolver().openInputStream(uri);
            // The second pass decodes at that sample size, on a reopened stream because the first
            // pass consumed the old one.
            Bitmap source = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Recomputed from the decoded bitmap, since sampling has shrunk it.
            side = Math.min(source.getWidth(), source.getHeight());
            // Offsets centre the square; e.g. 750x1000 gives side 750, left offset 0 and top
            // offset 125.
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
            // Scaled to exactly 512x512 with filtering, which enlarges pictures whose short side
            // was smaller.
            bitmap = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
            FileOutputStream out = new FileOutputStream(avatarFile);
            // JPEG at quality 90 into avatar.jpeg in the cache dir, overwritten on each change.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            // Any failure, including an undecodable picture, ends the change with a toast and
            // nothing uploaded.
            e.printStackTrace();
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The popup preview updates only if the popup is still open.
        if (editAvatarPopupWindow != null && editAvatarPopupWindow.isShowing()) {
            editAvatarPopupWindow.changeAvatar(bitmap);
        }
        // The upload starts only after the file is fully written and closed.
        uploadAvatar(avatarFile);
    }

    private void uploadAvatar(File avatarFile) {
        UserClient userClient = getUserClient();
        if (userClient == null) {
            return;
        }
        // The whole file becomes the body of the profile_image form part.
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), avatarFile);
        MultipartBody.Part file = MultipartBody.Part.createFormData("profile_image", avatarFile.getName(), body);
        // Uses the token read on the last resume.
        userClient.uploadProfileImage(mToken, file).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                L.i(LOG_TAG + " uploadProfileImage onResponse.code:" + response.code());
                // On success both loads run again so the screen shows the avatar as stored on the
                // server.
                if (response.code() == 200) {
                    loadMyInfo();
                    loadMyProfile();
                } else {
                    Utils.showErrorMessage(mActivity, response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                L.e(LOG_TAG + " uploadProfileImage onFailure:" + t.getMessage());
                // Upload failures are shown to the user as well as logged, unlike failures of the
                // two loads.
                Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
