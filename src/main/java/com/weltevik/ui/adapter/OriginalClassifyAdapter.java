/*
 * Adapts OriginalClassifyEntity items to rows showing a name and an icon loaded through Volley
 * with a placeholder. setData stores the caller's list, getData hands that same list back, and
 * getView recycles rows through a ViewHolder kept in the view's tag.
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
import com.weltevik.json.OriginalClassifyEntity;

import java.util.ArrayList;
import java.util.Collection;

public class OriginalClassifyAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Stored as given by setData and returned unchanged by getData, so changes made through either
	 * reference show in the list after notifyDataSetChanged.
	 */
	private ArrayList<OriginalClassifyEntity> mOriginalList;

	public OriginalClassifyAdapter(Context context, ImageLoader imageloader) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = imageloader;
	}

	public void setData(Collection<OriginalClassifyEntity> classifyList) {
		// The caller must pass an ArrayList, or the cast throws ClassCastException.
		mOriginalList = (ArrayList<OriginalClassifyEntity>) classifyList;
	}
	
	public ArrayList<OriginalClassifyEntity> getData() {
		// Returns the stored reference itself, or null before setData has been called.
		return mOriginalList;
	}

	private void showView(ImageView view, String url) {
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(view,
				R.drawable.moren_img1, R.drawable.moren_img1);
		mImageLoader.get(url, listener);
	}

	@Override
	public int getCount() {
		return (mOriginalList == null) ? 0 : mOriginalList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mOriginalList == null) ? null : mOriginalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OriginalClassifyEntity orientity=(OriginalClassifyEntity) getItem(position);
		ViewHolder holder;
		if(orientity!=null){
			// The layout is inflated and its views looked up only for a new row; recycled rows
			// reuse the holder.
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.layout_originalclassify, null);
				holder=new ViewHolder();
				holder.mTitle=(TextView) convertView.findViewById(R.id.originalclassify_name);
				holder.mIcon=(ImageView) convertView.findViewById(R.id.originalclassify_icon);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			holder.mTitle.setText(orientity.mName);
			// The placeholder shows while the icon loads and stays if loading fails.
			showView(holder.mIcon, orientity.mIcon);
		}
		return convertView;
	}
	private class ViewHolder{
		public TextView mTitle;
		public ImageView mIcon;
	}

}
