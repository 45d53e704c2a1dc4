package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * An item: a shop good, a weapon slot (WeaponSlot, ids 10 to 17), a map or an honour (ids from 70).
 * The items are the lines of the text resource items.txt (UTF-8): id|type|cost|amount|icon|
 * name|description, lines starting with '#' left out. The type says what apply gives the player:
 * 10 to 17 that weapon slot, held from then on, and amount bullets; 1 amount hp and 2 amount mp,
 * neither past its maximum; 3 the map and 4 the honour (ability) of the item's id;
 * 5 the experience rate amount. The icon is an animation of I_Icon.xani.
 */
public class Item
{
    protected int type;
    private int id;
    private String name;
    private String label;
    private int cost;
    private int amount;
    private int icon;
    private String[] info;

    // one String[7] a line of items.txt, read on first use
    private static Vector table;
    private static Animation icons;

    public Item(int id, String name, String label, int cost, int amount, int type)
    {
        this.id = id;
        this.name = name;
        this.label = label;
        this.cost = cost;
        this.amount = amount;
        this.type = type;
    }

    /**
     * A new item of that id, or null when items.txt has none.
     */
    public static Item create(int id)
    {
        String[] row = row(id);
        if (row == null)
            return null;
        Item item = new Item(id, row[5], row[6], Integer.parseInt(row[2]), Integer.parseInt(row[3]), Integer.parseInt(row[1]));
        item.icon = Integer.parseInt(row[4]);
        return item;
    }

    /**
     * A new weapon slot of that id (its type is the id), or null when items.txt has none.
     */
    public static Item createWeaponSlot(int id)
    {
        String[] row = row(id);
        if (row == null)
            return null;
        Item slot = new WeaponSlot(id, row[5], row[6], Integer.parseInt(row[2]), Integer.parseInt(row[3]), id);
        slot.icon = Integer.parseInt(row[4]);
        return slot;
    }

    /**
     * The item a unit drops: the player's own slot when the id is a slot the player holds, else a
     * new item of that id; null when there is neither.
     */
    public static Item find(int id)
    {
        PlayerSprite player = GameEngine.getInstance().getPlayer();
        WeaponSlot slot = player == null ? null : player.findSlot(id);
        if (slot != null)
            return slot;
        return create(id);
    }

    private static String[] row(int id)
    {
        if (table == null)
            table = load();
        for (int i = 0; i < table.size(); i++)
        {
            String[] row = (String[]) table.elementAt(i);
            if (Integer.parseInt(row[0]) == id)
                return row;
        }
        return null;
    }

    private static Vector load()
    {
        Vector rows = new Vector(32, 8);
        String text;
        try
        {
            InputStream in = Item.class.getResourceAsStream("/items.txt");
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
            in.close();
            text = new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e)
        {
            throw new RuntimeException("items.txt: " + e.getMessage());
        }
        int start = 0;
        while (start < text.length())
        {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.length() == 0 || line.charAt(0) == '#')
                continue;
            String[] row = new String[7];
            int from = 0;
            for (int f = 0; f < 6; f++)
            {
                int bar = line.indexOf('|', from);
                row[f] = line.substring(from, bar);
                from = bar + 1;
            }
            row[6] = line.substring(from);
            rows.addElement(row);
        }
        return rows;
    }

    /**
     * The drop of a unit at (x, y): a pooled pickup (a Collectible of subtype 0) carrying this
     * item falls from there to the row targetY on layer z. Shooting it gives the item to the
     * player.
     */
    public void trigger(int x, int y, int z, int targetY)
    {
        Unit drop = GameEngine.getInstance().getLevel().takeMatchingActor(5, 0);
        if (drop == null)
            return;
        drop.initialize(x, y, z, (byte) 32);
        ((Collectible) drop).setKind((byte) 1);
        ((Collectible) drop).setItem(this);
        drop.throwTo(x, targetY);
    }

    /**
     * Gives the item to the player (see the class comment); unless silent, the status box shows
     * its message.
     */
    public void apply(PlayerSprite player, boolean silent)
    {
        switch (type)
        {
            case 1:
                player.setHp(Math.min(player.getHp() + amount, player.getMaxHp()));
                break;
            case 2:
                player.setMp(Math.min(player.getMp() + amount, player.getMaxMp()));
                break;
            case 3:
                player.addMap(id);
                break;
            case 4:
                player.addAbility((byte) id);
                break;
            case 5:
                player.setSpeedLevel((byte) amount);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                WeaponSlot slot = player.findSlot(type);
                if (slot == null)
                {
                    slot = (WeaponSlot) createWeaponSlot(type);
                    player.getSlots().addElement(slot);
                }
                slot.markOwned();
                slot.setEnergy(slot.getEnergy() + amount);
                // a grenade is parked at once, to be thrown with the next pistol or SMG shots
                if (type == 14)
                    player.selectSlot(14, true);
                break;
        }
        if (!silent)
            PlayerSprite.showMessage(getMessage(), 3000);
    }

    public int getId()
    {
        return id;
    }

    public int getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The description as one text, for wrapping into the lines setInfo takes.
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * The description lines given to setInfo, or null before.
     */
    public String[] getDescription()
    {
        return info;
    }

    public void setInfo(String[] lines)
    {
        info = lines;
    }

    /**
     * The line that tells of the item when it is won: its name, with the amount for bullets, hp
     * and mp ("冲锋枪 +60").
     */
    public String getMessage()
    {
        if (amount > 0 && (type <= 2 || type >= 10))
            return name + " +" + amount;
        return name;
    }

    public int getCost()
    {
        return cost;
    }

    /**
     * Draws the item's icon at (x, y).
     */
    public void draw(Graphics2 g, int x, int y)
    {
        if (icons == null)
            icons = Animation.load("I_Icon.xani");
        icons.draw(g, x, y, icon, 0, 0, false);
    }
}
