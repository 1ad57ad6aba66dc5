/*
 * Binds three parallel lists, ids, num and name, into rows of the recy_time_record layout, row i
 * taking element i of each. The row count comes from ids, so num and name must be at least as
 * long. Each bind compares the row's id with mid to pick the text colour. It also sets a click
 * that reports that id and the bound position to the listener.
 */
package com.lanrilia.magic_cube.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.magic_cube.R;

import java.util.ArrayList;

/**
 * The episodes of a scene: name and viewers, the one playing (mid) marked. A click hands the
 * episode's material id and position.
 */
public class AnthologyAdapter extends RecyclerView.Adapter<AnthologyAdapter.Holder> {

    private final Context context;
    /**
     * Parallel lists read by position; each element is turned into text with String.valueOf or
     * string concatenation.
     */
    private final ArrayList ids, num, name;
    private final String suffix;
    /** The material id of the episode playing. */
    public String mid;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String mid, int position);
    }

    public AnthologyAdapter(Context context, ArrayList ids, ArrayList num, ArrayList name, String mid, String suffix) {
        this.context = context;
        this.ids = ids;
        this.num = num;
        this.name = name;
        this.mid = mid;
        this.suffix = suffix;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.recy_time_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Ids are compared as text, so an Integer 5 in ids matches a mid of "5".
        String id = String.valueOf(ids.get(position));
        holder.name.setText(String.valueOf(name.get(position)));
        // The suffix follows the count as is, e.g. 12 with suffix "x" shows "12x".
        holder.num.setText(num.get(position) + suffix);
        holder.name.setTextColor(id.equals(mid) ? Color.parseColor("#419DE4") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(id, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, num;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.text1);
            num = view.findViewById(R.id.text2);
        }
    }
}
