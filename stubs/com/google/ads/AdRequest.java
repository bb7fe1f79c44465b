/*
 * Stand-in for AdMob's banner SDK (outside code): a request carries its keywords.
 */
package com.google.ads;

import java.util.Set;

public class AdRequest {
    private Set<String> _keywords;

    public void setKeywords(Set<String> keywords) {
        _keywords = keywords;
    }

    public Set<String> getKeywords() {
        return _keywords;
    }
}
