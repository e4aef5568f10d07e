package com.lorvevia.ergedd.data.video;

/**
 * A recommended video of the player's recommendation row; nothing reads its fields yet.
 */
public class RecommendVideos {
}
