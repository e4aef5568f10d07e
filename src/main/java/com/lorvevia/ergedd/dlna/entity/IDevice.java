package com.lorvevia.ergedd.dlna.entity;

/**
 * A device found for casting, over the UPnP device it wraps.
 */
public interface IDevice<T> {

    T getDevice();
}
