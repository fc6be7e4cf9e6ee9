/*
 * Shows languages from a two-column string table, one row per entry. Column 0 is the label shown,
 * and column 1 is compared, ignoring case, with AppConfigFile.selectedLanguage to colour the
 * current choice. A tap reports only the row index through LANGUAGECLICK, so the receiver resolves
 * the entry from the same array.
 */
package com.mirato.editor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirato.editor.AppConfigFile;
import com.mirato.editor.R;

public class LangaugeAdapter extends RecyclerView.Adapter<LangaugeAdapter.LangaugeViewHolder> {
    /**
     * Each inner array needs at least two strings, label at index 0 and code at index 1, or
     * binding throws an index error.
     */
    public String[][] lanaguge_array;
    private LANGUAGECLICK languageClickListener;

    public LangaugeAdapter(String[][] lanaguge_array, LANGUAGECLICK languageClickListener) {
        this.lanaguge_array = lanaguge_array;
        this.languageClickListener = languageClickListener;
    }


    @Override
    public int getItemCount() {
        return lanaguge_array.length;
    }

    @Override
    public void onBindViewHolder(LangaugeViewHolder holder, final int i) {
        holder.name.setText(lanaguge_array[i][0]);

        // Highlight the currently selected language
        if (AppConfigFile.selectedLanguage.equalsIgnoreCase(lanaguge_array[i][1])) {
            holder.name.setTextColor(Color.parseColor("#E62627"));
        } else {
            // Recycled holders keep their last colour, so this branch resets rows that were
            // highlighted before.
            holder.name.setTextColor(Color.parseColor("#242424"));
        }
        // The listener captures i, so a tap reports the index the row had when it was last bound.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                languageClickListener.onLanguageClick(i);
            }
        });
    }

    @Override
    public LangaugeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false lets the RecyclerView attach the row itself.
        View inflateView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.langauge_row, viewGroup, false);
        return new LangaugeViewHolder(inflateView);
    }

    public static class LangaugeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parent;
        public TextView name;

        public LangaugeViewHolder(View view) {
            super(view);
            this.parent = view.findViewById(R.id.parent);
            this.name = view.findViewById(R.id.name);
        }
    }

    public interface LANGUAGECLICK {
        void onLanguageClick(int position);
    }
}
