/*
 * Queries and activates game codes through a remote HTTP API. init fills appKey, platform and
 * channel, which every request body carries. A successful queryGameCode stores the returned token,
 * and queryActivation sends that token, so activation relies on an earlier successful query. Each
 * request body is encrypted with CryptoUtil and posted as {"data": ...}; a response counts as
 * successful only when its JSON "code" is 200. Local request or parsing failures reach the
 * listener with code 203.
 */
package gamecode;

import android.content.Context;
import android.text.TextUtils;

import com.zenratra.utils.Logger;
import com.zenratra.utils.SdkSettings;
import com.zenratra.utils.StringUtils;


import org.json.JSONObject;

import net.HttpResponse;
import api.GameCodeInfo;
import api.GameCodeListener;
import api.GameCodeQueryListener;
import crypto.CryptoUtil;
import net.HttpCallback;
import net.HttpClient;

public class GameCodeClient {

    public String logTag = "[Sample_GameCodeUtil] ";
    public static GameCodeClient instance;

    /**
     * Creates the shared instance on the first call and returns it afterwards, so the fields set
     * by init apply to every later request.
     */
    public static GameCodeClient getInstance() {
        if(instance == null) {
            instance = new GameCodeClient();
        }
        return instance;
    }

    /**
     * Without init, requests send an empty appKey and "all" for platform and channel.
     */
    public String appKey = "";
    //平台
    public String platform = "all";
    //渠道
    public String channel = "all";

    //客户端token
    public String token = "";

    /**
     * A null context throws; any other failure during setup is only logged, and fields not yet
     * assigned keep their earlier values.
     */
    public void init(Context context, String _platform, String _channel) {
        if(context == null){
            throw new RuntimeException("Context is null!");
        }
        try{
            appKey = SdkSettings.getString(context, "GameCode_AppKey");
            // Empty arguments fall back to "all", e.g. init(ctx, null, "web") sets platform "all"
            // and channel "web".
            platform = StringUtils.isEmpty(_platform) ? "all" : _platform;
            channel = StringUtils.isEmpty(_channel) ? "all" : _channel;
            // When the GameCode_AppKey setting is empty, the app's package name is used as the
            // key.
            if(TextUtils.isEmpty(appKey)){
                appKey = context.getPackageName();
            }
        } catch (Exception e) {
            Logger.error(logTag + e.getLocalizedMessage());
        }
    }

    /**
     * 查询gamecode信息
     */
    public void queryGameCode(String code, final GameCodeQueryListener listener) {
        try {
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("appKey", appKey);
            jsonRoot.put("code", code);
            jsonRoot.put("platform", platform);
            jsonRoot.put("channel", channel);
            String requestContet = jsonRoot.toString();
            // The plain request is logged before it is encrypted.
            Logger.debug(logTag + "query requestContet => " + requestContet);
            //数据加密
            String encryptContent = CryptoUtil.encrypt(requestContet);
            //请求参数
            JSONObject jsonData = new JSONObject();
            jsonData.put("data", encryptContent);
            //请求url
            String requestUrl = GameCodeUrls.buildUrl(GameCodeUrls.Endpoint.QUERY);
            HttpClient.post(requestUrl, jsonData.toString(), new HttpCallback() {
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // The listener receives the transport error code together with this composed
                    // message.
                    String log = "查询失败！错误信息: errorCode=" + errorCode + ",errorMsg=" + errorMessage;
                    Logger.debug(logTag + "query requestUrl onFailure => " + log);
                    if(listener != null) {
                        listener.onFailed(errorCode, log);
                    }
                }

                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    try {
                        String responseData = new String(httpResponse.body, "utf-8");
                        JSONObject jsonResponse = new JSONObject(responseData);
                        // optInt returns 0 when "code" is missing, so a response without it takes
                        // the failure branch with the server's "message".
                        int code = jsonResponse.optInt("code");
                        if(code == 200) {
                            //解析数据
                            String encryptData = jsonResponse.optString("data");
                            // Only the "data" field is encrypted; it is decrypted, then parsed,
                            // and missing fields become "" through optString.
                            JSONObject jsonObject = new JSONObject(CryptoUtil.decrypt(encryptData));
                            GameCodeInfo data = new GameCodeInfo();
                            data.setGameCode(jsonObject.optString("gameCode"));
                            data.setContent(jsonObject.optString("content"));
                            //赋值token
                            token = jsonObject.optString("token");
                            //回调
                            if (listener != null) {
                                listener.onCompleted(data);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(code,jsonResponse.optString("message"));
                            }
                        }

                    } catch (Exception e) {
                        // Failures in decoding, decryption or parsing, and exceptions thrown from
                        // listener.onCompleted, are all reported as 203 "response data error".
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(203, "response data error");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building, encrypting or posting the request are reported as 203
            // "request failed".
            e.printStackTrace();
            if(listener != null) {
                listener.onFailed(203, "request failed");
            }
        }
    }

    /**
     * 激活GameCode
     */
    public void queryActivation(String userId, final String code, final GameCodeListener listener) {
        // Each callback passes the code back to the caller so a result can be matched to its
        // request. On success the response's "data" field is not decrypted or read.
        try {

            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("userId", userId);
            jsonRoot.put("appKey", appKey);
            jsonRoot.put("code", code);
            jsonRoot.put("token", token);
            // platform and channel are public fields, so they are defaulted again here in case
            // they were emptied after init.
            jsonRoot.put("platform", StringUtils.isEmpty(platform) ? "all" : platform);
            jsonRoot.put("channel", StringUtils.isEmpty(channel) ? "all" : channel);
            String requestContet = jsonRoot.toString();
            Logger.debug(logTag + "query requestContet => " + requestContet);
            //数据加密
            String encryptContent = CryptoUtil.encrypt(requestContet);
            //请求参数
            JSONObject jsonData = new JSONObject();
            jsonData.put("data", encryptContent);
            //请求url
            String requestUrl = GameCodeUrls.buildUrl(GameCodeUrls.Endpoint.ACTIVATE);
            HttpClient.post(requestUrl, jsonData.toString(), new HttpCallback() {
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    String log = "查询失败！错误信息: errorCode=" + errorCode + ",errorMsg=" + errorMessage;
                    Logger.debug(logTag + "query requestUrl onFailure => " + log);
                    if(listener != null) {
                        listener.onError(code, errorCode, log);
                    }
                }

                @Override
                public void onSuccess(HttpResponse httpResponse) {
                    try {
                        String responseData = new String(httpResponse.body, "utf-8");
                        JSONObject jsonResponse = new JSONObject(responseData);
                        int returnCode = jsonResponse.optInt("code");
                        if(returnCode == 200) {
                            if (listener != null) {
                                listener.onCompleted(code);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(code,returnCode,jsonResponse.optString("message"));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(code, 203, "response data error");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(listener != null) {
                listener.onError(code, 203, "request failed");
            }
        }
    }

}
