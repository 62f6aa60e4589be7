/*
 * Lets a view show a loading indicator, with or without a message, and hide it.
 */
package com.lh.project.core.base;

public interface ILoadingView {
    void showLoading();
    void showLoading(String msg);
    void dismissLoading();
}
