/*
 * Translates the int constants of VibrationKind, ResultCode and ReaderAction into fixed case
 * numbers, which the switches in the reader activity and the vibrator match on. Each table is
 * indexed by the constant minus one. A slot left unset holds 0, which no case matches, so the
 * switch takes no branch.
 */
package com.milerio.android.nfc;

// Maps the int-valued constants to the case numbers used in switch statements.
@SuppressWarnings("javadoc")
final class NfcSwitchMaps
{
    /**
     * Sized by the count from values(), so every constant value must lie between 1 and that count.
     */
    static final int[] vibrationKinds = new int[VibrationKind.values().length];
    static final int[] resultCodes;
    static final int[] readerActions;

    static
    {
        // Each assignment is guarded on its own, so a constant missing at run time
        // (NoSuchFieldError) skips only its own slot and leaves it 0, while the other slots are
        // still filled.
        try
        {
            vibrationKinds[VibrationKind.SUCCESS - 1] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            vibrationKinds[VibrationKind.FAILURE - 1] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        resultCodes = new int[ResultCode.values().length];
        try
        {
            resultCodes[ResultCode.NONE - 1] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            resultCodes[ResultCode.REJECTED - 1] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            resultCodes[ResultCode.COMPLETED - 1] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            // For example, the slot for ResultCode.READ gets 4, and updateView in the reader
            // activity handles that under case 4.
            resultCodes[ResultCode.READ - 1] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            resultCodes[ResultCode.ERROR - 1] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            resultCodes[ResultCode.FOLLOWUP_ERROR - 1] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        readerActions = new int[ReaderAction.values().length];
        try
        {
            readerActions[ReaderAction.ACCEPT - 1] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            readerActions[ReaderAction.CANCEL - 1] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            readerActions[ReaderAction.REDIRECT - 1] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
