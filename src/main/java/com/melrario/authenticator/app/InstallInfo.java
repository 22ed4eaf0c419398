package com.melrario.authenticator.app;

import android.content.Context;

/**
 * Where the app was installed from; the FIDO commands choose between the Play in-app update and
 * an update notification with it.
 */
public class InstallInfo {

    public boolean isFromPlayStore() {
        Context context = App.getAppContext();
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }
}
