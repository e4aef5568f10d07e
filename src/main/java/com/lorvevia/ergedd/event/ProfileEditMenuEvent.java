/*
 * Carries one boolean flag, fixed at construction and read through isCanClick.
 */
package com.lorvevia.ergedd.event;

public class ProfileEditMenuEvent {
    private boolean canClick;

    public ProfileEditMenuEvent(boolean canClick) {
        this.canClick = canClick;
    }

    public boolean isCanClick() {
        return canClick;
    }
}
