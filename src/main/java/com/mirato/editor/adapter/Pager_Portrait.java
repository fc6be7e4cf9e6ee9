/*
 * Supplies pages to a ViewPager through a state-saving fragment adapter, mapping each of 13 fixed
 * positions to a new fragment of one list class. The page count comes from the constructor rather
 * than from that mapping, so the caller decides how many positions are reachable.
 */
package com.mirato.editor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.video.list.VideoFragment;
import app.video.list.VideoFragment2;
import app.video.list.VideoListFragment10;
import app.video.list.VideoListFragment;
import app.video.list.VideoListFragment2;
import app.video.list.VideoListFragment3;
import app.video.list.FunnyVideoFragment;
import app.video.list.VideoListFragment4;
import app.video.list.VideoListFragment6;
import app.video.list.VideoListFragment7;
import app.video.list.VideoListFragment8;
import app.video.list.VideoListFragment9;
import app.video.list.VideoListFragment5;

public class Pager_Portrait extends FragmentStatePagerAdapter {

    /**
     * Must not exceed 13, because positions 13 and above reach the null default branch in getItem.
     */
    private int TabCount;

    public Pager_Portrait(FragmentManager fm, int countTabs) {
        super(fm);
        TabCount = countTabs;
    }

    @Override
    public Fragment getItem(int i) {
        // A new instance is built on each call, and the base adapter restores any state it saved
        // for that position onto it.
        switch (i) {
            case 0:
                return new VideoListFragment8();
            case 1:
                return new VideoListFragment3();
            case 2:
                return new FunnyVideoFragment();
            case 3:
                return new VideoListFragment6();
            case 4:
                return new VideoListFragment7();
            case 5:
                return new VideoFragment();
            case 6:
                return new VideoListFragment10();
            case 7:
                return new VideoListFragment5();
            case 8:
                return new VideoListFragment2();
            case 9:
                return new VideoListFragment4();
            case 10:
                return new VideoFragment2();
            case 11:
                return new VideoListFragment();
            case 12:
                return new VideoListFragment9();
            // The base adapter expects a fragment here, so getCount must keep positions within 0
            // to 12.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return this.TabCount;
    }
}
