/*
 * Declares two ad-display callbacks, one for a small banner and one for a big banner.
 */
package com.ft.gmcmrewards.apiclass.interfaceclass;

public interface AdvertiseInterface {
    void smallBanner();
    void bigBanner();
}
