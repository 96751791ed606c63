package com.evvotec.englisheveryday.service.adblock;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells the in-app dictionary pages which requests go to ad servers. The ad hosts are listed one
 * a line in the asset ad_hosts.txt; without that asset nothing is blocked.
 */
public class UrlBlocker {

    private final Set<String> adHosts = new HashSet<>();

    public UrlBlocker(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("ad_hosts.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) adHosts.add(line.trim());
            }
        } catch (IOException e) {
            // No list, nothing blocked.
        }
    }

    /** True when the request's host, or a domain it belongs to, is a listed ad host. */
    public boolean shouldBlock(String url) {
        String host = Uri.parse(url).getHost();
        while (host != null) {
            if (adHosts.contains(host)) return true;
            int dot = host.indexOf('.');
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }
}
