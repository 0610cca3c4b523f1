/*
 * Adapts BannerEntity items to banner views showing a title and an image loaded through Volley,
 * and opens WebViewActivity with an item's URL when its image is tapped. Each image's click
 * listener is created once, when the view is inflated, and reads the position stored in the
 * image's tag, which getView updates on every bind.
 */
package com.weltevik.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.weltevik.R;
import com.weltevik.json.BannerEntity;
import com.weltevik.ui.WebViewActivity;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter{
	private Context mContext;
	private ImageLoader mImagerLoader;
	/**
	 * Stored by reference from setData; null means no banners and a count of 0.
	 */
	private ArrayList<BannerEntity> mBannerInfo;
	public BannerAdapter(Context context,ImageLoader imagerloader){
		mContext=context;
		mImagerLoader=imagerloader;
	}
	
	public void setData(ArrayList<BannerEntity> bannerInfo){
		mBannerInfo=bannerInfo;
	}
	
	/**
	 * Returns null when no data has been set, so callers get no URL instead of an exception.
	 */
	public String getLinkUrl(int position){
		BannerEntity entity=(BannerEntity) getItem(position);
		return entity==null?null:entity.mUrl;
	}

	@Override
	public int getCount() {
		return mBannerInfo==null?0:mBannerInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mBannerInfo==null?null:mBannerInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BannerEntity entity=(BannerEntity) getItem(position);
		Viewholder viewholder;
		if(entity!=null){
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.layout_bannerview, null);
				viewholder=new Viewholder();
				viewholder.mIv=(ImageView) convertView.findViewById(R.id.banner_iv);
				viewholder.mIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// the bound position is kept in the tag, since recycled views get new items
						int boundPosition = (Integer) v.getTag();
						// A null or empty URL opens nothing, so banners without a link do nothing
						// when tapped.
						if(!TextUtils.isEmpty(getLinkUrl(boundPosition))){
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("url", getLinkUrl(boundPosition));
							mContext.startActivity(intent);
						}
					}
				});
				viewholder.mTv=(TextView) convertView.findViewById(R.id.banner_tv);
				convertView.setTag(viewholder);
			}else{
				viewholder=(Viewholder) convertView.getTag();
			}
			// Updated on every bind: a view first made for position 0 and later reused for
			// position 3 gets tag 3, so a tap opens item 3's link.
			viewholder.mIv.setTag(position);
			viewholder.mTv.setText(entity.mTitle);
			showView(viewholder.mIv, entity.mPic);
		}
		return convertView;
	}
	
	private class Viewholder{
		ImageView mIv;
		TextView mTv;
	}
	
	/**
	 * Uses the same placeholder for loading and for errors.
	 */
	private void showView(ImageView view,String url){
		ImageLoader.ImageListener listener=ImageLoader.getImageListener(view, R.drawable.moren_img1, R.drawable.moren_img1);
		mImagerLoader.get(url, listener);
	}

}
