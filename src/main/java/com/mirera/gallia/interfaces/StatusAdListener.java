/*
 * Listener that only answers isShowedAd from AndroidLauncher.isShowingAd, returning false until
 * setBase supplies the launcher; call does nothing and its type tag is STATYS.
 */
package com.mirera.gallia.interfaces;

import com.mirera.gallia.AndroidLauncher;
import com.mirera.gallia.managers.Listener;
import com.mirera.gallia.managers.ListenerManager;

public class StatusAdListener implements Listener {

    AndroidLauncher base;


    @Override
    public void call(boolean isVideo) {

    }

    @Override
    public boolean isShowedAd() {
        return base != null ? base.isShowingAd() : false;
    }

    public void setBase(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.STATYS;
    }
}
