// Stand-in for XPopup's BottomListPopupView (com.lxj.xpopup.impl): a title and one plain TextView per entry; a tap
// on an entry reports it and closes the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BottomPopupView {
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;

    public BottomListPopupView(Context context, CharSequence title, String[] data, OnSelectListener selectListener) {
        super(context);
        this.title = title;
        this.data = data;
        this.selectListener = selectListener;
    }

    @Override
    protected View createContent() {
        LinearLayout layout = ConfirmPopupView.verticalLayout(getContext());
        layout.addView(ConfirmPopupView.textView(getContext(), title, android.R.id.title));
        for (int i = 0; i < data.length; i++) {
            int position = i;
            // Entries are plain TextViews with no icon or checked mark here, while the library
            // lists them in a RecyclerView and can show both.
            TextView item = ConfirmPopupView.textView(getContext(), data[i], View.NO_ID);
            item.setOnClickListener(v -> {
                selectListener.onSelect(position, data[position]);
                dismiss();
            });
            layout.addView(item);
        }
        return layout;
    }
}
