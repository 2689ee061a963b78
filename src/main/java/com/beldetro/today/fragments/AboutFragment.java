/*
 * Shows the About screen: the app name and version, contact and advertising email buttons, social
 * page buttons, a rate button, a share button and a privacy policy link. onCreateView inflates the
 * layout, gets the FirebaseAnalytics instance, looks up each view, applies Roboto to the text ones
 * and wires a click listener to each. Every listener first performs its action and then records
 * the click twice: as a Firebase SELECT_CONTENT event and through AppParse.trackEvent. onResume
 * reports the screen view to both analytics services and relies on onCreateView having already set
 * mFirebaseAnalytics.
 */
package com.beldetro.today.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beldetro.today.GoogleAnalytics.AppParse;
import com.beldetro.today.R;
import com.beldetro.today.activities.PrivacypolicyActivity;
import com.beldetro.today.utilities.Utils;

public class AboutFragment extends Fragment {

    private View view;

    private TextView appName;

    private TextView appVersion;

    private Button contectUs;

    private Button adsUs;

    private Button shareApp;

    private Button privacyP;

    private ImageButton facebookUs;

    private ImageButton twitterUs;

    private ImageButton rateApp;

    /**
     * Set in onCreateView and read by every click listener and by onResume, so it is non-null only
     * after the view has been created.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_about, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        appName = view.findViewById(R.id.app_name);
        appName.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));

        appVersion = view.findViewById(R.id.app_version);
        appVersion.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));
        // The version text is the version_number string followed by a fixed " 1.0", not a value
        // read from the package.
        appVersion.setText(getString(R.string.version_number) + " 1.0");

        contectUs = view.findViewById(R.id.contect_us);
        contectUs.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));
        contectUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_SENDTO with a mailto URI limits the targets to email apps. The address
                // comes from the contect_mail string resource.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.contect_mail), null));
                // The subject is a fixed Arabic sentence with the app name appended, and the body
                // is left empty.
                email.putExtra(Intent.EXTRA_SUBJECT, "من فضلك ساعدنا برأيك أو مقترحاتك حتى نقوم بتعديلها فى التطبيق .شكرأ لوقتك -"+getString(R.string.app_name));
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, "أرسال عبر....."));

                //FireEvent
                Bundle bundle = new Bundle();
                // The same label goes into the item id, name and content type, so every Firebase
                // report groups this button under one value.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Button Contect Us About");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Button Contect Us About");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button Contect Us About");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                AppParse.getInstance().trackEvent("Button About Screen", "Contect Us Button", "Buttons");
            }
        });

        adsUs = view.findViewById(R.id.ads_us);
        adsUs.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));
        adsUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built the same way as the contact email, but addressed to the ads_mail string
                // resource with a shorter subject.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.ads_mail), null));
                email.putExtra(Intent.EXTRA_SUBJECT, " أعلن معنا - "+getString(R.string.app_name));
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, "أرسال عبر....."));

                //FireEvent
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Button Ads Us About");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Button Ads Us About");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button Ads Us About");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                AppParse.getInstance().trackEvent("Button About Screen", "Ads with Us Button", "Buttons");

            }
        });

        facebookUs = view.findViewById(R.id.facebook_us);
        facebookUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The native app URI is tried first. Any exception thrown while starting it, such
                // as no installed app handling that scheme, falls back to opening the web page in
                // a browser.
                try {
                    Intent facebookUs = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1234567890"));
                    startActivity(facebookUs);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/examplepage")));
                }

                //FireEvent
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Button Facebook About");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Button Facebook About");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button Facebook About");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                AppParse.getInstance().trackEvent("Button About Screen", "Facebook Button", "Buttons");
            }
        });

        twitterUs = view.findViewById(R.id.twitter_us);
        twitterUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same app-first, web-fallback pattern as the Facebook button.
                try {
                    Intent twitterUs = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1234567890"));
                    startActivity(twitterUs);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/examplepage")));
                }
                //FireEvent
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Button Twitter About");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Button Twitter About");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button Twitter About");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                AppParse.getInstance().trackEvent("Button About Screen", "Twitter Button", "Buttons");
            }
        });

        rateApp = view.findViewById(R.id.rate_app);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store app is tried through the market scheme. Only ActivityNotFoundException
                // triggers the fallback to the web store page, unlike the social buttons, which
                // catch any exception.
                try {
                    Intent rateApp = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getActivity().getPackageName()));
                    startActivity(rateApp);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + getActivity().getPackageName())));
                }

                //FireEvent
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Button RateApp About");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Button RateApp About");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button RateApp About");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                AppParse.getInstance().trackEvent("Button About Screen", "Rate App Button", "Buttons");

            }
        });

        shareApp = view.findViewById(R.id.share_app);
        shareApp.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String appLink = getActivity().getPackageName();
                // The app name and the store URL are joined with no separator between them, and
                // the package name ends the URL.
                String shareBody = getActivity().getString(R.string.app_name) + "http://play.google.com/store/apps/details?id=" + appLink;

                // A plain-text ACTION_SEND lets any app that accepts text share the link. The app
                // name is sent as the subject and the combined text as the body.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getActivity().getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

                // If no activity can take the chooser, a short toast is shown instead. Either way,
                // the analytics events below are still logged.
                try {
                    startActivity(Intent.createChooser(sharingIntent, "مشاركة التطيبق عبر"));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "لا توجد البريد الإلكتروني المثبتة.", Toast.LENGTH_SHORT).show();
                }

                //FireEvent
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Button ShareApp About");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Button ShareApp About");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button ShareApp About");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                AppParse.getInstance().trackEvent("Button About Screen", "Share App Button", "Buttons");
            }
        });

        privacyP = view.findViewById(R.id.privacyp_app);
        privacyP.setTypeface(Utils.getTypeFace(getContext(), Utils.Fonts.ROBOTO));
        privacyP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An explicit intent opens the in-app privacy policy screen.
                Intent privacyP = new Intent(getActivity(), PrivacypolicyActivity.class);
                startActivity(privacyP);

                //Fire Event
                Bundle bundle = new Bundle();
                // startActivity returns before the new screen appears, so this event is logged as
                // soon as the button is tapped.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Button privacy policy  About");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Button privacy policy  About");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Button privacy policy  About");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                AppParse.getInstance().trackEvent("Button About Screen", "Privacy Policy Button", "Buttons");
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // This runs on every resume, so coming back from the email app, browser, store or privacy
        // screen records another view of this screen.
        AppParse.getInstance().trackScreenView("Screen About App");
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Screen About App", "Screen About App");
        super.onResume();
    }
}
