/*
 * Checks whether a package is on the device, starts a video URI in one chosen player package, or
 * opens the store listing for a package through a market: URI. The two play methods differ only in
 * the package they pass to play.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands a stream to a player app installed on the device, or to the store page of one.
 */
public final class ExternalPlayers {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void playWithMxPlayer(Context context, Uri uri) {
        play(context, uri, "com.mxtech.videoplayer.ad");
    }

    public static void playWithVlc(Context context, Uri uri) {
        play(context, uri, "org.videolan.vlc");
    }

    public static void promptInstall(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    private static void play(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType sets both values at once; calling setType after setData would clear the
        // URI.
        intent.setDataAndType(uri, "video/*");
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
