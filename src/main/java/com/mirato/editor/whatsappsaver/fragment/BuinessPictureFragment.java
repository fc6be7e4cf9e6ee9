/*
 * Shows the image files (names ending ".jpg" or "gif") from the WhatsApp Business status folder on
 * shared storage as a two-column grid, newest first. onCreateView and onRefresh both call
 * loadStatuses only after checkStoragePermission passes. loadStatuses sorts the folder listing by
 * modification time on the calling thread. An AsyncTask then filters it into SavedMedia items, and
 * onPostExecute installs a new adapter and grid.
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

public class BuinessPictureFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Each load replaces this with a new list that is also handed to the adapter, so it holds the
     * latest scan's items once that scan's task ends.
     */
    public ArrayList<SavedMedia> statuses;
    public TextView emptyView;


    /**
     * Needs onCreateView to have bound the view fields first, because both the missing-folder
     * branch and onPostExecute write to them.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {
        statuses = new ArrayList<>();
        // The task below fills this scan's own list, even after a refresh replaces the field.
        final ArrayList<SavedMedia> found = statuses;
        File Media = new File("/storage/emulated/0/WhatsApp Business/Media/.Statuses/");
        if (Media.exists()) {
            File[] listed = Media.listFiles();
            // File.listFiles returns null for a path that is not a readable directory; the empty
            // array lets the scan finish with the empty message instead.
            File[] arr = listed == null ? new File[0] : listed;
            TimestampedFile[] filesWithTimestamps = new TimestampedFile[arr.length];
            for(int i=0; i < arr.length; i++) {
                filesWithTimestamps[i] = new TimestampedFile(arr[i]);
            }
            // Sorts ascending by the captured time, so files stamped 300, 100, 200 end up in the
            // order 100, 200, 300.
            Arrays.sort(filesWithTimestamps);

            for(int i=0; i < arr.length; i++) {
                arr[i] = filesWithTimestamps[i].file;
            }
            new AsyncTask<Void, Void, Void>() {

                String path = "";

                @Override
                protected Void doInBackground(Void... voids) {
                    // Walking from the end adds the newest file first, so with the order above the
                    // file stamped 300 becomes the first grid item.
                    for (int i = arr.length - 1; i >= 0; i--) {
                        String nam = arr[i].getName();
                        String name = arr[i].getName().substring(0, arr[i].getName().length() - 4);

                        // The suffix test is case-sensitive; the display name drops the last four
                        // characters, so "a.jpg" (length 5) becomes "a".
                        if (arr[i].getName().endsWith(".jpg")|| arr[i].getName().endsWith("gif")) {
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
                    // onPostExecute runs on the main thread, so it may touch the views; a new
                    // adapter and grid are installed whether or not anything was found, so an
                    // empty scan also replaces earlier items.
                    if (found.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    SavedMediaAdapter adapter = new SavedMediaAdapter(BuinessPictureFragment.this.getActivity(), found);
                    recyclerView.setAdapter(adapter);
                    WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(BuinessPictureFragment.this.getActivity(),2);
                    recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
                }
            }.execute();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");
            Snackbar.make(getActivity().findViewById(android.R.id.content), "WhatsApp Business is not installed", Snackbar.LENGTH_SHORT).show();

        }
        // Runs as soon as the task is started, without waiting for onPostExecute, and also after
        // the missing-folder branch.
        refreshLayout.setRefreshing(false);

    }
    /**
     * Two-column grid manager whose layout pass catches IndexOutOfBoundsException so it does not
     * escape RecyclerView layout; a new one is built on each load.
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
     * Binds the recycler, refresh layout and empty text before the first load, since loadStatuses
     * uses all three; nothing is loaded here if the permission check fails.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layout = layoutInflater.inflate(R.layout.fragment_status_pics, viewGroup, false);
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
  * Reads lastModified once in the constructor so the sort compares fixed values; compareTo casts
  * its argument, so any other type throws ClassCastException.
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
            // Compares explicitly instead of subtracting the two longs, which could overflow for
            // far-apart values.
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
     * From API 23 on, returns whether WRITE_EXTERNAL_STORAGE is granted and, if it is not, asks
     * the host with request code 2 and returns false; on older versions the permission is granted
     * at install, so it returns true.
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
