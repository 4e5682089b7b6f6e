/*
 * Shows the full-screen About screen: it inflates the layout, binds its views, applies the app
 * typeface and fills in the version text. Taps on the privacy link and the four action rows go to
 * browser, email, share and page-opening helpers.
 */
package com.dramevio.pascalprogramming.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dramevio.pascalprogramming.R;
import com.dramevio.pascalprogramming.business.TypefaceUtil;
import com.dramevio.pascalprogramming.business.Utils;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.tvVersion) TextView tvVersion;
    @BindView(R.id.tvPrivacyPolicy) TextView tvPrivacyPolicy;
    @BindView(R.id.root) ConstraintLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);
        // Binding has to follow setContentView, since the views it looks up only exist once the
        // layout is inflated; TypefaceUtil then walks from root, which binding has just assigned.
        ButterKnife.bind(this);
        TypefaceUtil.setTypeface(this,root);
        // With an APP_VERSION_NAME of 2.1 the label reads "Version 2.1".
        tvVersion.setText("Version " + Utils.APP_VERSION_NAME);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/privacy-policy/")));
            }
        });
    }

    @OnClick(R.id.ll_emailus)
    void onEmailLayoutClick(){
        Utils.initiateEmailClient(this, "contact@mail.example", "Send Email to Pascal-Programming Developers", "Send Email");
    }

    @OnClick(R.id.ll_visitwebsite)
    void onVisitWebsiteClick(){
        Utils.openOfficialWebsiteInBrowser(this);
    }

    @OnClick(R.id.ll_share)
    void onShareLayoutClick(){
        Utils.initiateShareActivity(this);
    }

    @OnClick(R.id.ll_likeus)
    void onFBLikeLayoutClick(){
        Utils.initiateOpenFBPageActivity(this);
    }

}
