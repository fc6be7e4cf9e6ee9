/*
 * Adds the grid's video cell to VideoAdapter_Slider_Funny: onCreateViewHolder builds a
 * GridViewHolder for view type 0 and leaves every other type to the superclass, and
 * onBindViewHolder binds only those holders, delegating the rest. The list passed in is the
 * caller's own object, so its changes show after a notify.
 */
package com.mirato.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirato.editor.R;

import java.util.List;

/**
 * The category grid: video cells (type 0) show a thumbnail and a title and report clicks; the
 * native-ad (1) and house-ad (2) rows are the slider adapter's own.
 */
public class VideoAdapter extends VideoAdapter_Slider_Funny {
    private final List<VideoColumname> videos;
    private final VIDEOCLICK videoClick;

    public interface VIDEOCLICK {
        void onVideoClick(VideoColumname videoColumname, int position);
    }

    public VideoAdapter(Context context, List<VideoColumname> videos, VIDEOCLICK videoClick) {
        // The superclass gets the same list and null for its third argument.
        super(context, videos, null);
        this.videos = videos;
        this.videoClick = videoClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.videoadapter_grid, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof GridViewHolder)) {
            super.onBindViewHolder(holder, position);
            return;
        }
        // The holder type decides the branch, so position indexes the same list the superclass
        // reads.
        final VideoColumname video = videos.get(position);
        final GridViewHolder gridHolder = (GridViewHolder) holder;
        gridHolder.title.setText(video.getTitle());
        // Glide shows the placeholder colour until the thumbnail loads; Context_app is the
        // superclass's context.
        Glide.with(Context_app).load(video.getVid_thumb()).apply(new RequestOptions().placeholder(R.color.placeholder)).into(gridHolder.thumb);
        gridHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is the one bound here, while the position is read at click time, so it
                // stays current after rows move without a rebind.
                videoClick.onVideoClick(video, gridHolder.getAdapterPosition());
            }
        });
    }

    /**
     * Keeps the thumbnail and title views, looked up once per cell.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView title;

        GridViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.imageView);
            title = view.findViewById(R.id.name);
        }
    }
}
