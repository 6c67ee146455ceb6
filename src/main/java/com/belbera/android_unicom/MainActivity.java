/*
 * Hosts a full-window WebView that loads a phone or tablet start page from the stored server base
 * URL, and handles its links, errors and downloads. onCreate sets things up in order: layout,
 * transparent system bars, margins that keep the page clear of those bars, WebView settings, the
 * first load, then the download, chrome and page clients. HideControl posts delayed main-thread
 * messages that hide the splash image or, when a load shows no progress within 3 seconds, show the
 * bundled error page. MyWebChromeClient tracks video full screen and flags set by page script,
 * which the back key checks first.
 */
package com.belbera.android_unicom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    private WebView webView;
    private MyWebChromeClient webChromeClient;
    /**
     * Time of the last back press that showed the exit hint; starting at zero makes the first
     * press on the start page show it.
     */
    private long clickTime = 0;
    private AppContext appContext;
    private Context context;
    private LinearLayout loadingView;
    /**
     * Kept so a second back press within two seconds can cancel the hint that is still on screen.
     */
    private Toast toast = null;

    /**
     * Owns the splash and load-timeout timers; it is created in onCreate before the first load
     * starts the timeout.
     */
    private HideControl hideControl;

    /**
     * Lets content draw behind the status and navigation bars: on API 21+ the bars become
     * transparent, on 19–20 translucent flags are used, and older versions just go full screen.
     * Called at startup and when video full screen ends.
     */
    static void transparentFullScreen(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides both bars for video full screen; the sticky immersive flag lets a swipe reveal them
     * briefly without leaving that mode. Below API 19 only the full-screen window flag is set.
     */
    static void hideStatusNavigationBar(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Any gap between the real display size and the size left to the app is read as on-screen keys
     * taking space, e.g. real height 1920 against usable 1794 gives true.
     */
    private boolean hasSoftKeys(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return realWidth - displayWidth > 0 || realHeight - displayHeight > 0;
    }

    /**
     * Because the bars are transparent and content draws under them, the WebView gets a top margin
     * of the status bar height and, when a navigation bar is judged present, a bottom margin of
     * its height. If either system dimension id is missing, the layout is left as is.
     */
    private void setWebViewPosition() {
        int statusBarResId = 0;
        int navBarResId = 0;
        try {
            statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            navBarResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (statusBarResId <= 0 || navBarResId <= 0) {
                return;
            }
            // Requires the WebView's layout params to be margin params, as given by its parent in
            // the layout.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            int statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
            lp.topMargin = statusBarHeight;
            // On tall screens the navigation bar may be replaced by gestures, so vendor settings
            // decide; other devices rely on the display size comparison.
            if (isAllScreenDevice(MainActivity.this)) {
                if (isNavigationBarExist(MainActivity.this)) {
                    int navigationBarHeight = getResources().getDimensionPixelSize(navBarResId);
                    lp.bottomMargin = navigationBarHeight;
                }
            } else {
                if (hasSoftKeys(getWindowManager())) {
                    int navigationBarHeight = getResources().getDimensionPixelSize(navBarResId);
                    lp.bottomMargin = navigationBarHeight;
                }
            }
            webView.setLayoutParams(lp);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache for isAllScreenDevice, filled on the first call and kept for the life of the process.
     */
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;

    /**
     * 判断是否是全面屏
     */
    public static boolean isAllScreenDevice(Context context) {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The checked flag is set before measuring, so returning early below API 21 or without a
        // WindowManager leaves the cached result false.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width;
            float height;
            // Sides are ordered so the ratio is always long over short whatever the rotation:
            // 1080x2340 gives about 2.17 and counts as an all-screen device, while 1080x1920 gives
            // about 1.78 and does not.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }

    /**
     * 底部虚拟按键栏是否有显示
     */
    public static boolean isNavigationBarExist(Context context) {
        // A nonzero value in any of these global settings is read as the bar being hidden or
        // replaced by gestures; absent settings default to 0, and below API 17 the bar is assumed
        // present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //获取相关数据进行判断
            if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                return false;
            }
            if (Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 0) {
                return false;
            }
            if (Settings.Global.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0) {
                return false;
            }
            if (Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled", 0) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = MainActivity.this;
        setContentView(R.layout.activity_main);
        transparentFullScreen(getWindow());

        loadingView = findViewById(R.id.loading_img);

        hideControl = new HideControl();

        // The splash hides itself after 3 seconds; tapping it hides it at once and shows the
        // progress dialog.
        hideControl.startHideTimer();

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.INVISIBLE);
                Progress.showProgressDialog(context, "正在加载", "请稍后，正在加载数据");
            }
        });
        webView = findViewById(R.id.wv_webview); // 获取WebView实例
        setWebViewPosition();//调整位置

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置能够解析Javascript
        String userAgent = webSettings.getUserAgentString();
        // The app version name is appended to the user agent; if the lookup fails the suffix ends
        // in a bare "V".
        userAgent += " ; FortuneAndroidInnerWebPlayer V" + getVersion(this);
        webSettings.setUserAgentString(userAgent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true); // //能否访问本地文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);//加载网页内图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        appContext = (AppContext) getApplicationContext();

        // The current time as a query parameter makes every start URL distinct, so a cached copy
        // of the start page is not reused.
        if (!AppContext.isPad(this))
            webView.loadUrl(appContext.getServerUrl() + "index_phone.html" + "?v=" + String.valueOf(System.currentTimeMillis())); //加载程序主页面
        else
            webView.loadUrl(appContext.getServerUrl() + "index_pad.html" + "?v=" + String.valueOf(System.currentTimeMillis())); //加载程序主页面

        // Starts the 3-second timeout; onLoadResource cancels it once progress passes 10,
        // otherwise the error page is loaded.
        hideControl.startLoadTimer();
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        webChromeClient = new MyWebChromeClient(webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to save_setup.jsp carries a new base URL; it is stored and the link is
                // replaced by the matching start page there. Example:
                // "…save_setup.jsp?serverUrl=X&a=b" stores X and loads X +
                // "index_phone.html?v=<millis>". Without a usable serverUrl pair, the link itself
                // is loaded.
                if (url.contains("save_setup.jsp")) {

                    // With no "?" indexOf gives -1, so the whole URL is treated as the query.
                    String query = url.substring(url.indexOf("?") + 1);
                    String[] params = query.split("\\&");

                    for (int i = 0; i < params.length; i++) {
                        String[] pair = params[i].split("=");
                        // The length check skips "serverUrl=" with no value, which splits into a
                        // single element; a value containing "=" keeps only its part before that
                        // sign.
                        if (pair[0].equals("serverUrl") && pair.length > 1) {
                            appContext.setSystemCfg(pair[0], pair[1]);
                            if (!AppContext.isPad(context))
                                url = pair[1] + "index_phone.html" + "?v=" + String.valueOf(System.currentTimeMillis());
                            else
                                url = pair[1] + "index_pad.html" + "?v=" + String.valueOf(System.currentTimeMillis());
                            hideControl.startLoadTimer();
                            Progress.showProgressDialog(context, "正在加载", "请稍后，正在加载数据");
                            break;
                        }
                    }
                } else {
                    // For other links only HTML page paths, with the query stripped, restart the
                    // timeout; other resources do not.
                    String path = url.split("\\?")[0];
                    if (path.contains(".html")) {
                        hideControl.startLoadTimer();
                    }
                }

                // Every link is loaded in this same WebView, and returning true stops the default
                // handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.d("Loag", "load " + view.getProgress());
                // Progress above 10 is taken as the server responding: the dialog closes and the
                // timeout is cancelled. This runs for each resource, so later calls just repeat
                // that.
                if (view.getProgress() > 10) {
                    Progress.hideProgressDialog();
                    hideControl.endLoadTimer();
                }
                super.onLoadResource(view, url);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.INVISIBLE);
                }

                Log.d("Load", "load_finish " + url);

                // Once the setup page has loaded, its setServerUrl script function receives the
                // current base URL.
                if (url.contains("setup.html")) {
                    view.loadUrl("javascript:setServerUrl('" + appContext.getServerUrl() + "');");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.d("Loag", "load_error" + request.getUrl());
                String url = request.getUrl().toString();
                String path = url.split("\\?")[0];
                // Only failures whose path contains ".html" replace the page with the bundled
                // error page, passing the failed URL in the query; failed images and scripts are
                // ignored.
                if (path.contains(".html")) {
                    view.loadUrl("file:///android_asset/error.html" + "?url=" + url);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bars are hidden again on return to the activity while a video is full screen, since they
        // may have been shown in between.
        if (webChromeClient.isFullScreen) {
            //在onResume时，隐藏状态栏和底部虚拟导航函栏
            hideStatusNavigationBar(getWindow());
        }
    }

    /**
     * 获取当前 App 的 versionName
     */
    private static String getVersion(Context context) {
        try {
            // Yields an empty string when the package lookup throws.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 全屏或弹出消息框时，由WebChromeClient处理返回键
                if (!webChromeClient.onBackPressed()) {
                    if (webView.getUrl().indexOf("/index_phone.html") >= 0 ||
                            webView.getUrl().indexOf("/index_pad.html") >= 0 ) {
                        moveToBack();
                    }
                    else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is cancelled first so its message never reaches a WebView that is
        // about to be destroyed and nulled; the view is also detached from its parent before
        // destroy.
        hideControl.endLoadTimer();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * isFullScreen is read by onResume and the back key; jsStatus holds flags set by page script
     * through the bridge.
     */
    class MyWebChromeClient extends WebChromeClient {
        private View myView = null;
        public boolean isFullScreen = false;
        private CustomViewCallback myCallback = null;
        private Map<String, String> jsStatus = new HashMap<>();

        /**
         * The bridge is registered as "jsObject", so page script calls jsObject.setStatus(name,
         * value).
         */
        public MyWebChromeClient(WebView webView) {
            // 和 js 交互
            webView.addJavascriptInterface(new JsObject(), "jsObject");
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // While a previous callback is still held, the new request is not shown: that callback
            // is told the view is hidden and cleared, so the next request is accepted.
            if (null != myCallback) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            isFullScreen = true;
            ViewGroup parent = (ViewGroup) webView.getParent();
            // The video view is added as a sibling of the WebView in the same parent.
            parent.addView(view);
            myView = view;

            hideStatusNavigationBar(getWindow());
            //跟随传感器旋转屏幕
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            myCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Hide calls outside full screen return at once, so a second call cannot remove the
            // view twice.
            if (false == isFullScreen) {
                return;
            }

            isFullScreen = false;
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                myView = null;

                transparentFullScreen(getWindow());
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }
        }

        /**
         * Returns true when the back press is used up: during full screen it is simply swallowed,
         * and when the page set showMessageBox to "true" the page's closeMessageBox function is
         * called instead.
         */
        public boolean onBackPressed() {
            if (isFullScreen) {
                return true;
            } else {
                boolean showMessageBox = "true".equals(jsStatus.get("showMessageBox"));
                if (showMessageBox) {
                    webView.loadUrl("javascript:closeMessageBox();");
                    return true;
                } else {
                    return false;
                }
            }
        }

        private class JsObject {
            @JavascriptInterface
            public void setStatus(String name, String value) {
                // A null or blank value removes the flag, so setting showMessageBox to " " counts
                // as closed.
                if (value == null || "".equals(value.trim())) {
                    jsStatus.remove(name);
                } else {
                    Log.d("JsStatus", "set status, name=" + name + ",value=" + value);
                    jsStatus.put(name, value);
                }
            }
        }
    }

    /**
     * First press, or any press more than 2000 ms after the last hint, shows the hint and records
     * the time; a press within 2000 ms cancels the hint and moves the task back without finishing
     * it. Example: presses at 10000 and 11500 move the app back; at 10000 and 12500 the hint shows
     * again.
     */
    private void moveToBack() {
        if (System.currentTimeMillis() - clickTime > 2000) {
            toast = Toast.makeText(getApplicationContext(), "再次点击退出", Toast.LENGTH_SHORT);
            toast.show();
            clickTime = System.currentTimeMillis();
        } else {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            moveTaskToBack(true);
        }
    }

    public class HideControl {
        public static final int MSG_HIDE = 1;
        public static final int MSG_TIMEOUT = 2;

        /**
         * Both runnables only post a message to the handler, so all UI work happens in
         * handleMessage.
         */
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideHandler.obtainMessage(MSG_HIDE).sendToTarget();
            }
        };
        private Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                hideHandler.obtainMessage(MSG_TIMEOUT).sendToTarget();
            }
        };
        /**
         * Created on the main thread in onCreate, so its messages run on the main looper.
         */
        private HideHandler hideHandler = new HideHandler();

        public void startHideTimer() {
            // Removing before posting restarts the countdown, so repeated calls leave one timer
            // due 3 seconds after the latest call.
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler.postDelayed(hideRunnable, 3000);
        }

        public void endHideTimer() {
            hideHandler.removeCallbacks(hideRunnable);
        }

        public void startLoadTimer() {
            hideHandler.removeCallbacks(loadRunnable);
            hideHandler.postDelayed(loadRunnable, 3000);
        }

        public void endLoadTimer() {
            hideHandler.removeCallbacks(loadRunnable);
        }

        public class HideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE:
                        loadingView.setVisibility(View.INVISIBLE);
                        break;
                    case MSG_TIMEOUT:
                        Progress.hideProgressDialog();
                        // Unlike onReceivedError, the timeout loads the error page without the
                        // failed URL.
                        webView.loadUrl("file:///android_asset/error.html");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
