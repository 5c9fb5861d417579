/*
 * Declares an empty class; routes live in SellelinDeepLinkModuleRegistry.
 */
package com.sellelin.sellelin.utils;

public class SellelinDeepLinkModule {
}
