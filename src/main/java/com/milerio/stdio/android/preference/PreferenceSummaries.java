/*
 * Builds the localized one-line summary strings that the preference screens show for a device's
 * data source. describeConnection is the main entry point. It formats a per-type connection part
 * from the typed settings object, then adds the data-assembly part from describeDataSettings and
 * the reconnect part from describeTimeoutOption, joining them with " | ". describeRetry reuses the
 * same reconnect part. formatCount and formatDelay are shared by these methods and by the
 * preference activities that set summaries. Every text comes from a string resource filled through
 * String.format.
 */
package com.milerio.stdio.android.preference;

import android.content.Context;

import com.milerio.android.resources2.StringResourceIds;
import com.milerio.android.resources2.ThemeIds;
import com.milerio.stdio.connection.BluetoothClientSettings;
import com.milerio.stdio.connection.BluetoothServerSettings;
import com.milerio.stdio.connection.DataEncoding;
import com.milerio.stdio.connection.HttpClientSettings;
import com.milerio.stdio.connection.SslSettings;
import com.milerio.stdio.connection.TcpClientConfig;
import com.milerio.stdio.connection.TcpServerConfig;
import com.milerio.stdio.connection.UdpClientConfig;
import com.milerio.stdio.connection.UdpServerConfig;
import com.milerio.stdio.connection.WebSocketClientSettings;
import com.milerio.stdio.connection.WebSocketServerSettings;
import com.milerio.stdio.device.DeviceSettings;
import com.milerio.stdio.util.StringUtils;

/**
 * Utility class for summaries of data source settings.
 */
public final class PreferenceSummaries {

	/**
	 * Describe the connection settings.
	 *
	 * @param context
	 *            Context.
	 * @param deviceSettings
	 *            Device settings.
	 * @return Description.
	 */
	public static String describeConnection(Context context, DeviceSettings deviceSettings) {
		// An unusable data source returns early with only the not-usable text, without the
		// connection, data or reconnect parts.
		if (!deviceSettings.isDataSourceUsable()) {
			return context.getString(StringResourceIds.dataSourceNotUsable);
		}

		// Stays the empty string for any type that has no case below.
		String connection = "";
		// Each case casts getDataSource() to the settings class of its type, so the source object
		// must match the reported type or a ClassCastException is thrown. Ports are converted with
		// Integer.toString first, so the format resources receive only String arguments.
		switch (deviceSettings.getDataSourceType()) {
		case BLUETOOTH_CLIENT:
			// The address and name are first placed into the device format, and that result
			// becomes the single argument of the client format.
			final String bluetoothDevice = String.format(context.getString(StringResourceIds.bluetoothClientFormat),
					String.format(context.getString(StringResourceIds.bluetoothDeviceFormat),
							((BluetoothClientSettings) deviceSettings.getDataSource()).getAddress(),
							((BluetoothClientSettings) deviceSettings.getDataSource()).getName()));
			connection = bluetoothDevice;
			break;
		case BLUETOOTH_SERVER:
			connection = String.format(context.getString(StringResourceIds.bluetoothServerFormat),
					((BluetoothServerSettings) deviceSettings.getDataSource()).getServiceName());
			break;
		case HTTP_CLIENT:
			// Host and request method form the first part and the SSL on/off text the second,
			// joined with a comma and a space.
			connection = StringUtils.joinNonEmpty(new String[] {
					String.format(context.getString(StringResourceIds.httpClientFormat),
							((HttpClientSettings) deviceSettings.getDataSource()).getHost(),
							((HttpClientSettings) deviceSettings.getDataSource()).getRequestMethod().toString()),
					describeFlag(context, ((HttpClientSettings) deviceSettings.getDataSource()).getSsl()) }, ", ");
			break;
		case TCP_CLIENT:
			connection = String.format(context.getString(StringResourceIds.hostPortFormat),
					((TcpClientConfig) deviceSettings.getDataSource()).getHost(),
					Integer.toString(((TcpClientConfig) deviceSettings.getDataSource()).getPort()));
			break;
		case TCP_SERVER:
			connection = String.format(context.getString(StringResourceIds.serverPortFormat),
					Integer.toString(((TcpServerConfig) deviceSettings.getDataSource()).getPort()));
			break;
		case UDP_CLIENT:
			connection = String.format(context.getString(StringResourceIds.hostPortFormat),
					((UdpClientConfig) deviceSettings.getDataSource()).getHost(),
					Integer.toString(((UdpClientConfig) deviceSettings.getDataSource()).getPort()));
			break;
		case UDP_SERVER:
			connection = String.format(context.getString(StringResourceIds.serverPortFormat),
					Integer.toString(((UdpServerConfig) deviceSettings.getDataSource()).getPort()));
			break;
		case WEBSOCKET_CLIENT:
			// Works like the HTTP case, but the first part is host and port; for example, a port
			// of 8080 enters hostPortFormat as the String "8080".
			connection = StringUtils.joinNonEmpty(new String[] {
					String.format(context.getString(StringResourceIds.hostPortFormat),
							((WebSocketClientSettings) deviceSettings.getDataSource()).getHost(),
							Integer.toString(((WebSocketClientSettings) deviceSettings.getDataSource()).getPort())),
					describeFlag(context, ((WebSocketClientSettings) deviceSettings.getDataSource()).getSsl()) }, ", ");
			break;
		case WEBSOCKET_SERVER:
			connection = String.format(context.getString(StringResourceIds.serverPortFormat),
					Integer.toString(((WebSocketServerSettings) deviceSettings.getDataSource()).getPort()));
			break;
		default:
			break;
		}

		final String dataStatus = describeDataSettings(context, deviceSettings);
		final String timeoutStatus = describeTimeoutOption(context, deviceSettings);
		// The final order is connection, data assembly, then reconnect, separated by " | ".
		final String status = StringUtils.joinNonEmpty(new String[] { connection, dataStatus, timeoutStatus }, " | ");
		return status;
	}

	/**
	 * Describe the data settings.
	 *
	 * @param context
	 *            Context.
	 * @param deviceSettings
	 *            Device settings.
	 * @return Description.
	 */
	public static String describeDataSettings(Context context, DeviceSettings deviceSettings) {
		// With assembly on, size, timeout and delimiter each contribute either their value or
		// their own disabled text, and all three are joined with ", " inside the assembly format.
		// With assembly off, only the single disabled text is returned.
		if (deviceSettings.isAssemblyActive()) {
			// size
			String size = context.getString(StringResourceIds.dataSizeDisabled);
			if (deviceSettings.isDataSizeEnabled()) {
				// Size goes through formatCount and timeout through formatDelay, the same
				// formatting the data screen uses for those preference summaries.
				size = formatCount(context, Integer.toString(deviceSettings.getDataSize()));
			}
			// timeout
			String timeout = context.getString(StringResourceIds.dataTimeoutDisabled);
			if (deviceSettings.isDataTimeoutEnabled()) {
				timeout = formatDelay(context, Integer.toString(deviceSettings.getDataTimeout()));
			}
			// delimiter
			String delimiter = context.getString(StringResourceIds.dataDelimiterDisabled);
			if (deviceSettings.isDelimiterEnabled()) {
				delimiter = String.format(context.getString(StringResourceIds.dataDelimiterFormat),
						deviceSettings.getDataDelimiter());
			}
			// status
			final String status = String.format(context.getString(StringResourceIds.dataAssemblyFormat),
					StringUtils.joinNonEmpty(new String[] { size, timeout, delimiter }, ", "));
			return status;
		}

		final String status = context.getString(StringResourceIds.dataAssemblyDisabled);
		return status;
	}

	/**
	 * Describe the retry settings.
	 *
	 * @param context
	 *            Context.
	 * @param deviceSettings
	 *            Device settings.
	 * @return Description.
	 */
	public static String describeRetry(Context context, DeviceSettings deviceSettings) {
		// Connect attempts and the formatted connect delay fill the retry format, which is then
		// joined with the reconnect part by " | ".
		final String retries = String.format(context.getString(StringResourceIds.connectRetryFormat),
				Integer.toString(deviceSettings.getConnectAttempts()),
				formatDelay(context, Integer.toString(deviceSettings.getConnectDelay())));
		final String timeoutStatus = describeTimeoutOption(context, deviceSettings);
		final String status = StringUtils.joinNonEmpty(new String[] { retries, timeoutStatus }, " | ");
		return status;
	}

	/**
	 * Describe the request settings for HTTP.
	 *
	 * @param context
	 *            Context.
	 * @param deviceSettings
	 *            Device settings.
	 * @return Description.
	 */
	public static String describeRequest(Context context, DeviceSettings deviceSettings) {
		// Precondition: the device's data source is an HttpClientSettings, otherwise this cast
		// throws.
		final HttpClientSettings httpSettings = (HttpClientSettings) deviceSettings.getDataSource();

		switch (httpSettings.getRequestMethod()) {
		case GET:
			final String format = context.getString(StringResourceIds.getRequestFormat);
			final DataEncoding encoding = httpSettings.getDataEncoding();

			// The two resource arrays are read as parallel lists. The entry of ThemeIds.idSecond
			// that equals the encoding's toString() selects, at the same index, the display text
			// from ThemeIds.idFirst.
			final String[] encodingTexts = context.getResources().getStringArray(ThemeIds.idFirst);
			final String[] encodingValues = context.getResources().getStringArray(ThemeIds.idSecond);

			String encodingText = "";
			final String encodingValue = encoding.toString();
			// The loop runs only while encodingText is still empty, so it stops at the first
			// match. For example, a match at index 1 copies encodingTexts[1] and ends the search.
			// With no match the text stays empty.
			for (int i = 0; i < encodingValues.length && StringUtils.isNullOrEmpty(encodingText); ++i) {
				if (encodingValues[i].equals(encodingValue)) {
					encodingText = encodingTexts[i];
				}
			}

			final String status = String.format(format, httpSettings.getRequestMethod().toString(), encodingText);
			String charsetStatus = null;
			// A charset is added only for text encodings; otherwise charsetStatus stays null when
			// handed to joinNonEmpty.
			if (encoding.isText()) {
				charsetStatus = String.format(context.getString(StringResourceIds.charsetFormat),
						httpSettings.getCharset());
			}
			final String requestStatus = StringUtils.joinNonEmpty(new String[] { status, charsetStatus }, ", ");
			return requestStatus;
		case POST:
			// The POST summary shows the method and content type only; encoding and charset are
			// not part of it.
			final String postStatus = String.format(context.getString(StringResourceIds.postRequestFormat),
					httpSettings.getRequestMethod().toString(), httpSettings.getContentType());
			return postStatus;
		}

		// Reached for any request method other than GET or POST, in which case callers receive
		// null.
		return null;
	}

	/**
	 * Format a data count.
	 *
	 * @param context
	 *            Context.
	 * @param count
	 *            Number of data.
	 * @return Formatted string.
	 */
	public static String formatCount(Context context, String count) {
		final String status = String.format(context.getString(StringResourceIds.countFormat), count);
		return status;
	}

	/**
	 * Format a delay.
	 *
	 * @param context
	 *            Context.
	 * @param delay
	 *            Delay.
	 * @return Formatted string.
	 */
	public static String formatDelay(Context context, String delay) {
		final String status = String.format(context.getString(StringResourceIds.delayFormat), delay);
		return status;
	}

	private static String describeTimeoutOption(Context context, DeviceSettings deviceSettings) {
		// Only types whose isStreamClient() is true and that have reconnect enabled show attempts
		// and delay. All other types, servers included, get the reconnect-disabled text.
		if (deviceSettings.getDataSourceType().isStreamClient() && deviceSettings.isReconnectEnabled()) {
			final String timeoutStatus = String.format(context.getString(StringResourceIds.reconnectFormat),
					Integer.toString(deviceSettings.getReconnectAttempts()),
					formatDelay(context, Integer.toString(deviceSettings.getReconnectDelay())));
			return timeoutStatus;
		}
		final String timeoutStatus = context.getString(StringResourceIds.reconnectDisabled);
		return timeoutStatus;
	}

	private static String describeFlag(Context context, final SslSettings ssl) {
		// Chooses the SSL enabled or disabled text from the SslSettings flag; used by the HTTP and
		// WebSocket client cases.
		if (ssl.isSslEnabled()) {
			return context.getString(StringResourceIds.sslEnabled);
		} else {
			return context.getString(StringResourceIds.sslDisabled);
		}
	}
}
