/*
 * Each ordinal travels as Message.what; EventHandler indexes values() to recover it.
 */
package com.milerio.stdio.android.service;

enum EventType {
    SERVICE_CONNECTED, SERVICE_DISCONNECTED, ERROR, STATE_CHANGED, CONNECTING, CONNECTED, CONNECTION_FAILED, CONNECTION_LOST, CLIENT_CONNECTED, CLIENT_DISCONNECTED, DATA_RECEIVED, DATA_SENT
};
