// Stand-in for AdColony's AdColonyVideoAd: the code only declares a field of this type, so it has no members.
package com.jirbo.adcolony;

public class AdColonyVideoAd {
}
