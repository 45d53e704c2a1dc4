/*
 * Builds a scrolling menu from the table returned by the script global gameMenu, draws it, and
 * turns key and pointer input into engine actions. load must run before paint or handleInput. It
 * reads position, row height, colors, alignment and a bar decoration, which is kept as given
 * (bartype 0), loaded as an ImageListPainter (1) or loaded as an Animation (2). It also fills
 * three parallel vectors with one entry per item: the label, the normal bar value and the selected
 * bar value. handleInput moves selected and firstVisible, paint draws visibleRows rows from
 * firstVisible, and onEvent completes the confirm path of dialogs opened from the menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends BaseScreen implements Screen
{
    /**
     * menuType is passed to the gameMenu script; handleInput has row actions only for types 0 and
     * 1.
     */
    public MenuScreen(int menuType)
    {
        setVisible( true );
        this.type = menuType;

        this.items = new Vector( 2, 2 );
        this.selectedValues = new Vector( 2, 2 );
        this.itemValues = new Vector( 2, 2 );

        this.maxItemWidth = 0;
    }


	public final void load()
    {
        GameEngine engine = GameEngine.getInstance();
        // The global must be a Closure, and its result must be a LuaTable; the screen and the menu
        // type, as a Long, are passed to it.
        Closure closure = (Closure)engine.getScriptEngine().getGlobals().get("gameMenu");
        
        LuaTable table = (LuaTable)engine.getScriptEngine().call( closure, this, new Long(this.type), null);
        
        this.centerX = (int)Numbers.toLong(table.get("x")).longValue();
        this.top = (int)Numbers.toLong(table.get("y")).longValue();
        this.rowHeight = (int)Numbers.toLong(table.get("height")).longValue();
        
        int currentMode = (int)Numbers.toLong(table.get("bartype")).longValue();
        Object currentBar = table.get("bar");
        
        long color1 = Numbers.toLong(table.get("ItemColor"));
        long color2 = Numbers.toLong(table.get("ItemChoseColor"));
        
        
        // ItemChoseColor goes in the high 32 bits and ItemColor in the low 32, and paint reads the
        // low 24 bits of each half. For example, 0xFF0000 and 0xFFFFFF pack to 0x00FF000000FFFFFF.
        this.colors = (color2 << 32) & 0xffffffff00000000L | color1;
        
        
        this.mode = currentMode;
        
        if( this.mode == 0 ) {
            this.bar = currentBar;
            
        } else if( this.mode == 1 ) {
            this.bar = ImageListPainter.load( (String)currentBar );
            
        } else if( this.mode == 2 ) {
            this.bar = Animation.load( (String)currentBar );
        }
        
        this.align = (byte)Numbers.toLong(table.get("align")).longValue();
        
        // Items come from integer keys 1 to table.size(), and each one needs name, barid and
        // selected entries.
        int count = table.size();
        for(int i = 1; i <= count; i++) {
            LuaTable table2 = (LuaTable)table.get(i);
            
            String label = Numbers.toStr(table2.get("name"));
            
            int value = (int)Numbers.toLong(table2.get("barid")).longValue();
            
            int value2 = (int)Numbers.toLong(table2.get("selected")).longValue();
            
            int textWidth = InfoBox.measureText(label);
            
            if( this.maxItemWidth < textWidth ) {
                this.maxItemWidth = textWidth;
            }
            
            this.items.addElement(label);
            
            // In mode 2, each value packs the animation id in the high 16 bits and the current
            // frame in the low 16, starting at frameAt(id, 0). With barid 3 and a first frame of
            // 7, the value is 0x00030007.
            int value3 = this.mode == 2? (value << 16 & 0xffff0000) | ((Animation)this.bar).frameAt(value, 0) : value;
            
            this.itemValues.addElement(new Integer(value3));
            
            int value4 = this.mode == 2? (value2 << 16 & 0xffff0000) | ((Animation)this.bar).frameAt(value2, 0) : value2;
            
            this.selectedValues.addElement(new Integer(value4));
        }
        
        // Counts the rows that fit between top and the bottom margin of a 320-pixel-high screen;
        // rowHeight must be nonzero. With top 100, bottomMargin 20 and rowHeight 25, this gives
        // 200/25 = 8.
        this.visibleRows = (byte)((320 - this.top - InfoBox.bottomMargin) / this.rowHeight);
    }


	public final void handleInput(int key, int eventType)
    {
        GameEngine engine;

        // Event types 1, 3 and 4 are ignored; 2 is a pointer event, and the remaining types are
        // treated as key codes.
        if( eventType != 1 && eventType != 4 && eventType != 3 )
        {
            engine = GameEngine.getInstance();

            // pointer event: packed x/y is mapped to a soft key or a menu row
            if( eventType == 2 )
            {
                // The pointer position arrives packed, with x in the high 16 bits and y in the low
                // 16 bits.
                int rawX = key >> 16 & 0xffff;
                int rawY = key & 0xffff;

                // Taps below the bottom margin act as soft keys: a left strip of width margin*4
                // gives key 0, and a right strip starting at 240 - margin*4 gives key 1.
                if (rawY > 320 - InfoBox.bottomMargin) {
                    if (rawX <= InfoBox.margin << 2) {
                        key = 0;
                    } else if (rawX >= 240 - (InfoBox.margin << 2)) {
                        key = 1;
                    }
                } else {
                    // Taps count only inside a band of maxItemWidth centred on centerX, or 80
                    // pixels wide when no label has width.
                    int hitWidth = this.maxItemWidth > 0 ? this.maxItemWidth : 80;

                    if( this.centerX - hitWidth / 2 <= rawX && rawX <= this.centerX + hitWidth / 2 )
                    {
                        int hitIndex;

                        // Type 0 shifts the tap down 12 pixels before dividing. With top 100,
                        // rowHeight 25 and y 114, type 0 gives (114-100+12)/25 = 1, while type 1
                        // gives 0. A hit on an existing row selects it and becomes key 53, the
                        // same as the select key.
                        if( this.type == 0 )
                            hitIndex = (rawY - this.top + 12) / this.rowHeight;
                        else
                            hitIndex = (rawY - this.top) / this.rowHeight;
                        hitIndex += this.firstVisible;

                        if( hitIndex < this.items.size() )
                        {
                            this.selected = (byte)hitIndex;
                            key = 53;
                        }
                    }
                }
            }

            // Keys 0, 2 and 53 select; 1 and 8 go back; 3, 5, 50 and 52 move up; 4, 6, 54 and 56
            // move down. 50, 52, 53, 54 and 56 equal the Canvas codes for digits 2, 4, 5, 6 and 8.
            switch (key) {
                case 0:
                case 2:
                case 53:
                    if (this.type == 0) {
                        switch (this.selected) {
                            case 0:
                                // When isFullVersion is false the game saves and goes straight to
                                // level 0; otherwise a confirm dialog opens, and onEvent saves and
                                // goes to level 0 once it is confirmed.
                                if (!GameEngine.isFullVersion()) {
                                    this.hide();
                                    engine.saveGame();
                                    engine.goToLevel(0);
                                } else {
                                    this.pendingDialog = new DialogScreen(2, 106, GameEngine.getString(73), GameEngine.getString(49), GameEngine.getString(50), 5034997);
                                    this.showDialog(this.pendingDialog);
                                }
                                break;
                            case 1:
                                engine = GameEngine.getInstance();

                                if (GameEngine.isFullVersion()) {
                                    this.hide();
                                    engine.setPlayer(engine.getPlayer());
                                    engine.goToLevel(0);
                                } else {
                                    this.pendingDialog = new DialogScreen(20, 106, GameEngine.getString(75), null, null, 5034997);
                                    this.showDialog(this.pendingDialog);
                                }
                                break;
                            case 2:
                                engine.openScreen(2);
                                break;
                            case 3:
                                engine.openScreen(3);
                                break;
                            case 4:
                                // Opens the platform browser on a fixed address.
                                engine.getGameScreen().getPlatform().openBrowser("http://wap.publisher.example/gamecms/go/game");
                                break;
                            case 5:
                                engine.openSoundScreen(1);
                                break;
                            case 6:
                                engine.openPlayerScreen(0);
                                break;
                            case 7:
                                engine.openPlayerScreen(1);
                                break;
                            case 8:
                                engine.openExitScreen(0);
                                break;
                        }
                    } else if (this.type == 1) {
                        switch (this.selected) {
                            case 0:
                                this.hide();
                                break;
                            case 1:
                                engine.openSoundScreen(1);
                                break;
                            case 2:
                                engine.openPlayerScreen(0);
                                break;
                            case 3:
                                // Confirm dialog for type 1; on confirm, onEvent hides the current
                                // level and goes to level 0.
                                this.pendingDialog = new DialogScreen(5, 106, GameEngine.getString(74), GameEngine.getString(49), GameEngine.getString(50), 5034997);
                                this.showDialog(this.pendingDialog);
                                break;
                            case 4:
                                engine.openExitScreen(0);
                        }
                    }
                    break;
                case 1:
                case 8:
                    // Back on the main menu (type 0) opens the exit screen; other menus simply
                    // hide.
                    if (this.type != 0) {
                        this.hide();
                    } else if (this.type == 0) {
                        engine.openExitScreen(0);
                    }
                    break;
                case 3:
                case 5:
                case 50:
                case 52:
                    this.selected = (byte) (this.selected - 1);

                    // Moving up from the first row wraps to the last row and scrolls so it is the
                    // bottom visible row. With 10 items and 4 visible rows, selected becomes 9 and
                    // firstVisible becomes 6.
                    if( this.selected < 0 )
                    {
                        this.selected = (byte)(this.items.size() - 1);
                        this.firstVisible = (byte)(this.selected - this.visibleRows + 1);

                        if( this.firstVisible < 0 )
                            this.firstVisible = 0;
                    }

                    // Otherwise the view scrolls up one row when the selection moves above it.
                    if( this.selected < this.firstVisible )
                        this.firstVisible = (byte)(this.firstVisible - 1);

                    this.updateItem( this.selected );
                    break;
                case 4:
                case 6:
                case 54:
                case 56:
                    this.selected = (byte)(this.selected + 1);

                    if( this.selected >= this.items.size() )
                    {
                        // Moving down past the last row wraps to the first row and scrolls back to
                        // the top.
                        this.selected = 0;
                        this.firstVisible = 0;
                    }

                    if( this.selected >= this.firstVisible + this.visibleRows )
                        this.firstVisible = (byte)(this.firstVisible + 1);

                    this.updateItem( this.selected );
                    break;
                case 35:
 				if (this.type == 1) {
                        GameView screen = engine.getGameScreen();
                        // For type 1, up to five buffered non-release key characters are compared
                        // with fixed strings to change player state, and nothing happens when
                        // there is no player.
                        char[] buf = screen.keyBuffer.peekKeys();
                        PlayerSprite player = engine.getPlayer();

                        if (player == null) {
                            return;
                        }

                        StringBuffer objs = new StringBuffer();

                        objs.append(buf);

                        if (objs.toString().compareTo("824926") == 0) {
                            player.setHp(10000);
                        }

                        if (objs.toString().compareTo("*#07#") == 0) {
                            player.setHp(10000);
                        } else if (objs.toString().compareTo("*#08#") == 0) {
                            player.setExperience(10000);
                        } else if (objs.toString().compareTo("*#09#") == 0) {
                            engine.showCheatInfo();
                        }

                    }
                    
                    break;
            }


        }

    }

    /**
     * In mode 2, restarts the selected row's animation at its first frame: the id is kept from the
     * high 16 bits and repacked with frameAt(id, 0).
     */
    private void updateItem(int index)
    {
        if( this.mode == 2 )
        {
            Animation anim = (Animation)this.bar;
            int state = ((Integer)this.selectedValues.elementAt(index)).intValue();
            int animId = state >> 16 & 0xffff;
            int chosenFrame = anim.frameAt(animId, 0);
            int packed = animId << 16 & 0xffff0000 | chosenFrame;

            this.selectedValues.setElementAt(new Integer( packed ), index);
        }
    }


	public final void paint( Graphics2 g )
    {
        int i;
        int textAlign;
        int x;
        int itemIndex;
        String label;
        int itemY;
        int itemX;
        boolean active;
        int barId;
        int animId;
        short nextFrame;
        
        super.paint( g );

        for( i = 0; i < this.visibleRows && this.firstVisible + i < this.items.size(); i++ )
        {
            x = this.centerX;

            // Labels are drawn only when at least one label has width. The bar x is centerX by
            // default; align 1 puts it left of the widest label by rowHeight, and align 4 puts it
            // at centerX - rowHeight. With centerX 120, maxItemWidth 100, rowHeight 20 and align
            // 1, x is 120 - 50 - 20 = 50.
            if( this.maxItemWidth > 0 )
            {
                if( this.align == 1 )
                    x = this.centerX - this.maxItemWidth / 2 - this.rowHeight;
                else if( this.align == 4 )
                    x = this.centerX - this.rowHeight;

                itemX = this.centerX;
                itemY = this.top + i * this.rowHeight;
                itemIndex = this.firstVisible + i;

                label = (String)this.items.elementAt(itemIndex);

                // Blank labels are skipped; the selected label is drawn through InfoBox.marquee in
                // the chosen color, and other labels in the item color.
                if( label != null && !label.trim().equals( "" ) )
                {
                    if( this.selected == itemIndex )
                    {
                        long color1 = this.colors >> 32 & 0xffffffL;
                        String marquee = InfoBox.marquee(label);

                        InfoBox.drawText(g, marquee, itemX, itemY, color1, this.align);
                    }
                    else
                    {
                        long color2 = this.colors & 0xffffffL;
                        InfoBox.drawText(g, label, itemX, itemY, color2, this.align);
                    }
                }

            }

            // Row position and index are recomputed here because the label block sets them only
            // when maxItemWidth is above 0.
            itemY = this.top + i * this.rowHeight;
            itemIndex = this.firstVisible + i;
            int vis = x;

            itemX = vis;
            active = this.selected == itemIndex;

            // In mode 1, the selected row draws the id from selectedValues and other rows draw the id
            // from itemValues.
            if( this.mode == 1 )
            {
                // Mode 1 stores plain ids, so these values go to the painter unchanged.
                if( active ) barId = ((Integer)this.selectedValues.elementAt(itemIndex)).intValue();
                else barId = ((Integer)this.itemValues.elementAt(itemIndex)).intValue();

                textAlign = Graphics.TOP | Graphics.LEFT;

                ImageListPainter painter = (ImageListPainter)this.bar;
                painter.draw(g, itemX, itemY, barId, textAlign);
            }
            else if( this.mode == 2 )
            {
                Animation anim = (Animation)this.bar;

                // Each paint advances every visible row by one frame and stores the new frame back
                // into its vector, so animation progress lives in the vectors. The short cast
                // keeps the low 16 bits, which hold the current frame.
                if( active )
                {
                    barId = ((Integer)this.selectedValues.elementAt(itemIndex)).intValue();
                    animId = barId >> 16 & 0xffff;
                    nextFrame = anim.nextFrame(animId, (short)barId);

                    anim.draw(g, itemX, itemY, animId, nextFrame, 0, false);

                    int repacked = animId << 16 & 0xffff0000 | nextFrame;

                    this.selectedValues.setElementAt(new Integer( repacked ), itemIndex);
                }
                else
                {
                    barId = ((Integer)this.itemValues.elementAt(itemIndex)).intValue();
                    animId = barId >> 16 & 0xffff;

                    nextFrame = anim.nextFrame(animId, (short)barId);

                    anim.draw(g, itemX, itemY, animId, nextFrame, 0, false);

                    int repacked = animId << 16 & 0xffff0000 | nextFrame;

                    this.itemValues.setElementAt(new Integer( repacked ), itemIndex);
                }
            }
        }
    }


	public final void onEvent( int event, Object source, Object payload )
    {
        super.onEvent( event, source, payload );

        // Acts only on event 1 from the dialog this menu opened, with an Integer payload of 0,
        // which is the confirm choice.
        if( event == 1 && source == this.pendingDialog && ((Integer)payload).intValue() == 0 )
        {
            GameEngine engine = GameEngine.getInstance();

            if( this.type == 0 )
            {
                engine.saveGame();
                engine.goToLevel(0);
            }
            else
            {
                Level lvl = engine.getLevel();
                if( lvl != null ) {
                    lvl.hide();
                }
                engine.goToLevel(0);
            }

            this.hide();
        }
    }


	public final void dispose()
    {
        // Releases whatever load created for the bar; mode 0 holds nothing to release.
        if( this.mode == 1 )
            ((ImageListPainter)this.bar).release();

        else if( this.mode == 2 )
            ((Animation)this.bar).release();

        this.releaseChildren();
    }

    /**
     * Menu kind passed to the script; it selects which row actions apply.
     */
    private int type;

    /**
     * bartype from the script: 0 keeps bar as given, 1 makes it an ImageListPainter, 2 makes it an
     * Animation.
     */
    private int mode;
    private Object bar;
    private Vector items;
    private Vector itemValues;
    private Vector selectedValues;
    private int maxItemWidth;
    private int rowHeight;
    /**
     * Index into items of the highlighted row; firstVisible is the index of the top drawn row.
     */
    private byte selected;
    private byte firstVisible;
    private int centerX;
    private int top;
    private long colors;
    private byte visibleRows;
    private byte align;
    private Screen pendingDialog;
}
