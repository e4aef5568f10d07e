/*
 * Draws the list of cast devices inside a popup and keeps its own copy of that list and of the
 * picked device. setDevices, addDevice, removeDevice, clearSelected and select each change that
 * state and then call showDevices. showDevices rebuilds every row from scratch and colours the
 * picked one. A pick is written to ClingManager before the listener hears of it.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.dlna.entity.ClingDevice;
import com.lorvevia.ergedd.dlna.service.manager.ClingManager;
import com.lorvevia.ergedd.ui.phone.activity.DlnaHelpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's popup listing the TVs found for casting. Picking one makes it the device that
 * ClingManager casts to and tells the listener; a tap beside the panel or on "close" asks for the
 * popup to be closed.
 */
public class DlnaPopupLayout extends FrameLayout {

    public interface OnDeviceSelectedListener {
        /**
         * isChanged is true when another device than the one already in use was picked.
         */
        void onDeviceSelected(ClingDevice device, boolean isChanged);
    }

    public interface OnPopCloseListener {
        void onPopClose();
    }

    /**
     * setDevices copies the elements passed in, so later changes to the caller's list do not show
     * here.
     */
    private final List<ClingDevice> mDevices = new ArrayList<>();
    private ClingDevice mSelectedDevice;
    private final LinearLayout mDeviceContainer;
    private final TextView mEmptyView;
    private OnDeviceSelectedListener mOnDeviceSelectedListener;
    private OnPopCloseListener mOnPopCloseListener;

    public DlnaPopupLayout(final VideoPlayerActivityV5 activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_dlna_popup, this, true);
        mDeviceContainer = findViewById(R.id.dlna_popup_devices);
        mEmptyView = findViewById(R.id.dlna_popup_empty);
        // A click that reaches the layout itself asks for closing, like the close button; nothing
        // closes unless an OnPopCloseListener is set.
        setOnClickListener(v -> close());
        findViewById(R.id.dlna_popup_close).setOnClickListener(v -> close());
        findViewById(R.id.dlna_popup_help).setOnClickListener(
                v -> activity.startActivity(new Intent(activity, DlnaHelpActivity.class)));
        // Runs with an empty list, so the empty view shows until devices arrive.
        showDevices();
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener listener) {
        mOnDeviceSelectedListener = listener;
    }

    public void setOnPopCloseListener(OnPopCloseListener listener) {
        mOnPopCloseListener = listener;
    }

    public void setDevices(List<ClingDevice> devices) {
        mDevices.clear();
        mDevices.addAll(devices);
        showDevices();
    }

    public void addDevice(ClingDevice device) {
        // A device already listed, by equals, is ignored, so a device announced twice gets one
        // row.
        if (!mDevices.contains(device)) {
            mDevices.add(device);
            showDevices();
        }
    }

    public void removeDevice(ClingDevice device) {
        // Redraws even when the device was not in the list.
        mDevices.remove(device);
        showDevices();
    }

    /**
     * Called when casting ends: no device counts as in use any more.
     */
    public void clearSelected() {
        mSelectedDevice = null;
        showDevices();
    }

    private void close() {
        if (mOnPopCloseListener != null) {
            mOnPopCloseListener.onPopClose();
        }
    }

    private void select(ClingDevice device) {
        // Compared by identity: picking the same object again, or picking when none was in use,
        // gives false; casting to A and then picking B gives true.
        boolean isChanged = mSelectedDevice != null && mSelectedDevice != device;
        mSelectedDevice = device;
        ClingManager.getInstance().setSelectedDevice(device);
        showDevices();
        if (mOnDeviceSelectedListener != null) {
            mOnDeviceSelectedListener.onDeviceSelected(device, isChanged);
        }
    }

    private void showDevices() {
        mEmptyView.setVisibility(mDevices.isEmpty() ? View.VISIBLE : View.GONE);
        // Every row is removed and inflated again on each change, so the rows always match
        // mDevices in number and order.
        mDeviceContainer.removeAllViews();
        for (final ClingDevice device : mDevices) {
            TextView row = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_dlna_device, mDeviceContainer, false);
            row.setText(device.getDevice().getDetails().getFriendlyName());
            row.setTextColor(ContextCompat.getColor(getContext(),
                    device == mSelectedDevice ? R.color.main_color : R.color.white));
            row.setOnClickListener(v -> select(device));
            mDeviceContainer.addView(row);
        }
    }
}
