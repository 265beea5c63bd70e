package com.yi.lib.request;

/**
 * Marker for requests that the network layer can send.
 */
public interface ILibRequest {
}
