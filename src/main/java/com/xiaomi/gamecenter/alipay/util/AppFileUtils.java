package com.xiaomi.gamecenter.alipay.util;

import android.content.Context;

import com.Nordelix.ArrowHeroMustDie.StringHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The app's channel, the first line of a config asset the app ships; "" when there is none.
 */
public class AppFileUtils {
    private static String sChannel;

    public static synchronized String readAssetConfig(Context context) {
        if (sChannel != null) {
            return sChannel;
        }
        String channel = "";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(StringHelper.decode(""))))) {
            String line = reader.readLine();
            if (line != null) {
                channel = line.trim();
            }
        } catch (Exception e) {
            // no channel asset
        }
        sChannel = channel;
        return channel;
    }
}
