/*
 * Checks the Arabic or English button by the saved language, Arabic when none is saved, and on
 * save writes the code and its display name to LANG_SAVE. The new language applies only to
 * activities created afterwards, through attachBaseContext, so saving sets MainActivity.refresh to
 * make the main screen restart.
 */
package com.beldetro.today.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.utilities.Utils;

/**
 * Lets the user choose the app's language, Arabic or English, saved to LANG_SAVE.
 */
public class LangSelectActivity extends AppCompatActivity {

    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_select);

        Utils.initToolbar(this, R.string.choose_lang);

        radioGroup = findViewById(R.id.rgLang);
        radioGroup.check(Utils.langLocale(this).equals("en") ? R.id.radio_btn_en : R.id.radio_btn_ar);

        ((TextView) findViewById(R.id.save_txt)).setTypeface(Utils.getTypeFace(this, Utils.Fonts.ROBOTO));
        findViewById(R.id.save_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any choice other than the English button counts as Arabic.
                boolean english = radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_en;
                SharedPreferences.Editor editor_lang = getSharedPreferences("LANG_SAVE", Context.MODE_PRIVATE).edit();
                editor_lang.putString("lang_code", english ? "en" : "ar");
                editor_lang.putString("txt_name", getString(english ? R.string.en_lang : R.string.ar_lang));
                // commit is synchronous, so restarted activities read the new code.
                editor_lang.commit();
                MainActivity.refresh = true;
                // Reports the save to a caller that waits for a result.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved language to this screen's own resources.
        super.attachBaseContext(Utils.updateBaseContextLocale(newBase));
    }

    @Override
    public void onResume() {
        AppParse.getInstance().trackScreenView("Language Choose Screen");
        super.onResume();
    }
}
