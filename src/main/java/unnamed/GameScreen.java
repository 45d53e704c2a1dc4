/*
 * Ends a level with a results screen. The constructor stops the sound, scores a won level from its
 * elapsed time, stores the score in that level's high-score slot if it is higher, and sums every
 * slot into a total kept with the level. init builds the scrolling report text from the player's
 * counters and awards, then sets the level's skipping and completed flags. Pointer and key input
 * then either saves and goes to level 0, or opens a follow-up screen through showHint. paint draws
 * the border, the title and a blinking prompt over the background and text box.
 */
package unnamed;

public final class GameScreen extends BaseScreen implements Screen
{
  /**
   * The border's layout in pixels: left, right, top and bottom are its bounds, margin is the inset
   * before the first edge piece, and step is the spacing between edge pieces.
   */
  private static int margin = 5;
  private static int step = 3;
  private static int left = 2;
  private static int right = 238;
  private static int top = 2;
  private static int bottom = 318;
  /**
   * paint draws cornerFrames in the order top-left, top-right, bottom-left, bottom-right, and
   * edgeFrames in the order top, bottom, left, right.
   */
  private int[] cornerFrames = {4, 5, 6, 7};
  private int[] edgeFrames = {8, 9, 10, 11};
  /**
   * Set in init from the first corner and first edge frame; paint uses them for every corner and
   * every edge piece.
   */
  private int cornerOffset;
  private int edgeOffset;
  
  private Animation animation;
  private InfoBox textBox;

  private PlayerSprite player;

  private boolean won;
  
  /**
   * Gains since the player's saved values, computed in init by subtracting the saved fields from
   * the current totals.
   */
  private int experienceGained, experienceSpent, ranksGained, soldiersKilled, planesDowned, tanksDestroyed;

  private long startTime;
  
  private int score;
  
  private boolean hasExtraNotes;

  public GameScreen(boolean won)
  {  
    super();

    this.won = won;

    this.setFocusable(true);
    
    // Add the background
    this.addChild(new ImageSprite(0, 0, 240, 320, 1, "S_TitleBack.png", 0, 0, -1));

    GameEngine game = GameEngine.getInstance();

    SoundPlayer sound = game.getSoundPlayer();
    
    sound.stop();

    this.startTime = game.getLevel().getLevelTime();

    if (this.won)
    {
      // Divides by whole seconds, with a floor of 1 so short levels avoid a division by zero:
      // 45000 gives 999999 / 45 = 22222, and anything under 1000 gives 999999.
      this.score = (int)(999999L / Math.max(1L, startTime/1000));
    }

    // The level number is 1-based here, so it must lie between 1 and highScores.length.
    int[] highScores = (game = GameEngine.getInstance()).getHighScores();

    // A lost level leaves score at 0, so it never raises a slot that holds zero or more.
    if (highScores[game.getLevel().getLevelNumber() - 1] < this.score)
    {
      highScores[game.getLevel().getLevelNumber() - 1] = this.score;
    }

    // score is reused from here on to hold the sum of all slots.
    this.score = 0;

    for (int i = 0; i < highScores.length; ++i)
    {
      this.score += highScores[i];
    }

    game.setHighScores(highScores);
    game.getLevel().setLevelId(this.score);
  }

  public void init()
  {
    // Load animations
    this.animation = Animation.load("I_System.xani");

    // Get frame offsets
    this.cornerOffset = this.animation.frameAt(this.cornerFrames[0], 0);
    this.edgeOffset = this.animation.frameAt(this.edgeFrames[0], 0);

    player = GameEngine.getInstance().getPlayer();

    player.updateLevel();

    // Counts both held and spent experience, so spending experience during the level does not
    // lower the gain.
    this.experienceGained = player.getExperience() + player.getSpentExperience() - player.savedExperience - player.savedSpentExperience;
    
    this.experienceSpent = player.getSpentExperience() - player.savedSpentExperience;
    
    this.soldiersKilled = player.sumScore(0, -1) - player.savedSoldiersKilled;
    this.planesDowned = player.sumScore(4, -1) - player.savedPlanesDowned;
    this.tanksDestroyed = player.sumScore(3, -1) - player.savedTanksDestroyed;
    player.sumScore(1, -1);
    this.ranksGained = player.getLevelIndex() - player.savedLevelIndex;
    
    StringBuffer text = new StringBuffer();
    StringBuffer extratext = null;
    
    text.append(GameEngine.getString(58));
    text.append(this.soldiersKilled);
    text.append(GameEngine.getString(67));
    
    text.append(GameEngine.getString(59));
    text.append(this.planesDowned);
    text.append(GameEngine.getString(68));
    text.append(GameEngine.getString(60));
    text.append(this.tanksDestroyed);
    text.append(GameEngine.getString(67));
    text.append(GameEngine.getString(61));
    text.append(GameEngine.getString(62));
    
    text.append(this.experienceGained);
    text.append(GameEngine.getString(69));
    text.append(GameEngine.getString(63));
    text.append(this.experienceSpent);
    text.append(GameEngine.getString(69));
    // the sum of the high scores, kept as the level's id
    text.append(GameEngine.getString(77));
    text.append(GameEngine.getInstance().getLevel().getLevelId());
    text.append(GameEngine.getString(69));
  	
  	if (ranksGained != 0)
  	{
      text.append(GameEngine.getString(64));
      text.append(player.getLevelLabel());
  	}
  	
  	if (player.getAwards().size() > 0)
    {
      text.append(GameEngine.getString(65));

      Item current;

      for (int i = 0; i < player.getAwards().size(); ++i)
      {
        // Awards with id below 70 go in the main list; the rest go in a separate section that
        // follows it, and each is passed to the level's setController in list order.
        if ((current = (Item)player.getAwards().elementAt(i)).getId() < 70)
        {
          text.append("\n        ").append(current.getMessage());
        }
        else
        {
        	if (extratext == null)
        	{
        		extratext = new StringBuffer();
           	extratext.append(GameEngine.getString(66));
        	}
        	
        	extratext.append("\n        ").append(current.getMessage());
        	GameEngine.getInstance().getLevel().setController(current);
        }
      }

      // The list is emptied once reported, so the same awards are not listed again.
      player.getAwards().removeAllElements();
    }
  	
  	if (extratext != null)
  	{
      text.append(extratext.toString());
      hasExtraNotes = true;
  	}
  	          
    this.textBox = new InfoBox();
    // With the static bounds this gives x 14, width 210 and a height of 316 minus two borders.
    this.textBox.setTextArea(
      text.toString(), GameScreen.left + 12,
      GameScreen.top + InfoBox.border,
      GameScreen.right - GameScreen.left - 26,
      GameScreen.bottom - GameScreen.top - 2 * InfoBox.border);
    this.textBox.setStyle(4, 0, 12632256);
    this.textBox.setScrollBar(0, new Long(0L), 4, 0, new Long(12632256L), 4);
    this.addChild(this.textBox);
    
    // A win marks the level as skipping, and any award with id 70 or above marks it completed;
    // either one routes input to showHint instead of saving.
    boolean skip = this.won;
    Level gameLevel = GameEngine.getInstance().getLevel();
    
    if (skip)
    {
    	gameLevel.setSkipping(true);
    }
    
    if (hasExtraNotes)
    {
    	gameLevel.setCompleted(true);
    }
  }

  public void handleInput(int code, int type)
  {
    // Pointer released
    if (type == 2)
    {
      // The pointer position is packed as x in the high 16 bits and y in the low 16 bits.
      int x = (code>>16)&0xffff;
      
  		// The hit zone is the strip below 320 - InfoBox.border with x from 70 to 170, under the
  		// blinking prompt.
  		if (70 <= x && x <= 170 && (code&0xffff)>320-InfoBox.border)
    	{
        
        GameEngine game = GameEngine.getInstance();
        
        if (!game.getLevel().isSkipping() && !game.getLevel().isCompleted())
        {
            game.saveGame();
      
        		game.goToLevel(0);
      			this.hide();
        }
        else
      		showHint();    		
    	}
    }
    // Key pressed
    else if (type == 0)
    {
      if ((code == 2 || code == 53))
      {
      	GameEngine game = GameEngine.getInstance();
        
        if (!game.getLevel().isSkipping() && !game.getLevel().isCompleted())
        {
      	    game.saveGame();
	      
        		game.goToLevel(0);
      			this.hide();
        }
        else
      		showHint();
      }
    }

    // The text box receives every event for scrolling, including the one that hid the screen.
    if (this.textBox != null)
    {
      this.textBox.handleInput(code, type);
    }
  }

  public void paint(Graphics2 painter)
  {
    super.paint(painter);

    this.animation.draw
      (painter, GameScreen.left, GameScreen.top,
       this.cornerFrames[0], this.cornerOffset, 0, false);
    this.animation.draw
      (painter, GameScreen.right + 1, GameScreen.top,
       this.cornerFrames[1], this.cornerOffset, 0, false);
    this.animation.draw
      (painter, GameScreen.left - 1, GameScreen.bottom,
       this.cornerFrames[2], this.cornerOffset, 0, false);
    this.animation.draw
      (painter, GameScreen.right, GameScreen.bottom,
       this.cornerFrames[3], this.cornerOffset, 0, false);

    int edges = 0;

    // Edge pieces are counted by rounding up: (238 - 2 - 10) = 226 and 226 / 3 leaves 1, so 76
    // pieces are drawn along the top and bottom.
    if ((GameScreen.right - GameScreen.left - 2*GameScreen.margin)%GameScreen.step == 0)
    {
      edges = (GameScreen.right - GameScreen.left - 2*GameScreen.margin)/GameScreen.step;
    }
    else
    {
      edges = (GameScreen.right - GameScreen.left - 2*GameScreen.margin)/GameScreen.step + 1;
    }

    for (int i = 0; i < edges; ++i)
    {
      this.animation.draw
        (painter, GameScreen.left + GameScreen.margin + i*GameScreen.step,
         GameScreen.top, this.edgeFrames[0], this.edgeOffset, 0, false);
      this.animation.draw
        (painter, GameScreen.left + GameScreen.margin + i*GameScreen.step,
         GameScreen.bottom, this.edgeFrames[1], this.edgeOffset, 0, false);
    }

    // Vertically (318 - 2 - 10) = 306 divides evenly by 3, giving 102 pieces per side.
    if ((GameScreen.bottom - GameScreen.top - 2*GameScreen.margin)%GameScreen.step == 0)
    {
      edges = (GameScreen.bottom - GameScreen.top - 2*GameScreen.margin)/GameScreen.step;
    }
    else
    {
      edges = (GameScreen.bottom - GameScreen.top - 2*GameScreen.margin)/GameScreen.step + 1;
    }

    for (int i = 0; i < edges; ++i)
    {
      this.animation.draw
        (painter, GameScreen.left, GameScreen.top + GameScreen.margin + i*GameScreen.step,
         this.edgeFrames[2], this.edgeOffset, 0, false);
      this.animation.draw
        (painter, GameScreen.right, GameScreen.top + GameScreen.margin + i*GameScreen.step,
         this.edgeFrames[3], this.edgeOffset, 0, false);
    }

    painter.setColor(12632256);
    String title = GameEngine.getString(70);
    
    if (!this.won)
    {
       title = GameEngine.getString(71);
    }
    	
    InfoBox.drawText(painter, title, 120, GameScreen.top + 8, 
    	(this.won ? 112150189440819L : 112150202797107L), 1);

    // The prompt is skipped one tick in five, which makes it blink.
    if (GameEngine.getTick()%5 != 1)
    	InfoBox.drawText(painter, GameEngine.getString(72), 
        120, GameScreen.bottom - InfoBox.border + 8,
        112150202797107L, 1);
  }

  public void dispose()
  {
    this.animation.release();
    this.animation = null;
    this.textBox = null;
    this.player = null;
    
    // init only ever sets this flag to true, so it must be cleared here for a later init to start
    // fresh.
    this.hasExtraNotes = false;

    this.releaseChildren();
  }
  
  /**
   * Skipping wins over completed: screen 4 opens if the level is skipping, otherwise screen 5
   * opens if it is completed.
   */
  private static void showHint()
  {
  	GameEngine game = GameEngine.getInstance();
  	final Level gameLevel = game.getLevel();
  	
    if (gameLevel.isSkipping())
    {
      game.openScreen(4);
    }
    else if (gameLevel.isCompleted())
    {
        game.openScreen(5);
    }
  }
}
