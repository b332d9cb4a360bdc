/*
 * Translates an NfcState value into the case number of NfcPoller's state switch, using the value
 * minus one as the array index.
 */
package com.milerio.android.nfc;

/**
 * Maps the NfcState values to the switch indices used by NfcPoller.
 */
final class ProcessStateMap {
   static final int[] m_StateMap = new int[NfcState.values().length];
        static {
            try {
                // Each entry has its own try, so a missing field leaves only that slot at zero,
                // which matches no case.
                m_StateMap[NfcState.IDLE-1] = 1;
            } catch (NoSuchFieldError e) {}
            try {
               m_StateMap[NfcState.CONNECT-1] = 2;
            } catch (NoSuchFieldError e) {}
            try {
               m_StateMap[NfcState.READ-1] = 3;
            } catch (NoSuchFieldError e) {}
            try {
               m_StateMap[NfcState.CHECK_CONNECTION-1] = 4;
            } catch (NoSuchFieldError e) {}
        }
}
