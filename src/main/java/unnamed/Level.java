/*
 * A level screen driven by a compiled script: loadLevel runs level<n>.luac and keeps its global
 * event function, which then receives input and finish notifications through fireEvent. Actors are
 * kept sorted by frame, updated in show after the map, and drawn in paint after the map and before
 * the listener overlays. endLevel stops script events and input and turns the start timestamp into
 * the level's duration. scheduleFinish starts the closing transition, and onEvent hands the result
 * to the engine when that transition reports completion.
 */
package unnamed;

import java.util.Vector;

public final class Level extends BaseScreen implements Screen
{    
    private MapScroller tileMap;
    
    private Vector actors;
    
    private Vector listeners;
    
    private Closure eventHandler;

    private TransitionEffect finishScene;    

    private String levelFile;

    private boolean loading;

    private ScriptEngine scriptEngine;    

    private boolean finished;
    
    private long elapsedTime;
    
    private int levelId;
    
    private Item controller;
    
    private boolean skipping;
    
    private boolean completed;
    
    private int levelNumber;
    
    public Level()
    {
        eventHandler = null;
        actors = new Vector(8, 2);
        listeners = new Vector(2, 2);
    }
    
    public final void loadLevel(int levelNumber)
    {
       this.levelNumber = levelNumber;
        
       StringBuffer levelPath = new StringBuffer();
       levelPath.append("level");
       // Level 3, for example, loads level3.luac.
       levelPath.append(levelNumber);
       levelPath.append(".luac");
       
       levelFile = levelPath.toString();       
       scriptEngine = GameEngine.getInstance().getScriptEngine();
       
       Closure levelScript = ScriptEngine.loadScript(levelFile, scriptEngine.getGlobals());
       // The script runs once here so it can define its globals before event is read; if it
       // defines none, eventHandler stays null and fireEvent does nothing.
       scriptEngine.call(levelScript, null, null, null); 

       eventHandler = (Closure) scriptEngine.getGlobals().get("event");

       addListener(new StatusHud());
       setScene(new TransitionEffect((byte) 19));
       // Holds the start timestamp until endLevel replaces it with the elapsed time, so endLevel
       // must run once per loadLevel.
       elapsedTime = System.currentTimeMillis();
    }
    
    public final Vector getActors()
    {
        return actors;
    }
    
    // keeps the actors ordered by frame
    public final void addActor(Unit unit)
    {
        int i = 0;
        // Inserts before the first actor with a larger frame, so equal frames keep arrival order:
        // with frames 1, 3, 3, 5, a new 3 goes to index 3, before the 5.
        for(; i < actors.size(); i++)
        {
            Unit other = (Unit)actors.elementAt(i);
            if(other.getFrame() > unit.getFrame())
            {
                actors.insertElementAt(unit, i);
                return;
            }
        }

        actors.addElement(unit);
    }

    public final void resortActor(Unit unit)
    {
        // Needed after a unit's frame changes, since the order is set only on insertion.
        actors.removeElement(unit);
        addActor(unit);
    }
    
    public final Unit takeMatchingActor(int action, int targetType)
    {
        int i = 0;
        Unit unit;
        // Takes the first alive actor with the action whose target type matches or is still -1,
        // and gives an unassigned one the target type. Either way it is marked not alive so it is
        // not handed out again.
        for(; i < actors.size(); i++)
        {
            unit = (Unit)actors.elementAt(i);
            if(unit.getAction() == action && unit.isAlive())
                if(unit.getTargetType() == targetType)
                {
                    unit.setAlive(false);
                    return unit;
                }
                else
                if(unit.getTargetType() == -1)
                {
                    unit.setAlive(false);
                    unit.setTargetType((byte)targetType);
                    return unit;
                }
        }

        return null;
    }
    
    public final MapScroller loadMap(String mapName, boolean loop, int priority, boolean cache, byte itemOrder[])
    {
        this.tileMap = MapScroller.load(mapName);
        // The map viewport is fixed at 240 by 320.
        tileMap.init(loop, priority, cache, itemOrder, 240, 320);
        return tileMap;
    }

    public final MapScroller getMap()
    {
        return tileMap;
    }
    
    public final void addListener(Screen listener)
    {
        listeners.addElement(listener);
    }

    public final void removeListener(Screen listener)
    {
        listeners.removeElement(listener);
    }
    
    public final void show()
    {
        if(tileMap != null)
            tileMap.update();
        int i = 0;
        Unit unit;
        for(; i < actors.size(); i++)
        {
            unit = (Unit)actors.elementAt(i);
            unit.update();
        }

    }
    
    public final void paint(Graphics2 g)
    {
        if(tileMap != null)
            tileMap.draw(g);

        int i = 0;
        Unit unit;
        // Actors draw in list order, so higher frames end up on top, and listeners such as the
        // status HUD draw over them.
        for(; i < actors.size(); i++)
        {
            unit = (Unit)actors.elementAt(i);
            unit.draw(g);
        }

        for(i = 0; i < listeners.size(); i++)
        {
            Screen listener = (Screen)listeners.elementAt(i);
            listener.paint(g);
        }
        super.paint(g);
    }
    
    public final void handleInput(int keyCode, int source)
    {
        // Set by endLevel, so input is ignored once the level has ended.
        if(loading)
            return;
        GameEngine engine = GameEngine.getInstance();
        if(source == 2)
        {
            // pointer position is packed as (x << 16) | y; bottom corners act as soft keys
            int x = keyCode >> 16 & 0xffff;
            int y = keyCode & 0xffff;
            // Example: with a row height of 20 the band is y > 280. A tap at (30, 300), packed as
            // (30 << 16) | 300, becomes key 0 and opens the menu, while a tap at x 100 keeps its
            // packed value.
            if(y > 320 - (InfoBox.rowHeight << 1))
                if(x <= 50)
                    keyCode = 0;
                else
                if(x >= 190)
                    keyCode = 1;
        }
        // Menu keys (0 or 8) and back (1) go to the engine only, not to the player; the script
        // still gets event 9.
        if(source == 2 || source == 0)
            switch(keyCode)
            {
            case 0:
            case 8:
                engine.openMenu(1);
                fireEvent(9, new Long(source), new Long(keyCode));
                return;

            case 1:
                engine.onBackKey();
                fireEvent(9, new Long(source), new Long(keyCode));
                return;
            }
        // For source 3 the player gets the raw packed position, and only the script sees the
        // remapped key, using a band one row high.
        engine.getPlayer().onMoveBy(keyCode, source);
        if(source == 3)
        {
            int x = keyCode >> 16 & 0xffff;
            int y = keyCode & 0xffff;
            if(y > 320 - InfoBox.rowHeight)
                if(x <= 50)
                    keyCode = 0;
                else
                if(x >= 190)
                    keyCode = 1;
        }
        fireEvent(9, new Long(source), new Long(keyCode));
    }
    
    public final void fireEvent(int event, Object arg1, Object arg2)
    {
        if(eventHandler == null)
        {
            return;
        } else
        {
            scriptEngine.call(eventHandler, new Long(event), arg1, arg2);
            return;
        }
    }
    
    public final void deactivateActors()
    {
        int i = 0;
        while(i < actors.size()) 
        {
            Unit unit = (Unit)actors.elementAt(i);
            ActionQueue animator = unit.getAnimator();
            if(animator != null)
                animator.clear();
            // Every actor loses its queued actions; only non-player actors outside the listed
            // actions and modes also get shoot(false).
            if(unit != GameEngine.getInstance().getPlayer() && unit.getAction() != 1 && unit.getAction() != 5 && unit.getAction() != 6 && unit.getMode() != 0 && unit.getMode() != 7 && unit.getMode() != 8 && unit.getMode() != 9)
                unit.shoot(false);
            i++;
        }
    }

    public final void endLevel(boolean won)
    {
        finished = won;
        // Dropping the handler stops all further script events.
        eventHandler = null;
        loading = true;
        if(won)
            deactivateActors();
        elapsedTime = System.currentTimeMillis() - elapsedTime;
        GameEngine.getInstance().getPlayer().setControlLock(won);
    }

    public final void scheduleFinish()
    {
        // Kept so onEvent can tell this transition's completion from other events.
        finishScene = new TransitionEffect((byte) 20);
        setScene(finishScene);
    }

    public final void dispose()
    {
        if(actors != null)
        {
            for(int i = 0; i < actors.size(); i++)
            {
                Unit unit = (Unit)actors.elementAt(i);
                if(unit.getSprite() != null)
                    unit.getSprite().release();
            }
            actors.removeAllElements();
        }
        // Also removes the cached script; listeners and tileMap are set to null, so the level is
        // not reused after dispose.
        ResourceCache.remove(levelFile);
        if(listeners != null)
        {
            listeners.removeAllElements();
            listeners = null;
        }
        if(tileMap != null)
        {
            tileMap.destroy();
            tileMap = null;
        }
        eventHandler = null;
        System.gc();
    }

    public final void onEvent(int event, Object arg1, Object arg2)
    {
        super.onEvent(event, arg1, arg2);
        GameEngine engine = GameEngine.getInstance();
        // arg2 is cast before finishScene is compared, so every event 0 must carry an Integer arg2.
        if(event == 0 && 
           ((Integer)arg2).intValue() == 0 && 
           arg1 == finishScene)
        {
            engine.finishLevel(finished);
            hide();
        }
    }

    public final long getLevelTime()
    {
        return elapsedTime;
    }
    
    public final int getLevelId()
    {
        return levelId;
    }

    public final void setLevelId(int levelId)
    {
        this.levelId = levelId;
    }

    public final boolean isSkipping()
    {
        return skipping;
    }

    public final void setSkipping(boolean skipping)
    {
        this.skipping = skipping;
    }

    public final boolean isCompleted()
    {
        return completed;
    }

    public final void setCompleted(boolean completed)
    {
        this.completed = completed;
    }

    public final Item getController()
    {
        return controller;
    }

    public final void setController(Item controller)
    {
        this.controller = controller;
    }
    
    public final int getLevelNumber()
    {
        return levelNumber;
    }
}
