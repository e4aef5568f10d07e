/*
 * Stand-in for the Tencent GDT Action (conversion tracking) SDK (com.qq.gdt.action), which no
 * registry serves. GDTAction: actions are reported nowhere.
 */
package com.qq.gdt.action;

public class GDTAction {

    private GDTAction() {
    }

    public static void logAction(String actionType) {
    }
}
