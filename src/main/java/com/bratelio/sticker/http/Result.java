/*
 * Holds the outcome of an HTTP call as an error code plus message, info, error and content
 * strings, with constants naming the codes in use. The code drives everything derived from it:
 * isSuccess is true only for 10000, getMsg turns the code into localized text through
 * ResultMessages, and getMsgFromCode looks it up in a fixed English table.
 */
package com.bratelio.sticker.http;

import com.calrolin.common.data.JsonModels;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * @ClassName Result
 * @Description HttpClient Result
 */
public class Result extends JsonModels {

    public static final int CODE_SUCCESS = 10000;

    public static final int CODE_TOKEN_ERROR = -1007;

    public static final int CODE_UNKNOW = -1000;
    public static final int CODE_NETWORK_ERROR = -1001;
    public static final int CODE_CLIENT_JSON_ERROR = -1002;
    public static final int CODE_CLIENT_ERROR = -1005;
    public static final int CODE_CLIENT_ENCODE_ERROR = -1003;
    public static final int CODE_SERVER_ERROR = -1004;
    public static final int CODE_UNKNOW_ERROR = -1006;

    public static final int CODE_IO_ERROR = -1008;

    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;

    public static final int CODE_MINUS_403 = -403;
    public static final int CODE_403 = 403;
    public static final int CODE_404 = 404;
    public static final int CODE_MINUS_404 = -404;

    public static final int CODE_406 = 406;
    public static final int CODE_411 = 411;
    public static final int CODE_412 = 412;
    public static final int CODE_413 = 413;
    public static final int CODE_414 = 414;
    public static final int CODE_431 = 431;
    public static final int CODE_441 = 441;
    public static final int CODE_443 = 443;

    public static final int CODE_MINUS_500 = -500;
    public static final int CODE_500 = 500;

    public static final int CODE_MINUS_503 = -503;

    public static final String MSG_DEFAULT = "Error Network!";

    /**
     * Filled once by the static block and only read afterwards; codes with no entry, such as
     * CODE_TOKEN_ERROR, make getMsgFromCode return null. Several codes share one text, e.g. -500,
     * -503 and 500.
     */
    private static Map<Integer, String> sCodeMsgMap = new HashMap<>();

    static {
        sCodeMsgMap.put(CODE_CLIENT_JSON_ERROR, "Client program error!");
        sCodeMsgMap.put(CODE_NETWORK_ERROR, "Unknow reason!");
        sCodeMsgMap.put(CODE_UNKNOW, "Unknow reason!");
        sCodeMsgMap.put(CODE_MINUS_503, "An Error occurred on the server!");
        sCodeMsgMap.put(CODE_MINUS_500, "An Error occurred on the server!");
        sCodeMsgMap.put(CODE_MINUS_404, "404 Not Found!");
        sCodeMsgMap.put(CODE_MINUS_403, "403 Forbidden!");

        sCodeMsgMap.put(CODE_SUCCESS, "Success");
        sCodeMsgMap.put(CODE_101, "Failed, phonenumber has been registed!");
        sCodeMsgMap.put(CODE_102, "Failed, Email has been registed!");
        sCodeMsgMap.put(CODE_403, "No Permission to Access!");
        sCodeMsgMap.put(CODE_406, "Failed, error function params!");
        sCodeMsgMap.put(CODE_500, "An Error occurred on the server!");
    }

    /**
     * Gson reads error_code and error_msg into these two fields; the initial values are
     * CODE_UNKNOW and MSG_DEFAULT, so an object whose code is never set reports failure.
     */
    @SerializedName("error_code")
    protected int mCode = CODE_UNKNOW;
    @SerializedName("error_msg")
    protected String mMsg = MSG_DEFAULT;
    protected String mInfo;
    protected String mError;
    protected String mContent;

    /**
     * Ignores mMsg: the text comes from the code alone, e.g. 10000 gives the resource text
     * ResultMessages maps it to, and an unmapped code such as -1000 gets that class's fallback
     * text.
     */
    public String getMsg() {
        return ResultMessages.getMessageForCode(mCode);
    }

    /**
     * Unlike getMsg, returns fixed English text, e.g. 10000 gives "Success" and 102 the e-mail
     * message, while -1007 gives null.
     */
    public String getMsgFromCode() {
        return sCodeMsgMap.get(mCode);
    }

    @Override
    public String toString() {
        return "Result{" +
                "mCode=" + mCode +
                ", mMsg='" + mMsg + '\'' +
                ", mInfo='" + mInfo + '\'' +
                ", mError='" + mError + '\'' +
                ", mContent='" + mContent + '\'' +
                '}';
    }

    public int getCode() {
        return mCode;
    }

    public String getContent() {
        return mContent;
    }

    public String getError() {
        return mError;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS == mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setError(String error) {
        mError = error;
    }

    public void setInfo(String info) {
        mInfo = info;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }
}
