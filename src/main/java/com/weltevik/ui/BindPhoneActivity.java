/*
 * Binds a phone number to a profile from a third-party platform, which arrives as Intent extras.
 * The get-code button checks the phone field, greys itself out, starts a one-second Timer whose
 * task posts countdown messages to mHandler, and requests an SMS code. Any SMS failure posts
 * MSG_STOPTIME to restore the button. Submit checks the three fields and posts a register request
 * with the profile nested under "data". On success it saves the credentials, broadcasts
 * "login_success", opens MainFragmentActivity with the returned key and finishes; the receiver
 * also finishes this screen whenever that broadcast arrives.
 */
package com.weltevik.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.weltevik.widget.PlatformLoginDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseNewsActivity implements View.OnClickListener {
	private EditText mPhoneEt;
	private EditText mVerifyEt;
	private EditText mPasswordEt;
	private Button mVerifyBtn, mConfirmBtn;

	/**
	 * Created anew on each get-code click and cancelled by the MSG_STOPTIME branch of mHandler or
	 * in onDestroy.
	 */
	private Timer mTimer;
	protected TimerTask mTimerTask;
	/**
	 * The what codes the countdown task and the SMS callbacks send to mHandler, and the countdown
	 * start in seconds.
	 */
	private final int MSG_UPDATETIME = 1;
	private final int MSG_STOPTIME = 2;
	private final int COUNTTIME = 60;

	/**
	 * Filled from the Intent extras by getIntentDataObj. mType is later sent at the top level of
	 * the register request.
	 */
	private String mSignid;
	private String mheadImgUrl;
	private String mProvince;
	private String mCity;
	private String mSex;
	private String mNickname;
	private int mType;

	/**
	 * Built during field initialisation on the UI thread, so it is bound to the main looper. The
	 * TimerTask runs on the Timer's own thread, so it can touch the button only through this
	 * handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 is the seconds left, formatted into the send_vertify_code string.
			if (MSG_UPDATETIME == msg.what) {
				mVerifyBtn.setText(String.format(getString(R.string.send_vertify_code), msg.arg1));
			} else {
				mTimer.cancel();
				mVerifyBtn.setText("获取验证码");
				mVerifyBtn.setEnabled(true);
				mVerifyBtn.setBackgroundResource(R.drawable.selector_login_btn);
				mVerifyBtn.setTextColor(getResources().getColorStateList(R.drawable.selector_login_textcolor));
			}
		}
	};
	/**
	 * Any "login_success" broadcast closes this screen, including the one this activity sends
	 * after a successful register.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String broadCaseName = intent.getAction();
			if ("login_success".equals(broadCaseName)) {

				BindPhoneActivity.this.finish();

			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone);
		initView();

	}

	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("login_success");
		registerReceiver(receiver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Has a side effect: it loads all seven extras into the fields, including mType. Missing
	 * string extras are null, and org.json's put with a null value removes the key, so those keys
	 * are simply absent.
	 */
	private JSONObject getIntentDataObj() {
		JSONObject obj = new JSONObject();
		mType = getIntent().getIntExtra("type", 0);
		mNickname = getIntent().getStringExtra("nickname");
		mSignid = getIntent().getStringExtra("signid");
		mheadImgUrl = getIntent().getStringExtra("headimgurl");
		mProvince = getIntent().getStringExtra("province");
		mCity = getIntent().getStringExtra("city");
		mSex = getIntent().getStringExtra("sex");
		try {
			obj.put("signid", mSignid);
			obj.put("nickname", mNickname);
			obj.put("headimgurl", mheadImgUrl);
			obj.put("province", mProvince);
			obj.put("city", mCity);
			obj.put("sex", mSex);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	private void initView() {
		setLeftBtnEnable(true);
		mPhoneEt = (EditText) findViewById(R.id.register_phone_et);
		mVerifyEt = (EditText) findViewById(R.id.register_verify_et);
		mPasswordEt = (EditText) findViewById(R.id.register_pwd_et);
		mVerifyBtn = (Button) findViewById(R.id.register_getverify_btn);
		mConfirmBtn = (Button) findViewById(R.id.register_btn);

		mVerifyBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

		setTitle("绑定手机");
		mConfirmBtn.setText("提交");
		mPasswordEt.setHint("请输入密码");
	}

	public void onClick(View v) {
		switch (v.getId()) {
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
	 * The checks run in order and only the first failure is shown. For example, an empty phone
	 * hides any password problem. A password must have at least 6 characters before the request is
	 * sent.
	 */
	private void handleRegisterBtn() {
		String phone = mPhoneEt.getText().toString();
		String vertifyCode = mVerifyEt.getText().toString();
		String password = mPasswordEt.getText().toString();

		if (TextUtils.isEmpty(phone)) {
			ToastManger.showToastInUiThread(this, "手机号不能为空");
		} else if (TextUtils.isEmpty(vertifyCode)) {
			ToastManger.showToastInUiThread(this, "验证码不能为空");
		} else if (TextUtils.isEmpty(password)) {
			ToastManger.showToastInUiThread(this, "密码不能为空");
		} else if (password.length() < 6) {
			ToastManger.showToastInUiThread(this, "密码长度不低于6位");
		} else {
			requestRegiter(phone, vertifyCode, password);
		}
	}

	/**
	 * Only the phone field is checked here; the countdown starts before the SMS request is
	 * answered.
	 */
	private void handleGetVerifyBtn() {

		String phone = mPhoneEt.getText().toString();

		if (TextUtils.isEmpty(phone)) {
			ToastManger.showToastInUiThread(this, "手机号不能为空");
		} else {
			// Disabling the button prevents a second Timer from being started while a countdown
			// runs.
			mVerifyBtn.setEnabled(false);
			mVerifyBtn.setBackgroundResource(R.color.code_bg);
			mVerifyBtn.setTextColor(getResources().getColor(R.color.code_text));
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				// Trace: the first run fires at once and sends arg1 60, then i becomes 59. Runs 1
				// to 60 send 60 down to 1 as updates. The 61st run sends 0, which becomes
				// MSG_STOPTIME, so the button returns after about 60 seconds.
				int i = COUNTTIME;

				@Override
				public void run() {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = i--;
					if (msg.arg1 > 0) {
						msg.what = MSG_UPDATETIME;
					} else {
						msg.what = MSG_STOPTIME;
					}
					mHandler.sendMessage(msg);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);

			requestGetSms(phone);
		}

	}

	/**
	 * The body sent is {"register": {data, mobile, verify, password, type}}. The Volley listeners
	 * run on the main thread.
	 */
	private void requestRegiter(final String phone, final String verify, final String password) {

		JSONObject jsonObj = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			// getIntentDataObj must run before "type" is put, because it is what assigns mType
			// from the extras.
			jsonObj.put("data", getIntentDataObj());
			jsonObj.put("mobile", phone);
			jsonObj.put("verify", verify);
			jsonObj.put("password", password);
			jsonObj.put("type", mType);

			obj.put("register", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, 
				URLManager.getRegisterFromPlatformUrl(), obj, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject jsonResponse) {
						// the response carries the login key, so its body is not logged
						Log.i("devlog", "   id: " + Thread.currentThread().getId() + "   onResponse");

						RegisterResult result = new RegisterResult(jsonResponse.toString());

						// Any non-zero return code shows the server's mErrorMsg, and the user
						// stays on this screen to retry.
						if (result.mReturnCode != 0) {
							ToastManger.showToastInUiThread(BindPhoneActivity.this, result.mErrorMsg);
						} else {
							// The plain phone and password are saved as the login name and
							// password, and the Md5 flag is set to 0.
							InfoSharedPreferences.getSharedPreferences(BindPhoneActivity.this).setUserLoginName(phone);
							InfoSharedPreferences.getSharedPreferences(BindPhoneActivity.this).setUserPassword(
									password);

							InfoSharedPreferences.getSharedPreferences(BindPhoneActivity.this).setIsMd5(0);

							// The broadcast also reaches this activity's own receiver, which calls
							// finish(); the explicit finish below covers the case where the
							// receiver is not registered.
							Intent boardcast = new Intent("login_success");
							BindPhoneActivity.this.sendBroadcast(boardcast);

							Intent mainIntent = new Intent(BindPhoneActivity.this, MainFragmentActivity.class);
							mainIntent.putExtra("key", result.key);
							BindPhoneActivity.this.startActivity(mainIntent);

							BindPhoneActivity.this.finish();
						}
					}
				}, new Response.ErrorListener() {

					// Network or HTTP failures only show a toast; the fields keep their values so
					// the user can submit again.
					public void onErrorResponse(VolleyError error) {
						ToastManger.showToastInUiThread(BindPhoneActivity.this, "注册失败，请重新尝试");
					}
				}) {

			// Simply delegates to JsonObjectRequest's parsing.
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};

		RequestQueue queue = HttpManager.getRequestQueue(this);
		queue.add(jsonRequest);
	}

	/**
	 * Posts {"smsservice": {"mobile": phone}} and maps the result code to the button state.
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
				URLManager.getSmsFromPlatformUrl(), obj, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject jsonResponse) {
						Log.i("devlog", "   id: " + Thread.currentThread().getId() + "   onResponse:  "
								+ jsonResponse.toString());
						BaseJsonResult result = new BaseJsonResult(jsonResponse.toString());
						// 0 keeps the countdown running. 1 shows a retry message and stops it. 2
						// stops it and opens PlatformLoginDialog. Any other code changes nothing,
						// so the countdown runs out on its own.
						switch (result.mReturnCode) {
						case 0:
							ToastManger.showToastInUiThread(BindPhoneActivity.this, "验证码发送成功");
							break;
						case 1:
							ToastManger.showToastInUiThread(BindPhoneActivity.this, "验证码发送不成功，请重新获取");
							mHandler.sendEmptyMessage(MSG_STOPTIME);
							break;
						case 2:
							mHandler.sendEmptyMessage(MSG_STOPTIME);
							PlatformLoginDialog dialog = new PlatformLoginDialog(BindPhoneActivity.this);
							dialog.show();
							break;
						default:
							break;

						}
					}
				}, new Response.ErrorListener() {

					// Stopping the countdown here lets the user request a new code at once.
					public void onErrorResponse(VolleyError error) {
						mHandler.sendEmptyMessage(MSG_STOPTIME);
						ToastManger.showToastInUiThread(BindPhoneActivity.this, "验证码发送失败");
					}
				}) {

			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};

		RequestQueue queue = HttpManager.getRequestQueue(this);
		queue.add(jsonRequest);
	}

}
