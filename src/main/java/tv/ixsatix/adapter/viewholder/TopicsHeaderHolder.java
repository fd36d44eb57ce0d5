/*
 * Header row for a RecyclerView that is built from a Fragment. newInstance inflates
 * item_header_poster using the fragment's activity. The constructor keeps that activity and reads
 * the stored "token" string from the default shared preferences, with an empty string as the
 * default. clickListener turns a click on one of four channel layouts into an Activity launch:
 * categoryType "1" opens TrendingActivity and "2" opens FeaturedActivity. Each launch carries an
 * int extra keyed by that same category string, whose value is 1 to 4 depending on the channel.
 */
package tv.ixsatix.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.ixsatix.R;
import tv.ixsatix.activity.FeaturedActivity;
import tv.ixsatix.activity.TrendingActivity;
import tv.ixsatix.adapter.LivePosterPagerAdapter;
import tv.ixsatix.adapter.listener.OnItemClickListener;
import tv.ixsatix.sdk.model.Topic;
import tv.ixsatix.utils.L;
import tv.ixsatix.view.CirclePageIndicator;

public class TopicsHeaderHolder extends RecyclerView.ViewHolder {

	private final static String LOG_CAT = "StreamHeaderHolder";

	private Fragment mFragment;
	private Activity mActivity;
	private SharedPreferences sf;
	private String mAuthToken;

	TextView trendingSports;
	TextView trendingNew;
	TextView trendingLifestyle;
	TextView trendingLearn;

	FrameLayout card;
	SimpleDraweeView simpleDraweeView;
	CirclePageIndicator circlePageIndicator;
	ViewPager viewPager;

	private LivePosterPagerAdapter adapter;

	/**
	 * Compared with equals in clickListener, so it must hold a value before any click is handled.
	 */
	String categoryType = null;

	public TopicsHeaderHolder(Fragment fragment, View itemView) {
		super(itemView);
		mFragment = fragment;
		// The activity is read only once, so the fragment must already be attached when the holder
		// is created.
		mActivity = mFragment.getActivity();
		sf = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mAuthToken = sf.getString("token", "");

		if (itemView == null) {
			L.i(LOG_CAT + " item view is null");
		}
	}

	public static TopicsHeaderHolder newInstance(Fragment fragment, ViewGroup parent) {
		Activity mActivity = fragment.getActivity();
		View view = null;
		// An inflation exception is caught, printed and rethrown here.
		try {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_header_poster, parent, false);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return new TopicsHeaderHolder(fragment, view);
	}

	public void onBindViewHolder(List<Topic> posters, final OnItemClickListener<Topic> listener) {
		if (posters != null && posters.size() <= 0) {
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			Bundle bundle = new Bundle();
			// Sports, new, lifestyle and learn map to 1, 2, 3 and 4. For example, a click on
			// channel_lifestyle_layout with categoryType "2" starts FeaturedActivity with extra
			// "2" set to 3.
			switch (v.getId()) {
				case R.id.channel_sports_layout:
					if (categoryType.equals("1")) {
						intent = new Intent(mActivity, TrendingActivity.class);
						bundle.putInt("1", 1);
					} else if (categoryType.equals("2")) {
						intent = new Intent(mActivity, FeaturedActivity.class);
						bundle.putInt("2", 1);
					}
					break;
				case R.id.channel_new_layout:
					if (categoryType.equals("1")) {
						intent = new Intent(mActivity, TrendingActivity.class);
						bundle.putInt("1", 2);
					} else if (categoryType.equals("2")) {
						intent = new Intent(mActivity, FeaturedActivity.class);
						bundle.putInt("2", 2);
					}
					break;
				case R.id.channel_lifestyle_layout:
					if (categoryType.equals("1")) {
						intent = new Intent(mActivity, TrendingActivity.class);
						bundle.putInt("1", 3);
					} else if (categoryType.equals("2")) {
						intent = new Intent(mActivity, FeaturedActivity.class);
						bundle.putInt("2", 3);
					}
					break;
				case R.id.channel_learn_layout:
					if (categoryType.equals("1")) {
						intent = new Intent(mActivity, TrendingActivity.class);
						bundle.putInt("1", 4);
					} else if (categoryType.equals("2")) {
						intent = new Intent(mActivity, FeaturedActivity.class);
						bundle.putInt("2", 4);
					}
					break;
				default:
					break;
			}
			// An unmatched view id, or a category other than "1" or "2", leaves intent null, and
			// nothing is started.
			if (intent != null) {
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		}
	};
}
