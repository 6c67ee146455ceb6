/*
 * Hosts a full-screen WebView that opens a server-configured page and lets that page drive native
 * behaviour. Page loads go through loadUrl, which shows a progress dialog and arms a 6-second
 * timeout message on handler; onPageStarted and onPageFinished cancel it, and a timeout or load
 * error falls back to the bundled setup.html after 200 ms. The WebViewClient intercepts
 * save_setup.jsp links to store a new server address in Account and reload, and startPushLive.jsp
 * links to open LiveActivity. The WebChromeClient turns script alerts and confirms into dialogs
 * and shows full-screen video in fullScreenView, while page scripts report state through jsObject
 * into jsStatus, which the Back key consults.
 */
package com.belbera.quicklive.app.ui.gallery;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.belbera.quicklive.app.R;
import com.belbera.quicklive.app.Utils.Progress;
import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.ui.Live.LiveActivity;
import com.belbera.util.MD5Utils;
import com.belbera.util.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity {
    private static String TAG = WebViewActivity.class.getSimpleName();
    WebView wvPlayer;
    String phone;
    String token;
    private static final int PLAY_MODE=3;
    private FrameLayout fullScreenView;
    /**
     * The message code posted by startTimer and removed in onPageStarted and onPageFinished; if it
     * is delivered, handler falls back to the setup page.
     */
    private final static int MSG_TIME_OUT=10086;
    /**
     * Overlay that tryToPlay hides one second after starting the home-page load.
     */
    private FrameLayout coverLayout;

    /**
     * Routes every navigation: configuration saves and live-push requests are handled natively,
     * and all other URLs are loaded here under the timeout.
     */
    private final WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String serverAddr=StringUtils.getParameter(url,"serverUrl");
            // If getParameter yields serverUrl as S and nextUrl as N, S is stored and S+N is
            // loaded after 200 ms; a missing nextUrl loads just S. Without a serverUrl value the
            // link falls through to a normal load.
            if(url.contains("save_setup.jsp") && !TextUtils.isEmpty(serverAddr)){
                Log.d(TAG,"即将保存配置："+url);
                Account.setServerAddr(serverAddr);
                // The address is stored before the reload because tryToPlay and onBack read the
                // server address from Account.
                Account.save(WebViewActivity.this);
                String nextUrl=StringUtils.getParameter(url,"nextUrl");
                if(nextUrl==null)nextUrl="";
                Log.w(TAG,"重新加载服务器端页面："+serverAddr+nextUrl);
                // Returning true keeps the WebView from loading the save_setup.jsp URL itself.
                delayLoad(serverAddr+nextUrl,"重新加载数据","请稍后，如果加载失败，请重新设置服务器！",200);
                return true;
            }
            if(url.contains("startPushLive.jsp")){
                Log.d(TAG,"即将去启动推流！");
                // Parameters that are absent come through as -1, the default passed here.
                int cid = StringUtils.getIntParameter(url,"cid",-1);
                int prioriId=StringUtils.getIntParameter(url,"prioriId",-1);
                int qualityId=StringUtils.getIntParameter(url,"qualityId",-1);

                LiveActivity.show(WebViewActivity.this,cid,prioriId,qualityId);
                // Returning false lets the WebView also load this URL after LiveActivity has been
                // started.
                return false;//使用原生处理
            }
            Log.d(TAG,"即将访问："+url);
            // The timeout is armed before loading; returning true stops the WebView from loading
            // the same URL a second time.
            startTimer();
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cancelling here means the 6-second limit only covers the wait until a page starts,
            // not the whole load.
            handler.removeMessages(MSG_TIME_OUT);
            Progress.showProgressDialog(WebViewActivity.this, "正在加载", "请稍后");
            Log.d(TAG, "onPageStarted:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            handler.removeMessages(MSG_TIME_OUT);
            // The settings page is filled with the address currently held in Account by calling
            // its setServerUrl script function.
            if(url.contains("setup_phone.html")) {
                String serverAddr=Account.getServerAddr();
                Log.d(TAG,"将客户端里的配置同步到设置页面："+serverAddr);
                wvPlayer.loadUrl("javascript:setServerUrl('"+serverAddr+"');");
            }

            Progress.hideProgressDialog();
            Log.d(TAG, "onPageFinished:" + url);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            Log.e(TAG, "onReceivedError:errorCode="+errorCode+","+failingUrl+",description="+description);

                // Any reported load error sends the user to the setup page after 200 ms.
                loadSetup();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webview);

        fullScreenView = findViewById(R.id.main_player_view);
        coverLayout =findViewById(R.id.cover);
        // 初始化webView
        initWeb();
    }

    /**
     * Opening the options menu launches the external settings screen instead of showing a menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG,"准备显示菜单");
        startSetting();
        return true;
    }

    /**
     * Starts a settings activity from another package, addressed by explicit component name.
     */
    private void startSetting(){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.togic.settings",
                "com.togic.settings.activity.SettingNavigateActivity"));
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Default-text variant used by onBack and onResume.
     */
    private void loadUrl(String url){
        loadUrl(url,"正在加载","请稍后，正在加载数据");
    }
    private static final int SX_TEST=2;
    private static final int ZQ_TEST=3;
    /**
     * Each call queues its own timeout message; removeMessages in the page callbacks clears all
     * queued copies at once.
     */
    private void startTimer(){
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT,6000);
    }
    /**
     * The dialog and timer are set up before the load starts so onPageStarted can cancel them.
     */
    private void loadUrl(String url,String messageTitle,String message){
        Progress.showProgressDialog(WebViewActivity.this, messageTitle, message);
         startTimer();
        wvPlayer.loadUrl(url);
    }
    /**
     * Clears the full-screen flag set in onCreate as well as LAYOUT_NO_LIMITS, so after video
     * playback the window keeps its status bar.
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Set while a custom (video) view is shown; onBack checks it first.
     */
    boolean isFullScreen = false;
    /**
     * myView and myCallback track the custom view currently attached to fullScreenView.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        private View myView = null;
        private CustomViewCallback myCallback = null;
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d(TAG,"准备调用js"+url+",message="+message);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("智慧党建").setMessage(message).setPositiveButton("确定", null);

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                    // Every key except D-pad center is consumed, so only center can press OK;
                    // setCancelable(false) also blocks Back.
                    if (keyCode!=KeyEvent.KEYCODE_DPAD_CENTER){
                        return true;
                    }
                    return false;
                }
            });

            builder.setCancelable(false);
            AlertDialog dialog = builder.create();

            // 禁止响应按back键的事件
            dialog.show();
            result.confirm();// 必须要！否则点击alert对话框中的确定、取消按钮无用
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Log.d(TAG, "onJsConfirm,message="+message);
            new AlertDialog.Builder(view.getContext())
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                    // Only left, right and center pass through, so the D-pad can move between the
                    // two buttons and press one.
                    if (keyCode!=KeyEvent.KEYCODE_DPAD_RIGHT&&keyCode!=KeyEvent.KEYCODE_DPAD_LEFT&&keyCode!=KeyEvent.KEYCODE_DPAD_CENTER){
                        return true;
                    }
                    return false;
                }
            }).create().show();
            return true;
        }

        // 覆写该方法实现全屏播放
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a custom view is already active, this request only notifies and clears the
            // earlier callback; the new view is not attached.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            isFullScreen = true;
            fullScreenView.addView(view);
            fullScreenView.setVisibility(View.VISIBLE);
            fullScreenView.bringToFront();

            myView = view;
            myCallback = callback;
            webChromeClient = this;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 覆写该方法实现全屏播放
        @Override
        public void onHideCustomView() {
            // Reached from the WebView or from onBack; notifies the callback, detaches the view,
            // hides the container and leaves full screen.
            isFullScreen = false;
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }

                fullScreenView.removeView(myView);
                fullScreenView.setVisibility(View.GONE);
                quitFullScreen();
                myView = null;
            }

        }
    };


    /**
     * Retries loading the home page on click.
     */
    private View.OnClickListener clickOnButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tryToPlay();
        }
    };

    /**
     * Configures the WebView, registers both clients and the jsObject bridge, then starts the
     * first load through tryToPlay.
     */
    public void initWeb() {
        wvPlayer = findViewById(R.id.wv_main); //获取webView控件


        WebSettings settings = wvPlayer.getSettings();
        settings.setJavaScriptEnabled(true);  //允许加载js
        String oldStr=settings.getUserAgentString();
        settings.setUserAgentString(oldStr+" ; FortuneAndroidInnerWebPlayer V1.0");

        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowContentAccess(true);

        wvPlayer.setWebViewClient(webViewClient);
        wvPlayer.setWebChromeClient(webChromeClient);
        // Page scripts reach JsObject under the global name jsObject.
        wvPlayer.addJavascriptInterface(new JsObject(), "jsObject");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "设置CacheMode为LOAD_CACHE_ELSE_NETWORK");
            // With this mode cached copies are used even when stale, which is why tryToPlay adds a
            // changing date parameter.
            wvPlayer.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        tryToPlay();
    }
    private void tryToPlay(){
        // The current time in milliseconds makes each URL distinct, e.g. address S becomes
        // S?date=<millis>, so the cache cannot serve an older home page.
        String url=Account.getServerAddr()+"?date="+new Date().getTime();
        Log.w(TAG,"尝试打开首页："+url);
        loadUrl(url,"正在加载服务器数据","请稍后");
        // The cover is hidden after one second regardless of whether the load succeeds.
        coverLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverLayout.setVisibility(View.GONE);
            }
        },1000);
    }
    /**
     * Posts the load on the WebView's queue; callers use 200 ms.
     */
    private void delayLoad(final String url, final String messageTitle, final String message, long delay){
        wvPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrl(url,messageTitle,message);
            }
        },delay);
    }
    /**
     * Counts network polls; only incremented, so after 51 polls in this activity's lifetime later
     * calls load at once.
     */
    private int waitTimes=0;
    /**
     * Polls every 500 ms until the network is available and then loads; past 50 polls (about 25 s)
     * it loads without waiting. Even when connected, the first load waits one 500 ms delay, and
     * loads here skip the dialog and timeout.
     */
    private  void delayOpenUrl(final String url){
        if(!isNetworkConnected(this)){
            Log.d(TAG,"网络未就绪，尝试重复访问...."+waitTimes);
        }else{
            Log.d(TAG,"网络已经就绪，尝试访问"+url);
        }
        if(waitTimes>50){
            wvPlayer.loadUrl(url);
            return;
        }
        waitTimes++;
        wvPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isNetworkConnected(WebViewActivity.this)){
                    Log.d(TAG,"网络就绪，开始访问");
                    wvPlayer.loadUrl(url);
                }else {
                    delayOpenUrl(url);
                }
            }
        },500);
    }
    /**
     * Returns false for a null context or when there is no active network.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    /**
     * Builds a 14-digit yyyyMMddHHmmss timestamp followed by the MD5 of timestamp+phone+a constant
     * string; if MD5 is unavailable it returns timestamp+phone.
     */
    private String getToken(String phone) {
        String datetime=date2string(new Date(), "yyyyMMddHHmmss");
        try {
            return datetime+ MD5Utils.getMD5String(datetime+phone+"TOKEN_SALT_PLACEHOLDER");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return datetime+phone;
        }
    }
    @Override
    public void onPause() {
        wvPlayer.onPause();
            super.onPause();

    }

    /**
     * Back is always consumed here: onBack handles it or the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(onBack()){
                return true;
            }else{
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Status strings written by page scripts through jsObject.setStatus; onBack reads
     * showMessageBox.
     */
    Map<String,Object> jsStatus=new HashMap<>();
    /**
     * Priority order: leave full-screen video, close a page message box, go from the login page to
     * the server root, exit from the home page, step back in history; false makes onKeyDown finish
     * the activity.
     */
    public boolean onBack(){

        if(isFullScreen){
            webChromeClient.onHideCustomView();
            return true;
        }
        if("true".equals(jsStatus.get("showMessageBox"))){
            wvPlayer.loadUrl("javascript:closeMessageBox();");
            return true;
        }
        String url=wvPlayer.getUrl();
        Log.d(TAG,"检测回退键：当前访问的URL："+url);
        if(url.contains("login_phone.html")){
            loadUrl(Account.getServerAddr()+"/");
            return true;
        }
        if(url.contains("index_phone.html"))
        {
            Log.d(TAG,"在首页按了回退，退出！");
            return false;
        }
        if(wvPlayer.canGoBack()){
            wvPlayer.goBack();
            return true;
        }
        return  false;
    }

    /**
     * Null arguments default to now and "yyyy-MM-dd HH:mm:ss"; a new formatter is built per call
     * using the default locale.
     */
    public static String date2string(Date date, String format) {
        if(date==null){
            date=new Date();
        }
        if(format==null){
            format="yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }
    @Override
    public void onStop() {
        // Remembered so onResume can reload the page that was showing, e.g. after returning from
        // LiveActivity or settings.
        currentUrl=wvPlayer.getUrl();
        super.onStop();
    }
    String currentUrl=null;
    @Override
    public void onResume() {
        super.onResume();
        wvPlayer.onResume();
        // Null on the first resume after onCreate, so only later resumes reload.
        if(currentUrl!=null){
            Log.w(TAG,"重新加载："+currentUrl);
            loadUrl(currentUrl);
        }
    }
    /**
     * Created during activity construction, so it runs on the main thread's looper.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_TIME_OUT:
                    Log.e(TAG,"超时了！");
                    loadSetup();
                    break;
                default:
                    Log.e(TAG,"未知的消息："+msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Errors and timeouts both end here, loading the bundled setup page after 200 ms.
     */
    private void loadSetup(){
        delayLoad("file:///android_asset/setup.html","发生错误","加载配置页面",200);
    }
    private class JsObject {

        @JavascriptInterface
        public void setStatus(String name,String value) {
            // A null or blank value removes the entry; e.g. setStatus("showMessageBox","true")
            // makes Back call closeMessageBox(), and setStatus("showMessageBox","") ends that.
            if(value==null||"".equals(value.trim())){
                Log.d(TAG,"remove status,name="+name);
                jsStatus.remove(name);
            }else {
                Log.d(TAG, "set status,name=" + name
                + ",value=" + value);
                jsStatus.put(name, value);
            }
        }


    }

}
