package com.company.skesapp.wayfi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.company.skesapp.wayfi.SplashActivity;

/**
 * Receives the boot-completed broadcast and starts WifiService when the start-on-boot setting in
 * "SettingsBoot" is on.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getSharedPreferences("SettingsBoot", Context.MODE_PRIVATE).getBoolean(SplashActivity.START_ON_BOOT, false)) {
            ContextCompat.startForegroundService(context, new Intent(context, WifiService.class));
        }
    }
}
