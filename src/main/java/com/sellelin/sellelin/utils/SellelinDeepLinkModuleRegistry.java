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
        // The list is wrapped as unmodifiable, so the routes cannot change after construction.
        // Several URIs share a target: discover and offers open DiscoverActivity, and history and
        // scans open HistoryActivity, while scan opens NearbySamplesActivity and scanhelp opens
        // ScanHelpActivity. In the {id} templates the last path segment is captured under the name
        // id, which DeepLinkDispatch passes to the activity as an intent extra. The account, scan,
        // scanhelp, share and terms routes have no {id} form.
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

    /**
     * Utils.readMatchIndexFromStrings reads this escaped literal, and BaseRegistry matches URIs
     * against the resulting index rather than the entry list, so both must describe the same
     * routes.
     */
    private static String matchIndex0() {
        return "\001\001\000\000\001[\377\377r\002\010\000\000\001K\377\377sellelin\004\007\000\000\000\010\377\377account\010\000\000\000\000\000\000\000\004\010\000\000\000\024\377\377discover\010\000\000\000\000\000\000\001\030\004\000\000\000\000\000\013{id}\004\007\000\000\000\024\377\377history\010\000\000\000\000\000\000\002\030\004\000\000\000\000\000\014{id}\004\011\000\000\000\024\377\377locations\010\000\000\000\000\000\000\003\030\004\000\000\000\000\000\015{id}\004\023\000\000\000\024\377\377membership_programs\010\000\000\000\000\000\000\004\030\004\000\000\000\000\000\016{id}\004\006\000\000\000\024\377\377offers\010\000\000\000\000\000\000\005\030\004\000\000\000\000\000\017{id}\004\004\000\000\000\010\377\377scan\010\000\000\000\000\000\000\007\004\010\000\000\000\010\377\377scanhelp\010\000\000\000\000\000\000\006\004\005\000\000\000\024\377\377scans\010\000\000\000\000\000\000\010\030\004\000\000\000\000\000\020{id}\004\005\000\000\000\010\377\377share\010\000\000\000\000\000\000\011\004\005\000\000\000\010\377\377terms\010\000\000\000\000\000\000\012";
    }
}
