package com.lh.project.common.business;

import com.lh.project.common.net.exception.ApiException;

/**
 * A Java interface, so implementers may declare t and apiException nullable or not.
 */
public interface HttpCallback<T> {

    void onSucceed(T t);

    /**
     * The default does nothing, so implementers need only onSucceed.
     */
    default void onFailed(ApiException apiException) {
    }
}
