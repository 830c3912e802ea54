/*
 * Reports an image load's outcome: the loaded AdInfo, or a failure.
 */
package com.lantano.adsmobusi;

interface AdLoadListener {

    void onError();

    void onLoaded(AdInfo adInfo);
}
