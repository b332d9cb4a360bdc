/*
 * A key action that carries a ClipboardCommand. Its toEvents yields a fresh empty list, so the
 * command is available only through getCommand.
 */
package com.milerio.android.barcodekbd.keys;

import java.util.ArrayList;
import java.util.List;

public final class CommandAction extends KeyAction {
    /**
     * Hides KeyAction.owner; both hold the sequence given to the constructor.
     */
    final KeySequence owner;
    private ClipboardCommand command;

    CommandAction(KeySequence sequence, ClipboardCommand command) {
        super(sequence);
        this.owner = sequence;
        this.command = command;
    }

    public final ClipboardCommand getCommand() {
        return this.command;
    }

    @Override
    public final List toEvents() {
        return new ArrayList();
    }
}
