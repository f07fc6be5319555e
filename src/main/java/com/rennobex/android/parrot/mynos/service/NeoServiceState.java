package com.rennobex.android.parrot.mynos.service;

/**
 * State in which Neo service could be.
 */
public enum NeoServiceState {

    /** BT or service are not initialized yet. */
    ST_UNDEFINED,

    /** Bluetooth is not supported by the phone. */
    ST_BT_NOT_SUPPORTED,

    /** Bluetooth is off. */
    ST_BT_OFF,

    /** Service is stopped or BT is on but Mynos not paired. */
    ST_NOT_CONNECTED,

    /** Connecting(or/and Subscriping) process is in progress. */
    ST_CONNECTING,

    /** Service is running and connection exists. "Connect" operation is called, neo is subscribed. */
    ST_CONNECTED,
}
