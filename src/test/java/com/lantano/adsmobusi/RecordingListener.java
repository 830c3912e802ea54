/*
 * Records each LantanoAdListener callback as a string of its method name and arguments, written as
 * toString values. Tests compare these strings exactly, by position in events or through count.
 */
package com.lantano.adsmobusi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A LantanoAdListener that keeps (and, when asked, prints) every callback it gets. */
public class RecordingListener implements LantanoAdListener {

    /**
     * A synchronized list, because iterating one needs its lock; count therefore copies it before
     * searching.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final boolean print;

    public RecordingListener(boolean print) {
        this.print = print;
    }

    private void add(String event) {
        events.add(event);
        if (print) System.out.println("callback: " + event);
    }

    /**
     * Counts exact matches; after two shows, for example, count("onAdBannerShowed()") returns 2.
     */
    public int count(String event) {
        return Collections.frequency(new ArrayList<>(events), event);
    }

    @Override public void onAdScreenOpened(LantanoAdType type) { add("onAdScreenOpened(" + type + ")"); }
    @Override public void onAdScreenClosed(LantanoAdType type) { add("onAdScreenClosed(" + type + ")"); }
    @Override public void onAdScreenClicked(LantanoAdType type) { add("onAdScreenClicked(" + type + ")"); }
    @Override public void onAdBannerShowed() { add("onAdBannerShowed()"); }
    @Override public void onAdBannerClicked() { add("onAdBannerClicked()"); }
    @Override public void onAdBannerClosed() { add("onAdBannerClosed()"); }
    @Override public void onAdsLoaded(LantanoAdType type, String zoneId) { add("onAdsLoaded(" + type + ", " + zoneId + ")"); }
    @Override public void onAdError(LantanoAdType type, String zoneId) { add("onAdError(" + type + ", " + zoneId + ")"); }
    @Override public void onAdReceiveFailed(String zoneId) { add("onAdReceiveFailed(" + zoneId + ")"); }
}
