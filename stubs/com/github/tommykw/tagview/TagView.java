// Replacement for the TagView library: one clickable label per item; a click hands the item on.
package com.github.tommykw.tagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class TagView<T> extends LinearLayout {

    public interface TagClickListener<T> {
        void onTagClick(T item);
    }

    private TagClickListener<T> clickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        removeAllViews();
    }

    public void setTags(List<T> items, DataTransform<T> transform) {
        for (final T item : items) {
            TextView tag = new TextView(getContext());
            tag.setText(transform.transfer(item));
            tag.setTextColor(Color.WHITE);
            tag.setBackgroundColor(0xFF37474F);
            tag.setPadding(16, 8, 16, 8);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 8, 8, 8);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onTagClick(item);
                    }
                }
            });
            addView(tag, params);
        }
    }

    public void setClickListener(TagClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }
}
