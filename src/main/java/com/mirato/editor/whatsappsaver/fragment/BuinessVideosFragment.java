/*
 * Lists the ".mp4" files in the WhatsApp Business status folder on shared storage as a two-column
 * grid, newest first. A storage permission check gates every load, both from onCreateView and from
 * a swipe on the refresh layout. loadStatuses orders the listing by modification time on the
 * calling thread. An AsyncTask then builds SavedMedia items in the background, and onPostExecute
 * puts them in a new adapter and grid. A missing folder gets the empty message plus a Snackbar.
 */
package com.mirato.editor.whatsappsaver.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.mirato.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.saver.adapter.SavedMediaAdapter;
import app.saver.model.SavedMedia;

public class BuinessVideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Swapped for a new list on each load; the same object becomes the adapter's data.
     */
    public ArrayList<SavedMedia> statuses;
    public TextView emptyView;


    /**
     * The view fields are used both here and in onPostExecute, so onCreateView must bind them
     * before the first call.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {
        statuses = new ArrayList<>();
        // The task below fills this scan's own list, even after a refresh replaces the field.
        final ArrayList<SavedMedia> found = statuses;

        File Media = new File("/storage/emulated/0/WhatsApp Business/Media/.Statuses/");

        if (Media.exists()) {
            File[] listed = Media.listFiles();
            // listFiles yields null when the path cannot be listed as a directory; substituting an
            // empty array avoids a NullPointerException and produces the empty message.
            File[] arr = listed == null ? new File[0] : listed;
            TimestampedFile[] filesWithTimestamps = new TimestampedFile[arr.length];
            for(int i=0; i < arr.length; i++) {
                filesWithTimestamps[i] = new TimestampedFile(arr[i]);
            }
            // Ascending by modification time: stamps 7, 3, 5 become 3, 5, 7.
            Arrays.sort(filesWithTimestamps);

            for(int i=0; i < arr.length; i++) {
                arr[i] = filesWithTimestamps[i].file;
            }
            new AsyncTask<Void, Void, Void>() {

                String path = "";
                @Override
                protected Void doInBackground(Void... aVoid) {
                    // Iterating downward adds the newest file first, so in the example above the
                    // file stamped 7 heads the grid.
                    for (int i = arr.length -1; i >= 0; i--) {
                        String nam = arr[i].getName();
                        String name = arr[i].getName().substring(0, arr[i].getName().length() - 4);

                        // Only the exact lowercase ".mp4" suffix matches; the label removes the
                        // last four characters, so "v1.mp4" (length 6) becomes "v1".
                        if (arr[i].getName().endsWith(".mp4")) {

                            path = new StringBuilder("/storage/emulated/0/WhatsApp Business/Media/.Statuses/").append(arr[i].getName()).toString();
                            SavedMedia model = new SavedMedia(path, arr[i].getName().substring(0, arr[i].getName().length() - 4), 2);
                            found.add(model);
                        }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // On the main thread after the scan; an empty list shows the message,
                    // otherwise it is hidden, and the grid is rebuilt in both cases so earlier
                    // items disappear.
                    if (found.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    SavedMediaAdapter adapter = new SavedMediaAdapter(BuinessVideosFragment.this.getActivity(), found);
                    recyclerView.setAdapter(adapter);

                    WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(BuinessVideosFragment.this.getActivity(),2);
                    recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
                }
            }.execute();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");
            // getActivity() must be non-null here, since the Snackbar is anchored to the
            // activity's content view.
            Snackbar.make(getActivity().findViewById(android.R.id.content), "WhatsApp Business is not Installed", Snackbar.LENGTH_SHORT).show();



        }

        // Called right after the task starts or the empty branch runs; it does not wait for the
        // background scan.
        refreshLayout.setRefreshing(false);

    }


    /**
     * A GridLayoutManager subclass used with two columns; any IndexOutOfBoundsException thrown
     * while laying out children is caught here.
     */
    public class WrapContentLinearLayoutManager extends GridLayoutManager {
        public WrapContentLinearLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // index errors during layout are ignored
            }
        }
    }


    /**
     * Inflates fragment_status_videos, binds the recycler, refresh layout and empty text, and
     * loads only if permission is already held.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layout = layoutInflater.inflate(R.layout.fragment_status_videos, viewGroup, false);
        recyclerView = layout.findViewById(R.id.rv_status);
        refreshLayout = layout.findViewById(R.id.contentView);
        refreshLayout.setOnRefreshListener(this);
        emptyView = layout.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        if (checkStoragePermission()) {
            loadStatuses();
        }
        return layout;
    }
    /**
     * Captures lastModified at construction so every comparison during the sort uses the same
     * value; passing a non-TimestampedFile to compareTo throws ClassCastException.
     */
    public class TimestampedFile implements Comparable<Object> {
        public File file; public long lastModified;

        public TimestampedFile(File file) {
            this.file = file;
            this.lastModified = file.lastModified();
        }

        @Override
        public int compareTo(Object other) {
            long otherTime = ((TimestampedFile)other).lastModified;
            // Explicit comparison avoids the overflow that subtracting two longs could cause.
            return (lastModified < otherTime)? -1 : ((lastModified == otherTime)? 0 : 1);
        }
    }
    @Override
    public void onRefresh() {
        if (checkStoragePermission()) {
            loadStatuses();
        }
    }

    /**
     * Below API 23 it returns true; otherwise it returns true when WRITE_EXTERNAL_STORAGE is
     * granted, or requests it from the host Activity with code 2 and returns false.
     */
    public final boolean checkStoragePermission() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
