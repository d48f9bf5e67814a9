/*
 * Adapter for a list of plain strings: each row inflates item_option_popup, and the string is set
 * as the text of tv_text.
 */
package com.android.base.view.optionframelibrary.adapter;

import android.content.Context;

import com.android.base.R;

import java.util.List;

import adapter.CommonAdapter;

/**
 * OptionPopupView 的列表：每行一条文字
 */
public class BottomPopupAdapter extends CommonAdapter<String> {

    public BottomPopupAdapter(Context context, List<String> data) {
        super(data, R.layout.item_option_popup);
    }

    @Override
    public void convert(ViewHolder holder, String item) {
        holder.setText(R.id.tv_text, item);
    }
}
