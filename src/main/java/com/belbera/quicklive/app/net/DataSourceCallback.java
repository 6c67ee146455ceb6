/*
 * Receives a request's outcome: the parsed data, or an error message.
 */
package com.belbera.quicklive.app.net;

/**
 *  数据源的回调方法
 */

public interface DataSourceCallback<T> {
    void dataSucceed(T data);
    void dataFailed(String errMsg);
}
