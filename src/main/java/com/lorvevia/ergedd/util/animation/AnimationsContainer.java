package com.lorvevia.ergedd.util.animation;

/**
 * Holder of the player's frame animations. The player keeps a field of its
 * FramesSequenceAnimation type but calls nothing on either (the loading animation it shows comes
 * from AnimationUtil), so they have no members.
 */
public class AnimationsContainer {

    /**
     * A frame-by-frame animation.
     */
    public static class FramesSequenceAnimation {
    }
}
