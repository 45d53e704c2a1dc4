/*
 * Shows scripted help or about text. init calls the script global "gameHelp" for page 0 and
 * "gameAbout" for any other page, passing the screen and a new InfoBox. It reads the returned
 * table for the content, position, size and alignment, plus an optional "scroll_bar" table. Input
 * closes the screen on code 1 or 8 and forwards every event to the text box.
 */
package unnamed;

public final class HelpScreen extends BaseScreen implements Screen
{
  private InfoBox textBox;

  private int page;

  public HelpScreen(int originScreen)
  {
    super();

    // The origin screen number picks the page: only 0 means help.
    this.page = originScreen;

    this.setFocusable(true);
  }

  public void init()
  {
    // Initialize the text box
    GameEngine game = GameEngine.getInstance();

    String functionName;
    if(this.page == 0)
    	functionName = "gameHelp";
    else
    	functionName = "gameAbout";
    
    // Get the message
    Closure data = (Closure)game.getScriptEngine().getGlobals().get(functionName);

    this.textBox = new InfoBox();
    LuaTable firstMap = (LuaTable)game.getScriptEngine().call(data, this, this.textBox, null);

    String content = Numbers.toStr(firstMap.get("content"));
    int firstType = (int)Numbers.toLong(firstMap.get("x")).longValue();
    int firstVarS = (int)Numbers.toLong(firstMap.get("y")).longValue();
    int firstTypeS = (int)Numbers.toLong(firstMap.get("width")).longValue();
    int firstVarL = (int)Numbers.toLong(firstMap.get("height")).longValue();
    byte align = (byte)Numbers.toLong(firstMap.get("align")).longValue();

    this.textBox.setTextArea(content, firstType, firstVarS, firstTypeS, firstVarL);
    this.textBox.setStyle(align, 0, 0);

    // firstMap is reused for the nested table, and the temporaries are reused for its fields; if
    // the nested table is absent, no scroll bar is set.
    if ((firstMap = (LuaTable)firstMap.get("scroll_bar")) != null)
    {
      firstType = (int)Numbers.toLong(firstMap.get("scrollbar_type")).longValue();
      Object scrollBar = firstMap.get("scrollbar");
      firstVarS = (int)Numbers.toLong(firstMap.get("scroll")).longValue();
      firstTypeS = (int)Numbers.toLong(firstMap.get("cursor_type")).longValue();
      Object cursor = firstMap.get("cursor");
      firstVarL = (int)Numbers.toLong(firstMap.get("cursor_id")).longValue();
      this.textBox.setScrollBar(firstType, scrollBar, firstVarS, firstTypeS, cursor, firstVarL);
    }
    this.addChild(this.textBox);
  }

  public void handleInput(int code, int type)
  {
  	// A pointer release in the lower right corner closes the screen
  	if (type == 2)
  	{
  		if ((code&0xffff)>270 && ((code>>16)&0xffff)>=190)
  		{
  			// The release is turned into code 1 so that the close check below handles it; the text
  			// box also receives it as code 1.
  			code = 1;
  		}
  	}
    if (code == 1 || code == 8)
    {
    	this.hide();
    }

    if (this.textBox != null)
    {
      this.textBox.handleInput(code, type);
    }
  }

  public void dispose()
  {
    this.textBox = null;

    this.releaseChildren();
  }
}
