/*
 * Adapts DiscoverEntity items to rows showing a title, an icon loaded through Volley and a
 * summary. The layout and view ids come from the constructor, so a subclass can reuse the binding
 * with another row layout as long as it keeps those three views. Views are found once per row and
 * kept in a ViewHolder tag for recycling.
 */
package com.weltevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.weltevik.R;
import com.weltevik.json.DiscoverEntity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 发现界面adapter
 */
public class DiscoverHomepageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<DiscoverEntity> mDiscoverList;
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Resource ids from the constructor; getView casts what these ids find to TextView, ImageView
	 * and TextView, so the layout must match.
	 */
	private int mLayout, mTitleId, mIconId, mInfoId;

	public DiscoverHomepageAdapter(Context context, ImageLoader imageloader) {
		// Default binding with the discover homepage row layout and its ids.
		this(context, imageloader, R.layout.layout_discoverhomepage, R.id.discover_homepage_title,
				R.id.discover_homepage_icon, R.id.discover_homepage_summary);
	}

	/**
	 * For a list of the same items in another row layout, with its title, icon and summary ids.
	 */
	protected DiscoverHomepageAdapter(Context context, ImageLoader imageloader, int layout,
			int titleId, int iconId, int infoId) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageloader;
		mLayout = layout;
		mTitleId = titleId;
		mIconId = iconId;
		mInfoId = infoId;
	}

	public void setData(Collection<DiscoverEntity> discoverList) {
		// Keeps the caller's list by reference; anything other than an ArrayList makes the cast
		// throw.
		mDiscoverList = (ArrayList<DiscoverEntity>) discoverList;
	}

	private void showView(ImageView view, String url) {
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(view,
				R.drawable.moren_img1, R.drawable.moren_img1);
		mImageLoader.get(url, listener);
	}

	@Override
	public int getCount() {
		return (mDiscoverList == null) ? 0 : mDiscoverList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mDiscoverList == null) ? null : mDiscoverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DiscoverEntity entity = (DiscoverEntity) getItem(position);
		ViewHolder holder;
		if (entity != null) {
			// Each row is inflated and its three views looked up only once, then reused through
			// the holder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(mLayout, null);
				holder = new ViewHolder();
				holder.mTitle = (TextView) convertView.findViewById(mTitleId);
				holder.mIcon = (ImageView) convertView.findViewById(mIconId);
				holder.mInfo = (TextView) convertView.findViewById(mInfoId);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mTitle.setText(entity.mName);
			// A new load is requested on every bind, and the placeholder covers the icon until it
			// arrives or fails.
			showView(holder.mIcon, entity.mPic);
			holder.mInfo.setText(entity.mInfo);

		}

		return convertView;
	}

	private class ViewHolder {
		public TextView mTitle;
		public ImageView mIcon;
		public TextView mInfo;
	}

}
