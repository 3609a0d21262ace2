package com.drameren.chivalryapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.drameren.chivalryapp.R;

/**
 * Launcher screen: shows the splash for a moment, then opens LoginActivity.
 */
public class SplashActivity extends AppCompatActivity {

    // true from app start until LoginEmailActivity has prefilled the remembered credentials
    public static boolean appLaunching = false;
    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appLaunching = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intentLogin = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intentLogin);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
