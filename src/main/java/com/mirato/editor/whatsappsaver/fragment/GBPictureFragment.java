/*
 * Shows the ".jpg" and "gif" files from a WhatsApp status folder under the storage path for user
 * 999 as a two-column grid, newest first. Each load, from onCreateView or a refresh swipe, first
 * passes checkStoragePermission. The listing is time-sorted on the calling thread and filtered
 * into SavedMedia items by an AsyncTask. onPostExecute then sets a new adapter and grid. If the
 * folder is absent, the empty message and a Snackbar appear instead.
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

public class GBPictureFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Reset to a new list per load and shared with that load's adapter.
     */
    public ArrayList<SavedMedia> statuses;
    public TextView emptyView;


    /**
     * Relies on onCreateView having bound recyclerView, refreshLayout and emptyView, because every
     * branch here or in onPostExecute uses at least one of them.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {

        statuses = new ArrayList<>();
        // The task below fills this scan's own list, even after a refresh replaces the field.
        final ArrayList<SavedMedia> found = statuses;
        File Media = new File("/storage/emulated/999/WhatsApp/Media/.Statuses/");
        if (Media.exists()) {
            File[] listed = Media.listFiles();
            // A null listing becomes an empty array, so a path that exists but cannot be listed
            // still ends with the empty message.
            File[] arr = listed == null ? new File[0] : listed;
            TimestampedFile[] filesWithTimestamps = new TimestampedFile[arr.length];
            for(int i=0; i < arr.length; i++) {
                filesWithTimestamps[i] = new TimestampedFile(arr[i]);
            }
            // Oldest first: stamps 9, 1, 4 sort to 1, 4, 9.
            Arrays.sort(filesWithTimestamps);

            for(int i=0; i < arr.length; i++) {
                arr[i] = filesWithTimestamps[i].file;
            }
            new AsyncTask<Void, Void, Void>() {

                String path = "";

                @Override
                protected Void doInBackground(Void... voids) {
                    // Reading from the end adds newest first, so the file stamped 9 in that
                    // example appears first.
                    for (int i = arr.length - 1; i >= 0; i--) {
                        String nam = arr[i].getName();
                        String name = arr[i].getName().substring(0, arr[i].getName().length() - 4);

                        // The suffix check is case-sensitive; dropping the last four characters
                        // turns "pic.jpg" (length 7) into "pic".
                        if (arr[i].getName().endsWith(".jpg")|| arr[i].getName().endsWith("gif")) {
                            path = new StringBuilder("/storage/emulated/999/WhatsApp/Media/.Statuses/").append(arr[i].getName()).toString();
                            // The third SavedMedia argument is 1 here, where the Business
                            // fragments pass 2.
                            SavedMedia model = new SavedMedia(path, arr[i].getName().substring(0, arr[i].getName().length() - 4), 1);
                            found.add(model);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Runs on the main thread; the empty message depends on the list size, while a
                    // new adapter and two-column grid are set in both cases.
                    if (found.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    SavedMediaAdapter adapter = new SavedMediaAdapter(GBPictureFragment.this.getActivity(), found);
                    recyclerView.setAdapter(adapter);
                    WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(GBPictureFragment.this.getActivity(),2);
                    recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
                }
            }.execute();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");
            // Needs a non-null getActivity(), whose content view anchors the Snackbar.
            Snackbar.make(getActivity().findViewById(android.R.id.content), "Dual Space WhatsApp is not Installed", Snackbar.LENGTH_SHORT).show();

        }
        // Clears the spinner immediately after starting the task or showing the empty state, not
        // after the scan completes.
        refreshLayout.setRefreshing(false);

    }
    /**
     * Two-column grid manager whose onLayoutChildren catches IndexOutOfBoundsException.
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
     * Binds the three views before any load; if permission is missing, the request is made and no
     * scan runs in this call.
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
  * Caches each file's modification time once so the sort is stable against later disk reads;
  * compareTo casts its argument to TimestampedFile.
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
     * True below API 23; from API 23 on, it is true only while WRITE_EXTERNAL_STORAGE is granted,
     * and otherwise it requests the permission from the host Activity (code 2), returns false, and
     * rethrows any exception after printing it.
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
