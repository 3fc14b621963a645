// Stand-in for the Ogury (Presage) SDK's IADHandler: the callbacks of one ad request.
package io.presage.utils;

public interface IADHandler {

    void onAdNotFound();

    void onAdFound();

    void onAdClosed();

    void onAdError(int code);

    void onAdDisplayed();
}
