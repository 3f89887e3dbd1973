/*
 * Hosts the home screen, where two tabs switch between MainFragment and CoinFragment. Both
 * fragments are added once to one container and are then hidden or shown, with the status bar
 * restyled to match. initViews builds the tabs, adds the fragments and shows the first one. It
 * then asks for privacy-policy consent until that consent is stored. Back presses go through a
 * two-press exit check.
 */
package com.evralix.videodownload.home;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import prefs.util.PrefsUtil;

import butterknife.BindView;

import com.evralix.videodownload.R;
import com.evralix.videodownload.base.BaseActivity;
import com.evralix.videodownload.utils.StatusBarUtils;
import com.evralix.videodownload.utils.ToastUtils;

public class MainActivity extends BaseActivity {

    @BindView(R.id.home_tab)
    TabLayout homeTab;
    @BindView(R.id.home_container)
    FrameLayout homeContainer;

    private MainFragment mainFragment;
    private CoinFragment coinFragment;
    private long lastBackPressTime = 0;

    private View createTabView(int strId, int drawableId) {
        View v = LayoutInflater.from(this).inflate(R.layout.hometab_item, null);
        AppCompatTextView titleView = v.findViewById(R.id.tab_title);
        titleView.setText(getText(strId));
        AppCompatImageView iconView = v.findViewById(R.id.tab_icon);
        iconView.setImageResource(drawableId);
        return v;
    }

    /**
     * Index 1 shows MainFragment and index 2 shows CoinFragment, each with its own status-bar
     * color and dark flag. Any other index commits an empty transaction. Both fragments must
     * already exist, or hide/show receives null.
     */
    private void switchFragment(int index) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 1:
                StatusBarUtils.setStatusBarDark(this, true);
                StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
                trans.hide(coinFragment).show(mainFragment);
                break;
            case 2:
                StatusBarUtils.setStatusBarDark(this, false);
                StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
                trans.hide(mainFragment).show(coinFragment);
                break;
        }
        trans.commit();
    }

    private void setupTabs() {
        //首页
        homeTab.addTab(homeTab.newTab().setCustomView(createTabView(R.string.tab_main, R.drawable.tab_selector_main)).setTag("TAG_MAIN"));
        homeTab.addTab(homeTab.newTab().setCustomView(createTabView(R.string.tab_coin, R.drawable.tab_selector_coin)).setTag("TAG_COIN"));

        // The listener is added after both tabs, so TabLayout's automatic selection of the first
        // added tab does not fire it. The first fragment is shown instead by the explicit
        // switchFragment(1) in initViews.
        homeTab.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().setSelected(true);
                // The tags set above decide which fragment is shown, not the tab position.
                if (tab.getTag().equals("TAG_MAIN")) {
                    switchFragment(1);
                } else if (tab.getTag().equals("TAG_COIN")) {
                    switchFragment(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupTabs();
        mainFragment = new MainFragment();
        coinFragment = new CoinFragment();

        // Both fragments stay added for the activity's life; switching only hides and shows them,
        // so each keeps its view state.
        getSupportFragmentManager().beginTransaction().add(R.id.home_container, mainFragment).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.home_container, coinFragment).commit();
        switchFragment(1);

        //判断普通隐私政策是否同意
        if (!PrefsUtil.getFlag(0, "tag_anp_agree")) {
            AnPPopup popup = new AnPPopup(this, new AnPPopup.AnPAgreeListener() {
                @Override
                public void onAgree() {
                    PrefsUtil.setFlag("tag_anp_agree");
                }

                @Override
                public void onRefuse() {
                    finish();
                }
            });
            popup.show();
        }
    }

    public void handleBackPress() {
        // Exits only when a second press comes within 2000 ms of the press that showed the toast.
        // With a toast at t=0, a press at t=1500 exits, while a press at t=2500 shows the toast
        // again and restarts the window. Starting from 0 makes the first press always show the
        // toast.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.show(getString(R.string.press_again_to_exit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }
}
