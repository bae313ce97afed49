/*
 * Wraps one inflated list item. The constructor inflates the layout and stores the holder in the
 * root view's tag, and getHolder reads that tag back, so a recycled convertView keeps its holder.
 * getView caches each child it finds by id, so the chained setters look a child up only once per
 * item view.
 */
package com.cynovio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * 列表条目的 ViewHolder, 设置方法可以链式调用
 */
@SuppressWarnings("deprecation")
public class ViewHolder {

	/**
	 * Child views keyed by id, filled lazily by getView.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final Context mContext;
	private final View mContentView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mContext = context;
		// attachToRoot is false because the parent only supplies layout params; the list adds the
		// returned view itself.
		mContentView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// getHolder uses this tag to recognise the view when the list hands it back as
		// convertView.
		mContentView.setTag(this);
	}

	/**
	 * convertView 带有 ViewHolder 时复用它(同一列表中另一种不带 ViewHolder 的条目不复用)
	 */
	public static ViewHolder getHolder(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A null convertView, or one whose tag is something else, gets a freshly inflated holder;
		// otherwise the stored holder is returned and nothing is inflated.
		return convertView == null || !(convertView.getTag() instanceof ViewHolder) ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public View getContentView() {
		return mContentView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// A child missing from the layout is stored as null, which reads as absent, so it is
		// searched for again on every call.
		if (view == null) {
			view = mContentView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type throws ClassCastException at the caller.
		return (T) view;
	}

	public View retrieveView(int viewId) {
		return getView(viewId);
	}

	public ViewHolder setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		this.<TextView>getView(viewId).setText(text);
		return this;
	}

	public ViewHolder setTextColor(int viewId, int color) {
		this.<TextView>getView(viewId).setTextColor(color);
		return this;
	}

	public ViewHolder setTextColorRes(int viewId, int colorResId) {
		// Resolves the colour through the deprecated Resources.getColor, which is why the class
		// suppresses deprecation.
		return setTextColor(viewId, mContext.getResources().getColor(colorResId));
	}

	public ViewHolder setTextSize(int viewId, float size) {
		// TextView.setTextSize(float) treats the size as scaled pixels (sp).
		this.<TextView>getView(viewId).setTextSize(size);
		return this;
	}

	public ViewHolder setTextDrawable(int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Pass null for a side with no drawable; each drawable is sized to its intrinsic bounds.
		this.<TextView>getView(viewId).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener l) {
		getView(viewId).setOnClickListener(l);
		return this;
	}

	public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener l) {
		getView(viewId).setOnLongClickListener(l);
		return this;
	}

	public ViewHolder setEnabled(int viewId, boolean enabled) {
		getView(viewId).setEnabled(enabled);
		return this;
	}

	public boolean isChecked(int viewId) {
		// The view must implement Checkable, or this throws ClassCastException.
		return ((Checkable) getView(viewId)).isChecked();
	}

	public ViewHolder setChecked(int viewId, boolean checked) {
		((Checkable) getView(viewId)).setChecked(checked);
		return this;
	}

	public ViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener l) {
		this.<CompoundButton>getView(viewId).setOnCheckedChangeListener(l);
		return this;
	}

	public ViewHolder setBackgroundRes(int viewId, int drawableResId) {
		getView(viewId).setBackgroundResource(drawableResId);
		return this;
	}

	public ViewHolder setBackgroundDrawable(int viewId, Drawable d) {
		getView(viewId).setBackgroundDrawable(d);
		return this;
	}

	public ViewHolder setBackgroundBitmap(int viewId, Context context, Bitmap bitmap) {
		// Uses the given context's resources so the bitmap is scaled for the screen density.
		return setBackgroundDrawable(viewId, new BitmapDrawable(context.getResources(), bitmap));
	}
}
