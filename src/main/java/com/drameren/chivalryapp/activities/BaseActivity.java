package com.drameren.chivalryapp.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the login screens.
 */
public class BaseActivity extends AppCompatActivity {
}
