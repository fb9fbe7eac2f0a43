package org.ixronix.rib;

/**
 * When started, runs editor.saveConfiguration() once on its own thread.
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
