/*
 * Shows a centred AlertDialog holding a list of strings and lets the caller react to taps. The
 * dialog and the list view are created inside show, so dismiss and setOnItemClickListener need
 * show to have run first; before that both fields are null. Each call to show builds a new dialog
 * and replaces the stored one.
 */
package com.android.base.view.optionframelibrary;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.android.base.R;
import com.android.base.view.optionframelibrary.adapter.PickerDialogAdapter;

import java.util.ArrayList;

public class PickerDialog {
    private AlertDialog dialog;
    private ListView listView;

    public void dismiss(){
        dialog.dismiss();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void show(Context context, ArrayList<String> data){

        dialog = new AlertDialog.Builder(context).create();
        // Tapping outside or pressing back closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.__picker_dialog_photo_pager,null);
        dialog.show();
        // The inflated layout replaces the dialog's own content after show, and the window is then
        // centred and given the picker background.
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.__picker_bg_dialog);
        listView = view.findViewById(R.id.dialog_lv);
        PickerDialogAdapter adapter = new PickerDialogAdapter(context, data);
        // The list view is new on each show, so an earlier item listener does not carry over and
        // must be set again.
        listView.setAdapter(adapter);
    }

}
