/*
 * Runnable that keeps a reference to a MenuDelayThread and does nothing when run.
 */
package com.evvalia.templebubbleshoot;

class NoOpRunnable
    implements Runnable
{
    final MenuDelayThread thread;

    NoOpRunnable(MenuDelayThread delayThread)
    {
        thread = delayThread;
    }

    public void run()
    {
    }
}
