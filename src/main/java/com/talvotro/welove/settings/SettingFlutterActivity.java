/*
 * Flutter host for the settings pages, opening the route from the "routeName" intent extra or
 * "/settingPage" when that extra is absent.
 */
package com.talvotro.welove.settings;

import androidx.annotation.NonNull;

import com.talvotro.welove.flutter.FlutterBaseActivity;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Hosts the Flutter settings page: the route the caller passes as "routeName" (default
 * "/settingPage"), with the base and setting channels.
 */
public class SettingFlutterActivity extends FlutterBaseActivity {

    @Override
    public String getInitialRoute() {
        String routeName = getIntent().getStringExtra("routeName");
        return routeName != null ? routeName : "/settingPage";
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // The parent's engine setup runs first, and the setting channel is attached after it.
        super.configureFlutterEngine(flutterEngine);
        setupSettingChannel(flutterEngine);
    }
}
