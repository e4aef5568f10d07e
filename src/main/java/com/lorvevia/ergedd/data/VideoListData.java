package com.lorvevia.ergedd.data;

/**
 * The album-of-a-video answer as the player's list request takes it; nothing reads it yet.
 */
public class VideoListData {
}
