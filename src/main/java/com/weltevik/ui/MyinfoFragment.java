/*
 * Shows the user's account page. When the activity is created it queues one request through
 * HttpManager, and mCallback fills the text views and stores each destination URL as a view tag. A
 * tap on a tagged view opens WebViewActivity with that URL, so each view's target comes from the
 * last successful response. The share row instead opens a ShareDialog, whose callbacks hand the
 * stored ShareData to ShareUtil for each platform.
 */
package com.weltevik.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.weltevik.R;
import com.weltevik.http.HttpManager;
import com.weltevik.json.MyInfoResult;
import com.weltevik.manager.BitmapUtil;
import com.weltevik.manager.ShareData;
import com.weltevik.manager.ShareUtil;
import com.weltevik.manager.ToastManger;

public class MyinfoFragment extends BaseFragment implements View.OnClickListener,
		ShareDialog.onShareListener {

	private ImageView mIcon;

	private TextView mPhoneTv;

	private TextView mMoneyTv;

	private TextView mCouponTv;

	private TextView mTotalTv;

	private View mMoneyLayout;

	private View mCouponLayout;

	private View mTotalLayout;

	private View mCZLayout;

	private View mZPLayout;

	private View mScLayout;

	/** 我的口袋 **/
	private View mPocketLayout;

	/** 我的订单 **/
	private View mOrderLayout;

	private View mOrder1;

	private View mOrder2;

	private View mOrder3;

	private View mOrder4;

	private View mOrder5;

	private View mZFLayout;

	/** 我的地址 **/
	private View mAddressLayout;

	/** 帮助 **/
	private View mHelpLayout;

	/** 关于 **/
	private View mAboutLayout;

	/** 分享 **/
	private View mShareLayout;

	private ImageLoader mImageLoader;

	private ShareData mShareData;

	private ShareDialog mShareDialog;

	/**
	 * Return code -1 shows a network-failure toast, 0 fills the page, and any other code is
	 * ignored. desp is never read here.
	 */
	private MyinfoCallback mCallback = new MyinfoCallback() {

		@Override
		public void onMyinfoCallback(MyInfoResult result, int returncode,
				String desp) {
			switch (returncode) {
			case -1:
				ToastManger.showToastOfDefault(getActivity(), "网络异常，请求失败");
				break;
			case 0:
				// On success, result and result.mShareData are used without null checks, so a code
				// of 0 must come with a fully populated result.
				showRoundImg(mIcon, result.mHeadImgUrl);
				// The avatar and the phone number share one tag, so both open the same info page.
				mIcon.setTag(result.mInfoUrl);
				mPhoneTv.setTag(result.mInfoUrl);
				// ShareData is built only from the first successful response. Later responses
				// update the texts and tags but not the share content.
				if (mShareData == null) {
					mShareData = new ShareData();
					mShareData.setContent(result.mShareData.mShareContent);
					mShareData.setImagePath(result.mShareData.mSharePic);
					mShareData.setTitle(result.mShareData.mShareTitle);
					mShareData.setUrl(result.mShareData.mShareUrl);
				}
				mPhoneTv.setText(result.mVtel);
				mCZLayout.setTag(result.mCz_Url);
				mZPLayout.setTag(result.mZp_Url);
				mScLayout.setTag(result.mSc_Url);
				mPocketLayout.setTag(result.mMoneyUrl);

				mMoneyTv.setText(result.mMoney);
				// Appends a unit suffix to the coupon count, so "3" becomes "3张".
				mCouponTv.setText(result.mCoupon + "张");
				mTotalTv.setText(result.mTotal);

				mMoneyLayout.setTag(result.mMoneyUrl);
				mCouponLayout.setTag(result.mCouponUrl);
				mTotalLayout.setTag(result.mTotalUrl);

				mOrderLayout.setTag(result.mOrderUrl);
				mOrder1.setTag(result.mOrderLink1);
				mOrder2.setTag(result.mOrderLink2);
				mOrder3.setTag(result.mOrderLink3);
				mOrder4.setTag(result.mOrderLink4);
				mOrder5.setTag(result.mOrderLink5);
				// The zfwork row takes mShareUrl, while the share row takes mSharingUrl. The share
				// row's tag is followed only when mShareData is null.
				mZFLayout.setTag(result.mShareUrl);
				mAddressLayout.setTag(result.mAddressUrl);
				mHelpLayout.setTag(result.mHelpUrl);
				mAboutLayout.setTag(result.mAboutUrl);
				mShareLayout.setTag(result.mSharingUrl);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Shows the placeholder at once, then swaps in a rounded copy of the downloaded bitmap; on
	 * error the placeholder stays. Max width and height of 0 mean no downscaling. RGB_565 drops
	 * alpha and uses 2 bytes per pixel. Each call uses the app's one RequestQueue.
	 */
	private void showRoundImg(final ImageView view, String url) {
		RequestQueue queue = HttpManager.getRequestQueue(getActivity());
		view.setImageResource(R.drawable.moren_img1);
		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						view.setImageBitmap(BitmapUtil.toRoundedBitmap(response));
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						view.setImageResource(R.drawable.moren_img1);
					}
				});
		queue.add(imageRequest);
	}

	/**
	 * Wraps the shared request queue and a BitmapCache in an ImageLoader kept in mImageLoader.
	 */
	private void initImageLoader() {
		RequestQueue queue = HttpManager.getRequestQueue(getActivity());
		mImageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_myinfo, container, false);
		// Each clickable view registers this fragment as its listener. The money, coupon and total
		// text views do not register; only their layouts do.
		mIcon = (ImageView) view.findViewById(R.id.myinfo_icon);
		mIcon.setOnClickListener(this);
		mPhoneTv = (TextView) view.findViewById(R.id.myinfo_phone);
		mPhoneTv.setOnClickListener(this);
		mMoneyTv = (TextView) view.findViewById(R.id.myinfo_money);
		mCouponTv = (TextView) view.findViewById(R.id.myinfo_coupon);
		mTotalTv = (TextView) view.findViewById(R.id.myinfo_total);

		mMoneyLayout = view.findViewById(R.id.myinfo_money_layout);
		mMoneyLayout.setOnClickListener(this);
		mCouponLayout = view.findViewById(R.id.myinfo_coupon_layout);
		mCouponLayout.setOnClickListener(this);
		mTotalLayout = view.findViewById(R.id.myinfo_total_layout);
		mTotalLayout.setOnClickListener(this);
		mCZLayout = view.findViewById(R.id.myinfo_cz_layout);
		mZPLayout = view.findViewById(R.id.myinfo_zp_layout);
		mScLayout = view.findViewById(R.id.myinfo_sc_layout);
		mPocketLayout = view.findViewById(R.id.myinfo_mypocket_layout);
		mOrderLayout = view.findViewById(R.id.myinfo_myorder_layout);
		mOrder1 = view.findViewById(R.id.myorder_layout1);
		mOrder2 = view.findViewById(R.id.myorder_layout2);
		mOrder3 = view.findViewById(R.id.myorder_layout3);
		mOrder4 = view.findViewById(R.id.myorder_layout4);
		mOrder5 = view.findViewById(R.id.myorder_layout5);
		mShareLayout = view.findViewById(R.id.myinfo_share_layout);
		mZFLayout = view.findViewById(R.id.myinfo_zfwork_layout);
		mAddressLayout = view.findViewById(R.id.myinfo_address_layout);
		mHelpLayout = view.findViewById(R.id.myinfo_help_layout);
		mAboutLayout = view.findViewById(R.id.myinfo_more_layout);
		// These rows are looked up a second time to attach the click listener, although the same
		// views are already held in the fields above.
		view.findViewById(R.id.myinfo_cz_layout).setOnClickListener(this);
		view.findViewById(R.id.myinfo_zp_layout).setOnClickListener(this);
		view.findViewById(R.id.myinfo_sc_layout).setOnClickListener(this);
		view.findViewById(R.id.myinfo_mypocket_layout).setOnClickListener(this);
		view.findViewById(R.id.myinfo_myorder_layout).setOnClickListener(this);
		view.findViewById(R.id.myorder_layout1).setOnClickListener(this);
		view.findViewById(R.id.myorder_layout2).setOnClickListener(this);
		view.findViewById(R.id.myorder_layout3).setOnClickListener(this);
		view.findViewById(R.id.myorder_layout4).setOnClickListener(this);
		view.findViewById(R.id.myorder_layout5).setOnClickListener(this);
		view.findViewById(R.id.myinfo_share_layout).setOnClickListener(this);
		view.findViewById(R.id.myinfo_zfwork_layout).setOnClickListener(this);
		view.findViewById(R.id.myinfo_address_layout).setOnClickListener(this);
		view.findViewById(R.id.myinfo_help_layout).setOnClickListener(this);
		view.findViewById(R.id.myinfo_more_layout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我的");
		// The response arrives through mCallback. The first argument is passed as an empty string.
		RequestQueue queue = HttpManager.getRequestQueue(getActivity());
		queue.add(HttpManager.getMyInfotReqJson("", mCallback));
	}

	@Override
	public void onClick(View v) {
		// The share row opens the share dialog once the share data has loaded.
		if (v == mShareLayout && mShareData != null) {
			// A new dialog is created on each tap and kept in mShareDialog, so onDismiss closes
			// the one most recently shown.
			mShareDialog = new ShareDialog(getActivity());
			mShareDialog.setShareListerner(this);
			mShareDialog.show();
			return;
		}
		// Every other view, and the share row before share data exists, reaches this point. A view
		// whose tag is null opens nothing.
		String url = (String) v.getTag();
		if (url != null) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Delivers the info request's outcome. As handled in mCallback, returncode -1 means a network
	 * failure and 0 means success.
	 */
	public interface MyinfoCallback {

		public void onMyinfoCallback(MyInfoResult result, int returncode,
				String desp);

	}

	@Override
	public void onFriendShare() {
		// mShareData is non-null here, because the dialog that calls these methods opens only
		// after it has been set. The other share methods rely on the same order.
		ShareUtil.shareToWeiXinCircle(mShareData, getActivity());
	}

	@Override
	public void onQQShare() {
		ShareUtil.shareToQQ(mShareData, getActivity());
	}

	@Override
	public void onQzoneShare() {
		ShareUtil.shareToQzone(mShareData, getActivity());
	}

	@Override
	public void onSinaShare() {
		ShareUtil.shareToSina(mShareData, getActivity());
	}

	@Override
	public void onDismiss() {
		// Dismissal is posted to the UI thread, so the dialog is closed there whichever thread
		// calls onDismiss.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mShareDialog.dismiss();
			}
		});
	}

	@Override
	public void onWechatShare() {
		ShareUtil.shareToWeiXin(mShareData, getActivity());
	}

}
