package com.milerio.stdio.android.service;

/**
 * Class used to hold some additional information while dispatching message events.
 */
final class ClientInfo {
    /**
     * Carries a client name through Message.obj. handleMessage reads only clientId.
     */
    final EventHandler owner;
    String clientId;
    private String tag;
    public ClientInfo(EventHandler owner, String clientId) {
        this.owner = owner;
        this.clientId = clientId;
        this.tag = null;
    }
}
