/*
 * Shows the terms layout and nothing else; it holds no state or listeners.
 */
package com.ixbetra;

import android.app.Activity;
import android.os.Bundle;

public class Terms extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
    }
}
