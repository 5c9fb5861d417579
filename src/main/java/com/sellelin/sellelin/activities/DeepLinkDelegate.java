/*
 * Adapts deeplinkdispatch's BaseDeepLinkDelegate to one SellelinDeepLinkModuleRegistry by wrapping
 * it in a one-element list. The second constructor also passes a placeholder map through to the
 * base class.
 */
package com.sellelin.sellelin.activities;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;
import com.sellelin.sellelin.utils.SellelinDeepLinkModuleRegistry;

import java.util.Arrays;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class DeepLinkDelegate extends BaseDeepLinkDelegate {

    public DeepLinkDelegate(SellelinDeepLinkModuleRegistry registry) {
        super(Arrays.asList(registry));
    }

    public DeepLinkDelegate(SellelinDeepLinkModuleRegistry registry, Map<String, String> placeHolders) {
        super(Arrays.asList(registry), placeHolders);
    }

}
