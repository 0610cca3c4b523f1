/*
 * Shows a phone and password login form and sends the credentials to the sign-in endpoint through
 * the shared Volley queue. A tap on the login button runs handleLoginBtn, which checks the fields
 * in order and calls requestLogin only when all of them pass. The response listener either toasts
 * the server's error message or saves the credentials, broadcasts login_success and opens the main
 * screen. The forgot-password link opens RegiterActivity with is_from_forgetpassword set and
 * closes this screen.
 */
package com.weltevik.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.weltevik.json.RegisterResult;
import com.weltevik.manager.InfoSharedPreferences;
import com.weltevik.manager.StringUtil;
import com.weltevik.manager.ToastManger;
import com.weltevik.manager.URLManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText mPhoneEt;
    private EditText mPasswordEt;
    private Button mLoginBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }
    
    /**
     * Enables the title bar's left button and routes both the login button and the forgot-password
     * text to onClick.
     */
    private void initView(){
        setLeftBtnEnable(true);
        setTitle("登录");
        mPhoneEt = (EditText)findViewById(R.id.login_phone_et);
        mPasswordEt = (EditText)findViewById(R.id.login_password_et);
        mLoginBtn = (Button)findViewById(R.id.login_login_btn);
        mLoginBtn.setOnClickListener(this);
        findViewById(R.id.login_forgetpwd_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.login_forgetpwd_tv:
            handleForgetPasswordBtn();
            break;
        case R.id.login_login_btn:
            handleLoginBtn();
            break;
            default:
                break;
        }
    }
    
    private void handleForgetPasswordBtn(){
        Intent i = new Intent(this ,RegiterActivity.class);
        i.putExtra("is_from_forgetpassword", true);
        startActivity(i);
        // finish removes the login screen, so going back from the opened screen does not return
        // here.
        finish();
    }
    
    /**
     * The checks run in order and stop at the first failure, each with its own toast: an empty
     * phone, a phone rejected by StringUtil.isPhoneFormat, then an empty password.
     */
    private void handleLoginBtn(){
        String phone = mPhoneEt.getText().toString();
        String pwd = mPasswordEt.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastManger.showToastInUiThread(this, "手机号不能为空");
        } else if(!StringUtil.isPhoneFormat(phone)){
            ToastManger.showToastInUiThread(this, "手机号格式不对");
        } else if(TextUtils.isEmpty(pwd)){
            ToastManger.showToastInUiThread(this, "密码不能为空");
        } else {
            requestLogin(phone,pwd);
        }
    }
    
    /**
     * Builds a body of the form {"sign": {"mobile", "password", "ismd5": 0}} with the password as
     * entered, and posts it to URLManager.getSignUrl().
     */
    private void requestLogin(final String username, final String password){
        JSONObject jsonObj = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            jsonObj.put("mobile", username);
            jsonObj.put("password", password);
            jsonObj.put("ismd5", 0);
            obj.put("sign", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("devtag11111111", e.getMessage());
        }
        
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, URLManager.getSignUrl(), obj, 
                new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The response is parsed by RegisterResult from its string form. A nonzero
                // mReturnCode toasts mErrorMsg and keeps the user on this screen.
                RegisterResult result = new RegisterResult(response.toString());
                if(result.mReturnCode != 0){
                    ToastManger.showToastInUiThread(LoginActivity.this, result.mErrorMsg);
                }else{
                    // On success the name and password are saved and a login_success broadcast
                    // goes out. The main activity then starts with the returned key, and this
                    // screen finishes.
                    InfoSharedPreferences.getSharedPreferences(LoginActivity.this).setUserLoginName(username);
                    InfoSharedPreferences.getSharedPreferences(LoginActivity.this).setUserPassword(password);
                    Intent boardcast = new Intent("login_success");
                    sendBroadcast(boardcast);
                    Intent i = new Intent(LoginActivity.this, MainFragmentActivity.class);
                    i.putExtra("key", result.key);
                    startActivity(i);
                    finish();
                }
                Log.i("devtag", "   id: "+Thread.currentThread().getId() +"   onResponse");
            }
        }, 
        new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including timeouts and non-success HTTP status codes, ends
                // in the same network error toast.
                Log.i("devtag", "onErrorResponse:  " + error.getMessage());
                ToastManger.showToastInUiThread(LoginActivity.this, "网络异常，登录失败");
            }
        }){

            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // The request runs on the queue HttpManager shares across screens, and its listeners are
        // delivered on the main thread.
        RequestQueue queue = HttpManager.getRequestQueue(this);
        queue.add(jsonRequest);
    }
}
