/*
 * Shows media rows as thumbnails in a RecyclerView. A row with a non-empty vImage loads that URL
 * through Picasso, and any other row shows the add-media icon. Taps on a row or on its delete icon
 * go to the single OnItemClickListener, along with that row's map and the adapter's media type.
 * The adapter keeps the caller's list by reference, and updateList replaces it whole.
 * getSelectedBiddingPost reads the ids of the image rows from that list.
 */
package com.adapter.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.general.files.GeneralFunctions;
import com.squareup.picasso.Picasso;
import com.utils.Utils;
import com.zaldatec.driver.AddViewAdditionalMediaActivity.MediaFileType;
import com.zaldatec.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows without a vImage are "add" placeholders. generalFunc and the two ints go unused.
 */
public class AdditionalMediaRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<HashMap<String, String>> list;
    boolean isDelete;
    MediaFileType fileType;
    OnItemClickListener onItemClickListener;

    public AdditionalMediaRecyclerAdapter(Context mContext, ArrayList<HashMap<String, String>> list, GeneralFunctions generalFunc, boolean isDelete, int columnCount, MediaFileType fileType, int rowCount) {
        this.list = list;
        this.isDelete = isDelete;
        this.fileType = fileType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Anonymous holder that caches no views, so onBindViewHolder looks up both image views on
        // every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_additional_media, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HashMap<String, String> item = list.get(position);
        boolean isImage = Utils.checkText(item.get("vImage"));
        ImageView mediaImgView = holder.itemView.findViewById(R.id.mediaImgView);
        ImageView deleteImgView = holder.itemView.findViewById(R.id.deleteImgView);
        Picasso picasso = Picasso.with(mediaImgView.getContext());
        (isImage ? picasso.load(item.get("vImage")) : picasso.load(R.drawable.ic_add_media)).into(mediaImgView);
        // The delete icon shows only when deleting is enabled and the row holds an image, so
        // placeholders never get one.
        deleteImgView.setVisibility(isDelete && isImage ? View.VISIBLE : View.GONE);
        // The listener field is read when the tap happens, so setOnItemClickListener may be called
        // after rows are bound.
        holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClickList(v, item, fileType));
        deleteImgView.setOnClickListener(v -> onItemClickListener.onDeleteClick(v, item, fileType));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void updateList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the ibiddingPostMediaId of each row with a non-empty vImage, in list order. For
     * example, rows 11, a placeholder and 13 give [11, 13].
     */
    public ArrayList<String> getSelectedBiddingPost() {
        ArrayList<String> ids = new ArrayList<>();
        for (HashMap<String, String> item : list) {
            if (Utils.checkText(item.get("vImage"))) {
                ids.add(item.get("ibiddingPostMediaId"));
            }
        }
        return ids;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickList(View v, HashMap<String, String> data, MediaFileType fileType);

        void onDeleteClick(View v, HashMap<String, String> data, MediaFileType fileType);
    }
}
