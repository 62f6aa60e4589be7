/*
 * Declares the setters a top bar offers for its title, toolbar title, right-hand text, toolbar
 * background, navigation icon and click listeners. Most values come in two overloads: a literal
 * value or a resource id, and text setters also take an optional color int. Every setter returns a
 * TopBar, so calls can be chained.
 */
package com.lh.project.core.base.topbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public interface ITopBar {
    /**
     * 设置右边文字
     */
    TopBar setRightText(CharSequence rightText);

    TopBar setRightText(CharSequence rightText, @ColorInt int color);

    /**
     * Here the int is a string resource id, not a color; the two-int overload below adds the color
     * as its second argument.
     */
    TopBar setRightText(@StringRes int rightText);

    TopBar setRightText(@StringRes int rightText, @ColorInt int color);

    /**
     * 设置标题
     */
    TopBar setTitle(CharSequence title);

    TopBar setTitle(@StringRes int title);

    TopBar setTitle(CharSequence title, @ColorInt int color);

    TopBar setTitle(@StringRes int title, @ColorInt int color);

    /**
     * 设置标题栏标题
     */
    TopBar setToolbarTitle(CharSequence title);

    TopBar setToolbarTitle(@StringRes int title);

    TopBar setToolbarTitle(CharSequence title, @ColorInt int color);

    TopBar setToolbarTitle(@StringRes int title, @ColorInt int color);

    /**
     * 设置标题栏背景
     */
    TopBar setToolbarBackgroundDrawable(Drawable drawable);

    /**
     * The int here is a drawable resource id, while setToolbarBackgroundColor takes a color int,
     * so the two int setters are not interchangeable.
     */
    TopBar setToolbarBackgroundDrawable(@DrawableRes int drawableRes);

    TopBar setToolbarBackgroundColor(@ColorInt int color);

    TopBar setRightTextDrawable(Drawable drawable);

    TopBar setRightTextDrawable(@DrawableRes int drawableRes);

    TopBar setNavigationIcon(Drawable drawable);

    TopBar setNavigationIcon(@DrawableRes int drawableRes);

    /**
     * Replaces whatever handler the navigation icon had, as the name implies for a setter.
     */
    TopBar setNavigationOnClickListener(View.OnClickListener onClickListener);

    TopBar setRightTextOnClickListener(View.OnClickListener onClickListener);

}
