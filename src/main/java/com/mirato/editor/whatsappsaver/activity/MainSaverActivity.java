/*
 * Fills a ViewPager with eight fragments, one for each entry of TITLES, and ties it to the
 * TabLayout so the titles appear as tabs. The adapter builds a new fragment for each position the
 * pager asks for, mapping positions 0 to 6 one by one and every other position to
 * BuinessSaveFragment. This means TITLES and the switch have to stay in the same order. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the selected tab's fragment is resumed, and the
 * neighbours the pager keeps stay only started.
 */
package com.mirato.editor.whatsappsaver.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirato.editor.FontActivity;
import com.mirato.editor.R;
import com.mirato.editor.whatsappsaver.fragment.BuinessPictureFragment;
import com.mirato.editor.whatsappsaver.fragment.BuinessSaveFragment;
import com.mirato.editor.whatsappsaver.fragment.BuinessVideosFragment;
import com.mirato.editor.whatsappsaver.fragment.GBPictureFragment;
import com.mirato.editor.whatsappsaver.fragment.GBSaveFragment;
import com.mirato.editor.whatsappsaver.fragment.GBVideosFragment;
import com.mirato.editor.whatsappsaver.fragment.SaverPictureFragment;
import com.mirato.editor.whatsappsaver.fragment.SaverSaveFragment;

/**
 * The status saver: one tab for each status folder of WhatsApp, Dual WhatsApp and WhatsApp
 * Business, and one for each app's saved copies.
 */
public class MainSaverActivity extends FontActivity {
    /**
     * Index i titles the fragment getItem returns for i, and getCount is this array's length, so a
     * title added without a matching case gets a BuinessSaveFragment.
     */
    public static final String[] TITLES = {"WhatsApp", "Saved", "Dual Pictures", "Dual Videos", "Dual Saved",
            "Business Pictures", "Business Videos", "Business Saved"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saver);
        ViewPager viewPager = findViewById(R.id.myviewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new SaverPictureFragment();
                    case 1:
                        return new SaverSaveFragment();
                    case 2:
                        return new GBPictureFragment();
                    case 3:
                        return new GBVideosFragment();
                    case 4:
                        return new GBSaveFragment();
                    case 5:
                        return new BuinessPictureFragment();
                    case 6:
                        return new BuinessVideosFragment();
                    // Position 7, the last tab, lands here.
                    default:
                        return new BuinessSaveFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabview);
        // Creates one tab per page with getPageTitle as its text and keeps tab and page selection
        // in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
