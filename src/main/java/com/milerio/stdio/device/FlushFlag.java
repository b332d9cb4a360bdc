package com.milerio.stdio.device;

/**
 * Helper class used for synchronization of the AssemblyThread, that takes care
 * about filling the {@link MessageAssembler} with incoming data received from the
 * device, and the FlushTask, a TimerTask that marks the receive queue for flushing
 * the data within that queue in the AssemblyThread. The synchronization is achieved
 * with a handshake inside a synchronized block based on this object.  
 */
final class FlushFlag {
  
  /** Owning object */
  final AssemblyManager owner;
  
  /** Flag signaling that a flush was requested*/
  private boolean flag;
  
  /**
   * Constructor
   * 
   * @param owner
   *          Owning instance
   */
  public FlushFlag(AssemblyManager owner) {
    super();
    this.owner = owner;
    this.flag = false;
  }
  
  /**
   * Sets a new value of the flush flag.
   * <p><strong>Note:</strong> The set operation is to be performed in the context of a
   * synchronized block using this flag as synchronization object.</p>
   * @param set
   *          The new boolean value of the flush flag
   */
  public final void setFlag(boolean set) {
    // Not synchronized itself. The caller holds this object's monitor, which is the same one the
    // assembly thread waits on.
    this.flag = set;
  }
  
  /**
   * Gets the current value of the flush flag.
   * <p><strong>Note:</strong> The get operation is to be performed in the context of a
   * synchronized block using this flag as synchronization object.</p>
   * @return
   *          The current boolean value of the flush flag
   */
  public final boolean getFlag() {
    // AssemblyThread reads and resets the flag inside one synchronized block, so a flush raised
    // between the two is not lost.
    return this.flag;
  }
}
