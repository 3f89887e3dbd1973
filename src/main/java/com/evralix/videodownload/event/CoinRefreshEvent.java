package com.evralix.videodownload.event;

/**
 * Posted on EventBus when coins were earned, so the coin tab reloads.
 */
public class CoinRefreshEvent {
}
