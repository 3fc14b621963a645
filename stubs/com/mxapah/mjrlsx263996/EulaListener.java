// Stand-in for the AirPush SDK's EulaListener: the answers to its licence prompt.
package com.mxapah.mjrlsx263996;

public interface EulaListener {

    void optinResult(boolean accepted);

    void showingEula();
}
