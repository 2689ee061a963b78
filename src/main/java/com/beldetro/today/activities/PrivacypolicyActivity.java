/*
 * Shows the privacy policy text in the app font, in the saved language, under a toolbar with a
 * back arrow.
 */
package com.beldetro.today.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldetro.today.R;
import com.beldetro.today.utilities.Utils;

/**
 * Shows the app's privacy policy.
 */
public class PrivacypolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Utils.initToolbar(this, R.string.privacy_policy);
        ((TextView) findViewById(R.id.privacy_txt)).setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources follow the saved language, not the device's.
        super.attachBaseContext(Utils.updateBaseContextLocale(newBase));
    }
}
