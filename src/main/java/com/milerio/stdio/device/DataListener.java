package com.milerio.stdio.device;

/**
 * Interface for the output of the AssemblyManager object. The class is responsible to
 * assemble the incoming messages, according to the rules provided by the underlying
 * {@link DataSettings} passed to AssemblyManager during creation time.
 * <p>The parameters are identical to those of the corresponding AssemblyManager
 * but do not contain an "owner" variable.</p>
 *
 */
public interface DataListener {
 
 /**
  * Called when a message was received and completely assembled.
  *
  * @param data
  *          Received message byte array
  * @param len
  *          Number of bytes of the message
  * @throws InterruptedException 
  */
  void onData(byte[] data, int len) throws InterruptedException;

  /**
   * Called when the assembly thread has finished. 
   */
  void onAssemblyEnd();

}
