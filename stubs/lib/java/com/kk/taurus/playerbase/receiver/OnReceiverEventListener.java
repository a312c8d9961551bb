// Stand-in for PlayerBase's OnReceiverEventListener (library not served): requests from the player's covers.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
