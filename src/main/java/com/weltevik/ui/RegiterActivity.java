/*
 * Drives a sign-up screen that also serves password recovery; the mode comes from the
 * "is_from_forgetpassword" intent extra read in initView. Asking for a code checks the phone
 * field, starts a Timer that ticks once a second and posts countdown messages to mHandler, and
 * sends an "smsservice" request through Volley. Submitting checks all four fields, then posts
 * mobile, verify and password, wrapped under "register" or "recovery", to the URL for that mode.
 * On success it stores the phone and password in InfoSharedPreferences, sends a "login_success"
 * broadcast and opens MainFragmentActivity with the returned key. onDestroy cancels the timer.
 */
package com.weltevik.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.weltevik.R;
import com.weltevik.http.HttpManager;
import com.weltevik.json.BaseJsonResult;
import com.weltevik.json.RegisterResult;
import com.weltevik.manager.InfoSharedPreferences;
import com.weltevik.manager.ToastManger;
import com.weltevik.manager.URLManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegiterActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPhoneEt;
	private EditText mVerifyEt ;
	private EditText mPasswordEt ;
	private EditText mComfirmEt ;


	private Button mVerifyBtn ;
	private Button mConfirmBtn ;

	private Timer mTimer;

	/**
	 * Set once in initView; it picks the title, button text and password hint, and later the JSON
	 * wrapper key and target URL in requestRegiter.
	 */
	boolean isForgetPassword ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTimer != null){
			mTimer.cancel();
		}
	}

	private void initView() {
		setLeftBtnEnable(true);

		mPhoneEt = (EditText) findViewById(R.id.register_phone_et);
		mVerifyEt = (EditText) findViewById(R.id.register_verify_et);
		mPasswordEt = (EditText) findViewById(R.id.register_pwd_et);
		mComfirmEt = (EditText) findViewById(R.id.register_confirm_et);
		mVerifyBtn = (Button) findViewById(R.id.register_getverify_btn);
		mConfirmBtn = (Button) findViewById(R.id.register_btn);
		mVerifyBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

		// Defaults to false, so starting the screen without the extra gives registration mode.
		isForgetPassword = getIntent().getBooleanExtra("is_from_forgetpassword", false);

		if(!isForgetPassword){
			setTitle("注册");
			mConfirmBtn.setText("立即注册");
			mPasswordEt.setHint("请输入密码");
		}else{
			setTitle("密码找回");
			mConfirmBtn.setText("重置密码");
			mPasswordEt.setHint("请输入新密码");
		}

	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.register_getverify_btn:
			handleGetVerifyBtn();
			break;
		case R.id.register_btn:
			handleRegisterBtn();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure with a toast: empty phone, empty code,
	 * empty password, password shorter than six characters, then a confirmation mismatch; e.g. a
	 * five-character password fails the length check before the confirmation is compared.
	 */
	private void handleRegisterBtn() {
		String phone = mPhoneEt.getText().toString();
		String vertifyCode = mVerifyEt.getText().toString();
		String password = mPasswordEt.getText().toString();
		String confirmCode = mComfirmEt.getText().toString();

		if(TextUtils.isEmpty(phone)){
			ToastManger.showToastInUiThread(RegiterActivity.this, "手机号不能为空");
			return ;
		}

		if(TextUtils.isEmpty(vertifyCode)){
			ToastManger.showToastInUiThread(RegiterActivity.this, "验证码不能为空");
			return ;
		}

		if(TextUtils.isEmpty(password)){
			ToastManger.showToastInUiThread(RegiterActivity.this, "密码不能为空");
			return ;
		}
		if(password.length()<6){
			ToastManger.showToastInUiThread(RegiterActivity.this, "密码长度不低于6位");
			return ;
		}

		if(!password.equals(confirmCode)){
			ToastManger.showToastInUiThread(RegiterActivity.this, "两次密码不正确");
			return ;
		}
		requestRegiter(phone ,vertifyCode ,password);
	}
	private void handleGetVerifyBtn() {
		String phone = mPhoneEt.getText().toString();
		if(TextUtils.isEmpty(phone)){
			ToastManger.showToastInUiThread(RegiterActivity.this, "手机号不能为空");
			return ;
		}

		// A disabled button fires no clicks, so a second tap cannot start another countdown until
		// MSG_STOPTIME re-enables it.
		mVerifyBtn.setEnabled(false);
		mVerifyBtn.setBackgroundResource(R.color.code_bg);
		mVerifyBtn.setTextColor(getResources().getColor(R.color.code_text));
		mTimer = new Timer();
		// Runs on the Timer's own thread, so it touches no views and only posts messages to
		// mHandler.
		mTimerTask = new TimerTask() {
			// The counter is read and then decremented, so ticks send 60, 59 … 1 as
			// MSG_UPDATETIME, and the 61st tick, at about 60 s, sends 0 as MSG_STOPTIME.
			int i = COUNTTIME;
			@Override
			public void run() {
				Message msg =  mHandler.obtainMessage();
				msg.arg1 = i--;
				if(msg.arg1 > 0){
					msg.what = MSG_UPDATETIME;
				}else{
					msg.what = MSG_STOPTIME;
				}
				mHandler.sendMessage(msg);
			}
		};
		// A zero delay shows the first value at once; the SMS request goes out after the countdown
		// starts, so its failure paths can end the countdown through MSG_STOPTIME.
		mTimer.schedule(mTimerTask, 0, 1000);

		requestGetSms(phone);
	}



	private final int MSG_UPDATETIME = 1;
	private final int MSG_STOPTIME = 2;
	/**
	 * Length of the countdown in seconds, given the 1000 ms period used in schedule.
	 */
	private final int COUNTTIME = 60;

	protected TimerTask mTimerTask;
	/**
	 * Built in a field initializer, so it is bound to the thread that created the activity, and
	 * its view updates run there. The stop branch serves both the countdown reaching zero and a
	 * failed SMS request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(MSG_UPDATETIME == msg.what){
				// R.string.send_vertify_code is used as a format string that takes the remaining
				// seconds.
				mVerifyBtn.setText(String.format(getString(R.string.send_vertify_code), msg.arg1));
			}else{

				// mTimer is already set here, because both senders of MSG_STOPTIME run only after
				// handleGetVerifyBtn assigns it.
				mTimer.cancel();
				mVerifyBtn.setText("获取验证码");
				mVerifyBtn.setEnabled(true);
				mVerifyBtn.setBackgroundResource(R.drawable.selector_login_btn);
				mVerifyBtn.setTextColor(getResources().getColorStateList(R.drawable.selector_login_textcolor));
			}
		};
	};

	/**
	 * Sends {"register": {mobile, verify, password}}, or the same object under "recovery" in
	 * recovery mode. A JSONException is only printed, and the request is sent anyway. phone and
	 * password are final so the success listener can store them.
	 */
	private void requestRegiter(final String phone, String verify, final String password) {
		JSONObject jsonObj = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			jsonObj.put("mobile", phone);
			jsonObj.put("verify", verify);
			jsonObj.put("password", password);
			if(isForgetPassword){
				obj.put("recovery", jsonObj);
			}else{
				obj.put("register", jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url ;
		if(isForgetPassword){
			url = URLManager.getRecoveryPasswordUrl();
		}else{
			url = URLManager.getRegisterUrl();
		}

		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// the response carries the login key, so its body is not logged
						Log.i("appdebug", "   id: "+Thread.currentThread().getId()+ "   onResponse");

						// A nonzero mReturnCode means the server refused; its mErrorMsg is shown
						// and the screen stays open.
						RegisterResult result = new RegisterResult(response.toString());
						if(result.mReturnCode!=0){
							ToastManger.showToastInUiThread(RegiterActivity.this, result.mErrorMsg);

						}else{
							InfoSharedPreferences.getSharedPreferences(RegiterActivity.this).setUserLoginName(phone);
							InfoSharedPreferences.getSharedPreferences(RegiterActivity.this).setUserPassword(password);
							InfoSharedPreferences.getSharedPreferences(RegiterActivity.this).setIsMd5(0);

							// The broadcast lets other receivers react to the login; finish takes
							// this screen off the back stack, so Back from the main screen does
							// not return here.
							Intent boardcast = new Intent("login_success");
							sendBroadcast(boardcast);
							Intent i = new Intent(RegiterActivity.this, MainFragmentActivity.class);
							i.putExtra("key", result.key);
							startActivity(i);
							finish();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error gets this one fixed message, in recovery mode as well.
						ToastManger.showToastInUiThread(RegiterActivity.this, "注册失败，请重新尝试");
					}
				}){
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};

		RequestQueue queue = HttpManager.getRequestQueue(this);
		queue.add(jsonRequest);
	}
	/**
	 * Sends {"smsservice": {"mobile": phone}}. A nonzero return code and a network error both post
	 * MSG_STOPTIME, which ends the countdown early and re-enables the button. On success the
	 * countdown keeps running.
	 */
	private void requestGetSms(String phone) {
		JSONObject jsonObj = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			jsonObj.put("mobile", phone);
			obj.put("smsservice", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
				URLManager.getSmsServiceUrl(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("appdebug", "   id: "+Thread.currentThread().getId()+ "   onResponse:  " + response.toString());

						BaseJsonResult result = new BaseJsonResult(response.toString());
						if(result.mReturnCode !=0){
							ToastManger.showToastInUiThread(RegiterActivity.this, "验证码发送不成功，请重新获取");
							mHandler.sendEmptyMessage(MSG_STOPTIME);
						}else{
							ToastManger.showToastInUiThread(RegiterActivity.this, "验证码发送成功");

						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mHandler.sendEmptyMessage(MSG_STOPTIME);
						ToastManger.showToastInUiThread(RegiterActivity.this, "验证码发送失败");
					}
				}){
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};
		RequestQueue queue = HttpManager.getRequestQueue(this);
		queue.add(jsonRequest);
	}
}
