/*
 * Popup listing strings for the user to choose from, built on the picker library's BasePickerView.
 * The constructor sets outside taps to cancel and runs the base view's setup, then inflates its
 * layout into the base content container. It wires two buttons that both dismiss and fills the
 * list through BottomPopupAdapter. Item choices reach the caller only through
 * setOnItemClickListener.
 */
package com.android.base.view.optionframelibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.base.R;
import com.android.base.tools.DensityUtil2;
import com.android.base.view.optionframelibrary.adapter.BottomPopupAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionPopupView extends BasePickerView {

    private final ListView listView;

    public OptionPopupView(Context context, List<String> data) {
        super(context);

        setOutSideCancelable(true);
        // A fresh PickerOptions is given to the base view before its init methods run.
        mPickerOptions = new PickerOptions(0);
        initViews();
        initAnim();
        initEvents();

        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        LayoutInflater mInflater = (LayoutInflater) ((Activity)context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to contentContainer, so inflate returns the container itself, and the lookups
        // below search within it.
        View view = mInflater.inflate(R.layout.pupview, contentContainer);

        view.findViewById(R.id.review).setOnClickListener(this::onConfirmClick);
        TextView quxiao =  view.findViewById(R.id.quxiao);
        quxiao.setBackgroundResource(R.color.model_background);
        quxiao.setTextColor(ContextCompat.getColor(context,R.color.model_txt_gray));
        quxiao.setOnClickListener(this::onCancelClick);
        listView = view.findViewById(R.id.list);
        listView.setDivider(new ColorDrawable(Color.parseColor("#333333")));
        // 0.5 dp converted to pixels gives a hairline divider.
        listView.setDividerHeight(DensityUtil2.dp2px(context, 0.5f));
        listView.setAdapter(new BottomPopupAdapter(context, data));
    }

    /**
     * Confirm and cancel both call dismiss(), so they act the same.
     */
    private void onConfirmClick(View v) {
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Goes straight to the list view. Nothing in this class dismisses the popup on an item tap, so
     * the listener must call dismiss if needed.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

}
