/*
 * Backs a RecyclerView of picked LocalMedia items. getItemCount adds one extra position while the
 * list is below selectMax, and getItemViewType marks that last position as the add cell.
 * onBindViewHolder either loads a picture with Glide or wires the add cell to the add callback; a
 * tap on a picture goes to the item listener with the holder's current position. setList stores
 * the caller's list as it is and triggers no refresh, so the caller must notify the adapter after
 * changing it.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenmemex.hdm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked pictures. While fewer than selectMax are picked, an "add" cell follows them;
 * tapping it calls onAddPicClickListener.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * The two view types share one layout; the type decides only how a cell is bound.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;
    private Context context;
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to 9 until setSelectMax changes it.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    /**
     * Set after construction through setOnItemClickListener.
     */
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the caller's list object itself, so the caller's later edits show after a notify call.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 3 pictures with a maximum of 9 give 4 cells; 9 pictures give 9 cells and no
        // add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full, no position equals list.size(), so every cell is a picture.
        if (position == list.size()) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // Holders are reused, so each bind sets both the image and the click listener,
            // replacing whatever the holder's last use left behind.
            holder.iv_img.setImageResource(android.R.drawable.ic_input_add);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
        } else {
            LocalMedia media = list.get(position);
            // The compressed file is what the callers upload, so it is shown when there is one.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(path)
                    .apply(options)
                    .into(holder.iv_img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the cell's current index even after items have
                    // moved; during a pending layout it can be RecyclerView.NO_POSITION.
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;

        public ViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
        }
    }
}
