/*
 * Activity that only sets its content to the testing layout and has no other behaviour.
 */
package com.lorlevel.shiromani;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlerio.shiromani.R;

public class testing extends AppCompatActivity {
    Intent i = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing);
    }
}
