/*
 * Hosts a VideoSlider over the static Funny list: onCreateView builds it, the pager's visibility
 * hint switches it on and off, and onPause releases every Jzvd player. The list lives in a static
 * field, so pages already loaded survive the view being rebuilt.
 */
package app.video.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirato.editor.AppConfigFile;
import com.mirato.editor.R;
import com.mirato.editor.adapter.VideoColumname;
import com.mirato.editor.adapter.VideoSlider;

import cn.jzvd.Jzvd;

import java.util.ArrayList;
import java.util.Random;

/**
 * The Funny tab: the full-screen slider in the tab, fed from the "Funny" category; its viewed
 * marks are kept apart from the other tabs', and its video plays only while the tab is shown.
 */
public class FunnyVideoFragment extends Fragment {
    public static ArrayList<VideoColumname> videoList = new ArrayList<>();
    public VideoSlider slider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_slider, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        // Paging starts at token "1" from position 0 with a seed from 1 to 31999; the true flag is
        // passed through to VideoSlider.
        slider = new VideoSlider(getContext(), recyclerView, videoList, true, "Funny",
                AppConfigFile.selectedLanguage, new Random().nextInt(31999) + 1, "1", 0);
        // The hint can arrive while slider is still null, so its current value is copied in here.
        slider.shown = getUserVisibleHint();
        // Only an empty list starts a fetch; a rebuilt view reuses what is there.
        if (videoList.isEmpty()) {
            slider.loadNextPage();
        }
        return rootView;
    }

    /** The pager tells the tab when it becomes the one shown and when another is. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (slider != null) {
            slider.show(isVisibleToUser);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
