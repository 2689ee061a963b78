/*
 * Builds a padded row with one text view in code. A tap opens a dialog listing the items; a pick
 * shows that item in the field and then tells the listener, if one is set. The list is converted
 * to an array at each tap, so changes to it show in the next dialog.
 */
package com.beldetro.today.uis;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldetro.today.listeners.SelectListener;
import com.beldetro.today.utilities.Utils;

import java.util.List;

/**
 * A field that shows the chosen entry (or the title) and lets the user pick one entry of a list in a popup.
 * The position of an entry is its id (the city code for the city lists).
 */
public class PSPopupSingleSelectView extends LinearLayout {

    private final TextView selectedTextView;
    private SelectListener selectListener;

    public PSPopupSingleSelectView(Context context, final String title, final List<String> items, String selected) {
        super(context);
        // 16dp in pixels, so at density 2.0 the padding is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        selectedTextView = new TextView(context);
        selectedTextView.setTypeface(Utils.getTypeFace(context, Utils.Fonts.ROBOTO));
        // A null or empty selection shows the title as a prompt.
        selectedTextView.setText(selected == null || selected.isEmpty() ? title : selected);
        addView(selectedTextView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                selectedTextView.setText(items.get(position));
                                if (selectListener != null) {
                                    // The position is passed both as position and as id, so for
                                    // the city lists the id is the city code.
                                    selectListener.Select(PSPopupSingleSelectView.this, position, items.get(position), position);
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Without a listener a pick only changes the text.
     */
    public void setOnSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
