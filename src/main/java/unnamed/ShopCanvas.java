/*
 * Draws and drives a full-screen menu with five tabs: a shop list, the player's slots, tasks,
 * honors and a text info panel. Each load method fills or reuses one list, points currentItems at
 * it and resets panelHeight and scrollY. handleInput turns touch events into the same codes the
 * keys use, then moves the selection, changes tab, buys an item or selects a slot. paint draws the
 * frame and the tab header, then one list with a scrolling description panel for the highlighted
 * row. paint also writes visibleRows, which the scrolling in handleInput then reads, so input uses
 * the row count from the latest frame.
 */
package unnamed;

import java.util.Vector;

public final class ShopCanvas extends BaseScreen implements Screen
{
    /**
     * Layout in screen pixels, shared by every instance. right - left - margin = 238 - 2 - 5 = 231
     * is the width used to wrap every label and task text into lines.
     */
    private static int margin      = 5;
    private static int top         = 32;
    private static int rowHeight   = 34;
    private static int nameWidth   = 55;
    /**
     * Step between repeated edge tiles. The top edge spans right - left - 2 * margin = 226 px; 226
     * / 3 leaves a remainder, so paint draws 76 tiles and the last one overhangs.
     */
    private static int tileSize    = 3;
    private static int padding     = 2;
    private static int iconIndent  = 4;
    private static int textIndent  = 25;
    private static int textBaseline = 7;
    private static int left        = 2;
    private static int right       = 238;
    private static int bottom      = 298;

    /**
     * Index into currentItems of the highlighted row. Tab changes reset it to 0, and the down key
     * sets it to -1 when the list is empty.
     */
    private int      itemIndex;
    /**
     * Points at the list of the tab that was loaded last. buildInfoPanel does not change it, so on
     * the info tab it still holds the previous tab's list.
     */
    private Vector   currentItems;
    private Vector   honorItems;
    /**
     * Vertical offset of the description text, subtracted from each line's y. It is reset to 12 -
     * panelHeight, and every paint of a selected row adds one, so the text creeps upward.
     */
    private int      scrollY;
    /**
     * Horizontal marquee offset for a selected name that is wider than its clip. It advances 2 px
     * per paint and is reset to 0 when the selection moves.
     */
    private int      textScroll;
    private PlayerSprite player;
    private InfoBox  infoBox;
    private Vector   shopItems;
    /**
     * Current tab, 0 to tabTitles.length - 1. Tab 0 is the shop, 1 the slots, 2 the tasks, 3 the
     * honors and the last tab the info panel.
     */
    private int      tabIndex;
    /**
     * Height of the description panel at the bottom of the frame. The load methods set it to 45
     * for the shop, 60 for the slots and 70 for tasks and honors.
     */
    private int      panelHeight;
    private String[] tabTitles;
    private Animation sprites;
    /**
     * Sprite ids inside the loaded animation. The matching *Size fields hold the frame value that
     * frameAt or nextFrame last returned for the first id of each group, not a size.
     */
    private int[]    arrowIds      = {   2, 3};
    private int[]    cornerIds     = {   4, 5, 6, 7};
    private int[]    edgeIds       = {   8, 9, 10, 11};
    private int      scrollbarImageId = 12;
    private int      arrowSize;
    private int      cornerSize;
    private int      edgeSize;
    private int      scrollbarSize;
    private Vector   taskItems;
    /**
     * Index of the first list entry drawn at the top row. Both the keys and the swipe gestures
     * move it by one row at a time.
     */
    private int      scrollOffset = 0;
    /**
     * Number of rows that fit in the current tab's list area. Only the draw code writes it, so
     * before the first paint it is 0.
     */
    private int      visibleRows;
    /**
     * Touch y where the current press or the last swipe step began. The move events measure their
     * travel from it.
     */
    private int      dragStartY;
    /**
     * True while a press that began in the list area may still end as a tap. A swipe step clears
     * it, so the release that follows selects nothing.
     */
    private boolean  dragging;

    /**
     * Loads the system sprites, reads the starting frame for each sprite group, builds the tab
     * titles and opens the shop tab. tabIndex 0 matches the loadShop call at the end.
     */
    public ShopCanvas()
    {
        tabIndex       = 0;
        itemIndex      = 0;
        scrollOffset   = 0;
        sprites        = Animation.load("I_System.xani");
        // The frame positions are read once here and stepped on every paint.
        scrollbarSize  = sprites.frameAt(scrollbarImageId, 0);
        arrowSize      = sprites.frameAt(arrowIds[0], 0);
        // Kept for the life of the screen; every tab reads the player's current values from it.
        player         = GameEngine.getInstance().getPlayer();
        // The array index is the tab number. Its length, five, drives the wrap-around in tab
        // switching and the test for the last, info, tab.
        tabTitles      = new String[] { GameEngine.getString(22),
                                        GameEngine.getString(23),
                                        GameEngine.getString(24),
                                        GameEngine.getString(25),
                                        GameEngine.getString(26)  };
        cornerSize     = sprites.frameAt(cornerIds[0], 0);
        edgeSize       = sprites.frameAt(edgeIds[0], 0);
        // Sets currentItems, panelHeight and scrollY before the first paint, which needs a list
        // for the shop tab.
        loadShop();
    }

    // ---- tab data loading ----

    private void loadCards()
    {
        // Unlike the other tabs, the slot list is not cached: each visit rewraps every slot's
        // label into info lines at 231 px.
        int i = 0;
        while (i < player.getSlots().size())
        {
            WeaponSlot t = (WeaponSlot) player.getSlots().elementAt(i);
            t.setInfo(InfoBox.wrapText(t.getLabel(), right - left - margin));
            i++;
        }
        // scrollY = 12 - 60 = -48. The first description line is drawn 48 px below panelY, which
        // is exactly the bottom of the clipped area, so the text enters from below.
        panelHeight = 60;
        scrollY     = 12 - panelHeight;
        // The tab shows the player's own Vector, so any change to the slots appears on the next
        // paint.
        currentItems = player.getSlots();
    }

    private void loadShop()
    {
        // Built only on first use; later visits reuse the same Item objects.
        if (shopItems == null)
        {
            // After this assignment shopItems is no longer null, so an absent or empty GAME_SHOP
            // table leaves an empty list that is never read again.
            shopItems = new Vector(2, 2);
            LuaTable shopNode = (LuaTable) GameEngine.getInstance()
                                    .getScriptEngine().getGlobals().get("GAME_SHOP");
            if (shopNode != null)
            {
                // GAME_SHOP is read as a Lua array from index 1 to its size, each entry a numeric
                // item id.
                int sz = shopNode.size();
                int i  = 1;
                while (i <= sz)
                {
                    // The Lua value is converted to a Long and then narrowed to an int id for
                    // Item.create.
                    int cid = (int) Numbers.toLong(shopNode.get(i)).longValue();
                    Item item = Item.create(cid);
                    // Wrapped once here, so later visits reuse the same wrapped info.
                    item.setInfo(InfoBox.wrapText(item.getLabel(), right - left - margin));
                    shopItems.addElement(item);
                    i++;
                }
            }
        }
        panelHeight = 45;
        scrollY     = 12 - panelHeight;
        currentItems = shopItems;
    }

    private void loadTasks()
    {
        // Built on the first visit only, so the tasks are filtered by their isShown and status
        // values at that moment.
        if (taskItems == null)
        {
            taskItems = new Vector(2, 2);
            LuaTable taskDefs = (LuaTable) GameEngine.getInstance()
                                    .getScriptEngine().getGlobals().get("GAME_TASKS");
            int i = 0;
            while (i < player.getTasks().size())
            {
                Task task = (Task) player.getTasks().elementAt(i);
                if (task.isShown())
                {
                    if (taskDefs != null)
                    {
                        // Lua arrays start at 1, so task id 0 reads entry 1 of GAME_TASKS.
                        LuaTable tNode = (LuaTable) taskDefs.get(task.getId() + 1);
                        if (tNode != null)
                        {
                            task.setName(Numbers.toStr(tNode.get("name")));
                            // status holds pairs of {status value, text}. Each pair whose first
                            // value equals the task's status sets the lines, so when pairs repeat
                            // a value the last match wins.
                            LuaTable status = (LuaTable) tNode.get("status");
                            int j = 1;
                            while (j <= status.size())
                            {
                                LuaTable s = (LuaTable) status.get(j);
                                if (Numbers.toLong(s.get(1)).longValue() == task.getStatus())
                                {
                                    task.setLines(InfoBox.wrapText(Numbers.toStr(s.get(2)), right - left - margin));
                                }
                                j++;
                            }
                        }
                    }
                    // A task whose name is still null, for example one with no GAME_TASKS entry,
                    // is left out of the list.
                    if (task.getName() != null)
                    {
                        taskItems.addElement(task);
                    }
                }
                i++;
            }
        }
        panelHeight = 70;
        scrollY     = 12 - panelHeight;
        currentItems = taskItems;
    }

    private void loadHonors()
    {
        if (honorItems == null)
        {
            // Same build-once pattern as the shop, read from GAME_HONOR.
            honorItems = new Vector(2, 2);
            LuaTable honorNode = (LuaTable) GameEngine.getInstance()
                                    .getScriptEngine().getGlobals().get("GAME_HONOR");
            if (honorNode != null)
            {
                int sz = honorNode.size();
                int i  = 1;
                while (i <= sz)
                {
                    int cid = (int) Numbers.toLong(honorNode.get(i)).longValue();
                    Item item = Item.create(cid);
                    item.setInfo(InfoBox.wrapText(item.getLabel(), right - left - margin));
                    honorItems.addElement(item);
                    i++;
                }
            }
        }
        // Honors use the same 70 px panel as tasks, giving scrollY = -58.
        panelHeight = 70;
        scrollY     = 12 - panelHeight;
        currentItems = honorItems;
    }

    private void buildInfoPanel()
    {
        // Rebuilt on each visit to the tab, so the values are current. Label strings 27 to 36
        // alternate with the player's values, and fixed totals follow three of them.
        StringBuffer sb = new StringBuffer();
        sb.append(GameEngine.getString(27));
        sb.append(player.getHp());
        sb.append(GameEngine.getString(28));
        sb.append(player.getMaxHp());
        sb.append(GameEngine.getString(29));
        sb.append(player.getMp());
        sb.append(GameEngine.getString(30));
        sb.append(player.getMaxMp());
        sb.append(GameEngine.getString(31));
        sb.append(player.getLevelLabel());
        sb.append(GameEngine.getString(32));
        sb.append(player.getLevelIndex() + 1);
        sb.append("/17");
        sb.append(GameEngine.getString(33));
        sb.append(player.getExperience());
        sb.append(GameEngine.getString(34));
        sb.append(player.getSpentExperience());
        sb.append(GameEngine.getString(35));
        sb.append(player.countMaps() + 1);
        sb.append("/16");
        sb.append(GameEngine.getString(36));
        sb.append(player.countActiveSlots());
        sb.append("/8");
        // The box is created and styled once; later visits only replace its text.
        if (infoBox == null)
        {
            infoBox = new InfoBox();
            infoBox.setStyle(4, 0, 12632256);
            infoBox.setScrollBar(0, new Long(0L), 4, 0, new Long(12632256L), 4);
        }
        // With the constants this is x 17, y 39, width 236 - 30 = 206 and height 298 - 32 - 5 =
        // 261.
        infoBox.setTextArea(sb.toString(), left + 15, top + 7,
                        right - left - 30, bottom - top - margin);
    }

    // ---- input ----

    public final void handleInput(int virtualKeyCode, int pressType)
    {
        // Press type 1 is ignored entirely; types 2, 3 and 4 are touch down, up and move, handled
        // below.
        if (pressType == 1)
        {
            return;
        }
        switch (pressType)
        {
            case 2:
            {
                // Touch events pack x into the high 16 bits and y into the low 16, for example
                // 0x00780140 gives x 120, y 320.
                int touchX = (virtualKeyCode >> 16) & 0xFFFF;
                int touchY = virtualKeyCode & 0xFFFF;
                dragStartY = touchY;
                // A tap in the bottom strip, taller than 1.5 text lines, maps its left end to code
                // 0 (the action key) and its right end to code 1 (close). The 320 and 240 are the
                // screen size used throughout.
                if (touchY > 320 - InfoBox.lineHeight * 3 / 2)
                {
                    if (touchX <= InfoBox.gap << 2)
                        virtualKeyCode = 0;
                    else if (touchX >= 240 - (InfoBox.gap << 2))
                        virtualKeyCode = 1;
                }
                else if (touchY <= 35)
                {
                    // A tap in the header strip maps its left third to 52 and its right third to
                    // 54, the tab-switch codes. Outside these zones the code keeps the packed
                    // coordinates when it reaches the key switch below.
                    if (touchX < 80)
                        virtualKeyCode = 52;
                    else if (touchX > 160)
                        virtualKeyCode = 54;
                }
                else
                {
                    // A press in the list area may become a row selection on release, unless a
                    // swipe step cancels it first.
                    dragging = true;
                }
                break;
            }
            case 3:
                // Only a release that ends an uncancelled press selects a row; dragging is cleared
                // afterwards on every release.
                if (dragging)
                {
                    int touchY = virtualKeyCode & 0xFFFF;
                    // Converts y to a row index. The list starts at top + 2 * padding + 5 = 41, so
                    // y 120 gives 79 / 34 = 2 rows down, plus scrollOffset.
                    int itemY  = touchY - (top + (padding << 1) + 5);
                    int idx    = itemY / rowHeight + scrollOffset;
                    // The shop tab draws its rows lower, beneath the experience line, so its
                    // tapped index is taken one row back.
                    if (tabIndex == 0)
                    {
                        idx--;
                    }
                    // A tap past the last entry or above the first leaves the selection unchanged.
                    if (idx < currentItems.size() && idx >= 0)
                    {
                        itemIndex = idx;
                    }
                }
                dragging = false;
                break;
            case 4:
            {
                int touchY = virtualKeyCode & 0xFFFF;
                // Each 50 px of vertical travel scrolls one row. Dragging down shows earlier rows
                // and dragging up shows later ones. Resetting dragStartY lets a long swipe step
                // again after another 50 px.
                if (touchY - dragStartY > 50)
                {
                    if (scrollOffset > 0)
                        scrollOffset--;
                    dragStartY = touchY;
                    dragging   = false;
                }
                else if (dragStartY - touchY > 50)
                {
                    // Stops once the last entry is in view. With 12 entries and 5 rows the offset
                    // tops out at 7.
                    if (scrollOffset + visibleRows < currentItems.size())
                        scrollOffset++;
                    dragStartY = touchY;
                    dragging   = false;
                }
                break;
            }
        }

        // Touch events that mapped to 0, 1, 52 or 54 above share their cases with the key codes.
        switch (virtualKeyCode)
        {
            case 0:
            case 2:
            case 53:
            {
                DialogScreen dlg = null;
                // Only the shop and slot tabs act on this key; on any other tab no dialog results.
                switch (tabIndex)
                {
                    case 0:
                    {
                        // shop tab - buy the selected item; an empty list has none
                        if (itemIndex < 0 || itemIndex >= shopItems.size())
                        {
                            break;
                        }
                        Item item = (Item) shopItems.elementAt(itemIndex);
                        // The cost is checked against experience only. When it is too high, the
                        // refusal dialog appears and the player is not changed.
                        if (player.getExperience() < item.getCost())
                        {
                            dlg = new DialogScreen(20, 80,
                                        GameEngine.getString(37), 0, 12632256);
                        }
                        else
                        {
                            dlg = purchaseItem(item);
                        }
                        break;
                    }
                    case 1:
                    {
                        // inventory tab - select the highlighted slot
                        WeaponSlot tower = (WeaponSlot) player.getSlots().elementAt(itemIndex);
                        // A null slot does nothing and shows no dialog.
                        if (tower == null)
                        {
                            break;
                        }
                        // Only owned slots can be selected; otherwise a refusal dialog is shown.
                        if (!tower.isOwned())
                        {
                            dlg = new DialogScreen(20, 106,
                                        GameEngine.getString(38), 0, 12632256);
                            break;
                        }
                        // Type 12 is selectable only while the target type is 3 or 2. Type 14 is
                        // always refused with string 39. Every other type is selectable only while
                        // the target type is neither 3 nor 2. Both successful cases show string
                        // 41.
                        switch (tower.getType())
                        {
                            case 12:
                                if (player.getTargetType() == 3 || player.getTargetType() == 2)
                                {
                                    player.selectSlot(tower.getType(), true);
                                    dlg = new DialogScreen(20, 106,
                                                GameEngine.getString(41), 0, 12632256);
                                }
                                else
                                {
                                    dlg = new DialogScreen(20, 106,
                                                GameEngine.getString(40), 0, 12632256);
                                }
                                break;
                            case 14:
                                dlg = new DialogScreen(20, 106,
                                            GameEngine.getString(39), 0, 12632256);
                                break;
                            default:
                                if (player.getTargetType() == 3 || player.getTargetType() == 2)
                                {
                                    dlg = new DialogScreen(20, 106,
                                                GameEngine.getString(42), 0, 12632256);
                                }
                                else
                                {
                                    player.selectSlot(tower.getType(), true);
                                    dlg = new DialogScreen(20, 106,
                                                GameEngine.getString(41), 0, 12632256);
                                }
                                break;
                        }
                        break;
                    }
                }
                // Shown only when one of the branches above produced a dialog.
                if (dlg != null) showDialog(dlg);
                break;
            }
            case 1:
            case 8:
                hide();
                break;
            case 3:
            case 52:
                // Adding the length before % keeps the operand non-negative, because Java's %
                // keeps the sign of the left side: from tab 0, (5 + 0 - 1) % 5 = 4, the info tab.
                tabIndex = (tabTitles.length + tabIndex - 1) % tabTitles.length;
                itemIndex    = 0;
                scrollOffset = 0;
                // Each load sets currentItems and panelHeight for the new tab, except the info
                // tab, which only rebuilds its text.
                switch (tabIndex)
                {
                    case 0: loadShop();     break;
                    case 1: loadCards();    break;
                    case 2: loadTasks();    break;
                    case 3: loadHonors();   break;
                    case 4: buildInfoPanel(); break;
                }
                break;
            case 4:
            case 54:
                // Wraps from the last tab back to the first: (4 + 1) % 5 = 0.
                tabIndex = (tabIndex + 1) % tabTitles.length;
                itemIndex    = 0;
                scrollOffset = 0;
                switch (tabIndex)
                {
                    case 0: loadShop();     break;
                    case 1: loadCards();    break;
                    case 2: loadTasks();    break;
                    case 3: loadHonors();   break;
                    case 4: buildInfoPanel(); break;
                }
                break;
            case 5:
            case 50:
                // On the info tab, the up and down keys scroll the info box instead of the list.
                if (tabIndex == tabTitles.length - 1)
                {
                    infoBox.handleInput(virtualKeyCode, pressType);
                    break;
                }
                // The index is clamped at 0. The view scrolls up one row when the selection moves
                // above the first visible row. Resetting scrollY and textScroll restarts the
                // description and the marquee for the new row.
                itemIndex--;
                if (itemIndex <= 0) itemIndex = 0;
                if (itemIndex < scrollOffset) scrollOffset--;
                scrollY    = 12 - panelHeight;
                textScroll = 0;
                break;
            case 6:
            case 56:
                if (tabIndex == tabTitles.length - 1)
                {
                    infoBox.handleInput(virtualKeyCode, pressType);
                    break;
                }
                // The index is clamped to the last entry; on an empty list that clamp sets it to
                // -1. The view scrolls one row when the selection passes the last visible row,
                // which is why visibleRows must come from a paint.
                itemIndex++;
                if (itemIndex >= currentItems.size())
                    itemIndex = currentItems.size() - 1;
                if (itemIndex >= scrollOffset + visibleRows)
                    scrollOffset++;
                scrollY    = 12 - panelHeight;
                textScroll = 0;
                break;
        }
    }

    // spends the item's cost and applies it, unless the item cannot be used right now
    private DialogScreen purchaseItem(Item item)
    {
        // Fetched up front so the success path only has to assign it.
        String successMessage = GameEngine.getString(43);
        String message = null;
        boolean refused = false;
        // Listed ids are refused while their condition holds: 10 to 17 except 12 when the matching
        // slot is already owned, 34 while map 34 is held, 50 at full hp and 51 at full
        // energy. Any other id is never refused.
        switch (item.getId())
        {
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            {
                // Finds the player's slot whose type matches the item id; the purchase is refused
                // only when that slot exists and is owned.
                WeaponSlot sel = player.findSlot(item.getId());
                if (sel != null && sel.isOwned())
                {
                    message = GameEngine.getString(46);
                    refused = true;
                }
                break;
            }
            case 34:
                if (player.hasMap(34))
                {
                    message = GameEngine.getString(47);
                    refused = true;
                }
                break;
            case 50:
                if (player.getHp() >= player.getMaxHp())
                {
                    message = GameEngine.getString(44);
                    refused = true;
                }
                break;
            case 51:
                if (player.getMp() >= player.getMaxMp())
                {
                    message = GameEngine.getString(45);
                    refused = true;
                }
                break;
        }
        // A refused purchase leaves experience untouched, and the dialog carries the refusal text
        // instead.
        if (!refused)
        {
            // The caller has already checked the cost against experience. The cost moves from
            // experience to spent experience, so their sum does not change.
            player.setExperience(player.getExperience() - item.getCost());
            player.setSpentExperience(player.getSpentExperience() + item.getCost());
            // The item's effect is applied only after the experience has been moved.
            item.apply(player, true);
            message = successMessage;
        }
        DialogScreen dlg = null;
        if (message != null)
        {
            // Dialogs open at 20, 106, the same place as the slot dialogs; only the
            // not-enough-experience dialog uses 80.
            dlg = new DialogScreen(20, 106, message, 0, 12632256);
        }
        return dlg;
    }

    // ---- rendering ----

    public final void paint(Graphics2 g)
    {
        // The underlying screen is painted first, then a translucent rectangle covers the whole
        // 240 by 320 screen.
        super.paint(g);
        g.fillAlphaRect(0, 0, 240, 320, 1188419, 70);

        // step the frame animations
        cornerSize = sprites.nextFrame(cornerIds[0], cornerSize);
        edgeSize   = sprites.nextFrame(edgeIds[0], edgeSize);
        arrowSize  = sprites.nextFrame(arrowIds[0], arrowSize);

        int tiles;
        // Ceiling division, so the tiles cover the whole edge: 226 / 3 = 75 remainder 1, giving 76
        // tiles per horizontal edge.
        if ((right - left - (margin << 1)) % tileSize == 0)
        {
            tiles = (right - left - (margin << 1)) / tileSize;
        }
        else
        {
            tiles = (right - left - (margin << 1)) / tileSize + 1;
        }
        int i = 0;
        while (i < tiles)
        {
            sprites.draw(g, left + margin + i * tileSize, top,    edgeIds[0], edgeSize, 0, false);
            sprites.draw(g, left + margin + i * tileSize, bottom, edgeIds[1], edgeSize, 0, false);
            i++;
        }
        int sideTiles;
        // The sides span 298 - 32 - 10 = 256 px; 256 / 3 = 85 remainder 1, giving 86 tiles per
        // side.
        if ((bottom - top - (margin << 1)) % tileSize == 0)
        {
            sideTiles = (bottom - top - (margin << 1)) / tileSize;
        }
        else
        {
            sideTiles = (bottom - top - (margin << 1)) / tileSize + 1;
        }
        int j = 0;
        while (j < sideTiles)
        {
            sprites.draw(g, left,  top + margin + j * tileSize, edgeIds[2], edgeSize, 0, false);
            sprites.draw(g, right, top + margin + j * tileSize, edgeIds[3], edgeSize, 0, false);
            j++;
        }

        // corners
        sprites.draw(g, left,  top,    cornerIds[0], cornerSize, 0, false);
        sprites.draw(g, right, top,    cornerIds[1], cornerSize, 0, false);
        sprites.draw(g, left,  bottom, cornerIds[2], cornerSize, 0, false);
        sprites.draw(g, right, bottom, cornerIds[3], cornerSize, 0, false);

        // tab header
        scrollbarSize = sprites.nextFrame(scrollbarImageId, scrollbarSize);
        // The header sprite is centred on the screen at x 120. Its frame advances here, so the
        // header animates once per paint.
        sprites.draw(g, 120, top, scrollbarImageId, scrollbarSize, 0, false);
        // The three titles show the previous, current and next tab, found with the same
        // wrap-around as the tab-switch keys.
        InfoBox.drawText(g, tabTitles[(tabTitles.length + tabIndex - 1) % tabTitles.length],
                         60, top / 2 - InfoBox.fontHeight / 3, 6724044L, 8);
        InfoBox.drawText(g, tabTitles[tabIndex],
                         120, top / 2 - InfoBox.fontHeight / 3, 56515762388223L, 1);
        InfoBox.drawText(g, tabTitles[(tabIndex + 1) % tabTitles.length],
                         180, top / 2 - InfoBox.fontHeight / 3, 6724044L, 4);

        // arrows
        sprites.draw(g, 82,  top / 2, arrowIds[0], arrowSize, 0, false);
        sprites.draw(g, 158, top / 2, arrowIds[1], arrowSize, 0, false);

        // The shop tab is drawn inline; the other tabs each have a helper.
        switch (tabIndex)
        {
            case 0:
            {
                // shop tab
                String expLabel = GameEngine.getString(54)
                                    + player.getExperience();
                g.setColor(12632256);
                InfoBox.drawText(g, expLabel, 120, top + padding, 12632256L, 1);

                // Two separator rows: one under the experience line and one on top of the
                // description panel. (236 - 4) / 3 = 77 tiles each.
                int hTiles = (right - left - (padding << 1)) / tileSize;
                int k = 0;
                while (k < hTiles)
                {
                    sprites.draw(g, left - 1 + padding + k * tileSize,
                                 top + InfoBox.lineHeight * 3 / 2,
                                 edgeIds[0], edgeSize, 0, false);
                    sprites.draw(g, left - 1 + padding + k * tileSize,
                                 bottom - panelHeight,
                                 edgeIds[0], edgeSize, 0, false);
                    k++;
                }
                // Stored for input: the down key and swipes compare against it to decide when to
                // scroll.
                visibleRows = (bottom - top - InfoBox.lineHeight * 3 / 2
                                - panelHeight - (padding * 3)) / rowHeight;
                int row = 0;
                // Stops at the end of the list even when fewer than visibleRows entries remain.
                while (row < visibleRows && (row + scrollOffset) < shopItems.size())
                {
                    Item item = (Item) shopItems.elementAt(row + scrollOffset);
                    if ((row + scrollOffset) == itemIndex)
                        g.setColor(15897600);
                    else
                        g.setColor(12632256);
                    StringBuffer sb = new StringBuffer();
                    sb.append(item.getName());
                    // The name and the cost are joined with spaces into one string, so the marquee
                    // scrolls them together.
                    sb.append("        ");
                    sb.append(String.valueOf(item.getCost()));
                    String displayName = sb.toString();
                    // The icon is placed at x 2 + 2 + 34 + 4 = 42, with its y at the bottom of the
                    // row, (row + 1) * rowHeight.
                    item.draw(g, left + padding + rowHeight + iconIndent,
                              top + InfoBox.lineHeight * 3 / 2
                                  + (padding << 1) + (row + 1) * rowHeight);
                    // Clips the text column, x 57 and 236 - 25 - 55 = 156 px wide, so a long name
                    // is cut off rather than running into the scrollbar.
                    g.setClip(left + nameWidth,
                              top + InfoBox.lineHeight * 3 / 2
                                  + (padding << 1) + row * rowHeight,
                              right - left - 25 - nameWidth, rowHeight + 2);
                    int nameWidth2 = InfoBox.font.stringWidth(displayName);
                    // Only the highlighted row scrolls, and only when its text is wider than 156
                    // px. The offset grows 2 px per paint, moving the text right, and once it
                    // reaches the text width it jumps back to -156.
                    if ((row + scrollOffset) == itemIndex
                            && nameWidth2 > right - left - 25 - nameWidth)
                    {
                        g.drawText(displayName,
                                   left + nameWidth + textScroll + textIndent,
                                   textBaseline + top + InfoBox.lineHeight * 3 / 2
                                       + (padding << 1) + 4 + row * rowHeight, 0);
                        textScroll += 2;
                        if (textScroll >= nameWidth2)
                            textScroll = -(right - left - 25 - nameWidth);
                    }
                    else
                    {
                        g.drawText(displayName,
                                   left + nameWidth + textIndent,
                                   textBaseline + top + InfoBox.lineHeight * 3 / 2
                                       + (padding << 1) + 4 + row * rowHeight, 0);
                    }
                    // The clip is reset before the description panel, which sets a clip of its
                    // own.
                    g.resetClip();

                    // description panel
                    if ((row + scrollOffset) == itemIndex && item.getDescription() != null)
                    {
                        // The description rises one pixel per paint. Text taller than the visible
                        // panelHeight - 12 (33 px here) wraps back to its start after scrolling
                        // past its own height. Shorter text stops at scrollY 0, pinned to the top
                        // of the panel.
                        int descHeight = item.getDescription().length * InfoBox.lineHeight;
                        scrollY++;
                        if (descHeight > panelHeight - 12)
                        {
                            if (scrollY > descHeight)
                                scrollY = 12 - panelHeight;
                        }
                        else if (scrollY >= 0)
                        {
                            scrollY = 0;
                        }
                        // panelY = 298 - 45 + 5 = 258; the clip below spans 33 px from there.
                        int panelY = bottom - panelHeight + 5;
                        g.setClip(left + 7, panelY,
                                  right - left - (padding << 1), panelHeight - 12);
                        int di = 0;
                        while (di < item.getDescription().length)
                        {
                            g.drawText(item.getDescription()[di],
                                       left + 7, panelY + di * InfoBox.lineHeight - scrollY, 0);
                            di++;
                        }
                        g.resetClip();
                    }
                    row++;
                }

                // scrollbar
                int scrollPages;
                // Pages are the ceiling of entries over rows, so 12 shop entries in 5 rows give 3
                // pages; the bar is drawn only beyond one page.
                if (shopItems.size() % visibleRows == 0)
                    scrollPages = shopItems.size() / visibleRows;
                else
                    scrollPages = shopItems.size() / visibleRows + 1;
                if (scrollPages > 1)
                {
                    // pageCount and maxOffset are both the largest scrollOffset, size -
                    // visibleRows.
                    drawScrollBar(g, right - 11,
                                  top + InfoBox.lineHeight * 3 / 2 + (padding << 1) + 4,
                                  4,
                                  bottom - top - panelHeight - margin
                                      - InfoBox.lineHeight * 3 / 2,
                                  scrollPages,
                                  shopItems.size() - visibleRows,
                                  scrollOffset,
                                  shopItems.size() - visibleRows);
                }
                // Bottom-left hint for the shop tab; the close hint painted below sits at the
                // bottom right.
                InfoBox.drawText(g, GameEngine.getString(52), 8,
                                 320 - InfoBox.lineHeight, 0x171717CCCCCCL, 0);
                break;
            }
            case 1:
            {
                drawCards(g);
                break;
            }
            case 2:
            {
                drawTasks(g);
                break;
            }
            case 3:
            {
                drawHonors(g);
                break;
            }
            case 4:
            {
                // info tab
                infoBox.paint(g);
                break;
            }
        }

        // Right-aligned with an 8 px margin: x = 240 - text width - 8.
        String exitHint = GameEngine.getString(51);
        InfoBox.drawText(g, exitHint,
                         240 - InfoBox.font.stringWidth(exitHint) - 8,
                         320 - InfoBox.lineHeight, 0x171717CCCCCCL, 0);
    }

    // draws the inventory card list
    private void drawCards(Graphics2 g)
    {
        // (236 - 4 + 2) / 3 = 78 tiles. The extra tile drawn next ends at the panel's right edge,
        // x 234, covering any gap the division left.
        int tiles = (right - left - (padding << 1) + 2) / tileSize;
        int i = 0;
        while (i < tiles)
        {
            sprites.draw(g, left - 1 + padding + i * tileSize,
                         bottom - panelHeight, edgeIds[0], edgeSize, 0, false);
            i++;
        }
        sprites.draw(g, right + 1 - padding - tileSize,
                     bottom - panelHeight, edgeIds[0], edgeSize, 0, false);

        int itemCount = player.getSlots().size();
        // (298 - 32 - 60 - 9) / 34 = 197 / 34, so 5 slot rows fit.
        visibleRows = (bottom - top - panelHeight - (5 + (padding << 1))) / rowHeight;
        int row = 0;
        while (row < visibleRows && (row + scrollOffset) < itemCount)
        {
            WeaponSlot tower = (WeaponSlot) player.getSlots().elementAt(row + scrollOffset);
            if ((row + scrollOffset) == itemIndex)
            {
                g.setColor(15897600);
            }
            else
            {
                g.setColor(12632256);
            }
            StringBuffer sb = new StringBuffer();
            sb.append(tower.getName());
            sb.append("    ");
            // Slots not owned show string 55; owned ones get a run of spaces instead.
            sb.append(tower.isOwned() ? "              " : GameEngine.getString(55));
            // Slot types 10 and 12 show a dash pair in place of an energy value.
            sb.append(tower.getType() == 10 || tower.getType() == 12
                            ? "——" : String.valueOf(tower.getEnergy()));
            String displayName = sb.toString();
            // The icon goes at x 42 and 19 px below the row's bottom, lower than on the shop tab.
            tower.draw(g, left + rowHeight + padding + iconIndent,
                       top + (padding << 1) + 5 + (row + 1) * rowHeight + 10);
            g.setClip(left + nameWidth,
                      top + (padding << 1) + 8 + row * rowHeight,
                      right - left - 25 - nameWidth, rowHeight + 2);
            int nw = InfoBox.font.stringWidth(displayName);
            if ((row + scrollOffset) == itemIndex
                    && nw > right - left - 25 - nameWidth)
            {
                g.drawText(displayName,
                           left + nameWidth + textScroll + textIndent,
                           textBaseline + top + (padding << 1) + 12 + row * rowHeight, 0);
                textScroll += 2;
                if (textScroll >= nw)
                    textScroll = -(right - left - 25 - nameWidth);
            }
            else
            {
                g.drawText(displayName,
                           left + nameWidth + textIndent,
                           textBaseline + top + (padding << 1) + 12 + row * rowHeight, 0);
            }
            g.resetClip();

            // Same rising description as the shop tab, here with a 48 px visible height because
            // panelHeight is 60.
            if ((row + scrollOffset) == itemIndex && tower.getDescription() != null)
            {
                int descHeight = tower.getDescription().length * InfoBox.lineHeight;
                scrollY++;
                if (descHeight > panelHeight - 12)
                {
                    if (scrollY > descHeight)
                        scrollY = 12 - panelHeight;
                }
                else if (scrollY >= 0)
                {
                    scrollY = 0;
                }
                int panelY = bottom - panelHeight + 5;
                g.setClip(left + 8, panelY, right - left - (padding << 1), panelHeight - 12);
                int di = 0;
                while (di < tower.getDescription().length)
                {
                    g.drawText(tower.getDescription()[di],
                               left + 8, panelY + di * InfoBox.lineHeight - scrollY, 0);
                    di++;
                }
                g.resetClip();
            }
            row++;
        }

        int scrollPages;
        if (itemCount % visibleRows == 0)
            scrollPages = itemCount / visibleRows;
        else
            scrollPages = itemCount / visibleRows + 1;
        if (scrollPages > 1)
        {
            // The bar runs from y 45, and its height subtracts the 60 px panel, 6 px of padding
            // and one text line.
            drawScrollBar(g, right - 11, top + 13, 4,
                          bottom - top - panelHeight - (padding << 1)
                              - padding - InfoBox.lineHeight,
                          scrollPages, itemCount - visibleRows,
                          scrollOffset, itemCount - visibleRows);
        }
        // Bottom-left hint for the slot tab.
        InfoBox.drawText(g, GameEngine.getString(53), 8,
                         320 - InfoBox.lineHeight, 0x171717CCCCCCL, 0);
    }

    // draws the task list
    private void drawTasks(Graphics2 g)
    {
        int tiles = (right - left - (padding << 1) + 2) / tileSize;
        int i = 0;
        while (i < tiles)
        {
            sprites.draw(g, left - 1 + padding + i * tileSize,
                         bottom - panelHeight, edgeIds[0], edgeSize, 0, false);
            i++;
        }
        sprites.draw(g, right + 1 - padding - tileSize,
                     bottom - panelHeight, edgeIds[0], edgeSize, 0, false);

        // (298 - 32 - 70 - 10) / 34 = 186 / 34, so 5 task rows fit.
        visibleRows = (bottom - top - panelHeight - 10) / rowHeight;
        int row = 0;
        while (row < visibleRows && (row + scrollOffset) < taskItems.size())
        {
            Task task = (Task) taskItems.elementAt(row + scrollOffset);
            // A skipped entry still uses up its row, leaving that row blank.
            if (task == null || task.getName() == null)
            {
                row++;
                continue;
            }
            if ((row + scrollOffset) == itemIndex)
                g.setColor(15897600);
            else
                g.setColor(12632256);
            // Tasks have no icon, so the text column starts at InfoBox.gap rather than nameWidth.
            g.setClip(left + InfoBox.gap,
                      top + (padding << 1) + 8 + row * rowHeight,
                      right - left - 25 - InfoBox.gap, rowHeight + 2);
            int tw = InfoBox.font.stringWidth(task.getName());
            // Here textScroll is subtracted, so the marquee moves left, and it resets to minus the
            // clip width.
            if ((row + scrollOffset) == itemIndex
                    && tw > right - left - 25 - nameWidth)
            {
                g.drawText(task.getName(),
                           left + InfoBox.gap - textScroll,
                           top + (padding << 1) + 8 + row * rowHeight, 0);
                textScroll += 2;
                if (textScroll >= tw)
                    textScroll = -(right - left - 25 - InfoBox.gap);
            }
            else
            {
                g.drawText(task.getName(),
                           left + InfoBox.gap,
                           top + (padding << 1) + 8 + row * rowHeight, 0);
            }
            g.resetClip();

            // Shows the wrapped status text chosen in loadTasks, with the same rising scroll as
            // the other tabs.
            if ((row + scrollOffset) == itemIndex && task.getLines() != null)
            {
                int descHeight = task.getLines().length * InfoBox.lineHeight;
                scrollY++;
                if (descHeight > panelHeight - 12)
                {
                    if (scrollY > descHeight)
                        scrollY = 12 - panelHeight;
                }
                else if (scrollY >= 0)
                {
                    scrollY = 0;
                }
                int panelY = bottom - panelHeight + 5;
                g.setClip(left + 8, panelY, right - left - (padding << 1), panelHeight - 12);
                int di = 0;
                while (di < task.getLines().length)
                {
                    g.drawText(task.getLines()[di],
                               left + 8, panelY + di * InfoBox.lineHeight - scrollY, 0);
                    di++;
                }
                g.resetClip();
            }
            row++;
        }

        int scrollPages;
        if (taskItems.size() % visibleRows == 0)
            scrollPages = taskItems.size() / visibleRows;
        else
            scrollPages = taskItems.size() / visibleRows + 1;
        if (scrollPages > 1)
        {
            // Uses the same bar geometry as the slot tab, with the 70 px panel.
            drawScrollBar(g, right - 11, top + 13, 4,
                          bottom - top - panelHeight - (padding << 1)
                              - padding - InfoBox.lineHeight,
                          scrollPages, taskItems.size() - visibleRows,
                          scrollOffset, taskItems.size() - visibleRows);
        }
    }

    // draws the achievement/honor list
    private void drawHonors(Graphics2 g)
    {
        int tiles = (right - left - (padding << 1) + 2) / tileSize;
        int i = 0;
        while (i < tiles)
        {
            sprites.draw(g, left - 1 + padding + i * tileSize,
                         bottom - panelHeight, edgeIds[0], edgeSize, 0, false);
            i++;
        }
        sprites.draw(g, right + 1 - padding - tileSize,
                     bottom - panelHeight, edgeIds[0], edgeSize, 0, false);

        // Same 5-row fit as the task tab.
        visibleRows = (bottom - top - panelHeight - 10) / rowHeight;
        int row = 0;
        while (row < visibleRows && (row + scrollOffset) < honorItems.size())
        {
            Item item = (Item) honorItems.elementAt(row + scrollOffset);
            if ((row + scrollOffset) == itemIndex)
                g.setColor(15897600);
            else
                g.setColor(12632256);
            StringBuffer sb = new StringBuffer();
            sb.append(item.getName());
            sb.append("    ");
            // Shift binds tighter than &, so this tests bit (id - 70) of the ability bits. Id 70
            // checks bit 0 and id 73 bit 3. A set bit appends string 56, a clear bit string 57.
            if ((1 << item.getId() - 70 & player.getAbilityBits()) != 0)
                sb.append(GameEngine.getString(56));
            else
                sb.append(GameEngine.getString(57));
            String displayName = sb.toString();
            // The icon sits at x 40, 3 px above the row's bottom.
            item.draw(g, left + rowHeight + 4,
                      top + (padding << 1) + (row + 1) * rowHeight - 3);
            g.setClip(left + nameWidth,
                      top + (padding << 1) + 8 + row * rowHeight,
                      right - left - 25 - nameWidth, rowHeight + 2);
            int nw = InfoBox.font.stringWidth(displayName);
            if ((row + scrollOffset) == itemIndex
                    && nw > right - left - 25 - nameWidth)
            {
                // The marquee moves left here, as on the task tab.
                g.drawText(displayName,
                           left + nameWidth - textScroll,
                           top + (padding << 1) + 8 + row * rowHeight, 0);
                textScroll += 2;
                if (textScroll >= nw)
                    textScroll = -(right - left - 25 - nameWidth);
            }
            else
            {
                g.drawText(displayName,
                           left + nameWidth,
                           top + (padding << 1) + 8 + row * rowHeight, 0);
            }
            g.resetClip();

            if ((row + scrollOffset) == itemIndex && item.getDescription() != null)
            {
                int descHeight = item.getDescription().length * InfoBox.lineHeight;
                // Same rising description scroll, with the 58 px visible height of the 70 px
                // panel.
                scrollY++;
                if (descHeight > panelHeight - 12)
                {
                    if (scrollY > descHeight)
                        scrollY = 12 - panelHeight;
                }
                else if (scrollY >= 0)
                {
                    scrollY = 0;
                }
                int panelY = bottom - panelHeight + 5;
                g.setClip(left + 8, panelY, right - left - (padding << 1), panelHeight - 12);
                int di = 0;
                while (di < item.getDescription().length)
                {
                    g.drawText(item.getDescription()[di],
                               left + 8, panelY + di * InfoBox.lineHeight - scrollY, 0);
                    di++;
                }
                g.resetClip();
            }
            row++;
        }

        int scrollPages;
        if (honorItems.size() % visibleRows == 0)
            scrollPages = honorItems.size() / visibleRows;
        else
            scrollPages = honorItems.size() / visibleRows + 1;
        if (scrollPages > 1)
        {
            // Same bar geometry as the task tab.
            drawScrollBar(g, right - 11, top + 13, 4,
                          bottom - top - panelHeight - (padding << 1)
                              - padding - InfoBox.lineHeight,
                          scrollPages, honorItems.size() - visibleRows,
                          scrollOffset, honorItems.size() - visibleRows);
        }
    }

    // draws a scroll bar in the given area
    private static void drawScrollBar(Graphics2 g, int x, int y, int width,
                                      int height, int pages, int pageCount,
                                      int offset, int maxOffset)
    {
        // The thumb height is height / pages, so a 120 px track with 3 pages gives 40 px.
        int barHeight = height / pages;
        int barY;
        // At the last offset the thumb is placed flush with the bottom. Otherwise the integer
        // division runs before the multiply, so the steps are truncated: 80 / 7 = 11 px per row,
        // and offset 3 lands at 33.
        if (offset == maxOffset)
        {
            barY = y + height - barHeight;
        }
        else
        {
            barY = y + (height - barHeight) / pageCount * offset;
        }
        g.setColor(12632256);
        // The thumb and the outline below are always 4 px wide.
        g.fillRect(x, barY, 4, barHeight);
        g.setColor(0);
        // The outline spans the whole track; it is drawn after the thumb, so it sits on top.
        g.drawRectOutline(x, y, 4, height);
    }
}
