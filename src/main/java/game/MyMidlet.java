/*
 * Creates the GameCanvas and shows it when the application starts, keeping a static reference to
 * the running instance. A log Form with clear and back commands is handled by commandAction, which
 * reacts only to commands from that form.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.Bounds;

public class MyMidlet extends MIDlet 
implements CommandListener
{
  public MyMidlet()
  {
    instance = this;
    display = Display.getDisplay(this);
    canvas = new GameCanvas();
  }
  public void startApp()
  {
    Display.getDisplay(this).setCurrent(canvas);
  }
  /**
   * Full-screen mode is set again each time the canvas comes back into view.
   */
  public final void showCanvas()
  {
    Display.getDisplay(this).setCurrent(canvas);
    canvas.setFullScreenMode(true);
  }
  public void pauseApp()
  {
  }
  public void destroyApp(boolean unconditional)
  {
  }
  public final void showScreen(Displayable screen)
  {
    Display.getDisplay(this).setCurrent(screen);
  }
  public void commandAction(Command c, Displayable d)
  {   
    Bounds.log(" commandAction     " + d);
    // Commands from any other screen are ignored; back returns to the canvas and clear empties the
    // log form.
    if (d == logForm)
    {
      if (c == backCommand)
        this.showCanvas();
      else if (c == clearCommand)
      {
        if (logForm == null)
        {
          MyMidlet _this = this;
          _this.logForm = new Form("LOG", null);
          _this.logForm.addCommand(_this.clearCommand == null ? (_this.clearCommand = new Command( "清除", Command.SCREEN, 0)) : _this.clearCommand);
          _this.logForm.addCommand(_this.backCommand == null ? (_this.backCommand = new Command( "返回", Command.BACK, 0)) : _this.backCommand);
          _this.logForm.setCommandListener(_this);
        }
        this.logForm.deleteAll();
      }
    }
  }
  /**
   * Set in the constructor, so it refers to the last MyMidlet created.
   */
  public static MyMidlet instance;
  public Display display;
  public GameCanvas canvas;
  
  private Form logForm;
  private Command backCommand;
  private Command clearCommand;
}
