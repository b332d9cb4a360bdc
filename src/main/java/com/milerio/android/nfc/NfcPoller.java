package com.milerio.android.nfc;

import android.util.Log;

import com.milerio.android.nfc.tech.NdefTech;
import com.milerio.android.nfc.tech.IsoDepTech;
import com.milerio.android.nfc.tech.NfcATech;
import com.milerio.android.nfc.tech.NfcBTech;
import com.milerio.android.nfc.tech.NfcFTech;
import com.milerio.android.nfc.tech.NfcTechnology;
import com.milerio.android.nfc.tech.NfcVTech;

import java.io.IOException;
import java.util.Arrays;

/**
 * Background thread that moves one tag through IDLE, CONNECT, READ and CHECK_CONNECTION, one step
 * per poll interval. It notifies the listener only when the shared TagState actually changed.
 */
public final class NfcPoller
  extends Thread {
	
  private TagHolder m_tagHolder = new TagHolder();
  private TagState m_tagState = new TagState();
  private int m_ePState = NfcState.IDLE;
  private boolean m_bCloseTag;
  private PollSettings m_settings = new PollSettings();
	private NfcListener m_listener;
	private boolean m_bProcessing;
	
	public NfcPoller(NfcListener listener) {
		m_listener = listener;
   // The listener is assigned first, so any notification from this setup call reaches it. An empty
   // holder has no connection, so the poller starts in IDLE with closeRequested false.
   setTagObject(new TagHolder());
	}
	
  /**
   * The copy is taken under the lock, so one step works with a single consistent set of values
   * even if setSettings runs in between.
   */
  private synchronized PollSettings copySettings() {
     return new PollSettings(m_settings);
  }
  
  /**
   * Sets the poll settings, null restores the default settings.
   */
  public final synchronized void setSettings(PollSettings settings) {
    // The caller's object is stored as is, so later changes to it are picked up by the next
    // copySettings.
    if (settings != null)
       m_settings = settings;
    else
       m_settings = new PollSettings();
     }
  
  /**
   * Get a copy of the current tag state.
   *
   * @return a copy of the current tag state, or null if no tech list or
   * tag id is known
	*/
  public final synchronized TagState getTagStateCopy() {
    // The copy shares the tech list, id array and ReadResult with the live state.
    if ((m_tagState.getTechList() != null) && (m_tagState.getTagId() != null))
             return new TagState(m_tagState);
    else
      return null; 
  }
  
	
	/**
	 * Sets the currently detected tag.
	 * @param tagHolder the holder of the detected tag
	 */
  public final synchronized void setTagObject(TagHolder tagHolder) {
     
    Log.d("NFCThread", "setTagObject() -- " + (tagHolder.getTag() != null ?
       HexUtil.toHexString(tagHolder.getTag().getId(),false) : "null"));
    
    // Read before the state may be reset below, so a tag still marked open is closed first.
    m_bCloseTag = m_tagState.isCloseRequested();
    // Lets the next CONNECT step fully reset the tag state. processState clears it after any step.
    m_bProcessing = true;
    
    boolean notify = false;
    boolean bNewTag = false;
    
    // close a tag which is still marked as open
    if(m_bCloseTag)
       notify = closeTag(); 
    
    // A holder with the same Tag object or the same id bytes is not a new tag. Two null ids also
    // count as equal.
    if(!areEqual(m_tagHolder,tagHolder))
    {      
      Log.d("NFCThread", "NEW TAG!!!!!!!!!!!!!!!!!!!!!!!!");
      
      // setTag also rebuilds the connection from the new tag's tech list.
      m_tagHolder.setTag(tagHolder.getTag());
       
 /* New tag detected:
  * - store tech, type and id
  * - reset m_tagState
  * - notify listener
  */
      bNewTag = true;
      m_tagState.reset(tagHolder.getTechList(), tagHolder.getConnectionType(), tagHolder.getTagId());
      notify = true;
    }

    // Null when there is no tag or the tag offers none of the supported techs.
    NfcTechnology connection = m_tagHolder.getConnection();
    
    // Drops stale read data when the settings no longer allow reading. It only notifies if a
    // result was stored.
    if (!isReadable(connection) && m_tagState.setReadResult(null)){
       notify = true;
       
    }
    if (!isFlagEnabled(connection) && m_tagState.setResultCode(ResultCode.b)){
       notify = true;
       
    }
    if (connection != null) {

			// For a new tag, reset has just cleared closeRequested, so setting it to true always
			// notifies.
			notify |= m_tagState.setCloseRequested(bNewTag);
			m_ePState = NfcState.CONNECT;
			Log.d("NFCThread","tech supported --> CONNECT");
      
    }
    else {
			notify |= m_tagState.setResultCode(ResultCode.b);
			notify |= m_tagState.setCloseRequested(false);
			m_ePState = NfcState.IDLE;
			Log.d("NFCThread","tech not supported --> IDLE");
		}
	
		if (notify)
          notifyListener();

	}

  private boolean areEqual(TagHolder tagHolder1, TagHolder tagHolder2) {

     if (tagHolder2 == null)
       return false;
     // tags are equal if they share the same tag object
     if (tagHolder1.getTag() == tagHolder2.getTag())
       return true;
     // or if they have the same tag id
     else if (Arrays.equals(tagHolder1.getTagId(), tagHolder2.getTagId()))
          return true;
          // otherwise tags are considered as different
     else
       return false;
  }
	
	private synchronized boolean processState() {
		boolean notify = false;
		
		// m_ePState is 1-based, so IDLE maps to index 0.
		switch(ProcessStateMap.m_StateMap[m_ePState - 1]) {
		case 1: // IDLE
			// no-op
			break;
		case 2: // CONNECT
      // open communication line   
      try { // to open connection
        Log.d("NFCThread", "CONNECT -- close()");
        // Drops any connection left open by an earlier step before reconnecting. Without a
        // connection this throws IOException and lands in the catch below.
        m_tagHolder.close();
        Log.d("NFCThread", "CONNECT -- connect()");
        m_tagHolder.connect();
        NfcTechnology connection = m_tagHolder.getConnection();
					// A full reset happens only on the first CONNECT after setTagObject, and only
					// if reading is allowed. Later reconnects keep the stored state.
					if (isFlagEnabled(connection) && isReadable(connection) && m_bProcessing) {
						// completing tag/tech/id setup
             m_tagState.reset(m_tagHolder.getTechList(), 
							                           m_tagHolder.getConnectionType(), 
							                           m_tagHolder.getTagId());
						notify = true;
					}
					// connection established successfully 
					notify |= m_tagState.setCloseRequested(true);
					// Even disallowed techs go on to CHECK_CONNECTION, so removing the tag is
					// still noticed.
					if (isFlagEnabled(connection)) {
						if (isReadable(connection)) {
							notify |= m_tagState.setResultCode(ResultCode.c);
							m_ePState = NfcState.READ;
							Log.d("NFCThread","connection established --> READ");
						} else {
							// emulate connection established to get to
							// connection check
							notify |= m_tagState.setResultCode(ResultCode.d);
							m_ePState = NfcState.CHECK_CONNECTION;
							Log.d("NFCThread","connection established --> CHECK CONNECTION");
						}
					} else {
						// for invalid techs, but only while watching a tag
						notify |= m_tagState.setResultCode(ResultCode.b);
						m_ePState = NfcState.CHECK_CONNECTION;
						Log.d("NFCThread","connection established --> CHECK CONNECTION");
					}
        
			} catch (IOException ex) {
       // return to IDLE if a tag was set without a pending close
       if(m_bProcessing==true && m_bCloseTag==false)
         m_ePState = NfcState.IDLE;
				// In every other case the state stays CONNECT, so close and connect are retried on
				// the next poll.
				notify |= m_tagState.setCloseRequested(false);
				Log.d("NFCThread","CONNECT -- failed");
			} catch (IllegalStateException ex) {
       m_ePState = NfcState.IDLE;
				// return to IDLE mode and do not close anything
				notify |= m_tagState.setCloseRequested(false);
				Log.e("NFCThread","CONNECT -- " + ex.getMessage());
			}
			break;
		case 3: // READ
			boolean validData = false;
      try {
        NfcTechnology connection = m_tagHolder.getConnection();
        ReadResult readResult = null;
                    
        // only NfcV connections are read
        if (connection == null || NfcATech.class.isInstance(connection)
                    || NfcBTech.class.isInstance(connection)
                    || NfcFTech.class.isInstance(connection)) {
          // do nothing, the result stays null
        }        
        else if (NfcVTech.class.isInstance(connection)) {
          NfcVTech nfcv = (NfcVTech) connection;
          if (nfcv != null) {
            // copy settings
            PollSettings settings = copySettings();
            nfcv.setAddressed(settings.prefetch);
            readResult = nfcv.readBlocks(settings.firstBlock, settings.blockCount, settings.retry, settings.verify);
          }
        }
        else if (IsoDepTech.class.isInstance(connection)) {
        }
        else if (NdefTech.class.isInstance(connection)) {
        }
        if (connection != null) {
          PollSettings settings = copySettings();   
          if (NfcVTech.class.isInstance(connection))
          {
            // Only NfcV reads can set validData. Every other tech always takes the invalid branch.
            validData = (readResult.getTotalLength() == settings.blockCount);
          }
        }
        if(validData)
        {
          notify |= m_tagState.setReadResult(readResult);
          notify |= m_tagState.setResultCode(ResultCode.d);
          m_ePState = NfcState.CHECK_CONNECTION;
          Log.d("NFCThread","data successfully read --> CHECK_CONNECTION");
        }
        else
        {
          // The state stays READ, so the read repeats on the next poll.
          notify |= m_tagState.setReadResult(readResult);
          notify |= m_tagState.setResultCode(ResultCode.e); 
          Log.d("NFCThread", "READ -- data invalid");
        }
      } catch (IOException ex) {
        // CHECK_CONNECTION drops to IDLE if the tag has gone.
        m_ePState = NfcState.CHECK_CONNECTION;
        notify |= m_tagState.setResultCode(ResultCode.f);
        Log.d("NFCThread", "READ -- failed");
      } catch (IllegalStateException ex) {
      m_ePState = NfcState.IDLE;
        notify |= m_tagState.setResultCode(ResultCode.f);
        notify |= m_tagState.setCloseRequested(false);
        Log.d("NFCThread", "READ -- " + ex.getMessage());
      }
			break;
		case 4: // CHECK_CONNECTION
      Log.d("NFCThread", "CHECK_CONNECTION");
			// While the tag stays connected, nothing is read again until setTagObject sets a tag.
			if (m_tagHolder.isConnected()) {
				// tag is still connected, stay in state
				notify |= m_tagState.setCloseRequested(true);
			} else {
				// tag has been removed
				m_ePState = NfcState.IDLE;
				notify |= m_tagState.setCloseRequested(false);
				Log.d("NFCThread","connection lost --> IDLE");
			}
			break;
		}
 
		m_bProcessing = false;
		return notify;
	}
	
	/**
	 * Returns true only when the close succeeded and closeRequested changed.
	 */
	private synchronized boolean closeTag() {
		boolean notify = false;
		
		try {
			m_tagHolder.close();
			notify = m_tagState.setCloseRequested(false);
		} catch (IOException e) {
			Log.e("NFCThread","closeTag() FAILED");
		}
		
		return notify;
	}
	
	@Override
	public final void run() {
		boolean isRunning = true;
		
		do {
	      boolean notify = processState();
			if (notify) {
			  notifyListener();
			}
			try {
				// The interval is re-read every round, so setSettings changes the pace without a
				// restart. An interrupt ends the loop.
				Thread.sleep(copySettings().pollInterval);
			} catch (InterruptedException e) {
				isRunning = false;
			}
		} while (isRunning);
		
		// Closes the tag when the thread ends. With no connection the close fails and is only
		// logged.
		if (closeTag()) {
			notifyListener();
		}
	}
   /**
    * NfcV is gated by allowSpecialTech and every other tech by allowGenericTech. A null tech is
    * never enabled.
    */
   private boolean isFlagEnabled(NfcTechnology tech) {

     boolean isEnabled = false;        
     if (tech != null) {
       // copy settings
       PollSettings settings = copySettings();
       if (NfcVTech.class.isInstance(tech))
         isEnabled = settings.allowSpecialTech;
       else
         isEnabled = settings.allowGenericTech;
     }
   return isEnabled;
  }
  /**
   * Only NfcV with at least one block to read counts as readable.
   */
  private boolean isReadable(NfcTechnology tech) {
    boolean isRead = false;       
    if(tech != null)
    {        
      // copy settings
        PollSettings settings = copySettings();
        if (NfcVTech.class.isInstance(tech) && settings.blockCount > 0)
          isRead= true;
    }
   return isRead;
  }
		
	/**
	 * Runs on the poller thread and on the caller of setTagObject, in the latter case while the
	 * poller's lock is held.
	 */
	private void notifyListener() {
		if (m_listener != null) {
			m_listener.onTagEvent();
		} else {
			Log.d("NFCThread", "m_listener == null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}
}
