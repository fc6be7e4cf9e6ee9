/*
 * Shows images (names ending ".jpg" or "gif") and ".mp4" videos from a saver folder under shared
 * storage as a two-column grid, newest first. onCreateView and onRefresh both call loadStatuses
 * only after the storage permission check passes. The listing is sorted by modification time on
 * the calling thread. An AsyncTask then filters it into SavedMedia items, and onPostExecute
 * installs a new adapter and grid. A missing folder only shows the empty message.
 */
package com.mirato.editor.whatsappsaver.fragment;

import android.Manifest;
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

import com.mirato.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.saver.adapter.SavedMediaAdapter;
import app.saver.model.SavedMedia;

public class BuinessSaveFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Points at the list built by the latest load; the adapter receives that same list object.
     */
    public ArrayList<SavedMedia> statuses;
    public TextView emptyView;


    /**
     * Reads the view fields set in onCreateView, so it must not run before them; sorting happens
     * on the caller's thread and only the filtering runs in the background.
     */
    public void loadStatuses() {
        statuses = new ArrayList<>();
        // The task below fills this scan's own list, even after a refresh replaces the field.
        final ArrayList<SavedMedia> found = statuses;
        File Media = new File("/storage/emulated/0/UVVideo/Saver/WhatsApp Business/");
        if (Media.exists()) {
            File[] listed = Media.listFiles();
            // A null listing, for a path that exists but cannot be listed as a directory, becomes
            // an empty array and ends with the empty message.
            File[] arr = listed == null ? new File[0] : listed;
            TimestampedFile[] filesWithTimestamps = new TimestampedFile[arr.length];
            for(int i=0; i < arr.length; i++) {
                filesWithTimestamps[i] = new TimestampedFile(arr[i]);
            }
            // Oldest first: stamps 50, 20, 40 sort to 20, 40, 50.
            Arrays.sort(filesWithTimestamps);

            for(int i=0; i < arr.length; i++) {
                arr[i] = filesWithTimestamps[i].file;
            }
            new AsyncTask<Void, Void, Void>() {

                String path = "";

                @Override
                protected Void doInBackground(Void... voids) {
                    // The reverse walk puts the newest file first; in the example above, the file
                    // stamped 50 becomes item 0.
                    for (int i = arr.length - 1; i >= 0; i--) {
                        String nam = arr[i].getName();
                        String name = arr[i].getName().substring(0, arr[i].getName().length() - 4);

                        // Matching is case-sensitive; cutting the last four characters turns
                        // "clip.mp4" (length 8) into the display name "clip".
                        if (arr[i].getName().endsWith(".jpg")|| arr[i].getName().endsWith("gif")|| arr[i].getName().endsWith(".mp4")) {
                            path = new StringBuilder("/storage/emulated/0/UVVideo/Saver/WhatsApp Business/").append(arr[i].getName()).toString();
                            SavedMedia model = new SavedMedia(path, arr[i].getName().substring(0, arr[i].getName().length() - 4), 2);
                            found.add(model);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Runs on the main thread after the scan; the message shows only for an empty
                    // list, but a new adapter and two-column manager are set either way.
                    if (found.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    SavedMediaAdapter adapter = new SavedMediaAdapter(BuinessSaveFragment.this.getActivity(), found);
                    recyclerView.setAdapter(adapter);
                    WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(BuinessSaveFragment.this.getActivity(),2);
                    recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
                }
            }.execute();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");

        }
        // Stops the refresh spinner once the task has been started or the folder was found
        // missing, not when the scan completes.
        refreshLayout.setRefreshing(false);

    }
    /**
     * Grid manager whose layout pass catches IndexOutOfBoundsException instead of letting it
     * propagate.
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
     * Inflates fragment_save_pictures and binds the three views that loadStatuses needs before
     * deciding whether to load.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layout = layoutInflater.inflate(R.layout.fragment_save_pictures, viewGroup, false);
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
  * Holds a file with its modification time, read once, so sorting does not query the disk again;
  * compareTo assumes the other object is also a TimestampedFile.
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
     * Returns true below API 23; from API 23 on, it returns true only if WRITE_EXTERNAL_STORAGE is
     * held, and otherwise asks the host Activity (request code 2) and returns false so the caller
     * skips loading.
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
            // Prints and rethrows, so a failure such as a context that is not an Activity
            // (ClassCastException) still reaches the caller.
            throw e;
        }
    }
}
