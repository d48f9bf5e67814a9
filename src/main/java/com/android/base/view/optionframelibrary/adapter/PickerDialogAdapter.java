/*
 * Adapter for a list of plain strings: each row inflates item_picker_dialog, and the string is set
 * as the text of tv_text.
 */
package com.android.base.view.optionframelibrary.adapter;

import android.content.Context;

import com.android.base.R;

import java.util.ArrayList;

import adapter.CommonAdapter;

/**
 * PickerDialog 的列表：每行一条文字
 */
public class PickerDialogAdapter extends CommonAdapter<String> {

    public PickerDialogAdapter(Context context, ArrayList<String> data) {
        super(data, R.layout.item_picker_dialog);
    }

    @Override
    public void convert(ViewHolder holder, String item) {
        holder.setText(R.id.tv_text, item);
    }
}
