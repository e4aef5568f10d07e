/*
 * Carries one User, fixed at construction and read through getUser.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.User;

public class UpdateUserInfoEvent {
    private User user;

    public UpdateUserInfoEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
