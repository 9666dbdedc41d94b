package com.mirera.gallia.managers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the advertising listeners registered by the Android side and dispatches calls to them by
 * type.
 */
public class ListenerManager {

    public enum ListenerType {
        SHOWAD, HIDEAD, STATYS
    }

    private final List<Listener> listeners = new ArrayList<Listener>();

    public void add(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Calls every listener of the given type and returns whether one of them reports an ad
     * showing; only STATYS listeners report it, so other types return false.
     */
    public boolean call(ListenerType type, boolean isVideo) {
        // Every matching listener is called in registration order, even after one has reported an
        // ad. With no match the result is false.
        boolean isShowedAd = false;
        for (Listener listener : listeners) {
            if (listener.type() == type) {
                listener.call(isVideo);
                isShowedAd |= listener.isShowedAd();
            }
        }
        return isShowedAd;
    }
}
