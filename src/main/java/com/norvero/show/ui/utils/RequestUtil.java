/*
 * Each public method builds its request parameters, picks GET or POST and the class to parse into,
 * then calls request(). request() shows the loading view and hands xUtils a ResponseCallback. That
 * callback turns the parsed code into onSuccess or onFailure and hides the view when the request
 * ends. Callers therefore only pass values and a ResultCallBack and never touch xUtils.
 */
package com.norvero.show.ui.utils;

import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.norvero.show.ui.constants.HttpConstants;
import com.norvero.show.ui.entity.Ranks;
import com.norvero.show.ui.entity.ShowerRanks;
import com.norvero.show.ui.entity.UserRanks;
import com.norvero.show.ui.http.BannerListResponse;
import com.norvero.show.ui.http.BaseResponse;
import com.norvero.show.ui.http.DataResponse;
import com.norvero.show.ui.http.DeleteSysMsgRequest;
import com.norvero.show.ui.http.FollowListResponse;
import com.norvero.show.ui.http.FollowRequest;
import com.norvero.show.ui.http.RoomInfoResponse;
import com.norvero.show.ui.http.RoomListResponse;
import com.norvero.show.ui.http.ShareLogRequest;
import com.norvero.show.ui.http.SkyRequest;
import com.norvero.show.ui.http.SysMsgResponse;
import com.norvero.show.ui.http.UploadIconRequest;
import com.norvero.show.ui.http.UploadPosterRequest;
import com.norvero.show.ui.http.UserBalanceResponse;
import com.norvero.show.ui.http.UserResponse;
import com.norvero.show.ui.views.LoadingView;

import java.io.File;
import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every request to the API server. Each method shows the LoadingView (when not null) before the
 * request and hides it when the request is over. An answer whose code is not
 * {@link BaseResponse#SUCCESS} goes to onFailure with the server's code and message; a request
 * that gets no answer goes to onFailure with {@link #NETWORK_ERROR} and the error's message.
 */
public class RequestUtil {
    /**
     * Log tag for this class's MLog calls.
     */
    private static final String TAG = "RequestUtil";

    /**
     * Code handed to onFailure when the server could not be reached or its answer not read.
     */
    public static final int NETWORK_ERROR = -1;

    /**
     * The anonymous TypeReference subclass keeps the full generic type. DataResponse.class alone
     * would erase String and leave the parser without the type of data.
     */
    private static final Type STRING_DATA = new TypeReference<DataResponse<String>>() {
    }.getType();

    /**
     * A request reaches at most one of these methods. A cancelled request reaches neither, and an
     * exception thrown inside them is only logged.
     */
    public interface ResultCallBack<T> {
        void onSuccess(T result);

        void onFailure(int code, String message);
    }

    /* 注册 */
    public static void register(String cellphone, String nickName, String password,
                                ResultCallBack<UserResponse> callBack, LoadingView loadingView) {
        // Uses plain RequestParams, as do the other account calls, the room list, the banner and
        // the rank lists. Most other calls build on SkyRequest or a dedicated request class
        // instead.
        RequestParams params = new RequestParams(HttpConstants.USER_REGISTER);
        params.addBodyParameter("cellphone", cellphone);
        params.addBodyParameter("nickName", nickName);
        params.addBodyParameter("password", password);
        request(HttpMethod.POST, params, UserResponse.class, callBack, loadingView);
    }

    /* 帐号登录 */
    public static void login(String account, String password,
                             ResultCallBack<UserResponse> callBack, LoadingView loadingView) {
        RequestParams params = new RequestParams(HttpConstants.USER_LOGIN);
        params.addBodyParameter("account", account);
        params.addBodyParameter("password", password);
        request(HttpMethod.POST, params, UserResponse.class, callBack, loadingView);
    }

    /* 第三方登录 */
    public static void unionLogin(int openType, String openId, String unionId, String nickName,
                                  String userIcon, ResultCallBack<UserResponse> callBack,
                                  LoadingView loadingView) {
        RequestParams params = new RequestParams(HttpConstants.UNION_LOGIN);
        // openType is sent as its decimal text, e.g. 2 becomes "2", because body parameters here
        // are strings.
        params.addBodyParameter("openType", Integer.toString(openType));
        params.addBodyParameter("openId", openId);
        params.addBodyParameter("unionId", unionId);
        params.addBodyParameter("nickName", nickName);
        params.addBodyParameter("userIcon", userIcon);
        request(HttpMethod.POST, params, UserResponse.class, callBack, loadingView);
    }

    /* 短信验证码：data 为验证码本身 */
    public static void getVerifyCode(String cellphone,
                                     ResultCallBack<DataResponse<String>> callBack,
                                     LoadingView loadingView) {
        RequestParams params = new RequestParams(HttpConstants.GET_VERIFY_CODE);
        params.addBodyParameter("cellphone", cellphone);
        // Parsed with STRING_DATA, so the code arrives in getData() as a String.
        request(HttpMethod.POST, params, STRING_DATA, callBack, loadingView);
    }

    /* 重置密码 */
    public static void resetPassword(String cellphone, String password,
                                     ResultCallBack<BaseResponse> callBack, LoadingView loadingView) {
        RequestParams params = new RequestParams(HttpConstants.RESET_PASSWORD);
        params.addBodyParameter("cellphone", cellphone);
        params.addBodyParameter("password", password);
        request(HttpMethod.POST, params, BaseResponse.class, callBack, loadingView);
    }

    /* 直播列表：page 从 1 开始，type 0 为全部，content 为搜索内容（可为 null） */
    public static void getRoomList(int page, int type, String content,
                                   ResultCallBack<RoomListResponse> callBack, LoadingView loadingView) {
        RequestParams params = new RequestParams(HttpConstants.GET_ROOM_LIST);
        // This is a GET, so values go in the query string. When content is null the parameter is
        // left out rather than sent empty, e.g. page 2, type 0 without search sends only
        // page=2&type=0.
        params.addQueryStringParameter("page", Integer.toString(page));
        params.addQueryStringParameter("type", Integer.toString(type));
        if (content != null) {
            params.addQueryStringParameter("content", content);
        }
        request(HttpMethod.GET, params, RoomListResponse.class, callBack, loadingView);
    }

    /* 轮播图 */
    public static void getBannerList(ResultCallBack<BannerListResponse> callBack) {
        // Passes no loading view, so banner loading shows no indicator. The callback still gets
        // onSuccess or onFailure.
        request(HttpMethod.GET, new RequestParams(HttpConstants.GET_BANNER),
                BannerListResponse.class, callBack, null);
    }

    /* 反馈意见 */
    public static void feedback(String content, String cellphone,
                                ResultCallBack<BaseResponse> callBack, LoadingView loadingView) {
        // SkyRequest is handled through the RequestParams type, so it accepts the same body
        // parameters as plain requests.
        RequestParams params = new SkyRequest(HttpConstants.FEEDBACK);
        params.addBodyParameter("content", content);
        params.addBodyParameter("cellphone", cellphone);
        request(HttpMethod.POST, params, BaseResponse.class, callBack, loadingView);
    }

    /* 关注列表 */
    public static void getFollowList(ResultCallBack<FollowListResponse> callBack,
                                     LoadingView loadingView) {
        // GET with no parameters besides what SkyRequest itself adds.
        request(HttpMethod.GET, new SkyRequest(HttpConstants.GET_FOLLOWED_LIST),
                FollowListResponse.class, callBack, loadingView);
    }

    /* 系统消息：page 从 1 开始 */
    public static void getSystemMessages(int page, ResultCallBack<SysMsgResponse> callBack,
                                         LoadingView loadingView) {
        RequestParams params = new SkyRequest(HttpConstants.GET_SYSTEM_MESSAGES);
        // The page number goes in the query string, e.g. page=1 for the first page.
        params.addQueryStringParameter("page", Integer.toString(page));
        request(HttpMethod.GET, params, SysMsgResponse.class, callBack, loadingView);
    }

    /* 删除系统消息 */
    public static void deleteSysMsg(String id, ResultCallBack<BaseResponse> callBack,
                                    LoadingView loadingView) {
        // DeleteSysMsgRequest carries its address and the id itself, so nothing is added here.
        request(HttpMethod.POST, new DeleteSysMsgRequest(id), BaseResponse.class, callBack, loadingView);
    }

    /* 修改用户信息 */
    public static void modifyUserInfo(String nickName, String gender, String birthday,
                                      ResultCallBack<BaseResponse> callBack, LoadingView loadingView) {
        RequestParams params = new SkyRequest(HttpConstants.MODIFY_USER_INFO);
        params.addBodyParameter("nickName", nickName);
        params.addBodyParameter("gender", gender);
        params.addBodyParameter("birthday", birthday);
        request(HttpMethod.POST, params, BaseResponse.class, callBack, loadingView);
    }

    /* 上传头像：data 为头像的相对路径 */
    public static void uploadUserIcon(String filePath, ResultCallBack<DataResponse<String>> callBack,
                                      LoadingView loadingView) {
        // Like the poster upload, this parses with STRING_DATA, so the callback reads the relative
        // path from getData().
        request(HttpMethod.POST, new UploadIconRequest(filePath), STRING_DATA, callBack, loadingView);
    }

    /* 上传直播间海报：data 为海报的相对路径 */
    public static void uploadRoomPoster(String filePath,
                                        ResultCallBack<DataResponse<String>> callBack,
                                        LoadingView loadingView) {
        request(HttpMethod.POST, new UploadPosterRequest(filePath), STRING_DATA, callBack, loadingView);
    }

    /* 余额查询 */
    public static void getUserBalance(ResultCallBack<UserBalanceResponse> callBack,
                                      LoadingView loadingView) {
        request(HttpMethod.GET, new SkyRequest(HttpConstants.GET_USER_COIN),
                UserBalanceResponse.class, callBack, loadingView);
    }

    /* 上传主播身份审核信息：idFront、idBack 为身份证照片的本地路径 */
    public static void identification(String name, String cellphone, String idNumber,
                                      String idFront, String idBack,
                                      ResultCallBack<BaseResponse> callBack, LoadingView loadingView) {
        RequestParams params = new SkyRequest(HttpConstants.IDENTIFICATION);
        // Multipart must be set before the File parameters so the photos go as file parts next to
        // the text fields. new File throws NullPointerException on a null path, before the loading
        // view is shown or anything is sent.
        params.setMultipart(true);
        params.addBodyParameter("name", name);
        params.addBodyParameter("cellphone", cellphone);
        params.addBodyParameter("idNumber", idNumber);
        params.addBodyParameter("idFront", new File(idFront));
        params.addBodyParameter("idBack", new File(idBack));
        request(HttpMethod.POST, params, BaseResponse.class, callBack, loadingView);
    }

    /* 直播间信息 */
    public static void getRoomInfo(String roomId, ResultCallBack<RoomInfoResponse> callBack,
                                   LoadingView loadingView) {
        RequestParams params = new SkyRequest(HttpConstants.GET_ROOM_INFO);
        params.addQueryStringParameter("roomId", roomId);
        request(HttpMethod.GET, params, RoomInfoResponse.class, callBack, loadingView);
    }

    /* 创建直播间：失败码 1001 未认证，1002 审核中，1004 审核未通过 */
    public static void createRoom(String roomName, ResultCallBack<BaseResponse> callBack,
                                  LoadingView loadingView) {
        // The failure codes listed above reach onFailure unchanged, so callers can tell them from
        // NETWORK_ERROR (-1).
        RequestParams params = new SkyRequest(HttpConstants.CREATE_ROOM);
        params.addBodyParameter("roomName", roomName);
        request(HttpMethod.POST, params, BaseResponse.class, callBack, loadingView);
    }

    /* 关注/取消关注 */
    public static void follow(String roomId, boolean followFlag, ResultCallBack<BaseResponse> callBack,
                              LoadingView loadingView) {
        // FollowRequest holds the room id and the follow flag; this method only chooses POST and
        // the response class.
        request(HttpMethod.POST, new FollowRequest(roomId, followFlag), BaseResponse.class,
                callBack, loadingView);
    }

    /* 分享记录：结果只记日志 */
    public static void shareLog(String roomId) {
        // No loading view and an empty onSuccess: the caller is never told the outcome, and a
        // failure only leaves a debug log line.
        request(HttpMethod.POST, new ShareLogRequest(roomId), BaseResponse.class,
                new ResultCallBack<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        MLog.d(TAG, "share log failed: " + code + " " + message);
                    }
                }, null);
    }

    /* 充值订单：channel 为 "alipay" 或 "wxpay"，amount 为人民币元，data 为订单号 */
    public static void createRechargeOrder(String channel, long amount,
                                           ResultCallBack<DataResponse<String>> callBack,
                                           LoadingView loadingView) {
        // The same endpoint serves both channels; the channel parameter tells them apart. The
        // amount goes as whole-yuan text, e.g. 30 becomes "30".
        RequestParams params = new SkyRequest(HttpConstants.CREATE_ALIPAY_ORDER);
        params.addBodyParameter("channel", channel);
        params.addBodyParameter("amount", Long.toString(amount));
        request(HttpMethod.POST, params, STRING_DATA, callBack, loadingView);
    }

    /* 主播榜 */
    public static void getShowerRanks(ResultCallBack<Ranks> callBack, LoadingView loadingView) {
        // ShowerRanks is parsed but delivered as Ranks. This compiles only because ShowerRanks is
        // a Ranks and Ranks a BaseResponse.
        request(HttpMethod.GET, new RequestParams(HttpConstants.GET_SHOWER_RANKS),
                ShowerRanks.class, callBack, loadingView);
    }

    /* 富豪榜 */
    public static void getUserRanks(ResultCallBack<Ranks> callBack, LoadingView loadingView) {
        request(HttpMethod.GET, new RequestParams(HttpConstants.GET_USER_RANKS),
                UserRanks.class, callBack, loadingView);
    }

    /* 分享榜 */
    public static void getShareRanks(ResultCallBack<Ranks> callBack, LoadingView loadingView) {
        // Share ranks reuse UserRanks as the parse class, the same class as the rich list.
        request(HttpMethod.GET, new RequestParams(HttpConstants.GET_SHARE_RANKS),
                UserRanks.class, callBack, loadingView);
    }

    /**
     * Sends the request; the answer is parsed into resultType, which must be a subclass of T.
     */
    private static <T extends BaseResponse> void request(HttpMethod method, RequestParams params,
                                                         Type resultType, ResultCallBack<T> callBack,
                                                         LoadingView loadingView) {
        // The view is shown before sending, and the matching hide is in
        // ResponseCallback.onFinished.
        if (loadingView != null) {
            loadingView.showLoadingView();
        }
        // getLoadType on the callback tells xUtils which type to build, using the parser named by
        // that class's @HttpResponse annotation.
        x.http().request(method, params, new ResponseCallback<>(resultType, callBack, loadingView));
    }

    /**
     * A TypedCallback lets the parse type be given at runtime, since the generic T is erased and
     * cannot name a TypeReference type.
     */
    private static class ResponseCallback<T extends BaseResponse> implements Callback.TypedCallback<T> {
        private final Type resultType;
        private final ResultCallBack<T> callBack;
        private final LoadingView loadingView;

        ResponseCallback(Type resultType, ResultCallBack<T> callBack, LoadingView loadingView) {
            this.resultType = resultType;
            this.callBack = callBack;
            this.loadingView = loadingView;
        }

        /**
         * Returns the type given to request(), e.g. STRING_DATA or RoomListResponse.class.
         */
        @Override
        public Type getLoadType() {
            return resultType;
        }

        @Override
        public void onSuccess(T result) {
            // Any parsed answer whose code is not 1000 counts as failure. For example, createRoom
            // answering 1002 calls onFailure(1002, msg) even though the HTTP exchange worked.
            if (result.getCode() == BaseResponse.SUCCESS) {
                callBack.onSuccess(result);
            } else {
                callBack.onFailure(result.getCode(), result.getMsg());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Skipping onFailure here also keeps a caller whose onSuccess has already run from
            // getting a second callback.
            if (isOnCallback) {
                // thrown by onSuccess/onFailure themselves: not a failure of the request
                MLog.e(TAG, "callback error: " + Log.getStackTraceString(ex));
            } else {
                // For example, a timeout or unreadable answer gives onFailure(-1, message); the
                // exception's message may be null.
                callBack.onFailure(NETWORK_ERROR, ex.getMessage());
            }
        }

        /**
         * Cancelling calls neither callback method, so callers that cancel must not wait for one.
         */
        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Hiding here, rather than in onSuccess or onError, pairs each show from request()
            // with one hide whatever the outcome.
            if (loadingView != null) {
                loadingView.hideLoadingView();
            }
        }
    }
}
