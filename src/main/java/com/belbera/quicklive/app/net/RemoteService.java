package com.belbera.quicklive.app.net;

import com.belbera.quicklive.app.data.model.GalleryModel.GalleryRspModel;
import com.belbera.quicklive.app.data.model.GalleryModel.SearchContents;
import com.belbera.quicklive.app.data.model.LoginModel;
import com.belbera.quicklive.app.data.model.OptionModel.ChannelRspModel;
import com.belbera.quicklive.app.data.model.OptionModel.PubUriRspModel;
import com.belbera.quicklive.app.data.model.WatchModel.VisitChannelRspModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 远程服务器的接口定义
 */

public interface RemoteService {
    /**
     * 登陆服务。
     * @param phoneNum 用户手机号码
     * @param password 用户密码
     * @return 登陆验证结果
     */
    @FormUrlEncoded
    @POST("v2/s!logonApp.action")
    Call<LoginModel> logonApp(@Field("phoneNum") String phoneNum, @Field("password") String password);

    /**
     * 获取普通频道列表
     * @param phoneNumber 用户手机号码
     * @return 频道列表
     */
    @GET("v2/c!normalChannel.action")
    Call<ChannelRspModel> normalChannel(@Query("userId") String phoneNumber, @Query("token") String token);

    /**
     * 连接信息
     * @param cid 频道id
     * @param phoneNumber 用户手机号码
     * @return 频道PUB连接的详细信息
     */
    @GET("v2/c!getPubURI.action")
    Call<PubUriRspModel> getPubURI(@Query("cid") int cid, @Query("userId") String phoneNumber, @Query("token") String token);

    /**
     * 获取首页数据。
     */
    @GET("v2/c!getChannels.action")
    Call<GalleryRspModel> getChannels(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize,
                                      @Query("userId") String phoneNumber, @Query("token") String token);

    /**
     * 访问某个频道，获取该频道的相关数据。
     */
    @GET("v2/c!visit.action")
    Call<VisitChannelRspModel> visitChannel(@Query("cid") int cid, @Query("userId") String phoneNumber, @Query("token") String token);

    /**
     *内容搜索
     */
    @GET("v2/mr!moreLiveList.action")
    Call<SearchContents> searchContents(@Query("pageBean.pageNo") int pageNo,
                                      @Query("pageBean.pageSize") int pageSize,
                                      @Query("channelId") long channelId,
                                      @Query(value = "searchWord", encoded = true) String searchWord,
                                      @Query("userId") String phoneNumber,
                                      @Query("token") String token);
}
