package com.milerio.stdio.device;

import com.milerio.stdio.util.StringUtils;

/**
 * Helper class used to assemble messages from data blocks within the stream holding information
 * about the buffer size and the message delimiter pattern.
 * 
 */
final class MessageAssembler {
  
  /** Owning object */
  final AssemblyManager owner;
  
  /** Buffer used for assemblying a message before forwarding it to the message handler*/
  private byte[]          buffer;

  /** Number of valid bytes within the buffer*/
  private int             count;

  /** Maximum buffer capacity */
  private int             capacity;

  /** Byte sequence which shall be detected as delimiter*/
  private byte[]          delimiterBytes;

  /** Flag defining if delimiter shall be included into message*/
  private boolean         keepDelimiter;

  /** State machine: gives the number of bytes of the delimiter pattern matched in consecutive bytes*/
  private int             matched;
  
  /**
   * Constructor
   * 
   * @param owner
   *          Owning instance
   * @param capacity
   *          Maximum size of messages
   * @param delimiter
   *          String pattern detected as delimiter 
   * @param keepDelimiter
   *          Flag that decides if the delimiter is kept within the forwarded message
   */
  public MessageAssembler(AssemblyManager owner, int capacity, String delimiter, boolean keepDelimiter) {
    super();
    this.owner = owner;
    // A negative capacity (size limit disabled) becomes a 1 MB buffer.
    if (capacity < 0)
      capacity = 1024 * 1024; // use a 1 MB buffer
    this.buffer = new byte[capacity];
    this.count = 0;
    this.capacity = capacity;
    // The setting is unescaped before conversion, and getBytes() uses the platform default
    // charset. Without a delimiter the array is empty, which turns detection off.
    this.delimiterBytes = (delimiter != null ? StringUtils.unescapeJava(delimiter) : "").getBytes();
    this.keepDelimiter = keepDelimiter;
    this.matched = 0;
  }

  /**
   * Writes data to the assembler, containing delimited data.
   * <p>The data is immediately
   * forwarded to the message handler, whenever the delimiter code is
   * detected or when the maximum capacity of the buffer is reached.</p>
   * <p><strong>Note:</strong> The data is forwarded in the thread that calls this method,
   * while holding the lock of the owner.</p> 
   * @param data
   *          Collection of incoming data bytes
   */
  public final void write(byte[] data) throws InterruptedException {
    for (int i = 0; i < data.length; i++) {
      // Detect delimiter sequence
      boolean delimiterDetected;
      // matched survives across write() calls, so a delimiter split over two fed blocks is still
      // found.
      if (delimiterBytes.length > 0) {
        if (data[i] == delimiterBytes[matched]) {
          matched += 1;
          if (matched == delimiterBytes.length) {
            delimiterDetected = true;
          }
          else {
            delimiterDetected = false;
          }
        }
        else {
          delimiterDetected = false;
          // The byte may begin a new match, e.g. the second '\r' of "\r\r\n" for "\r\n".
          matched = (data[i] == delimiterBytes[0]) ? 1 : 0;
        }
      }
      else {
        delimiterDetected = false;
      }
      // Transfer character to buffer and increment character counter
      buffer[this.count++] = data[i];
      // Check if the accumulated message has to be sent to the handler
      if (delimiterDetected || this.count == this.capacity) {
        // Forward the bytes accumulated into the buffer
        synchronized (owner.lock) {
          if (owner.listener != null) {
            // The delimiter bytes stay in the buffer, and dropping them only shortens the length.
            // For "AB\r\n" with a "\r\n" delimiter, count is 4 and 2 is passed. The listener gets
            // the shared buffer, which the next bytes overwrite.
            owner.listener.onData(buffer, delimiterDetected && !keepDelimiter ? this.count - delimiterBytes.length : this.count);
          }
        }  
        // Reset message and delimiter detection counter
        this.count = 0;
        // Also reset after a cut at capacity, so a partial delimiter match does not carry into the
        // next message.
        matched = 0;
      }
    }
  }

  /**
   * Flushes data to the message handler, disregarding the delimiter condition and the maximum buffer size.
   */
  public final void flush() throws InterruptedException {
    // An empty buffer sends nothing. A flush passes the full count, including any partly matched
    // delimiter bytes.
    if (this.count > 0) {
      synchronized (owner.lock) {
        if (owner.listener != null) {
          owner.listener.onData(buffer, count);
        }
      }
      // Reset message and delimiter detection counter
      this.count = 0;
      matched = 0;
    }
  }

}
