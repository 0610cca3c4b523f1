/*
 * Adapts a list of ArticleEntity to list rows in three layouts, chosen per item by its mType
 * value. Each layout's views are found once and kept in a ViewHolder stored as the row's tag, so
 * recycled rows are bound without new lookups. Pictures load through the shared Volley
 * ImageLoader, with a placeholder shown while loading, on error and when an item has too few
 * pictures.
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
import com.weltevik.json.ArticleEntity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 文章列表数据适配器
 */
public class ArticleListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private ArrayList<ArticleEntity> mArticleList;
	/**
	 * These are the mType values getView handles: 0 for a summary with one picture, 1 for three
	 * pictures, 2 for one picture without a summary.
	 */
	private static final int FEED_ADAPTER_TYPE1 = 0;
	private static final int FEED_ADAPTER_TYPE2 = 1;
	private static final int FEED_ADAPTER_TYPE3 = 2;
	/**
	 * Tells ListView to keep three separate recycle pools, so a recycled row always has the layout
	 * its position needs.
	 */
	private static final int FEED_ADAPTER_TYPE_COUNT = 3;

	public ArticleListAdapter(Context context, ImageLoader imageloader) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageloader;
	}

	public void setData(Collection<ArticleEntity> articlelist) {
		// The list is stored by reference, not copied, so callers must pass an ArrayList or the
		// cast throws ClassCastException.
		mArticleList = (ArrayList<ArticleEntity>) articlelist;
	}

	private void showView(ImageView view, String url) {
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(view,
				R.drawable.moren_img1, R.drawable.moren_img1);
		// The same drawable is used as the loading and the error image, so a failed load looks
		// like a missing picture.
		mImageLoader.get(url, listener);
	}

	@Override
	public int getCount() {
		return (mArticleList == null) ? 0 : mArticleList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mArticleList == null) ? null : mArticleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return FEED_ADAPTER_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the entity's mType itself; BaseAdapter's default of 0 is used only when
		// there is no item.
		int type;
		if (getItem(position) != null) {
			ArticleEntity entity = (ArticleEntity) getItem(position);
			type = entity.mType;
		} else {
			type = super.getItemViewType(position);
		}
		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArticleEntity entity = (ArticleEntity) getItem(position);
		ViewHolder holder;
		if (entity != null) {
			// A new row is inflated only when there is nothing to recycle, and the type-specific
			// fields are filled only for that row's layout.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (getItemViewType(position)) {
				case FEED_ADAPTER_TYPE1:
					convertView = mInflater.inflate(
							R.layout.layout_article_type1, null);
					holder.mType1_summary = (TextView) convertView
							.findViewById(R.id.type1_summary);
					holder.mType1_pic = (ImageView) convertView
							.findViewById(R.id.type1_iv);
					break;
				case FEED_ADAPTER_TYPE2:
					convertView = mInflater.inflate(
							R.layout.layout_article_type2, null);
					holder.mType2_pic1 = (ImageView) convertView
							.findViewById(R.id.type2_pic1);
					holder.mType2_pic2 = (ImageView) convertView
							.findViewById(R.id.type2_pic2);
					holder.mType2_pic3 = (ImageView) convertView
							.findViewById(R.id.type2_pic3);
					break;
				case FEED_ADAPTER_TYPE3:
					convertView = mInflater.inflate(
							R.layout.layout_article_type3, null);
					holder.mType3_pic = (ImageView) convertView
							.findViewById(R.id.type3_pic);
					break;
				}
				// All three layouts share the title, collect and join ids, so these are looked up
				// after the switch whatever the type.
				holder.mType_title = (TextView) convertView
						.findViewById(R.id.type_title);
				holder.mType_collect = (TextView) convertView
						.findViewById(R.id.type_collect);
				holder.mType_join = (TextView) convertView
						.findViewById(R.id.type_join);
				// Hidden once at creation; nothing in getView makes it visible again, so the count
				// set below never shows.
				holder.mType_collect.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mType_title.setText(entity.mName);
			// For example mLove 12 gives "12人" and mHits 340 gives "阅读340人".
			holder.mType_collect.setText(String.format("%s人", entity.mLove));
			holder.mType_join.setText(String.format("阅读%s人", entity.mHits));

			switch (getItemViewType(position)) {
			case FEED_ADAPTER_TYPE1:
				holder.mType1_summary.setText(entity.mInfo);
				// An item with no pictures gets the placeholder so the recycled ImageView does not
				// keep the previous row's image.
				if (entity.mPicList != null && entity.mPicList.size() > 0)
					showView(holder.mType1_pic, entity.mPicList.get(0));
				else
					holder.mType1_pic.setImageResource(R.drawable.moren_img1);
				break;
			case FEED_ADAPTER_TYPE2:
				// Type 2 needs exactly 3 pictures. Any other count loads no images and shows the
				// placeholders.
				if (entity.mPicList != null && entity.mPicList.size() == 3) {
					showView(holder.mType2_pic1, entity.mPicList.get(0));
					showView(holder.mType2_pic2, entity.mPicList.get(1));
					showView(holder.mType2_pic3, entity.mPicList.get(2));
				} else {
					holder.mType2_pic1.setImageResource(R.drawable.moren_img1);
					holder.mType2_pic2.setImageResource(R.drawable.moren_img1);
					holder.mType2_pic3.setImageResource(R.drawable.moren_img1);
				}
				break;
			case FEED_ADAPTER_TYPE3:
				if (entity.mPicList != null && entity.mPicList.size() > 0)
					showView(holder.mType3_pic, entity.mPicList.get(0));
				else
					holder.mType3_pic.setImageResource(R.drawable.moren_img1);
				break;
			}

		}

		return convertView;
	}

	/**
	 * Only the fields of the row's own layout are set; the others stay null and are never read for
	 * that row.
	 */
	private class ViewHolder {
		public TextView mType1_summary;
		public ImageView mType1_pic;
		public ImageView mType2_pic1;
		public ImageView mType2_pic2;
		public ImageView mType2_pic3;
		public ImageView mType3_pic;
		public TextView mType_title;
		public TextView mType_collect;
		public TextView mType_join;
	}

}
