package com.milerio.stdio.device;

/**
 * This class hides the details of how a write request is built and what
 * information it contains.
 *
 */
final class WriteRequest {
  
  /** Owning object */
  final WriterManager owner;

  /** Byte content to be sent to the data connection */
  public byte[] data;

  /**
   * Encoding passed to the data connection when writing
   */
  public String encoding;

  /**
  * Constructor
  * 
  * @param owner
  *          Owning instance
  * @param data
  *          The data to send to the device
  * @param encoding
  *          Preferred encoding (not used, the encoding of the request is always null)
  */
  public WriteRequest(WriterManager owner, byte[] data, String encoding) {
    super();
    this.owner = owner;
    this.data = data;
    // Always null, whatever is passed, and WriteThread hands it to DataConnection.write() as it
    // is.
    this.encoding = null;
  }

}
