/*
 * Shows a horizontal row of dot images that marks which emoji page is current. initIndicator must
 * run first: it clears the children, builds one ImageView per page and highlights one dot.
 * playByStartPointToNext then moves the highlight between two of those dots. The drawables set
 * through the setters only apply to dots built or updated after the call.
 */
package com.lh.project.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lh.project.common.R;
import com.lh.project.core.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * 表情指示器
 *
 */
public class EmojiIndicatorView extends LinearLayout {

    /**
     * Kept so initIndicator can create new ImageViews.
     */
    private final Context mContext;

    private int indicator_select = R.drawable.shape_indicator_select;
    private int indicator_normal = R.drawable.shape_indicator_normal;

    // 所有指示点
    private ArrayList<ImageView> mImageViews;

    /**
     * The 5dp gap is converted to pixels once, in the constructor, and used as the left margin of
     * every dot except the first.
     */
    private final int marginLeft;


    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        setGravity(Gravity.CENTER_VERTICAL);

        marginLeft = DisplayUtils.dip2px(context, 5.0F);
    }


    /**
     * 设置选中时的指示器
     * <p>
     *  default:  shape_indicator_select
     *
     * @param indicator_select R.drawable.shape_indicator_select  选中指示点
     */
    public void setIndicatorSelectRes(int indicator_select) {
        this.indicator_select = indicator_select;
    }

    /**
     * 设置正常时的指示器
     * <p>
     *  default:  shape_indicator_normal
     *
     * @param indicator_normal  R.drawable.shape_indicator_normal 未选中指示点
     */
    public void setIndicatorNormalRes(int indicator_normal) {
        this.indicator_normal = indicator_normal;
    }


    /**
     * 初始化指示器 ImageView
     *
     * @param pagerCount 指示器的个数
     * @param startPoint 指示器开始选点
     */
    public void initIndicator(int pagerCount, int startPoint) {
        // A fresh list is made on each call, so together with removeAllViews the old dots are
        // dropped entirely.
        mImageViews = new ArrayList<>();

        // 先移除所有的表情指示器
        removeAllViews();
        for (int i = 0; i < pagerCount; i++) {
            ImageView imageView = new ImageView(mContext);
            LayoutParams params =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // 设置左边距
            if (i != 0)
                params.leftMargin = marginLeft;

            // 设置布局大小
            imageView.setLayoutParams(params);

            // 设置起始的图片资源
            if (pagerCount > startPoint) { // 当网格页数>开始选点时
                // This branch runs only when startPoint is below pagerCount. With pagerCount 3 and
                // startPoint 5, the else branch selects dot 0 instead. A negative startPoint
                // matches no index, so every dot gets the normal image.
                if (i == startPoint) {
                    imageView.setImageResource(indicator_select);
                } else {
                    imageView.setImageResource(indicator_normal);
                }
            } else {
                if (i == 0) {  // 否则选中第一个选点
                    imageView.setImageResource(indicator_select);
                } else {
                    imageView.setImageResource(indicator_normal);
                }
            }

            // 为了方便后续选中相应的选点，设置相应的指示点
            mImageViews.add(imageView);
            addView(imageView);
        }
    }

    /**
     * 播放指点指示器的改变
     *
     * @param startPoint 根据上一页或上一个位置的起始点来获取当前的位置
     * @param position   当前的位置或者选点
     */
    public void playByStartPointToNext(int startPoint, int position) {
        // mImageViews stays null until initIndicator has run.
        if (mImageViews == null)
            return;   // 防止没有初始化

        // After this reset, an equal or negative pair only marks dot 0 as selected, through the
        // startPoint == position branch.
        if (startPoint < 0 || position < 0 || position == startPoint) {
            // 位置非法或相同时都重置为第一个选点
            startPoint = position = 0;
        }

        // ArrayList.get throws IndexOutOfBoundsException if either index is not below the
        // pagerCount last passed to initIndicator.
        ImageView startImageView = mImageViews.get(startPoint);
        ImageView endImageView = mImageViews.get(position);
        if (startPoint == position) {
            endImageView.setImageResource(indicator_select);
        } else {
            // Moving from 1 to 2 selects dot 2 first, then returns dot 1 to the normal image.
            endImageView.setImageResource(indicator_select);
            startImageView.setImageResource(indicator_normal);
        }
    }

}
