/*
 * Carries one ShareBottomPop.Target in a public field set by the constructor.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.view.ShareBottomPop;

public class UnLockEvent {
    public ShareBottomPop.Target target;

    public UnLockEvent(ShareBottomPop.Target target) {
        this.target = target;
    }
}
