package org.ixronix.rib;

/**
 * Runs editor.saveConfiguration() once. The Save button hands it to SwingUtilities.invokeLater,
 * so it runs on the event thread; it is never started as a thread of its own.
 */
final class SaveConfigurationThread extends Thread
{

    private final RibConfigEditor editor;

    SaveConfigurationThread(RibConfigEditor editor) {

        this.editor = editor;
    }

    public void run()
    {
        editor.saveConfiguration();
    }
}
