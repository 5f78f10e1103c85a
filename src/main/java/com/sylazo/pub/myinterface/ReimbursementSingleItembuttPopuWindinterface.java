/*
 * Callback that sends a chosen type string and its matching rate string back to the caller.
 */
package com.sylazo.pub.myinterface;

/**
 * 将数据回调
 */
public interface ReimbursementSingleItembuttPopuWindinterface {
    void btypeBack(String type, String rate);
}
