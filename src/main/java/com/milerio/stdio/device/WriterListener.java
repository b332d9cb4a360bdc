package com.milerio.stdio.device;

import com.milerio.stdio.error.ConnectionException;

/**
   * Interface for the output of the WriterManager.
   * <p>The parameters are identical to those of the corresponding WriterManager
   * but do not contain an "owner" variable.</p>
   * 
   */

public interface WriterListener {

  /**
   * Called when written.
   * 
   */
  void onWritten(int len);
  
  /**
   * Called when a data could not be sent.
   */
  void onError(ConnectionException error);

}
