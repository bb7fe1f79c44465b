/*
 * Stand-in for AdMob's banner SDK (outside code): the one size the game asks for.
 */
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
