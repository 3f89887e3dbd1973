package com.evralix.videodownload.model;

/**
 * Posted on the EventBus after saved videos were deleted, so the lists reload.
 */
public class VideosChangedEvent {
}
