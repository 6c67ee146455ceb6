/*
 * Wraps each remote request in a static method that builds a Retrofit client for the current
 * server address, creates RemoteService, enqueues the call and reports through a
 * DataSourceCallback. Every method returns at once, and the result arrives later in onResponse or
 * onFailure. Retrofit runs those callbacks on the Android main thread, which is why the Toast
 * calls there work. Most requests take the user id and token from Account, while login and
 * queryChannel get them from their arguments. The methods differ in what counts as success: some
 * also require isSucceed() on the body, while others accept any non-null body.
 */
package com.belbera.quicklive.app.net;

import android.util.Log;
import android.widget.Toast;

import com.belbera.quicklive.app.BaseApp;
import com.belbera.quicklive.app.data.Account;
import com.belbera.quicklive.app.data.model.GalleryModel.GalleryRspModel;
import com.belbera.quicklive.app.data.model.GalleryModel.SearchContents;
import com.belbera.quicklive.app.data.model.LoginModel;
import com.belbera.quicklive.app.data.model.OptionModel.ChannelModel;
import com.belbera.quicklive.app.data.model.OptionModel.ChannelRspModel;
import com.belbera.quicklive.app.data.model.OptionModel.PubUriRspModel;
import com.belbera.quicklive.app.data.model.WatchModel.VisitChannelRspModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络数据的工具类
 */

public class ApiHelper {
    private static final String TAG = "ApiHelper";

    /**
     * The callback has the raw DataSourceCallback type, so the LoginModel arrives untyped and the
     * caller must cast it.
     */
    public static void login(String phone, String pass, final DataSourceCallback callback){
        RemoteService service = getRetrofit().create(RemoteService.class);
        Call<LoginModel> call = service.logonApp(phone, pass);

        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                LoginModel rspModel = response.body();
                // Any non-null body counts as success, even one whose own fields report a rejected
                // login. Retrofit leaves body() null for non-2xx replies, and that case reports
                // "null obj".
                if (rspModel != null) {
                    callback.dataSucceed(rspModel);
                } else {
                    callback.dataFailed("null obj");
                }
            }

            // This runs for transport errors and for bodies Gson cannot convert, not for HTTP
            // error codes.
            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                Log.d(TAG, "login failed:" + t.getLocalizedMessage());
                t.printStackTrace();
                callback.dataFailed("network error");
                Toast.makeText(BaseApp.getInstance(), "登陆失败，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void queryChannel(String userId, String token, final DataSourceCallback<List<ChannelModel>> callback){
        RemoteService service = getRetrofit().create(RemoteService.class);
        Call<ChannelRspModel> channelCall = service.normalChannel(userId, token);

        channelCall.enqueue(new Callback<ChannelRspModel>() {
            @Override
            public void onResponse(Call<ChannelRspModel> call, Response<ChannelRspModel> response) {
                ChannelRspModel rspModel = response.body();
                // Success needs both a body and its success flag. Otherwise dataFailed gets the
                // server's message, or "null obj" when there is no body.
                if (rspModel != null && rspModel.isSucceed()){
                    callback.dataSucceed(rspModel.getChannels());
                }else {
                    Log.e(TAG, "返回数据时发生异常：" + (rspModel == null ? "未能返回rspModel:"+response.body() : rspModel.getMessage()));
                    callback.dataFailed(rspModel == null ? "null obj" : rspModel.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ChannelRspModel> call, Throwable t) {
                callback.dataFailed("network error");
                Toast.makeText(BaseApp.getInstance(), "获取失败，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void getPubURI(int cid, final DataSourceCallback<PubUriRspModel> callback){
        RemoteService service = getRetrofit().create(RemoteService.class);
        Call<PubUriRspModel> channelCall = service.getPubURI(cid, Account.getPhone(), Account.getToken());
        channelCall.enqueue(new Callback<PubUriRspModel>() {
            @Override
            public void onResponse(Call<PubUriRspModel> call, Response<PubUriRspModel> response) {
                PubUriRspModel rspModel = response.body();
                // A missing body and a server refusal both produce the same fixed message.
                if (rspModel != null && rspModel.isSucceed()){
                    callback.dataSucceed(rspModel);
                }else {
                    callback.dataFailed("无法获取推流地址");
                }
            }

            @Override
            public void onFailure(Call<PubUriRspModel> call, Throwable t) {
                callback.dataFailed("network error");
                Log.e(TAG, "无法获取网络数据!");
                Toast.makeText(BaseApp.getInstance(), "获取失败，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void searchContents(int pageNo, int pageSize, long channelId, String searchWord, final DataSourceCallback<SearchContents> callback){
        Log.d(TAG, "准备搜索：" + "pageNo=" + pageNo + ",pageSize=" + pageSize + ",searchWord=" + searchWord + ",channelId=" + channelId);
        // Null or empty words skip encoding. A null value is then left out of the query by
        // Retrofit.
        if (searchWord != null && !searchWord.isEmpty()) {
            try {
                // RemoteService marks searchWord as already encoded, so it must be encoded here or
                // Retrofit sends it raw. For example, "a b" becomes "a+b", and each non-ASCII
                // character becomes its UTF-8 bytes as %XX escapes.
                searchWord = URLEncoder.encode(searchWord, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the word is sent unencoded.
                e.printStackTrace();
            }
        }

        RemoteService service = getRetrofit().create(RemoteService.class);
        Call<SearchContents> call = service.searchContents(pageNo, pageSize, channelId, searchWord, Account.getPhone(), Account.getToken());
        call.enqueue(new Callback<SearchContents>() {
            @Override
            public void onResponse(Call<SearchContents> call, Response<SearchContents> response) {
                SearchContents rspModel = response.body();
                // Only a missing body counts as failure, and the body has no success flag checked.
                if (rspModel == null) {
                    Log.e(TAG, "无法获取首页数据！");
                    callback.dataFailed("null obj");
                } else {
                    Log.d(TAG, "搜索数据已经获取！resp.liveList.total=" + rspModel.getLivelist().getTotalCount());

                    callback.dataSucceed(rspModel);
                }
            }

            @Override
            public void onFailure(Call<SearchContents> call, Throwable t) {
                callback.dataFailed("network error");
                Toast.makeText(BaseApp.getInstance(), "获取搜索失败，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void getChannels(int pageIndex, int pageSize, final DataSourceCallback<GalleryRspModel> callback){
        RemoteService service = getRetrofit().create(RemoteService.class);
        Log.d(TAG, "尝试获取首页数据：pageIndex=" + pageIndex + ",pageSize=" + pageSize);

        // This method names its page parameter pageIndex while searchContents uses pageNo, and
        // each maps to its own query key in RemoteService.
        Call<GalleryRspModel> call = service.getChannels(pageIndex, pageSize, Account.getPhone(), Account.getToken());
        call.enqueue(new Callback<GalleryRspModel>() {
            @Override
            public void onResponse(Call<GalleryRspModel> call, Response<GalleryRspModel> response) {
                GalleryRspModel rspModel = response.body();
                if (rspModel == null) {
                    Log.e(TAG, "无法获取首页数据！");
                } else {
                    Log.d(TAG, "首页数据已经获取！resp.channelSize=" + rspModel.getChannels().size());

                    callback.dataSucceed(rspModel);
                }
            }

            @Override
            public void onFailure(Call<GalleryRspModel> call, Throwable t) {
                callback.dataFailed("network error");
                Toast.makeText(BaseApp.getInstance(), "获取失败，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * cid is read inside the anonymous callback, so it must stay effectively final. Reassigning it
     * in this method would not compile.
     */
    public static void visitChannel(int cid, final DataSourceCallback<VisitChannelRspModel> callback){
        RemoteService service = getRetrofit().create(RemoteService.class);
        Log.d(TAG, "尝试获取媒体详情：" + cid);
        Call<VisitChannelRspModel> visitCall = service.visitChannel(cid, Account.getPhone(), Account.getToken());
        visitCall.enqueue(new Callback<VisitChannelRspModel>() {
            @Override
            public void onResponse(Call<VisitChannelRspModel> call, Response<VisitChannelRspModel> response) {
                VisitChannelRspModel rspModel = response.body();
                // A missing body, for example from a non-2xx reply, is shown to the user as an
                // invalid channel.
                if (rspModel == null) {
                    callback.dataFailed("null obj");
                    Log.e(TAG, "频道无效：cid=" + cid);
                    Toast.makeText(BaseApp.getInstance(), "频道无效", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "数据已经获取！"  + "cid=" + cid);
                    callback.dataSucceed(rspModel);
                }
            }

            @Override
            public void onFailure(Call<VisitChannelRspModel> call, Throwable t) {
                // A network failure sends the same "null obj" message as a missing body, so the
                // message alone does not tell the caller which case occurred.
                callback.dataFailed("null obj");
                Log.e(TAG, "无法获取详情数据！可能是网络问题！");
                Toast.makeText(BaseApp.getInstance(), "获取详情失败，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new client on every request and rereads the server address each time, so a changed
     * address takes effect on the next call.
     */
    private static Retrofit getRetrofit(){
        String serverAddr = Account.getServerAddr();
        Log.d(TAG, "将使用serverAddr = " + serverAddr);
        // Gson converts the JSON bodies into the model classes. Relative paths such as
        // "v2/c!visit.action" resolve against the base URL, so a base URL with a path must end
        // with "/". If it does not, or if the address is malformed, baseUrl throws
        // IllegalArgumentException.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(serverAddr).build();
    }
}
