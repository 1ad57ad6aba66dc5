/*
 * Binds two parallel lists, titles and drawable ids, into recy_f4 rows; the count comes from the
 * title list. The cache size is fixed when the adapter is built and appears only on the row whose
 * title equals 清除缓存 exactly. Every other row has its size text cleared, so a recycled view shows
 * none. A click passes the title and that row's size view, so the listener can rewrite the size in
 * place.
 */
package com.lanrilia.magic_cube.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.magic_cube.R;

import java.util.ArrayList;

/**
 * The profile's rows: icon and title, and the cache size on the 清除缓存 row. A click hands the
 * row's title and its size view.
 */
public class F4ListAdapter extends RecyclerView.Adapter<F4ListAdapter.Holder> {

    private final Context context;
    private final ArrayList name, icon;
    /**
     * Shown as given; a new size needs a rebuilt adapter or a rewrite of the size view.
     */
    private final String cacheSize;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String title, TextView size);
    }

    public F4ListAdapter(Context context, ArrayList name, ArrayList icon, String cacheSize) {
        this.context = context;
        this.name = name;
        this.icon = icon;
        this.cacheSize = cacheSize;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.recy_f4, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String title = String.valueOf(name.get(position));
        // The icon list must hold Integer resource ids; any other element fails this cast.
        holder.icon.setImageResource((Integer) icon.get(position));
        holder.title.setText(title);
        holder.size.setText(title.equals("清除缓存") ? cacheSize : "");
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(title, holder.size);
            }
        });
    }

    @Override
    public int getItemCount() {
        return name.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title, size;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.img);
            title = view.findViewById(R.id.text1);
            size = view.findViewById(R.id.text2);
        }
    }
}
