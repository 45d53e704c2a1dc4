/*
 * Draws a heads-up overlay on each paint: a background frame, the current weapon's icon,
 * three-digit counters for HP, spent experience, current-slot energy and slot 14's energy, and a
 * looping gauge animation. The constructor loads the sprite sheet and two animations, picks the
 * gauge animation from the player's level, and reads each counter's screen position from the Lua
 * table playerAttribute. paint advances the gauge by one frame per call, so the animation speed
 * follows the paint rate.
 */
package unnamed;

public final class StatusHud extends BaseScreen implements Screen {

    /**
     * Sprite frame for each decimal digit, indexed by the digit value 0 to 9.
     */
    private static byte[] digitFrames = new byte[]{
        18, 19, 20, 21, 22, 23, 24, 25, 26, 27
    };

    /**
     * Frame drawn instead of the energy counter when there is no current slot or the slot id is
     * 10.
     */
    private static byte emptySlotFrame = 29;
    /**
     * Upper limit on the gauge animation id.
     */
    private static byte maxBarHeight = 27;
    /**
     * Added to the player's level index to choose the gauge animation.
     */
    private static byte barOffset = 19;
    private static byte ammoSlot = 14;
    private static byte armorSlot = 15;
    private static byte helmetSlot = 16;
    private static byte gloveSlot = 17;
    private static byte bootSlot = 18;

    /**
     * Current frame of the gauge animation, advanced once per paint.
     */
    private short animFrame;
    private ImageListPainter systemSprites;
    private Animation iconAnim;
    private Animation systemAnim;
    private PlayerSprite player;
    private byte gaugeOffsetX;
    private byte gaugeOffsetY;
    private int gaugeAnimId;
    private int hpX;
    private int hpY;
    private int mpX;
    private int mpY;
    private int gunX;
    private int gunY;
    private int secondaryX;
    private int secondaryY;
    private int bulletX;
    private int bulletY;
    private int honourX;
    private int honourY;

    public StatusHud() {
        this.player = GameEngine.getInstance().getPlayer();
        this.gaugeOffsetX = 12;
        this.gaugeOffsetY = 8;
        this.systemSprites = ImageListPainter.load("I_System.xmod");
        this.systemAnim = Animation.load("I_System.xani");
        this.iconAnim = Animation.load("I_Icon.xani");
        // Level index plus 19 selects the gauge animation, clamped to maxBarHeight: level 10 gives
        // 27.
        this.gaugeAnimId = Math.min(this.player.getLevelIndex() + barOffset, maxBarHeight);
        this.animFrame = this.systemAnim.frameAt(this.gaugeAnimId, 0);
        LuaTable playerAttr = (LuaTable) GameEngine.getInstance()
                .getScriptEngine()
                .getGlobals()
                .get("playerAttribute");
        
        // Each attribute entry is a Lua list whose elements 1 and 2 give the x and y of that
        // counter, since Lua lists start at 1.
        LuaTable hp = (LuaTable) playerAttr.get("hp");
        this.hpX = (int) Numbers.toLong(hp.getAt(1)).longValue();
        this.hpY = (int) Numbers.toLong(hp.getAt(2)).longValue();
        
        LuaTable mp = (LuaTable) playerAttr.get("mp");
        this.mpX = (int) Numbers.toLong(mp.getAt(1)).longValue();
        this.mpY = (int) Numbers.toLong(mp.getAt(2)).longValue();
        
        LuaTable gun = (LuaTable) playerAttr.get("gun");
        this.gunX = (int) Numbers.toLong(gun.getAt(1)).longValue();
        this.gunY = (int) Numbers.toLong(gun.getAt(2)).longValue();
        
        LuaTable secondWeapon = (LuaTable) playerAttr.get("secondweapon");
        this.secondaryX = (int) Numbers.toLong(secondWeapon.getAt(1)).longValue();
        this.secondaryY = (int) Numbers.toLong(secondWeapon.getAt(2)).longValue();
        
        LuaTable bullet = (LuaTable) playerAttr.get("bullet");
        this.bulletX = (int) Numbers.toLong(bullet.getAt(1)).longValue();
        this.bulletY = (int) Numbers.toLong(bullet.getAt(2)).longValue();
        
        LuaTable honour = (LuaTable) playerAttr.get("honour");
        this.honourX = (int) Numbers.toLong(honour.getAt(1)).longValue();
        this.honourY = (int) Numbers.toLong(honour.getAt(2)).longValue();
    }

    public final void paint(Graphics2 g) {
        int leftMargin = this.gaugeOffsetX;
        // Animation 42 is drawn at (0, 272) first, so that everything after it draws on top.
        this.systemAnim.draw(g, 0, 272, 42, 0, 0, false);
        
        // The icon is the last digit of the slot id, so slot 13 uses icon 3, and no slot uses 0.
        int iconFrame = (this.player.getCurrentSlot() == null) 
                ? 0 
                : (this.player.getCurrentSlot().getId() % 10);
        
        this.iconAnim.draw(g, this.gunX, this.gunY, iconFrame, 0, 0, false);
        
        short hpValue = this.player.getHp();
        // Counters show at most three digits, so values of 1000 or more display as 999.
        if (hpValue >= 1000) {
            hpValue = 999;
        }
        
        // Leading zeros are skipped: HP 47 draws no hundreds digit, 4 at hpX + 6 and 7 at hpX +
        // 12, while HP 5 draws only its ones digit; the ones digit is always drawn, so 0 shows as
        // 0.
        int hundreds = hpValue / 100;
        if (hundreds != 0) {
            this.systemSprites.draw(g, this.hpX, this.hpY, digitFrames[hundreds], 0);
        }
        
        int tens = (hpValue - hundreds * 100) / 10;
        if (hundreds != 0 || tens != 0) {
            this.systemSprites.draw(g, this.hpX + 6, this.hpY, digitFrames[tens], 0);
        }
        
        int ones = hpValue % 10;
        this.systemSprites.draw(g, this.hpX + 12, this.hpY, digitFrames[ones], 0);
        
        // Spent experience uses the same clamping and zero skipping as HP.
        int spentExperience = this.player.getSpentExperience();
        if (spentExperience >= 1000) {
            spentExperience = 999;
        }
        
        hundreds = spentExperience / 100;
        if (hundreds > 9) {
            hundreds = 9;
        }
        
        if (hundreds != 0) {
            // Spent experience digits sit at mpX-6, mpX and mpX+6, centred on mpX rather than starting at it.
            this.systemSprites.draw(g, this.mpX - 6, this.mpY, digitFrames[hundreds], 0);
        }
        
        tens = (spentExperience - hundreds * 100) / 10;
        if (spentExperience / 100 != 0 || tens != 0) {
            this.systemSprites.draw(g, this.mpX, this.mpY, digitFrames[tens], 0);
        }
        
        ones = spentExperience % 10;
        this.systemSprites.draw(g, this.mpX + 6, this.mpY, digitFrames[ones], 0);
        
        WeaponSlot currentSlot = this.player.getCurrentSlot();
        // Slot id 10 and a missing slot both show the empty frame instead of a number.
        if (currentSlot != null && currentSlot.getId() != 10) {
            int energy = currentSlot.getEnergy();
            if (energy >= 1000) {
                energy = 999;
            }
            
            hundreds = energy / 100;
            if (hundreds > 9) {
                hundreds = 9;
            }
            
            if (hundreds != 0) {
                this.systemSprites.draw(g, this.bulletX, this.bulletY, digitFrames[hundreds], 0);
            }
            
            tens = (energy - hundreds * 100) / 10;
            if (energy / 100 != 0 || tens != 0) {
                this.systemSprites.draw(g, this.bulletX + 6, this.bulletY, digitFrames[tens], 0);
            }
            
            ones = energy % 10;
            this.systemSprites.draw(g, this.bulletX + 12, this.bulletY, digitFrames[ones], 0);
        } else {
            this.systemSprites.draw(g, this.bulletX, this.bulletY, emptySlotFrame, 0);
        }
        
        // Slot 14's hundreds digit is drawn at x gaugeOffsetX + gaugeOffsetY (20), y 278, and its
        // tens and ones at secondaryX and secondaryX + 6.
        WeaponSlot grenadeSlot = this.player.findSlot(14);
        int specialEnergy = grenadeSlot.getEnergy();
        if (specialEnergy >= 1000) {
            specialEnergy = 999;
        }
        
        hundreds = specialEnergy / 100;
        if (hundreds != 0) {
            this.systemSprites.draw(g, leftMargin + this.gaugeOffsetY, 278, digitFrames[hundreds], 0);
        }
        
        tens = (specialEnergy - hundreds * 100) / 10;
        if (specialEnergy / 100 != 0 || tens != 0) {
            this.systemSprites.draw(g, this.secondaryX, this.secondaryY, digitFrames[tens], 0);
        }
        
        ones = specialEnergy % 10;
        this.systemSprites.draw(g, this.secondaryX + 6, this.secondaryY, digitFrames[ones], 0);
        
        // Steps the gauge animation forward one frame per paint before drawing it at the honour
        // position.
        this.animFrame = this.systemAnim.nextFrame(this.gaugeAnimId, this.animFrame);
        
        this.systemAnim.draw(g, this.honourX, this.honourY, this.gaugeAnimId, this.animFrame, 0, false);
    }
}
