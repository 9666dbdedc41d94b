// Stand-in for AdColony's AdColonyV4VCReward: the reward of a finished V4VC video; the code reads none of its fields.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    AdColonyV4VCReward() {
    }
}
