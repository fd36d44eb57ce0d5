/*
 * Hosts the home screen: a toolbar with search and ranking buttons above a tabbed pager whose
 * pages come from MainUIConfiguration. onAttach stores the host activity. onCreateView inflates
 * the layout, binds the annotated views and reports a screen view, then setupUI wires the buttons,
 * pager and tabs. The page selection listener keeps currentFragment pointing at the selected page.
 * onActivityResult forwards results to that page when it is one of the three listed home page
 * types.
 */
package tv.ixsatix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import io.karim.MaterialTabs;

import tv.ixsatix.R;
import tv.ixsatix.activity.GiftRankListActivity;
import tv.ixsatix.activity.SearchActivity;
import tv.ixsatix.adapter.HomeFragmentPagerAdapter;
import tv.ixsatix.configs.MainUIConfiguration;
import tv.ixsatix.utils.FragmentPagerItems;
import tv.ixsatix.utils.L;
import tv.ixsatix.utils.Utils;

/**
 * 首页模块
 */
public class MainHomeFragment extends Fragment {

    private static final String LOG_TAG = "MainHomeFragment";

    /**
     * Bound by ButterKnife.inject in onCreateView, so these are null before that call and after
     * the injector's reset.
     */
    @InjectView(R.id.search_btn)
    ImageView mSearchBtn;

    @InjectView(R.id.rank_btn)
    ImageView mRankBtn;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.material_tabs)
    MaterialTabs mMaterialTabs;

    @InjectView(R.id.viewpager)
    ViewPager mViewPager;

    private View mRootView;

    /**
     * Host activity captured in onAttach; it is used as the Context for analytics, intents, the
     * toolbar and the page configuration, so it must be set before onCreateView runs.
     */
    private Activity mActivity;
    private HomeFragmentPagerAdapter mHomeFragmentPagerAdapter;

    /**
     * Page last selected in the pager. setupUI sets it to index 1, each selection updates it, and
     * onActivityResult reads it. It stays null if setupUI returns early.
     */
    private Fragment currentFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Context given to onAttach is normally the host activity; otherwise the fragment asks
        // for its activity directly.
        if (context instanceof Activity){
            this.mActivity =(Activity) context;
        } else {
            this.mActivity = getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main_home, container, false);
        // Binding has to come before setupUI, which dereferences the bound views right away.
        ButterKnife.inject(this, mRootView);

        Utils.googleAnalyticsScreen(mActivity, "Home");

        setupUI();

        return mRootView;
    }

    private void setupUI() {
        // Only an AppCompatActivity can take the toolbar as its action bar; other hosts get
        // neither the toolbar nor the options menu flag.
        if (mActivity instanceof AppCompatActivity) {
            setHasOptionsMenu(true);
            ((AppCompatActivity) mActivity).setSupportActionBar(mToolbar);
        }

        // Both buttons share one listener that branches on the clicked view's id.
        mSearchBtn.setOnClickListener(clickListener);
        mRankBtn.setOnClickListener(clickListener);

        FragmentPagerItems pages;
        try {
            // The configuration object is built with the activity and then discarded; the pages
            // are read through the static getter on the next line.
            new MainUIConfiguration(mActivity);
            pages = MainUIConfiguration.getHomeFragmentPages();
            // With no pages, or any exception here, setup stops. The pager gets no adapter, the
            // tabs are not attached and currentFragment stays null, although the two buttons
            // already respond.
            if (pages == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The child fragment manager is used because the pages live inside this fragment.
        mHomeFragmentPagerAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), pages);
        mViewPager.setAdapter(mHomeFragmentPagerAdapter);
        // Keeps two pages alive on each side of the current one, so in a pager of up to three
        // pages every page stays created from any position.
        mViewPager.setOffscreenPageLimit(2);
        // The pager starts on index 1, labelled Popular below. The listener is added only
        // afterwards, so it never fires for this initial page, which is why currentFragment is set
        // from the adapter by hand.
        mViewPager.setCurrentItem(1);
        currentFragment = mHomeFragmentPagerAdapter.getItem(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = mHomeFragmentPagerAdapter.getItem(position);
                // Positions 0, 1 and 2 each send their own analytics event; any higher position
                // still updates currentFragment but sends no event.
                if(position == 0) {
                    Utils.googleAnalyticsEvents(mActivity, "Home/New");
                }else if(position == 1) {
                    Utils.googleAnalyticsEvents(mActivity, "Home/Popular");
                }else if(position == 2) {
                    Utils.googleAnalyticsEvents(mActivity, "Home/Celebs");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs are bound only after the adapter and listener are in place, so they are skipped
        // together with them on the early return.
        mMaterialTabs.setViewPager(mViewPager);
        // The same typeface is given to selected and unselected tabs.
        mMaterialTabs.setTypefaceSelected(Utils.getFontType(mActivity));
        mMaterialTabs.setTypefaceUnselected(Utils.getFontType(mActivity));
    }

    /**
     * Created along with the fragment instance, so it already exists when setupUI attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each known button sends an event and then opens its screen with an explicit intent;
            // clicks from any other id do nothing.
            switch (v.getId()) {
                case R.id.search_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Home/Search");
                    startActivity(new Intent(mActivity, SearchActivity.class));
                    break;
                case R.id.rank_btn:
                    Utils.googleAnalyticsEvents(mActivity, "Home/Ranking");
                    startActivity(new Intent(mActivity, GiftRankListActivity.class));
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i("MainHomeFragment requestCode: " + requestCode);
        // instanceof is false for null and for other page types, so in those cases the result
        // stops at the super call.
        if (currentFragment instanceof HomeTrendingFragment) {
            ((HomeTrendingFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof HomeFeaturedFragment) {
            ((HomeFeaturedFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof HomeJoinFragment) {
            ((HomeJoinFragment) currentFragment).onActivityResult(requestCode, resultCode, data);
        }
    }
}
