/*
 * Typed callback that receives a closed flag and reports whether an ad was shown.
 */
package com.mirera.gallia.managers;

public interface Listener {
	ListenerManager.ListenerType type();
	public void call(boolean isClosed);
    public boolean isShowedAd();
}
