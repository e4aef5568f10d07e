package com.lorvevia.ergedd.dlna.entity;

/**
 * The answer to a command sent to a casting device: the command, or why it failed.
 */
public interface IResponse {

    String getResponse();
}
