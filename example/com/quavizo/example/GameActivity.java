package com.quavizo.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.presenter.TianShengDo;

/**
 * The game shell's part in the example: creates the channel adapter and forwards its lifecycle.
 */
public class GameActivity extends Activity {
    /**
     * Package-private so ExampleRun can drive it. It is null until onCreate runs.
     */
    TianShengDo adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One adapter per activity instance; it receives every lifecycle callback below.
        adapter = new TianShengDo(this);
        adapter.activity_creat(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adapter.activity_start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.activity_resume();
    }

    @Override
    protected void onPause() {
        // Teardown callbacks reach the adapter before super, while setup callbacks reach it after
        // super.
        adapter.activity_pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        adapter.activity_stop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.activity_restart();
    }

    @Override
    protected void onDestroy() {
        adapter.activity_destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.activity_Result(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        adapter.activity_newIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapter.activity_configurationChanged(newConfig);
    }
}
