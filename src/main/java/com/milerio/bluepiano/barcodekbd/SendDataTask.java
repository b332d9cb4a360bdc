/*
 * Writes one byte buffer to the owner's device when the timer fires, through the static
 * bluetoothService of BluePianoDeviceController. A failed write becomes a device notification for
 * the tag, using the owner's context and notifier.
 */
package com.milerio.bluepiano.barcodekbd;

import com.milerio.android.barcodekbd.StringRes;
import com.milerio.stdio.error.DeviceNotStartedException;
import com.milerio.stdio.error.InvalidHandleException;
import com.milerio.stdio.error.NoClientConnectedException;
import com.milerio.stdio.error.ServiceNotConnectedException;

import java.util.TimerTask;

final class SendDataTask extends TimerTask {

    final BluePianoDeviceController owner;
    final byte[] data;
    final StringBuilder message;
    final String tag;

    SendDataTask(BluePianoDeviceController controller,
                 byte[] bs,
                 StringBuilder builder,
                 String t) {
        owner = controller;
        data = bs;
        message = builder;
        tag = t;
    }

    @Override
    public final void run() {
        try {
            // The whole buffer is written; the handle is read from the owner when the task runs,
            // not when it was created.
            BluePianoDeviceController.bluetoothService.writeData(owner.deviceHandleId, data, data.length);
        } catch (ServiceNotConnectedException | InvalidHandleException | DeviceNotStartedException e) {
            final String message = this.owner.context.getResources().getString(
                StringRes.send_data_failed, this.message, tag);
            this.owner.notifier.showDeviceNotification(message, tag);
        } catch (NoClientConnectedException e) {
            BluePianoDeviceController.logger.error(e.getMessage());
            final String message2 = this.owner.context.getResources().getString(
                StringRes.send_data_no_client, this.message);
            this.owner.notifier.showDeviceNotification(message2, tag);

        }
    }
}
