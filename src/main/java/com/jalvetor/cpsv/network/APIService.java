/*
 * Declares the Retrofit endpoints of the backend. ServiceGenerator turns this interface into a
 * client whose every call first passes through HttpCommonParameterInterceptor. Gson parses each
 * response into a Bean wrapper typed by the generic argument. All endpoints but otherPlatformLogin
 * are GET requests whose arguments become query parameters, and the interceptor signs those
 * parameters. otherPlatformLogin must stay @FormUrlEncoded because the interceptor casts every
 * POST body to FormBody.
 */
package com.jalvetor.cpsv.network;

import com.jalvetor.cpsv.bean.BarrageListBean;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.bean.ImgListBean;
import com.jalvetor.cpsv.bean.TopicInfo;
import com.jalvetor.cpsv.bean.UserInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    //登陆
    @GET("/xsp/user/login")
    Call<Bean<UserInfo>> login(@Query("mobile") String phone, @Query("code") String code, @Query("invitationCode") String invitationCode);

    //获取feed列表（FeedListBean）
    @GET("/xsp/feeds/r")
    Call<Bean<List<FeedListBean>>> getFeedV(@Query("type") String feedType, @Query("topicId") String topicId);

    //获取feed列表（FeedBean）
    @GET("/xsp/feeds/r")
    Call<Bean<List<FeedBean>>> getFeedH(@Query("type") String feedType, @Query("topicId") String topicId);

    //获取弹幕列表
    @GET("/xsp/feed/barrage")
    Call<Bean<BarrageListBean>> getDanmu(@Query("feedId") String feedId);

    //弹幕发送
    @GET("/xsp/barrage/send")
    Call<Bean> sendDanmu(@Query("feedId") String feedId, @Query("type") String type, @Query("videoTime") String videoTime, @Query("emoticonId") String emoticonId, @Query("content") String content);

    //表情获取
    @GET("/xsp/emoticon/r")
    Call<Bean<ImgListBean>> getImg();

    //表情search
    @GET("/xsp/emoticon/search")
    Call<Bean<ImgListBean>> getSearchImg(@Query("query") String query);


    /**
     * Takes only the phone number, sent as the mobile query parameter; the raw Call<Bean> gives
     * Gson no payload type.
     */
    @GET("/xsp/sendsms")
    Call<Bean> sendSMS(@Query("mobile") String phone);

    //第三方平台登陆
    @FormUrlEncoded
    @POST("/user/thirdlogin")
    Call<Bean<UserInfo>> otherPlatformLogin(@FieldMap HashMap<String, String> params);

    //######################### 个人信息 #########################

    //获取个人信息
    @GET("/xsp/user/info")
    Call<Bean<UserInfo>> getinfo(@Query("userId") String userId);

    //更新个人信息
    @GET("/xsp/user/info/update")
    Call<Bean<UserInfo>> update(@Query("nickname") String nickname,@Query("avatar") String avatar,@Query("tags") String tags);

    //个人收藏
    @GET("/xsp/user/collection")
    Call<Bean<FeedListBean>> collection(@Query("userId") String userId , @Query("page") String page);

    //个人作品
    @GET("/xsp/user/publish")
    Call<Bean<FeedListBean>> publish(@Query("userId") String userId , @Query("page") String page);

    //收藏
    @GET("/xsp/feed/collect")
    Call<Bean> feedCollect(@Query("feedId") String feedId);
    /**
     * Counterpart of feedCollect: same feedId parameter on the /cancel sub-path, with a raw Bean
     * reply.
     */
    @GET("/xsp/feed/collect/cancel")
    Call<Bean> feedcancel(@Query("feedId") String feedId);


    //举报feed
    @GET("/xsp/feed/report")
    Call<Bean> reportFeed(@Query("id") String id,@Query("reason") String reason);
    //举报user
    @GET("/xsp/user/report")
    Call<Bean> reportUser(@Query("id") String id,@Query("reason") String reason);

    //获取话题详情
    @GET("/xsp/topic/info")
    Call<Bean<TopicInfo>> topicInfo(@Query("topicId") String topicId);

    //获取话题详情下面的feed列表
    @GET("/xsp/topic/feeds")
    Call<Bean<FeedListBean>> topicList(@Query("topicId") String topicId,@Query("lastFeedId") String lastFeedId);

    //分享
    @GET("/xsp/feed/share")
    Call<Bean> share(@Query("feedId") String feedId);

    //首页数据
    @GET("/feed/newestlist")
    Call<Bean<List<FeedBean>>> getHomeData(@Query("userid") String userId,@Query("size") String limit, @Query("deviceid") String deviceId, @Query("category") String category);

}
