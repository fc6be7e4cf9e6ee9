/*
 * Shows the .mp4 files of a fixed status directory in a two-column grid that refreshes on swipe.
 * onCreateView wires the views and loads once hasStoragePermission confirms the storage grant, and
 * onRefresh re-checks the grant and reloads. loadStatuses orders the files by modification time on
 * the caller's thread. An AsyncTask then collects the matching entries into a new list off the UI
 * thread and hands that list to a fresh adapter in onPostExecute. When the directory does not
 * exist, it shows the empty message and a Snackbar instead of starting the task.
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

public class GBVideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout swipeRefresh;
    public ArrayList<SavedMedia> statusList;
    public RecyclerView recyclerView;
    public TextView emptyView;

    public GBVideosFragment() {
        // Required empty public constructor
    }


    /**
     * Each call starts from a new list and ends by installing a new adapter, so earlier results
     * are dropped, not merged.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {
        statusList = new ArrayList();
        // The task below fills this scan's own list, even after a refresh replaces the field.
        final ArrayList<SavedMedia> found = statusList;
        File mediaFiles = new File("/storage/emulated/999/WhatsApp/Media/.Statuses/");
        if (mediaFiles.exists()) {
            File[] listed = mediaFiles.listFiles();
            // A null from listFiles (not a directory, or unreadable) becomes an empty array, which
            // leads to the empty message.
            File[] listFile = listed == null ? new File[0] : listed;

            int i = listFile.length;
            // Held in an array so the anonymous class can write to it, because captured locals
            // must be effectively final.
            final String[] statusName = {""};
            final FileByModified[] files = new FileByModified[listFile.length];
            for (int j = 0; j < listFile.length; j++) {
                files[j] = new FileByModified(listFile[j]);
            }
            // Ascending order by lastModified puts the oldest file at index 0.
            Arrays.sort(files);
            for (int j = 0; j < listFile.length; j++) {
                // Reorders listFile in place before the task starts, so the background thread
                // reads the sorted array.
                listFile[j] = files[j].file;
            }
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    // Iterates in reverse to list newest first: times 50, 20, 40 sort to 20, 40,
                    // 50 and are added as 50, 40, 20.
                    for (int k = listFile.length - 1; k >= 0; k--) {
                        String name = listFile[k].getName();
                        name = name.substring(0, name.length() - 4);
                        // Only names ending in .mp4 pass, so images in the same directory are
                        // skipped.
                        if (listFile[k].getName().endsWith(".mp4")) {

                            statusName[0] = new StringBuilder("/storage/emulated/999/WhatsApp/Media/.Statuses/").append(listFile[k].getName()).toString();
                            // The title strips the last four characters, so "status.mp4" becomes
                            // "status".
                            SavedMedia feedItem = new SavedMedia(statusName[0], listFile[k].getName().substring(0, listFile[k].getName().length() - 4), 1);
                            found.add(feedItem);

                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (found.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    SavedMediaAdapter adapter = new SavedMediaAdapter(getActivity(), found);
                    recyclerView.setAdapter(adapter);
                    // Two spans give the grid its two columns.
                    final GridLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(layoutManager);
                }
            }.execute();

        } else {

            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");
            // getActivity() must be non-null here, so this branch needs the fragment to be
            // attached to an activity.
            Snackbar.make((getActivity().findViewById(android.R.id.content)), "Dual Space WhatsApp is not Installed", Snackbar.LENGTH_SHORT).show();

        }
        // Called as soon as the task is launched, so the spinner clears before the scan itself
        // finishes.
        swipeRefresh.setRefreshing(false);


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_videos, container, false);
        recyclerView = view.findViewById(R.id.rv_status);
        swipeRefresh = view.findViewById(R.id.contentView);
        swipeRefresh.setOnRefreshListener(this);
        emptyView = view.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        // If the grant is missing, nothing loads now, and the grid stays empty until a swipe
        // refresh passes the check.
        boolean hasStoragePermission = hasStoragePermission();
        if (hasStoragePermission) {
            loadStatuses();
        }

        return view;
    }


    @Override
    public void onRefresh() {
        if (hasStoragePermission()) {
            loadStatuses();
        }
    }

    /**
     * Below API 23 it returns true without checking. From API 23 it returns false when write
     * access is not granted and asks for it with request code 2. The cast requires the context to
     * be an Activity, and exceptions are printed and rethrown.
     */
    public final boolean hasStoragePermission() {

        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // permission already granted
                } else {
                    hasPermission = false;
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , 2);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return hasPermission;

    }

    /**
     * Caches a file's modification time at construction, so the sort compares stored longs instead
     * of reading the file system on each comparison.
     */
    public class FileByModified implements Comparable {
        public long lastModified;
        public File file;

        public FileByModified(File file) {
            this.file = file;
            this.lastModified = file.lastModified();
        }

        @Override
        public int compareTo(Object another) {
            long anotherModified = ((FileByModified) another).lastModified;
            // Uses explicit comparisons because subtracting two longs could overflow the int
            // return value.
            return lastModified < anotherModified ? -1 : lastModified == anotherModified ? 0 : 1;
        }
    }

    /**
     * A grid manager whose layout pass ignores IndexOutOfBoundsException, skipping that pass
     * rather than crashing.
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
}
