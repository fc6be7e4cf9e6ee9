/*
 * Static helper that keeps a shown list free of repeated ids: it collects the ids already present,
 * then appends each new item whose id is not yet in the set, in page order.
 */
package app;

import com.mirato.editor.adapter.VideoColumname;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Appends a fetched page to a shown list, skipping the videos whose id the list already holds, so
 * that a page asked for twice does not show its videos twice.
 */
public class VideoListMerger {
    private VideoListMerger() {
    }

    public static void merge(List<VideoColumname> newItems, ArrayList<VideoColumname> list) {
        Set<Integer> ids = new HashSet<>();
        for (VideoColumname item : list) {
            ids.add(item.getId());
        }
        for (VideoColumname item : newItems) {
            // Set.add returns false on a repeat, which also drops duplicates within newItems
            // itself.
            if (ids.add(item.getId())) {
                list.add(item);
            }
        }
    }
}
