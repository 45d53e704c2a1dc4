/*
 * Starts a repaint thread in its constructor that repaints the current GameView about every 100 ms
 * and idles while no GameView is shown. setCurrent switches the display and keeps both the
 * repainted view and the background music in step with it. startApp shows the view built in the
 * field initializer, and pauseApp pauses the engine.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;
import unnamed.GameView;

public class GameMIDlet extends MIDlet
  implements Runnable
{
  private GameView screen = new GameView(this);
  public static final int FRAME_INTERVAL = 100;
  
  public GameMIDlet()
  {
    Thread thread = new Thread(this);
    thread.start();
  }

  /**
   * Music plays only while a GameView is current, no overlay is open and sound is on; any other
   * screen stops it and nulls screen so the loop idles.
   */
  public void setCurrent(Displayable screen)
  {
    Display.getDisplay(this).setCurrent(screen);
    GameEngine engine = GameEngine.getInstance();
    if ((screen instanceof GameView))
    {
      this.screen = ((GameView)screen);
      if ((engine.getOverlay() == null) && (engine.isSoundOn()))
        engine.getSoundPlayer().startPlayback(true);
    }
    else 
    {
      engine.getSoundPlayer().stop();
      this.screen = null;
    }
  }

  protected void pauseApp()
  {
    GameEngine.getInstance().pause();
  }

  protected void startApp()
  {
    setCurrent(screen);
  }

  protected void destroyApp(boolean unconditional)
  {
    Display.getDisplay(this).setCurrent(null);
    notifyDestroyed();
  }

  /**
   * The time measured is that of the repaint request. When it reaches 100 ms the loop still sleeps
   * 5 ms, and with no view it checks again every 100 ms. Any exception ends the thread.
   */
  public void run()
  {
    try
    {
      while (true)
      {
        if (screen != null)
        {
          long start = System.currentTimeMillis();
          screen.repaint();
          long used = System.currentTimeMillis() - start;
          if (used < FRAME_INTERVAL)
          {
            Thread.sleep(FRAME_INTERVAL - used);
          }
          else
          {
            Thread.sleep(5L);
          }
        }
        else
        {
          Thread.sleep(100L);
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void openBrowser(String url)
  {
    try
    {
      boolean result = platformRequest(url);
      // The engine is told only when platformRequest returns true; exceptions are swallowed.
      if (result)
      {
        GameEngine engine = GameEngine.getInstance();
        
        engine.onBrowserOpened();
      }
    }
    catch (Exception ex)
    {
    }
  }
}
