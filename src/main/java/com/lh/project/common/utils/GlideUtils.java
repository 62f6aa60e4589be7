package com.lh.project.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lh.project.common.R;

public class GlideUtils {


    /**
     * 加载头像
     */
    public static void loadHeaderImg(Context context, String path, ImageView img) {
        // Delegates with the default head shape as the error image.
        loadHeaderImg(context, path, R.drawable.shape_default_head, img);
    }

    public static void loadHeaderImg(Context context, String path, int placeHolder, ImageView img) {
        if (img == null) return;
        if (TextUtils.isEmpty(path)) path = "";
        // An https path passes unchanged because it starts with http, while an empty path becomes
        // the bare string http:.
        if (!path.startsWith("http")) path = "http:" + path;
        // Requests a 200 by 200 pixel image before the circle crop; placeHolder is used only as
        // the error image, not while loading.
        Glide.with(context)
                .load(path)
                .error(placeHolder)
                .override(200, 200)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img);

    }


    /**
     * 加载圆形图片
     */
    public static void loadCircleImg(Context context, String path, ImageView img) {
        if (img == null) return;
        if (TextUtils.isEmpty(path)) path = "";
        if (!path.startsWith("http")) path = "http:" + path;
        Glide.with(context)
                .load(path)
                .error(R.color.text_hint_color)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img);
    }

    /**
     * 加载图片
     */
    public static void loadImg(Context context, String path, ImageView img) {
        try {
            if (TextUtils.isEmpty(path)) path = "";
            if (!path.startsWith("http")) path = "http:" + path;
            // DiskCacheStrategy.ALL stores both the original and the center-cropped result on
            // disk, and any exception thrown while building the request is logged instead of
            // rethrown.
            Glide.with(context)
                    .load(path)
                    .placeholder(R.mipmap.icon_common_default)
                    .error(R.mipmap.icon_common_default)
                    .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img);
        } catch (Exception e) {
            Log.e("GlideUtils", "loadImg: ", e);
        }
    }

    /**
     * 加载图片
     */
    public static void loadImg(Context context, String path,int defaultDrawable, ImageView img) {
        try {
            if (TextUtils.isEmpty(path)) path = "";
            if (!path.startsWith("http")) path = "http:" + path;
            Glide.with(context)
                    .load(path)
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img);
        } catch (Exception e) {
            Log.e("GlideUtils", "loadImg: ", e);
        }
    }

    /**
     * 加载图片
     */
    public static void loadDetailsImg(Context context, String path, ImageView img) {
        try {
            if (TextUtils.isEmpty(path)) path = "";
            if (!path.startsWith("http")) path = "http:" + path;
            // No explicit crop transform is applied here, unlike loadImg.
            Glide.with(context)
                    .load(path)
                    .placeholder(R.mipmap.icon_common_default)
                    .error(R.mipmap.icon_common_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img);
        } catch (Exception e) {
            Log.e("GlideUtils", "loadImg: ", e);
        }
    }



}
