/*
 * Lets an ad event source reach the AdCallback of a host.
 */
package com.norvarel.game.words.ad;

/**
 * Something that can receive ad events, such as the page the game runs in.
 */
public interface AdListenerProvider {

    AdCallback getAdListener();
}
