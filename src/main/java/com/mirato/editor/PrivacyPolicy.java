/*
 * Activity that only sets the privacy_policy layout, with the font handling of FontActivity.
 */
package com.mirato.editor;

import android.os.Bundle;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicy extends FontActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
    }
}
