package com.sellelin.sellelin.utils;

import com.airbnb.deeplinkdispatch.BaseRegistry;
import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.base.Utils;
import com.sellelin.sellelin.activities.AccountActivity;
import com.sellelin.sellelin.activities.DiscoverActivity;
import com.sellelin.sellelin.activities.HistoryActivity;
import com.sellelin.sellelin.activities.LocationMapActivity;
import com.sellelin.sellelin.activities.MembershipProgramListActivity;
import com.sellelin.sellelin.activities.NearbySamplesActivity;
import com.sellelin.sellelin.activities.ScanHelpActivity;
import com.sellelin.sellelin.activities.ShareActivity;
import com.sellelin.sellelin.activities.TermsPrivacyActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public final class SellelinDeepLinkModuleRegistry extends BaseRegistry {
    public SellelinDeepLinkModuleRegistry() {
        super(
                Collections.unmodifiableList(
                        Arrays.asList(
                                new DeepLinkEntry("sellelin://account", DeepLinkEntry.Type.CLASS, AccountActivity.class, null),
                                new DeepLinkEntry("sellelin://discover", DeepLinkEntry.Type.CLASS, DiscoverActivity.class, null),
                                new DeepLinkEntry("sellelin://history", DeepLinkEntry.Type.CLASS, HistoryActivity.class, null),
                                new DeepLinkEntry("sellelin://locations", DeepLinkEntry.Type.CLASS, LocationMapActivity.class, null),
                                new DeepLinkEntry("sellelin://membership_programs", DeepLinkEntry.Type.CLASS, MembershipProgramListActivity.class, null),
                                new DeepLinkEntry("sellelin://offers", DeepLinkEntry.Type.CLASS, DiscoverActivity.class, null),
                                new DeepLinkEntry("sellelin://scanhelp", DeepLinkEntry.Type.CLASS, ScanHelpActivity.class, null),
                                new DeepLinkEntry("sellelin://scan", DeepLinkEntry.Type.CLASS, NearbySamplesActivity.class, null),
                                new DeepLinkEntry("sellelin://scans", DeepLinkEntry.Type.CLASS, HistoryActivity.class, null),
                                new DeepLinkEntry("sellelin://share", DeepLinkEntry.Type.CLASS, ShareActivity.class, null),
                                new DeepLinkEntry("sellelin://terms", DeepLinkEntry.Type.CLASS, TermsPrivacyActivity.class, null),
                                new DeepLinkEntry("sellelin://discover/{id}", DeepLinkEntry.Type.CLASS, DiscoverActivity.class, null),
                                new DeepLinkEntry("sellelin://history/{id}", DeepLinkEntry.Type.CLASS, HistoryActivity.class, null),
                                new DeepLinkEntry("sellelin://locations/{id}", DeepLinkEntry.Type.CLASS, LocationMapActivity.class, null),
                                new DeepLinkEntry("sellelin://membership_programs/{id}", DeepLinkEntry.Type.CLASS, MembershipProgramListActivity.class, null),
                                new DeepLinkEntry("sellelin://offers/{id}", DeepLinkEntry.Type.CLASS, DiscoverActivity.class, null),
                                new DeepLinkEntry("sellelin://scans/{id}", DeepLinkEntry.Type.CLASS, HistoryActivity.class, null)
                        )
                ),
                Utils.readMatchIndexFromStrings(new String[]{matchIndex0()}),
                new HashSet<String>(Arrays.asList(new String[0]))
        );
    }

    private static String matchIndex0() {
        return "";
    }
}
