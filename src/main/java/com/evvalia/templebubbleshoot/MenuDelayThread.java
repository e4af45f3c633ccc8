/*
 * Background thread that waits up to three seconds on its own monitor. Then, if the menu screen is
 * still not initialized, it posts a NoOpRunnable to the UI thread.
 */
package com.evvalia.templebubbleshoot;

class MenuDelayThread extends Thread
{
    final MenuScreen screen;
    
    MenuDelayThread(MenuScreen menuscreen)
    {
        screen = menuscreen;
    }

    public void run()
    {
        try
        {
            synchronized(this)
            {
                wait(3000L);
            }
        }
        catch(InterruptedException interruptedexception)
        {
            return;
        }
        finally
        {
            // The finally block also runs after the interrupt branch returns, so the
            // initialization check happens on every exit path.
            if(!screen.isInitialized)
            {
            	screen.runOnUiThread(new NoOpRunnable(this));
            }

        }
    }
}
