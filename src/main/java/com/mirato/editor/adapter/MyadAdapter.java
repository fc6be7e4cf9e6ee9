/*
 * Binds a list of myadsmodel entries into rows that show each entry's app name and an icon loaded
 * by Glide. The adapter keeps the caller's list reference rather than a copy, so later changes to
 * that list appear only once the caller notifies the adapter.
 */
package com.mirato.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirato.editor.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyadAdapter extends RecyclerView.Adapter<MyadAdapter.AdViewHolder> {
    /**
     * Used only as the Glide request context, which ties each image load to that context's
     * lifecycle.
     */
    private final Context context;
    private final List<myadsmodel> Array_Ad;

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public final TextView adName;

        public AdViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.ad_icon);
            adName =  view.findViewById(R.id.ad_name);
        }
    }

    public MyadAdapter(Context context, List<myadsmodel> list) {
        this.context = context;
        Array_Ad = list;
    }


    @Override
    public int getItemCount() {
        return Array_Ad.size();
    }


    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so one bad entry leaves its row
        // partly bound instead of crashing the list.
        try {
            myadsmodel ad = Array_Ad.get(position);

            holder.adName.setText(ad.getAppName());
            // Load the app icon into the image view
            Glide.with(context).load(ad.getAppIcon()).into(holder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflateView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_ad_layout, viewGroup, false);
        return new AdViewHolder(inflateView);
    }
}
