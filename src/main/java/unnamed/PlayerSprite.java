/*
 * Holds the player's progress and drives the player's on-screen unit. Experience feeds
 * updateLevel, which raises max hp and mp in bands. Score entries, map bits, ability bits, tasks
 * and awards are kept here, and reset snapshots their totals into the public saved fields. Five
 * weapon slots, ids 10 to 14, are created at construction. selectSlot and cycleSlot choose the
 * current slot, whose aim point supplies the firing animation; slot 14 is parked as a pending slot
 * that attacks together with slots 10 and 11. Input arrives through onMoveBy, setAction switches
 * modes and reports each change to the level, and onStep runs each mode's per-step behaviour.
 */
package unnamed;

import java.util.Vector;

public final class PlayerSprite extends Unit {

    /**
     * Set when input is released or a press turns into aiming; onStep then drops back to idle
     * unless control is locked. Key presses and presses on the player's row clear it.
     */
    private boolean inputReleased;
	/**
	 * setTargetType fills these per target type. updateTarget indexes idle and run (mode 2) and
	 * hurt and jump (mode 3) by aim sector, and setAction uses element 0 of the others.
	 */
	private byte[] idleFrames;
	private byte[] runFrames;
	private byte[] hurtFrames; 	
	private byte[] jumpFrames;  
	private byte[] fallFrames;  
	private byte[] shootFrames; 
	private byte[] victoryFrames;
    private byte[] stunFrames;
    private byte[] finishFrames;
	
		/**
		 * Weapon slots in creation order, ids 10 to 14; cycleSlot walks this order.
		 */
		private Vector slotList;	
		/**
		 * One bit per map id, as described at addMap.
		 */
		private int mapBits;
		private Vector tasks;
		private byte levelIndex;
		/**
		 * One bit per ability id, offset by 70.
		 */
		private short abilityBits;

        public final short getAbilityBits() { return abilityBits; }

        /**
         * Ability 70 sets bit 0 and ability 85 sets bit 15; the compound assignment narrows to
         * short, so a shift of 16 to 31 sets nothing.
         */
        public final void addAbility(byte ability) { abilityBits |= (1 << (ability - 70)); }

    public final WeaponSlot getCurrentSlot() { return currentSlot; }
	
		private int experience;
			
        public final int getMapBits() { return mapBits; }
        public final void setMapBits(int flags) { mapBits = flags; }
    /**
     * Map ids start at 20, so id 20 is bit 0 and id 51 is bit 31. Java masks the shift to five
     * bits, so id 52 reuses bit 0.
     */
    public final void addMap(int i) { mapBits |= (1 << (i - 20)); }
    /**
     * Uses the same id-to-bit mapping as addMap, so id 52 also reads bit 0.
     */
    public final boolean hasMap(int i) { if ((mapBits & (1 << (i - 20))) != 0) return true; else return false; }

	private byte speedLevel;	
        /**
         * Checks all 32 positions, so a bit shared by two ids counts once.
         */
        public final int countMaps() {  
			int count;
            count = 0;
            for (int bit = 0; bit < 32; bit++)
            { if ((mapBits & (1 << bit)) != 0) { count++; } }
                return (count);  
        }

        public final int getExperience() { return experience; }
        public final void setExperience(int i) { experience = i; }
        public final byte getSpeedLevel() { return speedLevel; }
        public final void setSpeedLevel(byte level) { speedLevel = level; }

        // raises the level once the experience reaches the next threshold
        public final void updateLevel()
		{ 
			// Each band also requires the current level to be below the band's level. Lower
			// experience never lowers the level, and a large jump goes straight to the matching
			// band: experience 1200 at level 2 gives level 5, max mp 110 and max hp 90.
			byte previous = levelIndex;
			if (experience < 100 && levelIndex <= 0) { setMaxMp(100);
            setMaxHp(40); levelIndex = 0; }
			else if (100 <= experience && experience < 250 && levelIndex <= 0)
			{ setMaxMp(100);
            setMaxHp(50); levelIndex = 1; }
			else if (250 <= experience && experience < 450 && levelIndex < 2)
			{ setMaxMp(100);
            setMaxHp(60); levelIndex = 2; } 
			else if (450 <= experience && experience < 700 && levelIndex < 3)
			{ setMaxMp(110);
            setMaxHp(70); levelIndex = 3; }
			else if (700 <= experience && experience < 1000 && levelIndex < 4)
			{ setMaxMp(110);
            setMaxHp(80); levelIndex = 4; }
			else if (1000 <= experience && experience < 1350 && levelIndex < 5)
			{ setMaxMp(110);
            setMaxHp(90); levelIndex = 5; }
			else if (1350 <= experience && experience < 1750 && levelIndex < 6)
			{ setMaxMp(120);
            setMaxHp(100); levelIndex = 6; }
			else if (1750 <= experience && experience < 2200 && levelIndex < 7)
			{ setMaxMp(120);
            setMaxHp(110); levelIndex = 7; }  
			else if (2200 <= experience && experience < 2700 && levelIndex < 8)
			{ setMaxMp(120);
            setMaxHp(120); levelIndex = 8; } 
			else if (2700 <= experience && experience < 3250 && levelIndex < 9)
			{ setMaxMp(130);
            setMaxHp(130); levelIndex = 9; }
			else if (3250 <= experience && experience < 3850 && levelIndex < 10)
			{ setMaxMp(130);
            setMaxHp(140); levelIndex = 10; } 
			else if (3850 <= experience && experience < 4500 && levelIndex < 11)
			{ setMaxMp(130);
			  	  setMaxHp(150); levelIndex = 11; }
			else if (4500 <= experience && experience < 5200 && levelIndex < 12)
			{ setMaxMp(140);
			  	  setMaxHp(160); levelIndex = 12; }   
			else if (5200 <= experience && experience < 5950 && levelIndex < 13)
			{ setMaxMp(140);
			  	  setMaxHp(170); levelIndex = 13; }   
			else if (5950 <= experience && experience < 6750 && levelIndex < 14)
			{ setMaxMp(140);
			  	  setMaxHp(180); levelIndex = 14; }   
			else if (6750 <= experience && experience < 7600 && levelIndex < 15)
			{ setMaxMp(140);
			  	  setMaxHp(190); levelIndex = 15; }
			else if (7600 <= experience && levelIndex < 16)
			{ setMaxMp(160);
			  	  setMaxHp(240); levelIndex = 16; } 
			// A level change refills hp to the new max; for example, experience 120 at level 0
			// gives level 1 and hp 50.
			if (previous != levelIndex) { hp = maxHp; }
			// Any hp at or below zero becomes 20, even when the level did not change.
			hp = hp <= 0 ? (short) 20 : hp;
        }
	
		private int spentExperience;
				
        public final int getSpentExperience() { return spentExperience; }
        public final void setSpentExperience(int i) { spentExperience = i; }
        public final byte getLevelIndex() { return levelIndex; }
        public final void setLevelIndex(byte index) { levelIndex = index; }
        /**
         * The string index is the level plus 3, so level 0 uses string 3.
         */
        public final String getLevelLabel() { return GameEngine.getString(levelIndex + 3); }
        public final Vector getTasks() { return tasks; }

        /**
         * Linear search by id; returns null when no task matches.
         */
        public final Task findTask(int id) {
        for (int index = 0; index < tasks.size(); index++) {
            Task task;
            if ((task = (Task) tasks.elementAt(index)).getId() == id) return task;
        }
        return null;
        }

		    /**
		     * Keeps ids unique. A task with an existing id replaces that entry in place;
		     * otherwise it is appended.
		     */
		    public final void addTask(Task task) { int index = 0;
		    	    Task existing = null;
		    	    for (index = 0; index < tasks.size(); index++) { 
		    		existing = (Task) tasks.elementAt(index);
		            if (existing.getId() != task.getId())  { continue; }
		            break; 
		            }
		      	    // After the loop, index equals the size only when no id matched.
		      	    if (index >= tasks.size())
		    	    { tasks.addElement(task); } 
		    	    else
		    	    { tasks.setElementAt(task, index); }
		    }

		private int energy;
		
        public final int getEnergy() { return energy; }
        public final void setEnergy(int i) { energy = i; }
	
		private Vector scoreEntries;
		private int coins;
		
        public final Vector getScoreEntries() { return scoreEntries; }

        // entry layout: action in bits 28-31, target type in bits 22-27, count in the low 22 bits
        public final void recordScore(Unit unit)
			{ int count = 1, index, entry = 0;
			// Looks for the entry with the unit's action and target type; a match makes the count
			// its stored count plus one, and no match leaves it at 1.
			for (index = 0; index < scoreEntries.size(); index++)
			{ entry = ((Integer) scoreEntries.elementAt(index)).intValue();
			// The unsigned shift keeps actions 8 to 15, whose top bit is the sign bit, readable as
			// positive values.
			if ((unit.getAction() == (entry >>> 28 & 0xffffffff & 0x0000000f)) 
		            && (unit.getTargetType() == (entry >> 22 & 0x3f)))
				{ count = (entry & 0x3fffff) + 1; break; } }
			  // Example: action 4, target type 3 and a stored count of 5 give (4 << 28) | (3 <<
			  // 22) | 6. A count above 4194303 wraps to zero in 22 bits.
			  entry = (unit.getAction() << 28 & 0xffffffff & 0xf0000000) 
			    | (unit.getTargetType() << 22 & 0xffffffff & 0x0fc00000) 
			    | (count & 0x003fffff);
			  // index equals the size only when the loop found no match, so a new entry is
			  // appended; otherwise the matching entry is replaced in place.
			  if (index == scoreEntries.size()) { scoreEntries.addElement(new Integer(entry)); }
			  else { scoreEntries.setElementAt(new Integer(entry), index); }
			}

        /**
         * For hp between 1 and 19, shows string 20 for 3000 through the shared status message; at
         * 20 or more, or at zero or below, removes that message from the current level.
         */
        public final void setHp(int h) {
            hp = (short) h;
            if (hp >= 20 || hp <= 0) {
                Level level = GameEngine.getInstance().getLevel();
                if (level != null) { level.removeListener(statusMessage); }
            }
            else {
            showMessage(GameEngine.getString(20), 3000);
            }
        }
	
        /**
         * kind is matched against the action nibble. A targetType of -1 sums the counts of every
         * entry with that kind; any other targetType returns the count of the first entry matching
         * both kind and type, or 0 when none does. Example: entries (0,1,count 3) and (0,2,count
         * 4) give 7 for (0,-1) and 4 for (0,2).
         */
        public final int sumScore(int kind, int targetType) {
            int total, entryType = 0, entry = 0, entryKind = 0;
            total = 0;
            for (int index = 0; index < scoreEntries.size(); index++) {
            entry = ((Integer) scoreEntries.elementAt(index)).intValue();
            entryKind = entry >>> 28 & 0xffffffff & 0x0000000f;
            entryType = entry >> 22 & 0x3f;
            if (kind != entryKind) continue;
            if (targetType == -1) { total += entry & 0x003fffff; continue; }
            else if (targetType != entryType) continue;
            return (entry & 0x003fffff);
            }
        return total;
        }
	
        public final int getLives() { return lives; }
        public final void setLives(int i) { lives = i; }
        public final int getCoins() { return coins; }
        public final void setCoins(int i) { coins = i; }
	
		private int lives;
		/**
		 * Slot whose aim point animates and fires; startFiring, stopFiring, draw, update and
		 * onMoveBy dereference it, so a slot must be selected before these run.
		 */
		private WeaponSlot currentSlot;	
		/**
		 * Slot 14 once shown; it attacks alongside slot 10 or 11 when those start firing.
		 */
		private WeaponSlot pendingSlot;	
		/**
		 * Spawn position, the anchor around which onStep picks wander goals for target types 2 and
		 * 3.
		 */
		private short targetX; 
		private short targetY;		
		/**
		 * Step counter for modes 4 and 7; mode 7 spawns particles only while it is below 6.
		 */
		private int animTimer;
		
		private Vector awards;
  			
        public final void addAward(Item award) { awards.addElement(award); }
        public final Vector getAwards() {  return awards; }
        public final Vector getSlots() { return slotList; }
        public final WeaponSlot findSlot(int id) { for (int index = 0; index < slotList.size(); index++) {
     	   WeaponSlot slot;
     	   if ((slot = (WeaponSlot) slotList.elementAt(index)).getId() != id) continue;
     	   return slot;
        }
        return null;
    }

    /**
     * Counts slots marked owned, whichever one is current.
     */
    public final int countActiveSlots() {
        int count = 0;
        for (int index = 0; index < slotList.size(); index++) {
        if (!((WeaponSlot) slotList.elementAt(index)).isOwned()) continue;
        ++count;
        }
        return count;
    }
	
		/**
		 * Whether the player may turn and move on input; cleared for target types 2 and 3.
		 */
		private boolean canSwitch; 
		
		/**
		 * The id must be in the slot list, because findSlot returns null otherwise. The slot is
		 * always marked owned; with show false nothing else changes.
		 */
		public final void selectSlot(int id, boolean show) {
        WeaponSlot slot;
		slot = findSlot(id);
		slot.markOwned();
		if (show) {
			// Slot 14 is never made current here; it is parked in pendingSlot and the current slot
			// stays as it was.
			if (slot.getId() == 14)
			{ pendingSlot = slot; return; }
			currentSlot = slot;
			// Stopping first resets the new slot's aim point to its idle animation, which is the
			// slot id minus 10.
			stopFiring(); 
			// An empty slot shows string 21 with timeout 0 and does not fire; otherwise an
			// auto-fire slot starts firing at once, and the slot name is shown for 3000.
			if (slot.getEnergy() <= 0) { showMessage(GameEngine.getString(21), 0); }
			else { if (slot.isAutoFire())
			{ startFiring(); } 
			showMessage("\\cDCDDDDD34609" + slot.getName(),
			3000); } 
		}
		}
	
    /**
     * Reuses one shared dialog, so new content replaces the old; removing before adding keeps it
     * registered on the level only once. With no level, only the content changes.
     */
    public static void showMessage(String s, long timeout) {
			GameEngine engine;
			Level level = (engine = GameEngine.getInstance()).getLevel();
			statusMessage.setContent(s, timeout);
			if (level != null)
			{ level.removeListener(statusMessage); 
			level.addListener(statusMessage); } 
	}
	
   
   /**
    * Shared by every PlayerSprite and reused by showMessage and setHp.
    */
   private final static DialogScreen statusMessage = new DialogScreen(0, InfoBox.defaultIcon, "", 5, 13846025);   
		
        private boolean controlLocked;
		
		/**
		 * Disabled for target types 2 and 3, which stay on slot 10. Only owned slots other than 12
		 * and 14 are candidates, searched in list order with wrap-around.
		 */
		private void cycleSlot(boolean next) {
        if(targetType == 3 || targetType == 2) return;
		int count, idx; 
        WeaponSlot candidate;
        count = slotList.size();
		if (count <= 1) { return; }
		idx = 0;
		// If currentSlot is not in the list, idx ends at count, so a forward cycle starts at the
		// first slot and a backward cycle at the last.
		for (idx = 0; idx < count; idx++) 
		{ if (slotList.elementAt(idx) == currentSlot) { break; } }
		// The loops stop only on an owned slot other than 12 and 14, so at least one such slot
		// must be owned. Example: with 10, 11 and 13 owned and 13 current, next skips 14 and wraps
		// to 10, and previous skips 12 and lands on 11.
		if (next == true)
		{ do
		{ if (++idx >= count) { idx = 0; } 
		if (!(candidate = (WeaponSlot) slotList.elementAt(idx)).isOwned()  
		            || candidate.getId() == 14 || candidate.getId() == 12) { continue; } break; } while (true);
		selectSlot(candidate.getId(), true); }
		else
		{ do
		{ if (--idx < 0) { idx = count - 1; }
		if (!(candidate = (WeaponSlot) slotList.elementAt(idx)).isOwned() 
		            || candidate.getId() == 14 || candidate.getId() == 12) { continue; }
		break; } 
		while (true);
		selectSlot(candidate.getId(), true); }
		} 
		
        public final void setTargetType(byte type) {
        targetType = type;
        WeaponSlot slot;
        switch (targetType) {
            case 2, 3 -> {
                // Types 2 and 3 face direction 8, cannot switch and are held on slot 10; their
                // idle and run frames keep whatever values they had before.
                setDirection((byte) 8);
                canSwitch = false;
                selectSlot(10, true);
                hurtFrames = new byte[]{0};
                jumpFrames = new byte[]{1, 2, 3, 4, 5, 6, 7};
                fallFrames = new byte[]{8};
                stunFrames = new byte[]{9};
                shootFrames = new byte[]{10};
                victoryFrames = new byte[]{11};
                finishFrames = new byte[]{11};
            }
            case 0, 1 -> {
                canSwitch = true;
                // Marks slot 10 owned without showing it, then shows it only when there is no
                // current slot or the current one is 12.
                selectSlot(10, false);
                if (currentSlot == null || currentSlot.getId() == 12) {
                    selectSlot(10, true);
                }
                // An owned slot 14 is selected again so that it is parked as pending.
                if ((slot = this.findSlot(14)).isOwned()) {
                    selectSlot(14, true);
                }
                idleFrames = new byte[]{0, 1, 2, 3};
                runFrames = new byte[]{4, 5, 6, 7};
                hurtFrames = new byte[]{8, 9, 10, 11, 12, 13, 14};
                jumpFrames = new byte[]{15, 16, 17, 18, 19, 20, 21};
                fallFrames = new byte[]{22};
                shootFrames = new byte[]{23};
                victoryFrames = new byte[]{24};
                finishFrames = new byte[]{25};
            }
            default -> { }
        }
        // Re-runs the low-hp message check for the current hp after the switch.
        this.setHp(hp);
        }

        public final void reset() {   
           // Clears the position and returns to mode 0, which setAction accepts even while control
           // is locked. It then snapshots level, experience and the score totals for kinds 0, 4, 3
           // and 1 across all target types.
           x = 0; y = 0;
           setAction(0); retryCount = 0; savedLevelIndex = levelIndex;
           savedExperience = experience; savedSpentExperience = spentExperience;
           savedSoldiersKilled = sumScore(0, -1);
           savedPlanesDowned = sumScore(4, -1); savedTanksDestroyed = sumScore(3, -1);
           savedObstaclesBroken = sumScore(1, -1);
        }

        public final void startFiring() {
        firing = true;
        // The firing animation is the slot id minus 10 plus 5; for example, slot 12 uses 7 while
        // firing and 2 when stopped.
        currentSlot.getAimPoint().setAnim(currentSlot.getId() - 10 + 5);
        setAnimator(currentSlot.getAimPoint());
        }

        public final void stopFiring() {
        firing = false;
        WeaponSlot slot;
        (slot = this.currentSlot).getAimPoint().setAnim(slot.getId() - 10);
        setAnimator(slot.getAimPoint());
        }

        public final void initialize(int posX, int posY, int layer, byte dir) {
        controlLocked = false;
        super.setState(posX, posY, layer, dir);
        Level level;
        (level = GameEngine.getInstance().getLevel()).resortActor(this);
        // rangeX and rangeY hold the current wander goal and targetX and targetY the anchor; both
        // start at the spawn point, so the first onStep picks a new goal.
        rangeY = targetY = (short) posY;
        rangeX = targetX = (short) posX;
        // Types 0 and 1 enter mode 2 and types 2 and 3 mode 3; controlLocked was cleared above, so
        // setAction accepts the change.
        switch (targetType) {
            case 0, 1 -> setAction(2);
            case 2, 3 -> {
                setAction(3);
            }
            default -> { }
        }
        }

        public final void updateTarget(Cursor target) {
        switch (mode) {
            case 2 -> {
                Cursor cursor;
                PlayerSprite self;
                // dy is scaled by 100, so the integer ratio dy/dx is compared as a slope: above
                // 373, or dx 0, gives sector 0; 101 to 372 gives sector 1; 51 to 100 gives sector
                // 2; lower gives sector 3. Example: dx 20 and vertical distance 30 give 3000/20 =
                // 150, sector 1.
                int dx = Math.abs(x - (cursor = target).getX());
                int dy = Math.abs((self = this).y - cursor.getY()) * 100;
                int sector = dx == 0 || dy / dx > 373 ? 0
                        : (dy / dx < 373 && dy / dx > 100 ? 1
                        : (dy / dx <= 100 && dy / dx > 50 ? 2 : 3));
                // Firing selects from runFrames and otherwise from idleFrames, both indexed by
                // sector.
                if (isFiring()) {
                    if (animId != runFrames[sector]) {
                        setAnimId(runFrames[sector]);
                    }
                } else if (animId != idleFrames[sector]) {
                    setAnimId(idleFrames[sector]);
                }
                // Faces direction 8 when the cursor is to the right and 4 otherwise, including
                // when it is straight above or below.
                if (target.getX() > x) {
                    direction = 8;
                } else {
                    direction = 4;
                }
            }
            case 3 -> {
                Cursor cursor;
                PlayerSprite self;
                int dx = Math.abs(x - (cursor = target).getX());
                int dy = Math.abs((self = this).y - cursor.getY()) * 100;
                // Mode 3 uses seven sectors: 3 for a steep aim, and for each shallower band 4, 5
                // or 6 when the unit already faces the cursor's side, or 2, 1 or 0 when it does
                // not. Firing selects from jumpFrames and otherwise from hurtFrames; facing is not
                // changed here.
                int sector = dx == 0 || dy / dx > 373 ? 3
                        : (dy / dx < 373 && dy / dx > 100
                        ? (cursor.getX() > self.x && self.direction == 8 || cursor.getX() < self.x && self.direction == 4 ? 4 : 2)
                        : (dy / dx <= 100 && dy / dx > 50
                        ? (cursor.getX() > self.x && self.direction == 8 || cursor.getX() < self.x && self.direction == 4 ? 5 : 1)
                        : (cursor.getX() > self.x && self.direction == 8 || cursor.getX() < self.x && self.direction == 4 ? 6 : 0)));
                if (isFiring()) {
                    if (animId != jumpFrames[sector]) {
                        setAnimId(jumpFrames[sector]);
                    }
                    return;
                }
                if (animId != hurtFrames[sector]) {
                    setAnimId(hurtFrames[sector]);
                }
            }
            default -> { }
        }
        }

        public final synchronized void setAction(int action) {
        // While locked, only mode 0 is accepted, which is why setControlLock sets mode 14 before
        // raising the lock.
        if (this.mode == action || controlLocked && action != 0) return;
        Level level = GameEngine.getInstance().getLevel();
        byte prev = this.mode;
        this.mode = (byte) action;
        // Modes 2 and 3 hand the animation to the current slot's aim point; the other listed modes
        // play element 0 of their frame array.
        switch (action) {
            case 14 -> setAnimId(finishFrames[0]);
            case 8 -> setAnimId(victoryFrames[0]);
            case 6 -> setAnimId(fallFrames[0]);
            case 2, 3 -> setAnimator(currentSlot.getAimPoint());
            case 7 -> setAnimId(shootFrames[0]);
            case 4 -> setAnimId(stunFrames[0]);
            default -> { }
        }
        // Listeners get event 3 with the previous mode, then event 2 with the new one, each boxed
        // as a Long.
        if (level != null) {
            level.fireEvent(3, this, (Object) new Long(prev));
            level.fireEvent(2, this, (Object) new Long(action));
        }
    }

    /**
     * type selects the input kind, and code carries either a key code or a packed pointer
     * position, with x in the high 16 bits and y in the low 16.
     */
    public final void onMoveBy(int code, int type) {
        int pointerX, pointerY;
        PlayerSprite self;
        // Types 1 and 3 end firing for slots without auto-fire and flag released input, whatever
        // the mode.
        if (type == 1 || type == 3) {
            if (!currentSlot.isAutoFire()) {
                self = this;
                self.stopFiring();
            }
            inputReleased = true;
        }
        // The remaining handling runs only in modes 2, 3 and 6.
        if(mode == 2 || mode == 3 || mode == 6)
        switch (type)
        { case 1:
        currentSlot.getAimPoint().onInput(code, type);
        break;
        case 3:
        currentSlot.getAimPoint().onInput(code, type);
        inputReleased = true; 
        // A press that did not turn into a drag fires on release; if slot 10 or 11 is current, a
        // pending slot 14 attacks too.
        if (dragging)
        { startFiring();
        if ((currentSlot.getId() == 10 || currentSlot.getId() == 11) 
        		    && pendingSlot != null)
        { pendingSlot.attack(); }       
        dragging = false; }
        break;
        case 0: currentSlot.getAimPoint().onInput(code, type);
        // Codes 2 and 53 fire, 57 and 55 cycle slots forward and back, and 51 and 49 turn to
        // direction 8 or 4 and enter mode 3 when switching is allowed.
        switch (code)
        { case 2: case 53:  
            startFiring();
            if ((currentSlot.getId() == 10 || currentSlot.getId() == 11) 
            		   && pendingSlot != null)
                { pendingSlot.attack(); }
                break;
            case 57: cycleSlot(true);  
             				break;
             case 55: cycleSlot(false);  
             				break;
             case 51: 
             if (canSwitch)
             { setDirection((byte) 8); 
             setAction(3); } 
             break;
             case 49: 
             if (canSwitch)
             { setDirection((byte) 4); 
             setAction(3); } 
             break;
             default: break; }
             // Any key press clears the released flag, so onStep keeps the current mode.
             inputReleased = false;
             break;
             case 4:
             // Moving more than 10 pixels on either axis from the press point turns the press into
             // aiming: the aim point gets the input, and no shot follows the release.
             if (Math.abs((code >> 16 & 0x0000ffff) - touchX) > 10 
            		       || Math.abs((code & 0x0000ffff) - touchY) > 10)
             { currentSlot.getAimPoint().onInput(code, type);
             dragging = false;
             inputReleased = true; }
             break;
             case 2:
             // Example: code 0x006400C8 gives pointer x 100 and y 200.
             pointerX = code >> 16 & 0x0000ffff;
             pointerY = code & 0x0000ffff; 
             touchX = pointerX;
             touchY = pointerY;
             // Above y 50, a press within padding times four of the left edge, or at or past 240
             // minus that, cycles slots. Within 25 of the player's y, a press left or right of the
             // player turns and moves when switching is allowed. Every other press, including
             // those when switching is off, arms dragging so the release fires.
             if (pointerY < 50) {
                if (pointerX <= InfoBox.padding << 2) 
            	   { cycleSlot(false); return; }
                 else if (pointerX >= 240 - (InfoBox.padding << 2))
                 { cycleSlot(true); return; } }
                 else if (pointerY < (self = this).getY() + 25 && pointerY > self.getY() - 25) {
                    inputReleased = false;
                     if (pointerX < self.getLocalX()) { if (canSwitch) {setDirection((byte) 4);
                        setAction(3); return; }
                         } 
                         else { if (canSwitch) { setDirection((byte) 8);
                         setAction(3); return; } }
                        }
                        dragging = true;
                        break;
           }
           }

        public final void startAttack() {
        Level level;
        MapScroller map;
        // Ignored in modes 0, 4, 7 and 8. Otherwise it deactivates the level's actors, scrolls the
        // map to its center with argument 4, and enters mode 4, which onStep finishes on the next
        // step.
        if (mode == 0 || mode == 7 || mode == 8 || mode == 4) return;
        GameEngine engine = GameEngine.getInstance();
        (level = engine.getLevel()).deactivateActors();
        (map = level.getMap()).scrollTo(map.getCenter(), 4);
        PlayerSprite self = this;
        self.setAction(4); animTimer = 0;
        }

        public final void draw(Graphics2 d) {
        // In mode 0 nothing is drawn; the aim point is drawn before the unit, so the unit is
        // painted over it.
        if (mode == 0) return;
        currentSlot.getAimPoint().draw(d);
        super.draw(d);
        }
        public final void update() {
            // Mode 0 skips both the aim point and the unit's own update.
            if (mode == 0) {
                return;
            }
            currentSlot.getAimPoint().show();
            super.update();
        }

        public final void startIdle() {
       // Types 2 and 3 never use the base idle; they return to mode 3 instead.
       if(targetType != 3 && targetType != 2)
       	super.startIdle();
       else{
        PlayerSprite self = this;
        self.setAction(3); }
       }
        
        public final void setControlLock(boolean lock) {
        // Mode 14 is set before the flag because setAction refuses every mode but 0 once locked;
        // unlocking leaves the mode as it is.
        if (lock == true) { setAction(14); }
        controlLocked = lock;
    }

            
        public final void onStep() {        

        PlayerSprite self; 
        // Outside modes 7 and 8, types 2 and 3 wander around their anchor. They move one pixel per
        // step toward the goal in rangeX and rangeY and pick a new goal when it is reached.
        if ((targetType == 3 || targetType == 2) && mode != 7 && mode != 8) {
            if (targetType == 2) {
                int v;
                if ((self = this).rangeY == self.y) {
                    // A v of 16 sets a goal up to dy toward smaller y from targetY, and 32 toward
                    // larger y; any other value keeps the goal, so a new pick happens on the next
                    // step.
                    v = 1 + Geometry.random(2) << 4;
                    int dy = Geometry.random(16);
                    switch (v) {
                        case 16:
                            self.rangeY = (short) (self.targetY - dy);
                            break;
                        case 32:
                            self.rangeY = (short) (self.targetY + dy);
                            break;
                        default:
                            break;
                    }
                } else if (self.rangeY > self.y) {
                    self.y++;
                } else if (self.rangeY < self.y) {
                    --self.y;
                }
            }
            if ((self = this).rangeX == self.x) {
                // Horizontal goals follow the same scheme with values 4 and 8, and a spread of 8
                // for type 2 and 50 for type 3.
                int h = 1 + Geometry.random(2) << 2;
                int dx = Geometry.random(self.targetType == 2 ? 8 : 50);
                switch (h) {
                    case 4: {
                        self.rangeX = (short) (self.targetX - dx);
                        break;
                    }
                    case 8: {
                        self.rangeX = (short) (self.targetX + dx);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else if (self.rangeX > self.x) {
                self.x++;
            } else if (self.rangeX < self.x) {
                --self.x;
            }
        }
        // While firing, the current slot attacks on every step.
        if (isFiring()) { 
        self = this;
        self.currentSlot.attack(); }	
        switch (mode) {
        default: break;
        // Mode 4 lasts one step. On ticks where tick % 4 is 1, it may place one actor taken by
        // takeMatchingActor(6, 2) up to 60 pixels left of the player. It then unfreezes the map,
        // starts a flashing shake, returns to mode 0 and skips the released-input check.
        case 4: animTimer++;
        int offset; Unit spawned;
        self = this;
        if (GameEngine.getTick() % 4 == 1
        		&& (spawned = GameEngine.getInstance().getLevel()
        		          .takeMatchingActor(6, 2)) != null)
        	{ offset = Geometry.random(60);
              spawned.initialize(self.x - offset, self.y, self.frame, self.direction); }
              GameEngine.getInstance().getLevel().getMap().setFrozen(false);
              ShakeEffect.startEffect(true);
              setAction(0); 
              animTimer = 0; return;
              // Once the animation frame is done, the player goes to mode 0 before the level is
              // closed and its results come up.
              case 14: case 8: case 9: 
              if (sprite.isFrameDone(animId, animFrame)) 
        	 { setAction(0);
        	   GameEngine.getInstance().getLevel().scheduleFinish(); }
              return;
              // For type 2, mode 7 places a particle at a random point of the body box on each of
              // its first 6 steps. For every type, startHit follows once the animation frame is
              // done.
              case 7: if (targetType == 2) {
              if (animTimer < 6)
        	    { Unit particle; int box[];
        	     if ((particle = GameEngine.getInstance().getLevel()
        	            .takeMatchingActor(5, 4)) != null && (box = getBodyBox()) != null)
        	    { particle.initialize(box[0] + Geometry.random(box[2] - box[0]), box[1] 
        	        + Geometry.random(box[3] - box[1]), frame, direction); }   }
        	     animTimer++; }
        	     if (sprite.isFrameDone(animId, animFrame))
        	    { startHit(); }
        	     return;
        	     case 6: 
        	     // Once the frame is done, the unit goes idle and the aim point takes over the
        	     // animation again.
        	     if (sprite.isFrameDone(animId, animFrame))
        	    { startIdle(); 
        	      setAnimator(currentSlot.getAimPoint()); }
        	     return; 
        	     case 3: 
        	     // Types 0 and 1 move by direction: 8 pixels sideways within x 10 to 230, or 4
        	     // pixels vertically within y 0 to 320. Types 2 and 3 rely on the wander above.
        	     if(targetType == 3 || targetType == 2) break;
        	     self = this;
        	     if (direction == 4) 
        	    { self.x = self.x <= 10 ? 10 : self.x - 8; } 
        	     else if (self.direction == 8)
        	    { self.x = self.x >= 230 ? 230 : self.x + 8; }
        	     else if (self.direction == 16)
        	    { self.y = self.y <= 0 ? 0 : self.y - 4; }
        	     else if (self.direction == 32)
        	    { self.y = self.y >= 320 ? 320 : self.y + 4; }
           }
        	     // Released input falls back to idle unless control is locked.
        	     if (inputReleased && !controlLocked)
        	   { startIdle(); }
        }

        /**
         * Set by a press that neither cycled slots nor turned the player; cleared when the pointer
         * moves away or on release.
         */
        private boolean dragging;
        /**
         * Pointer position of the last press, against which later moves are measured.
         */
        private int touchX;
        private int touchY;

        public byte mode2 = 0;
        public boolean autoFire = true;
        /**
         * Snapshots filled in by reset.
         */
        public int savedExperience;
        public int savedTanksDestroyed;
        public int savedSoldiersKilled;
        public int retryCount;
        public int savedLevelIndex;
        public int savedPlanesDowned;
        public int savedObstaclesBroken;
        public int savedSpentExperience;

        /**
         * kind is stored as the unit's action.
         */
        public PlayerSprite(int kind) {
            super();
            slotList = new Vector(2, 2);
            scoreEntries = new Vector(2, 2);
            awards = new Vector(2, 2);
            tasks = new Vector(2, 2);
            action = (byte) kind;
            speedLevel = 1;
            ranges = new byte[]{0};
            speeds = new byte[]{(byte) 224};
            // Slots 10 to 14 are created in id order, which is also the cycling order. With
            // experience 0, updateLevel applies max mp 100 and max hp 40.
            initSlots();
        }

        private void initSlots() {
            setAlive(false);
            for (int id = 10; id < 15; id++) {
                WeaponSlot slot = (WeaponSlot) Item.createWeaponSlot(id);
                slotList.addElement(slot);
            }
            updateLevel();
        }
    }
