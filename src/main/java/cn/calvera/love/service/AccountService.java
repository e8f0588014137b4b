/*
 * Declares the account, login, balance, profile, earnings and app-configuration HTTP endpoints as
 * a Retrofit interface, which a Retrofit instance turns into requests against its base URL. Each
 * method returns an RxJava Single that emits one parsed response object or an error. Most calls
 * send a string-keyed map as the POST body, serialized by the converter set on that Retrofit
 * instance. The compiler does not check the map's keys or value types, so they are the request
 * contract. Relative paths without a leading slash resolve against the base URL's path.
 */
package cn.calvera.love.service;

import cn.calvera.love.data.AgreementResponse;
import cn.calvera.love.data.CommonResponse;
import cn.calvera.love.data.VersionResponse;
import cn.calvera.love.data.account.AccountEarnFlagResponse;
import cn.calvera.love.data.account.AccountInfoResponse;
import cn.calvera.love.data.account.AdvertiseResponse;
import cn.calvera.love.data.account.BaseInfoResponse;
import cn.calvera.love.data.account.BlackListResponse;
import cn.calvera.love.data.account.ConditionResponse;
import cn.calvera.love.data.account.EarnSignResponse;
import cn.calvera.love.data.account.ExchangeResponse;
import cn.calvera.love.data.account.ExchangeRoseRecordResponse;
import cn.calvera.love.data.account.FirstRechargeResponse;
import cn.calvera.love.data.account.IdentityResponse;
import cn.calvera.love.data.account.IncomeRecordResponse;
import cn.calvera.love.data.account.LoginResponse;
import cn.calvera.love.data.account.MakeupConfigResponse;
import cn.calvera.love.data.account.RandomNicknameResponse;
import cn.calvera.love.data.account.RechargeRecordResponse;
import cn.calvera.love.data.account.RechargeResponse;
import cn.calvera.love.data.account.RedPacketResponse;
import cn.calvera.love.data.account.RedPointResponse;
import cn.calvera.love.data.account.RelationShipResponse;
import cn.calvera.love.data.account.RoseBalanceResponse;
import cn.calvera.love.data.account.ShopRecordResponse;
import cn.calvera.love.data.account.SmsCodeResponse;
import cn.calvera.love.data.account.TagResponse;
import cn.calvera.love.data.account.UpdateVersionResponse;
import cn.calvera.love.data.account.UploadAvatarResponse;
import cn.calvera.love.data.account.UserSigResponse;
import cn.calvera.love.data.account.VipCardResponse;
import cn.calvera.love.data.account.VipResponse;
import cn.calvera.love.data.account.WalletResponse;
import cn.calvera.love.data.account.WithdrawListResponse;
import cn.calvera.love.data.account.WithdrawOptionResponse;
import cn.calvera.love.data.account.WithdrawResponse;
import cn.calvera.love.data.home.HomeRecommendResponse;
import cn.calvera.love.data.room.UserRoomStatusResponse;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The interface holds no state between calls. Each subscription to a returned Single starts a new
 * HTTP call, so subscribing twice sends the request twice, including the balance and withdraw
 * posts.
 */
public interface AccountService {

    /**
     * The umToken argument becomes an HTTP header of that exact name. Retrofit leaves out a header
     * whose value is null, so a null token still sends the body, just without that header.
     */
    @POST("auth/login")
    Single<LoginResponse> login(@Header("umToken") String umToken, @Body Map<String, Object> body);

    /**
     * Takes the same header and returns the same LoginResponse as login, but posts to a separate
     * path. One response handler can therefore serve both login flows.
     */
    @POST("auth/registerLogin")
    Single<LoginResponse> registerLogin(@Header("umToken") String umToken, @Body Map<String, Object> body);

    @POST("auth/logout")
    Single<CommonResponse> logout(@Body Map<String, Object> body);

    /**
     * In this multipart request, sex travels as a URL query parameter and the image is the only
     * body part. A MultipartBody.Part carries its own name and content type, so the caller must
     * build those into the part.
     */
    @Multipart
    @POST("auth/avatar/upload")
    Single<UploadAvatarResponse> uploadAvatar(@Query("sex") int sex, @Part MultipartBody.Part avatar);

    /**
     * A third login variant with the same umToken header and LoginResponse type; only the server
     * path differs from the two above.
     */
    @POST("auth/free/login")
    Single<LoginResponse> loginByMobParam(@Header("umToken") String umToken, @Body Map<String, Object> body);

    /**
     * This is the only GET in the interface, so no body is sent. Retrofit URL-encodes the mobile
     * string into the path and throws before sending if it is null.
     */
    @GET("auth/sms/{mobile}")
    Single<SmsCodeResponse> getSmsCode(@Path("mobile") String mobile);

    @POST("auth/random/nickname")
    Single<RandomNicknameResponse> getRandomNickName(@Body Map<String, Object> body);

    @POST("auth/query/config")
    Single<AgreementResponse> getAgreement(@Body Map<String, Object> body);

    @POST("auth/saveDeviceInfoFlag")
    Single<CommonResponse> saveDeviceInfoFlag(@Body Map<String, Object> body);

    /**
     * AccountInfoResponse is also returned by the two others-home-info calls below, so one parser
     * handles all three paths.
     */
    @POST("account/homeInfo")
    Single<AccountInfoResponse> getAccountInfo(@Body Map<String, Object> body);

    @POST("account/income")
    Single<IncomeRecordResponse> getIncomeRecord(@Body Map<String, Object> body);

    /**
     * Rose balance and the general wallet balance come from different paths with different
     * response types.
     */
    @POST("balance/rose")
    Single<RoseBalanceResponse> getRoseBaseBalance(@Body Map<String, Object> body);

    @POST("balance/info")
    Single<WalletResponse> getBalance(@Body Map<String, Object> body);

    @POST("balance/recharge/list")
    Single<RechargeRecordResponse> getRechargeRecord(@Body Map<String, Object> body);

    @POST("account/identityInfo")
    Single<IdentityResponse> getIdentityData(@Body Map<String, Object> body);

    @POST("account/realname/apply")
    Single<CommonResponse> certifyRealName(@Body Map<String, Object> body);

    @POST("account/identity/apply")
    Single<CommonResponse> certifyIdCard(@Body Map<String, Object> body);

    @POST("account/bind")
    Single<CommonResponse> phoneCertify(@Body Map<String, Object> body);

    @POST("account/homePicture")
    Single<CommonResponse> setHomePicture(@Body Map<String, Object> body);

    @POST("account/vipBalance")
    Single<VipResponse> getVipInfo(@Body Map<String, Object> body);

    @POST("account/usersig")
    Single<UserSigResponse> getTecentUserSig(@Body Map<String, Object> body);

    /**
     * Shares TagResponse with getTags, which posts to the top-level tags path instead of
     * account/detail/tags.
     */
    @POST("account/detail/tags")
    Single<TagResponse> getMyTags(@Body Map<String, Object> body);

    /**
     * The detail query/update pairs below mirror each other: each query path has a matching update
     * path that returns only CommonResponse.
     */
    @POST("account/detail/query")
    Single<BaseInfoResponse> getBaseInfo(@Body Map<String, Object> body);

    @POST("account/spouse/detail/query")
    Single<ConditionResponse> getConditionInfo(@Body Map<String, Object> body);

    @POST("account/detail/tags/update")
    Single<CommonResponse> applyTags(@Body Map<String, Object> body);

    @POST("account/detail/update")
    Single<CommonResponse> applyBaseInfo(@Body Map<String, Object> body);

    @POST("account/spouse/detail/update")
    Single<CommonResponse> applyCondition(@Body Map<String, Object> body);

    @POST("account/user/relationship")
    Single<RelationShipResponse> getRelationShip(@Body Map<String, Object> body);

    @POST("account/blacklist/add")
    Single<CommonResponse> addBlackList(@Body Map<String, Object> body);

    @POST("account/blacklist/list")
    Single<BlackListResponse> getBlackList(@Body Map<String, Object> body);

    @POST("account/blacklist/cancel")
    Single<CommonResponse> removeFromBlackList(@Body Map<String, Object> body);

    @POST("balance/sign")
    Single<CommonResponse> signCloudAccount(@Body Map<String, Object> body);

    /**
     * The exchange result has its own response type, while its history comes from
     * balance/exchange/list as ExchangeRoseRecordResponse.
     */
    @POST("balance/app/exchange")
    Single<ExchangeResponse> exchangeRose(@Body Map<String, Object> body);

    @POST("balance/exchange/list")
    Single<ExchangeRoseRecordResponse> getExchangeRecord(@Body Map<String, Object> body);

    @POST("balance/app/recharge")
    Single<RechargeResponse> recharge(@Body Map<String, Object> body);

    /**
     * First recharge has a separate path and response type from the regular recharge call above.
     */
    @POST("balance/recharge/first")
    Single<FirstRechargeResponse> firstRecharge(@Body Map<String, Object> body);

    @POST("account/redDot")
    Single<RedPointResponse> getRedPointRemind(@Body Map<String, Object> body);

    @POST("account/updateRedDot")
    Single<CommonResponse> updateRedPointRemind(@Body Map<String, Object> body);

    @POST("balance/consume/list")
    Single<ShopRecordResponse> getShopRecord(@Body Map<String, Object> body);

    @POST("vip/card/receive")
    Single<CommonResponse> receiveVipCard(@Body Map<String, Object> body);

    @POST("vip/card/list")
    Single<VipCardResponse> getVipCardList(@Body Map<String, Object> body);

    /**
     * This and the next call parse into the same UserRoomStatusResponse, but from different paths.
     */
    @POST("account/user/specified/status")
    Single<UserRoomStatusResponse> getGuestRoomStatus(@Body Map<String, Object> body);

    @POST("account/user/status")
    Single<UserRoomStatusResponse> getUserRoomStatus(@Body Map<String, Object> body);

    @POST("earn/index")
    Single<RedPacketResponse> redEnvelope(@Body Map<String, Object> body);

    @POST("earn/bind")
    Single<CommonResponse> bindWithdraw(@Body Map<String, Object> body);

    /**
     * Returns EarnSignResponse, the same type postWithdraw returns for earn/withdraw.
     */
    @POST("earn/sign")
    Single<EarnSignResponse> getEarnSign(@Body Map<String, Object> body);

    /**
     * This is separate from withdraw, which posts to balance/withdraw/apply and returns only
     * CommonResponse.
     */
    @POST("earn/withdraw")
    Single<EarnSignResponse> postWithdraw(@Body Map<String, Object> body);

    @POST("earn/taskFinish")
    Single<CommonResponse> finishEarnTask(@Body Map<String, Object> body);

    @POST("earn/withdrawList")
    Single<WithdrawListResponse> redWithdrawList(@Body Map<String, Object> body);

    /**
     * Sends only a file part, with no query parameter, and reuses uploadAvatar's response type for
     * auth/image/upload.
     */
    @Multipart
    @POST("auth/image/upload")
    Single<UploadAvatarResponse> uploadImg(@Part MultipartBody.Part image);

    /**
     * Posts to a different path than getOthersAccountInfo, with the same response type.
     */
    @POST("account/txOthersHomeInfo")
    Single<AccountInfoResponse> getOthersAccountInfoFromTxId(@Body Map<String, Object> body);

    @POST("account/othersHomeInfo")
    Single<AccountInfoResponse> getOthersAccountInfo(@Body Map<String, Object> body);

    /**
     * Posts to the version path; checkUpdateVersion uses head/version and parses a different
     * response type.
     */
    @POST("version")
    Single<VersionResponse> getReleaseVersion(@Body Map<String, Object> body);

    @POST("earn/showFlag")
    Single<AccountEarnFlagResponse> getAccountEarnFlags(@Body Map<String, Object> body);

    @POST("boot/page")
    Single<AdvertiseResponse> getAdvertiseInfo(@Body Map<String, Object> body);

    /**
     * The balance withdraw history returns WithdrawResponse, while the earn withdraw list above
     * returns WithdrawListResponse.
     */
    @POST("balance/withdraw/list")
    Single<WithdrawResponse> getWithdrawRecord(@Body Map<String, Object> body);

    /**
     * This update pairs with getMyBeautyConfigs, which reads the configs back as
     * MakeupConfigResponse.
     */
    @POST("account/beauty/merge")
    Single<CommonResponse> updateBeautyConfigs(@Body Map<String, Object> body);

    @POST("account/myBeautyConfigs")
    Single<MakeupConfigResponse> getMyBeautyConfigs(@Body Map<String, Object> body);

    @POST("manage/param/check")
    Single<CommonResponse> checkNickName(@Body Map<String, Object> body);

    @POST("tags")
    Single<TagResponse> getTags(@Body Map<String, Object> body);

    @POST("manage/rewardInviter")
    Single<CommonResponse> uploadIdCardNotify(@Body Map<String, Object> body);

    @POST("balance/sharereward")
    Single<CommonResponse> share(@Body Map<String, Object> body);

    @POST("account/location")
    Single<CommonResponse> updateLocation(@Body Map<String, Object> body);

    @POST("earn/withdrawOption")
    Single<WithdrawOptionResponse> withdrawOption(@Body Map<String, Object> body);

    /**
     * Binds a token through the body map, unlike the login calls, which pass umToken as a header.
     */
    @POST("account/um/bind")
    Single<CommonResponse> bindUmToken(@Body Map<String, Object> body);

    /**
     * Search results parse as HomeRecommendResponse from the home package, not an account response
     * type.
     */
    @POST("account/search")
    Single<HomeRecommendResponse> searchUser(@Body Map<String, Object> body);

    /**
     * The push binding path sits under config/, outside the account/ and auth/ prefixes.
     */
    @POST("config/push/bind")
    Single<CommonResponse> bindPushToken(@Body Map<String, Object> body);

    @POST("head/version")
    Single<UpdateVersionResponse> checkUpdateVersion(@Body Map<String, Object> body);

    /**
     * This is the balance-side withdraw application, separate from the earn/withdraw call.
     */
    @POST("balance/withdraw/apply")
    Single<CommonResponse> withdraw(@Body Map<String, Object> body);

    /**
     * Returns only the common status response; nothing about the stored complaint comes back.
     */
    @POST("account/complaint/add")
    Single<CommonResponse> addComplaint(@Body Map<String, Object> body);
}
