/*
 * Item.create builds items from the item table by id and returns null for an id it does not have.
 * A healing item's message adds its amount to the name, an honour's message is its name alone, and
 * createWeaponSlot returns a WeaponSlot whose type is its id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemTest
{
    @Test
    public void itemsComeFromTheItemTable()
    {
        Item kit = Item.create(50);
        assertEquals("急救包", kit.getName());
        assertEquals(100, kit.getCost());
        assertEquals(1, kit.getType());
        assertEquals("急救包 +50", kit.getMessage());
        // an honour tells its name alone
        assertEquals("神枪手", Item.create(71).getMessage());
        assertNull(Item.create(99));
        Item gun = Item.createWeaponSlot(13);
        assertTrue(gun instanceof WeaponSlot);
        assertEquals(13, gun.getType());
        assertEquals("单发，每发伤害二十，装弹较慢。", gun.getLabel());
    }
}
