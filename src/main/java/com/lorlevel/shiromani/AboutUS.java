/*
 * Shows a static screen: the base activity's setup runs first, then the about layout is inflated.
 */
package com.lorlevel.shiromani;

import android.os.Bundle;

import com.ixlerio.shiromani.R;

public class AboutUS extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
    }
}
