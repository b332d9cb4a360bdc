package com.milerio.stdio.android.preference;

/**
 * This class encapsulates read legacy GetBlue settings for easier processing.
 */
/*package*/ final class GetBlueSettings {
    
    //=== Legacy (GetBlue) settings, initialized with their default values ===
    
    public String connectionPause               = "1000";
    /**
     * applyChangedSettings treats these values as the GetBlue defaults.
     */
    public String connectionAttempts            = "10";
    public String rawMode                       = "false";
    public String dataTimeout                   = "700";
    public String dataPacketSize                = "100";
    /**
     * Java-escaped: the held text is the regex (\n|\r), which matches a line feed or a carriage
     * return.
     */
    public String dataSeparator                 = "(\\n|\\r)";
    public String includeSeparator              = "false";
    public String automaticBtRestart            = "MANUAL";
    public String bluetoothDeviceTimeout        = "120";
    public String bluetoothDeviceDisable        = "true";
    
}
