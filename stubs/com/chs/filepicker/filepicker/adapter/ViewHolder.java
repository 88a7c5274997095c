// Stand-in for the file picker library's ViewHolder (com.chs.filepicker, not served by Maven
// Central): the row of a CommonAdapter, kept in the row view's tag, finding and caching its views.
package com.chs.filepicker.filepicker.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /** Loads the picture at url into the ImageView viewId; placeholder is a drawable id, or 0 for none. */
    public ViewHolder setImageByUrl(int viewId, String url, int placeholder) {
        ImageView imageView = (ImageView) getView(viewId);
        RequestOptions options = placeholder != 0 ? new RequestOptions().placeholder(placeholder) : new RequestOptions();
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
        return this;
    }
}
