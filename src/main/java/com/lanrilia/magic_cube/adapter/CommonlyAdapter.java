/*
 * Binds a map of parallel lists into rows of a layout chosen by the caller, each row reading the
 * element at its position from every list it finds. Absent keys give null. Null values and text
 * views missing from the layout are skipped, so one adapter serves layouts with fewer fields. The
 * image comes from a drawable id when there is one, otherwise from a URL loaded by Picasso.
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
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows from parallel lists under "id", "text1", "text2", "text3", "img" (a drawable's id as text)
 * and "picture" (an image URL), each indexed by row; text2 is followed by the suffix. A row click
 * hands that row's values by key.
 */
public class CommonlyAdapter extends RecyclerView.Adapter<CommonlyAdapter.Holder> {

    /**
     * The keys copied into the map that a click hands on; absent ones are put with a null value.
     */
    private static final String[] KEYS = {"id", "text1", "text2", "text3", "img", "picture"};

    private final Context context;
    private final HashMap<String, Object> data;
    private final int layout;
    private final String suffix;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Map<String, Object> map);
    }

    public CommonlyAdapter(Context context, HashMap<String, Object> data, int layout) {
        this(context, data, layout, "");
    }

    public CommonlyAdapter(Context context, HashMap<String, Object> data, int layout, String suffix) {
        this.context = context;
        this.data = data;
        this.layout = layout;
        this.suffix = suffix;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null when the key is absent; a list shorter than the row count throws here.
     */
    private Object value(String key, int position) {
        List<?> list = (List<?>) data.get(key);
        return list == null ? null : list.get(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        setText(holder.text1, value("text1", position), "");
        setText(holder.text2, value("text2", position), suffix);
        setText(holder.text3, value("text3", position), "");
        Object img = value("img", position);
        Object picture = value("picture", position);
        // img wins: a row with both shows the drawable and never loads the picture.
        if (img != null) {
            // Accepts an Integer or its text, since both go through toString; any other text
            // throws NumberFormatException.
            holder.img.setImageResource(Integer.parseInt(img.toString()));
        } else if (picture != null) {
            Picasso.get().load(picture.toString()).into(holder.img);
        }
        // For data {id:[7,8], text1:[A,B]}, clicking row 1 hands {id=8, text1=B} with the other
        // four keys null.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                Map<String, Object> map = new HashMap<>();
                for (String key : KEYS) {
                    map.put(key, value(key, position));
                }
                listener.onItemClick(map);
            }
        });
    }

    private static void setText(TextView view, Object text, String suffix) {
        if (view != null && text != null) {
            view.setText(text + suffix);
        }
    }

    @Override
    public int getItemCount() {
        // The "id" list sets the count and must be present, since a missing one throws here.
        return ((List<?>) data.get("id")).size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text1, text2, text3;
        final ImageView img;

        Holder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            img = view.findViewById(R.id.img);
        }
    }
}
