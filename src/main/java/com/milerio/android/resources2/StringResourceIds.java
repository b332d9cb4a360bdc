/*
 * Exposes string resource ids of the barcodekbd R class as fields of its own; each holds the same
 * int as the R.string field it reads. StringRes reads from the same R.string table, so both
 * classes hold ids from one set and a name found in both would give equal values.
 */
package com.milerio.android.resources2;

import com.milerio.android.barcodekbd.R;

/**
 * String resource ids, each set from the generated R.
 */
public final class StringResourceIds {
    /**
     * DATASOURCE_TYPE, DATA_DELIMITER, DEVICE_NAME and READ_BUFFER_POLICY keep upper-case resource
     * names, like the fields of BooleanResourceIds and IntegerResourceIds.
     */
    public static final int DATASOURCE_TYPE = R.string.DATASOURCE_TYPE;
    public static final int DATA_DELIMITER = R.string.DATA_DELIMITER;
    public static final int DEVICE_NAME = R.string.DEVICE_NAME;
    public static final int READ_BUFFER_POLICY = R.string.READ_BUFFER_POLICY;
    /**
     * The bluetooth fields are separate entries; bluetoothDeviceFormat and
     * bluetoothDeviceSummaryFormat differ, so one cannot replace the other.
     */
    public static final int bluetoothClientFormat = R.string.bluetoothClientFormat;
    public static final int bluetoothDeviceFormat = R.string.bluetoothDeviceFormat;
    public static final int bluetoothDeviceNone = R.string.bluetoothDeviceNone;
    public static final int bluetoothDeviceSummaryFormat = R.string.bluetoothDeviceSummaryFormat;
    public static final int bluetoothNoDevices = R.string.bluetoothNoDevices;
    public static final int bluetoothNotAvailable = R.string.bluetoothNotAvailable;
    public static final int bluetoothServerFormat = R.string.bluetoothServerFormat;
    public static final int bluetoothSettingsButton = R.string.bluetoothSettingsButton;
    public static final int charsetFormat = R.string.charsetFormat;
    public static final int connectRetryFormat = R.string.connectRetryFormat;
    public static final int countFormat = R.string.countFormat;
    /**
     * Each disabled entry, such as dataAssemblyDisabled or dataSizeDisabled, is its own string,
     * apart from the format entries of the same group.
     */
    public static final int dataAssemblyDisabled = R.string.dataAssemblyDisabled;
    public static final int dataAssemblyFormat = R.string.dataAssemblyFormat;
    public static final int dataDelimiterDisabled = R.string.dataDelimiterDisabled;
    public static final int dataDelimiterFormat = R.string.dataDelimiterFormat;
    public static final int dataSizeDisabled = R.string.dataSizeDisabled;
    public static final int dataSourceNotUsable = R.string.dataSourceNotUsable;
    public static final int dataTimeoutDisabled = R.string.dataTimeoutDisabled;
    public static final int delayFormat = R.string.delayFormat;
    /**
     * The deviceClass fields are eleven separate strings; any mapping onto them is done by the
     * code that reads these ids.
     */
    public static final int deviceClassAudioVideo = R.string.deviceClassAudioVideo;
    public static final int deviceClassComputer = R.string.deviceClassComputer;
    public static final int deviceClassHealth = R.string.deviceClassHealth;
    public static final int deviceClassImaging = R.string.deviceClassImaging;
    public static final int deviceClassMisc = R.string.deviceClassMisc;
    public static final int deviceClassNetworking = R.string.deviceClassNetworking;
    public static final int deviceClassPeripheral = R.string.deviceClassPeripheral;
    public static final int deviceClassPhone = R.string.deviceClassPhone;
    public static final int deviceClassToy = R.string.deviceClassToy;
    public static final int deviceClassUncategorized = R.string.deviceClassUncategorized;
    public static final int deviceClassWearable = R.string.deviceClassWearable;
    /**
     * getRequestFormat and postRequestFormat are two separate strings.
     */
    public static final int getRequestFormat = R.string.getRequestFormat;
    public static final int hostPortFormat = R.string.hostPortFormat;
    public static final int httpClientFormat = R.string.httpClientFormat;
    public static final int noTimeout = R.string.noTimeout;
    public static final int postRequestFormat = R.string.postRequestFormat;
    public static final int reconnectDisabled = R.string.reconnectDisabled;
    public static final int reconnectFormat = R.string.reconnectFormat;
    public static final int serverPortFormat = R.string.serverPortFormat;
    /**
     * sslDisabled and sslEnabled are two separate strings rather than one string with an argument.
     */
    public static final int sslDisabled = R.string.sslDisabled;
    public static final int sslEnabled = R.string.sslEnabled;
}
