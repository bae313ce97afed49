/*
 * Caches the child views of a list row in a SparseArray stored as that row's tag, so repeated
 * lookups skip findViewById. The text, image and network-image helpers all go through this cache.
 */
package com.daltalia.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovio.bitmaploader.BitmapLoader;

/**
 * 列表项控件缓存: 找到的子控件存在 convertView 的 tag (SparseArray) 里
 */
public final class ViewHolder {
    private static Bitmap sDefaultImg;

    private ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unset or already this SparseArray; any other tag fails the cast.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        // A null result from findViewById is stored too, but get treats null as a miss, so the
        // view is searched for again on the next call.
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }

    public static TextView getText(View convertView, int id) {
        return get(convertView, id);
    }

    public static ImageView getImg(View convertView, int id) {
        return get(convertView, id);
    }

    public static TextView setText(View convertView, int id, String text) {
        TextView textView = getText(convertView, id);
        textView.setText(text);
        return textView;
    }

    /**
     * 加载网络图片, 加载完成前显示默认图
     */
    public static void setNetHead(View convertView, int id, String imgUrl) {
        // The placeholder bitmap is decoded once, kept in a static field and reused by every later
        // call.
        if (sDefaultImg == null) {
            sDefaultImg = BitmapFactory.decodeResource(convertView.getResources(), com.ericssonlabs.R.drawable.default_140_140);
        }
        BitmapLoader.loader(get(convertView, id), imgUrl, sDefaultImg, true);
    }
}
