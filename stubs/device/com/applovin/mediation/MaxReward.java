package com.applovin.mediation;

/** Stand-in for a rewarded ad's reward; the code reads nothing of it. */
public interface MaxReward {
}
