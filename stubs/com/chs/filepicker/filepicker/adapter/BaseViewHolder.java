// Stand-in for the file picker library's BaseViewHolder (com.chs.filepicker, not served by Maven
// Central): a RecyclerView row that finds and caches its views by id.
package com.chs.filepicker.filepicker.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /** Loads the picture at url into the ImageView viewId with corners of radius roundingRadius px. */
    public BaseViewHolder setImageByUrlRound(int viewId, String url, int roundingRadius) {
        ImageView imageView = (ImageView) getView(viewId);
        RequestOptions options = roundingRadius > 0
                ? RequestOptions.bitmapTransform(new RoundedCorners(roundingRadius)) : new RequestOptions();
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
        return this;
    }
}
