package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the zxing scanner module's CaptureActivity (there is no camera here): the text a
 * scan would have read is taken from its own intent extra "result" and handed, in that extra, to
 * com.daltalia.fragment.other.ScanResult, as the scanner does after a scan; then it finishes.
 * (Every caller starts it with startActivity, so no result is set.)
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClassName(this, "com.daltalia.fragment.other.ScanResult");
        intent.putExtra("result", getIntent().getStringExtra("result"));
        startActivity(intent);
        finish();
    }
}
