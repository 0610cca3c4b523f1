/*
 * Feeds a ListView one row per original article. getView inflates a row only when no recycled one
 * is given and keeps its child views in a ViewHolder tag. On every call it fills the texts, and it
 * either hides the picture or has Volley's ImageLoader load it into the row.
 */
package com.weltevik.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.weltevik.R;
import com.weltevik.json.OriginalEntity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 原创资讯列表adapter
 */
public class OriginalNewsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private ArrayList<OriginalEntity> mOriginalList;

	public OriginalNewsAdapter(Context context, ImageLoader imageloader) {
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageloader;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setData(Collection<OriginalEntity> originalList) {
		// The cast requires an ArrayList; any other Collection throws ClassCastException here.
		mOriginalList = (ArrayList<OriginalEntity>) originalList;
	}

	@Override
	public int getCount() {
		// Before setData, or after setData(null), the list shows as empty.
		return (mOriginalList == null) ? 0 : mOriginalList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mOriginalList == null) ? null : mOriginalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not stable item identities, so they change when items are added in
		// front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OriginalEntity entity = (OriginalEntity) getItem(position);
		ViewHolder holder;
		// For a null entry no row is built and the given view, possibly null, is returned
		// unchanged.
		if (entity != null) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.laytou_originalnews, null);
				holder = new ViewHolder();
				holder.mTitle = (TextView) convertView.findViewById(R.id.originalnews_title);
				holder.mPic = (ImageView) convertView.findViewById(R.id.original_pic);
				holder.mInfo = (TextView) convertView.findViewById(R.id.original_info);
				holder.mAuthor = (TextView) convertView.findViewById(R.id.original_author);
				holder.mRead = (TextView) convertView.findViewById(R.id.original_read);
				holder.mZan = (TextView) convertView.findViewById(R.id.original_zan);
				convertView.setTag(holder);
			} else {
				// A recycled row still holds the child views found when it was first inflated.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mTitle.setText(entity.mName);
			holder.mInfo.setText(entity.mInfo);
			holder.mAuthor.setText(entity.mAuthor);
			// The counts go through %s, so any type prints by its toString: hits 12 gives "阅读12人".
			holder.mRead.setText(String.format("阅读%s人", entity.mHits));
			holder.mZan.setText(String.format("%s人", entity.mLove));
			// "pic" is optional: an original without one shows no picture
			if (TextUtils.isEmpty(entity.mPic)) {
				holder.mPic.setVisibility(View.GONE);
			} else {
				holder.mPic.setVisibility(View.VISIBLE);
				// The listener shows moren_img1 while loading and on error, then the fetched
				// bitmap.
				mImageLoader.get(entity.mPic, ImageLoader.getImageListener(holder.mPic,
						R.drawable.moren_img1, R.drawable.moren_img1));
			}
		}
		return convertView;
	}

	/**
	 * One row's child views, stored as the row's tag so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		public TextView mTitle;
		public ImageView mPic;
		public TextView mInfo;
		public TextView mAuthor;
		public TextView mRead;
		public TextView mZan;
	}
}
