/*
 * Holds a pair of string keys, one for phones and one for tablets, through plain accessors; both
 * start null.
 */
package com.mirera.gallia.pojos;

public class ADKey {
    private String phoneKey;
    private String tabletKey;

    public String getPhoneKey() {
        return phoneKey;
    }

    public void setPhoneKey(String phoneKey) {
        this.phoneKey = phoneKey;
    }

    public String getTabletKey() {
        return tabletKey;
    }

    public void setTabletKey(String tabletKey) {
        this.tabletKey = tabletKey;
    }

}
