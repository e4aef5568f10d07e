/*
 * Carries one User, fixed at construction and read through getUser.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.User;

public class PayPageLoginSuccessEvent {
    private User user;

    public PayPageLoginSuccessEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
