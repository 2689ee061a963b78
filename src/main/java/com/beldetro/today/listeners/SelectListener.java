/*
 * Callback of selection views; PSPopupSingleSelectView calls the four-argument form, passing the
 * position also as id.
 */
package com.beldetro.today.listeners;

import android.view.View;

public interface SelectListener {

    void Select(View view, int position, CharSequence selectedText);

    void Select(View view, int position, CharSequence selectedText, int id);

    void Select(View view, int position, CharSequence selectedText, int id, float selectedValue);
}
