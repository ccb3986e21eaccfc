package com.lorrono.lovelockscreen.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.screenoff.ScreenOffActivity;

public class Common {

    private static String storeLink(Context context) {
        return context.getString(R.string.common_store_details_url) + context.getPackageName();
    }

    private static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareFacebook(Context context) {
        openUrl(context, context.getString(R.string.common_facebook_share_url)
                + Uri.encode(storeLink(context)));
    }

    public static void shareTwitter(Context context) {
        openUrl(context, context.getString(R.string.common_twitter_share_url)
                + Uri.encode(context.getString(R.string.common_share_text) + " " + storeLink(context)));
    }

    public static void sendEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.common_share_text) + " " + storeLink(context));
        context.startActivity(intent);
    }

    public static void rateApp(Context context) {
        openUrl(context, storeLink(context));
    }

    public static void moreApp(Context context) {
        openUrl(context, context.getString(R.string.common_more_apps_url));
    }

    /**
     * The launcher shortcut intent; install and uninstall must carry the same intent and name.
     */
    private static Intent shortcutBroadcast(Context context, String action) {
        Intent shortcutIntent = new Intent(context.getApplicationContext(), ScreenOffActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent intent = new Intent(action);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.common_shortcut_name));
        return intent;
    }

    public static void creatShortcutIcon(Context context) {
        Intent intent = shortcutBroadcast(context, "com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
        intent.putExtra("duplicate", false);
        context.sendBroadcast(intent);
    }

    public static void uninstallShortcut(Context context) {
        context.sendBroadcast(shortcutBroadcast(context, "com.android.launcher.action.UNINSTALL_SHORTCUT"));
    }
}
