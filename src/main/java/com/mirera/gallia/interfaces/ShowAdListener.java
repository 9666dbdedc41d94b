/*
 * Listener that forwards a show request to AndroidLauncher, choosing the video or normal ad by the
 * flag; ListenerManager sees it as SHOWAD, and it never reports an ad as shown.
 */
package com.mirera.gallia.interfaces;

import com.mirera.gallia.AndroidLauncher;
import com.mirera.gallia.managers.Listener;
import com.mirera.gallia.managers.ListenerManager;

public class ShowAdListener implements Listener {

    /**
     * call dereferences base without a check, so setBase must run first.
     */
    AndroidLauncher base;



    @Override
    public void call(boolean isVideo) {
        if (isVideo) {
            base.showVideoAd();
        } else {
            base.showAd();
        }
    }

    public void setBase(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOWAD;
    }

    @Override
    public boolean isShowedAd() {
        return false;
    }
}
