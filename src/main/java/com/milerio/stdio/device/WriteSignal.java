package com.milerio.stdio.device;

/**
 * This class is a utility class with the purpose to synchronize the writing queue and the writing thread.
 * 
 */
final class WriteSignal {

 /** Owning object */
  final WriterManager owner;
  
  /**
   * One of WriteState.IDLE, WAITING or PENDING. It is read and changed only while holding this
   * object's monitor.
   */
  int          state;

  WriteSignal(WriterManager owner, int state) {
    super();
    this.owner = owner;
    this.state = state;
  }

}
