/*
 * Maps the text of a network failure to a user-facing Chinese message by checking known exception
 * names in a fixed order, and falls back to a generic server-settings message.
 */
package com.sylazo.pub.Utils.net;

/**
 * 网络连接异常消息提示工具类
 */

public class ConnetFailturMessage {
    /**
     * The first matching substring wins; data must not be null.
     */
    public static String connetFailturMessage(String data) {
        String msg = "";
        if (data.contains("ConnectTimeoutException")) {
            msg = "网络连接超时";
        } else if (data.contains("UnknownHostException")) {
            msg = "服务器服务器地址不正确，请检查服务器设置是否正确";
        } else if (data.contains("HttpHostConnectException")) {
            msg = "服务器端口不正确,请确认";
        } else if (data.contains("Host name may not be null ")) {
            msg = "服务器地址不正确";
        } else if (data.contains("SocketTimeoutException")) {
            msg = "服务器响应超时";
        } else {
            msg = "服务器连接超时,请确认服务器地址和端口设置";
        }
        return msg;
    }
}
