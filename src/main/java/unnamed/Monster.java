/*
 * An enemy unit whose behavior follows its target type and is driven once per tick through onStep.
 * setTargetType loads the animation tables, the per-frame speed table and the actor kind that
 * shoot spawns. setAction switches mode, picks the matching animation and tells the level through
 * events 3 and 2. onStep spawns damage trails, releases bullets on the firing frame and runs the
 * current mode: a hovering patrol with timed volleys for type 3, straight movement, a fall ending
 * in shoot and a shake, or animations ending in startHit or reset.
 */
package unnamed;

public final class Monster extends Unit {
   /**
    * Type and subtype of the actor that shoot takes from the level and places at this unit's
    * position.
    */
   private byte cellType;
   private byte cellSubtype;
   /**
    * Per-tick steps used when motionMode is 1; motionMode 0 moves by the direction bits instead.
    */
   private byte velX;
   private byte velY;
   private byte motionMode;

   /**
    * Counted up by each stepMotion call and counted down in mode 2, where reaching 0 starts the
    * next volley.
    */
   private int timer;
   /**
    * -1 turns trails off. Values 0 to 2 come from startHurt and become the subtype of the trail
    * actor spawned in onStep.
    */
   private int tier;
   /**
    * Anchor stored on entering mode 2; the type 3 patrol picks its targets around it.
    */
   private short homeX;
   private short homeY;
   /**
    * rangeY target for startAttack, indexed by frame; frames 4 and above use the first entry.
    */
   private static final short[] crashY = new short[]{128, 150, 180, 216};
   /**
    * Step of the type 3 firing cycle. It wraps to 0 after 2, or after 3 below 40 percent health,
    * and carries over between health bands.
    */
   private int phase;

   private byte[] idleFrames ;
   private byte[] moveFrames ;
   private byte[] attackFrames ;
   private byte[] castFrames ;
   private byte[] jumpFrames ;
   private byte[] fallFrames ;

   /**
    * Indexed by frame in stepMotion and headFor, so types 2 and 3, whose table has one entry, need
    * frame 0.
    */
   private byte[] speedTable;
   
   public Monster() {
      this.tier = -1;
      this.phase = 0;
      this.action = 4;
      this.mode = 0;
   }

   public final void setTargetType(byte type) {
      this.targetType = type;
      // Types 0 and 1 load identical three-frame tables and five speeds. Types 2 and 3 use one
      // speed, type 2 leaves moveFrames unset, and type 3 also sets powers. Any other type leaves
      // the tables as they were.
      switch (type) {
    
         case 0:
            this.idleFrames = new byte[]{0, 1, 2};
            this.moveFrames = new byte[]{3, 4, 5};
            this.attackFrames = new byte[]{6, 7, 8};
            this.castFrames = new byte[]{9, 10, 11};
            this.jumpFrames = new byte[]{12, 13, 14};
            this.fallFrames = new byte[]{15, 16, 17};
            this.speedTable = new byte[]{8, 10, 12, 14, 16};
            this.cellType = 5;
            this.cellSubtype = 4;
            break;
         case 1:
        	        this.idleFrames = new byte[]{0, 1, 2};
            this.moveFrames = new byte[]{3, 4, 5};
            this.attackFrames = new byte[]{6, 7, 8};
            this.castFrames = new byte[]{9, 10, 11};
            this.jumpFrames = new byte[]{12, 13, 14};
            this.fallFrames = new byte[]{15, 16, 17};
            this.speedTable = new byte[]{8, 10, 12, 14, 16};
            this.cellType = 5;
            this.cellSubtype = 4;
           break;
         case 2:
           this.idleFrames = new byte[]{0};
           
           this.castFrames = this.attackFrames = new byte[]{0};
           this.jumpFrames = new byte[]{1};
           this.fallFrames = new byte[]{2};
          
           this.speedTable = new byte[]{4};
           this.cellType = 5;
           this.cellSubtype = 4;
           break;
         case 3:
           this.castFrames = this.attackFrames = this.idleFrames = new byte[]{0};
           this.moveFrames = new byte[]{1, 2};
           
           this.jumpFrames = new byte[]{3};
           this.fallFrames = new byte[]{4};
           this.powers = new short[]{1};
           this.speedTable = new byte[]{4};
           this.cellType = 5;
           this.cellSubtype = 4;
      }

   }

   public final void setAction(int newMode) {
      // Setting the current mode again changes nothing and fires no events. Frames above 3 use the
      // first animation entry. Modes other than 0, 2, 3, 4, 7 and 8 only change the mode.
      if (this.mode == newMode) {
         return;
      } else {
         int frameIndex;
         frameIndex = this.frame > 3?0:this.frame;

         switch (newMode) {
            case 0:
               this.tier = -1;
               this.motionMode = 0;
               break;
            case 2:
               this.setAnimId(this.idleFrames[frameIndex]);
               // Entering mode 2 makes the current position both the patrol anchor and the current
               // target, and gives the first volley a countdown of 10.
               this.homeY = this.rangeY = (short)this.y;
               this.homeX = this.rangeX = (short)this.x;
               this.timer = 10;
               break;
            case 3:
               this.setAnimId(this.attackFrames[frameIndex]);
               break;
            case 4:
               this.setAnimId(this.castFrames[frameIndex]);
               break;
            case 7:
               this.setAnimId(this.jumpFrames[frameIndex]);
               break;
            case 8:
               this.setAnimId(this.fallFrames[frameIndex]);
        
         }

         byte oldMode = this.mode;
         this.mode = (byte)newMode;
         Level entityManager;
        // Events go out only when a level exists, the old mode with event 3 first and then the new
        // mode with event 2. Going from mode 2 to 4 fires (3, 2) and then (2, 4).
        if((entityManager = GameEngine.getInstance().getLevel()) != null) {
            entityManager.fireEvent(3, this, new Long((long)oldMode));
            entityManager.fireEvent(2, this, new Long((long)newMode));
         }
         
      }
   }

   /**
    * Aims a straight-line move at (newX, newY): the axis with the larger distance moves
    * speedTable[frame] per tick and the other is scaled to match. Example: speed 8, dx -40, dy 20
    * gives velX -8, velY 4, direction 4. Division truncates toward zero.
    */
   public final void headFor( int newX, int newY) {
      this.rangeX = (short)newX;
      this.rangeY = (short)newY;
      // The target is stored even when the unit is already there; in that case motionMode and
      // velocity stay as they were. Equal distances on both axes take the vertical branch.
      if(newX == this.getX() && newY == this.getY()) {
         return;
      } else {
         this.motionMode = 1;
         if(Math.abs(newX - this.getX()) > Math.abs(newY - this.getY())) {
        
            this.velX = (byte)(this.speedTable[this.getFrame()] * (newX - this.getX()) / Math.abs(newX - this.getX()));
            this.velY = (byte)((newY - this.getY()) * Math.abs((int)this.velX) / Math.abs(newX - this.getX()));
            this.direction = newX < this.getX() ? (byte)4 : (byte)8;
         } else {
            this.velY = (byte)(this.speedTable[this.getFrame()] * (newY - this.getY()) / Math.abs(newY - this.getY()));
            this.velX = (byte)((newX - this.getX()) * Math.abs((int)this.velY) / Math.abs(newY - this.getY()));
            this.direction = newY < this.getY() ? (byte)16 : (byte)32;
         }

      }
   }

   public final void startHurt() {
      int hpPercent;

      // The integer percent of max health picks the trail tier, so 30 of 100 gives tier 1. Above
      // 75 percent, or at 0 and below, tier keeps its old value.
      if((hpPercent = this.getHp() * 100 / this.getMaxHp()) > 50 && hpPercent <= 75) {
         this.tier = 0;
      } else if(hpPercent > 25 && hpPercent <= 50) {
         this.tier = 1;
      } else if(hpPercent > 0 && hpPercent <= 25) {
         this.tier = 2;
      }

   }

   public final void stopFiring() {
      this.firing = false;
     
   }

   public final void startFiring() {
      this.firing = true;
      int hpPercent;
      // Types other than 3 keep their bullet type and animate from the current frame.
      int frameIndex = this.frame;
      if(this.targetType == 3) {
         if((hpPercent = this.getHp() * 100 / this.getMaxHp()) > 80) {
            frameIndex = 0;
            this.bulletType = 6;
            this.timer = Geometry.random(10) + 20;
         } else if(60 < hpPercent && hpPercent <= 80) {
            frameIndex = 0;
            // Phases 0 and 1 wait 10 ticks and phase 2 waits 30 plus a random part, so the cycle
            // runs short, short, long.
            this.bulletType = 3;
            
            if(this.phase == 2) {
               this.timer = Geometry.random(10) + 30;
            } else {
               this.timer = 10;
            }

            ++this.phase;
            this.phase = this.phase > 2?0:this.phase;
         } else if(40 < hpPercent && hpPercent <= 60) {
            // If phase is 3 on entering this band, no case matches. The bullet type and timer stay
            // as they were, and phase wraps to 0.
            switch(this.phase) {
            case 0:
               frameIndex = 0;
               this.bulletType = 6;
               this.timer = 10;
               break;
            case 1:
               frameIndex = 1;
               this.bulletType = 3;
               this.timer = 10;
               break;
            case 2:
               frameIndex = 0;
               this.bulletType = 7;
               this.timer = Geometry.random(10) + 20;
            }

            ++this.phase;
            this.phase = this.phase > 2?0:this.phase;
         } else {
            // Four phases run here: two quick bullet-6 volleys, one bullet-3 volley, then a
            // bullet-7 volley with a longer wait.
            switch(this.phase) {
            case 0:
            case 1:
               frameIndex = 0;
               this.bulletType = 6;
               this.timer = 5;
               break;
            case 2:
               frameIndex = 1;
               this.bulletType = 3;
               this.timer = 5;
               break;
            case 3:
               frameIndex = 1;
               this.bulletType = 7;
               this.timer = Geometry.random(10) + 10;
            }

            ++this.phase;
            this.phase = this.phase > 3?0:this.phase;
         }
      }

      switch(this.mode) {
      case 2:
         
         this.setAnimId(this.moveFrames[frameIndex]);
         break;
      case 3:
         this.setAnimId(((byte[])null)[frameIndex]);
      }

   }

   public final void initialize(int newX, int newY, int newFrame, byte newDirection) {
      // When setState changes frame, the level's resortActor is called for this unit, which then
      // starts idle.
      int oldFrame = this.getFrame();
      this.setState(newX, newY, newFrame, newDirection);
      if(oldFrame != this.getFrame()) {
         Level entityManager;
         (entityManager = GameEngine.getInstance().getLevel()).resortActor(this);
      }

      this.startIdle();
   }

   public final void shoot(boolean flag) {
      super.shoot(flag);
      byte type = this.cellType;
      byte subtype = this.cellSubtype;
      Level entityManager;
      Unit actor;
      // If the level has no free actor of the cell type and subtype, nothing is spawned. Otherwise
      // the actor starts at this unit's position, frame and direction with action 1.
      if((actor = (entityManager = GameEngine.getInstance().getLevel()).takeMatchingActor(type, subtype)) != null) {
         actor.initialize(this.x, this.y, this.frame, this.direction);
         actor.setAction((byte)1);
      }

   }

   public final void startAttack() {
      // The animator is rewound only outside mode 4, so a repeated call keeps the running
      // animation. The unit then falls 6 per tick with a random sideways drift toward a crashY row
      // chosen by frame.
      if(this.animator != null && this.mode != 4) {
         this.animator.rewind(0, 0);
      }

      this.setAction(4);
      this.motionMode = 1;
      this.velX = (byte)Geometry.randomSigned(6);
      this.velY = 6;
      this.rangeY = crashY[this.frame >= 4?0:this.frame];
      this.setDirection((byte)32);
   }

   /**
    * Mode 0 moves speedTable[frame] along the direction bits (4 left, 8 right, 16 up, 32 down);
    * left wins over right and up over down. Mode 1 applies the stored velocity.
    */
   private void stepMotion() {
    // timer rises on every call, whatever the motion mode.
    ++this.timer;
    switch(this.motionMode) {
    case 0:
       // With speed 12 and direction 4 | 16, mode 0 moves both x and y by -12.
       if((this.direction & 4) != 0) {
          this.x -= this.speedTable[this.getFrame()];
       } else if((this.direction & 8) != 0) {
          this.x += this.speedTable[this.getFrame()];
       }

       if((this.direction & 16) != 0) {
          this.y -= this.speedTable[this.getFrame()];
       } else if((this.direction & 32) != 0) {
          this.y += this.speedTable[this.getFrame()];
       }
       break;
    case 1:
       this.x += this.velX;
       this.y += this.velY;
    }

   }

   public final void onStep() {
    // every third tick, spawn a trail actor of the current tier
    if(this.tier != -1 && GameEngine.getTick() % 3 == 1) {
       Unit trail;
       if((trail = GameEngine.getInstance().getLevel().takeMatchingActor(6, this.tier)) != null) {
          trail.initialize(this.x, this.y, this.frame, this.direction);
       }
    }

    // Bullets go out only while firing, on the tick when the low ten bits of animFrame equal
    // getPower().
    if(this.isFiring() && (short)(this.animFrame & 1023) == this.getPower()) {
       if(this.targetType == 3) {
          int[] offsets;
          // Bullet type 0 fires a five-bullet fan at speed 58; any other type fires three bullets
          // at speed 20.
          if(this.bulletType == 0) {
             offsets = new int[]{-63, -36, -7, 21, 48};
             this.speeds = new byte[]{58};
          } else {
             offsets = new int[]{-93, -43, -6};
             this.speeds = new byte[]{20};
          }

          // Facing left mirrors the offsets, and a single random spread serves the whole volley.
          // With x 100, facing left and offset -93, the bullet starts at 193.
          int facingLeft = (this.direction & 4) != 0?1:0;
          Level entityManager = GameEngine.getInstance().getLevel();
          PlayerSprite player = GameEngine.getInstance().getPlayer();
          int spread = Geometry.randomSigned(120);

          for(int i = 0; i < offsets.length; ++i) {
             Unit bullet;
             if((bullet = entityManager.takeMatchingActor(2, this.bulletType)) != null) {
                bullet.initialize(facingLeft != 0?this.x - offsets[i]:this.x + offsets[i], this.y + this.getSpeed(), 8, (byte)32);
                // Each bullet aims 16 pixels above the player's y, at its own start x plus the
                // spread.
                bullet.throwTo((facingLeft != 0?this.x - offsets[i]:this.x + offsets[i]) + spread, player.getY() - 16);
             }
          }
       } else {
          Level entityManager = GameEngine.getInstance().getLevel();
          PlayerSprite player = GameEngine.getInstance().getPlayer();
          int landX;
          // Kind 0 aims at the player's x, kind 1 at that x with jitter, any other kind at a
          // random x in 0..239.
          if(this.targetKind == 0) {
             landX = player.getX();
          } else if(this.targetKind == 1) {
             landX = player.getX() + Geometry.randomSigned(24);
          } else {
             landX = Geometry.random(240);
          }

          // Two bullets start 10 pixels apart from x + getRange() and land 10 pixels apart from
          // landX.
          for(int i = 0; i < 2; ++i) {
             Unit bullet;
             if((bullet = entityManager.takeMatchingActor(2, this.bulletType)) != null) {
                bullet.initialize(this.x + this.getRange() + i * 10, this.y + this.getSpeed(), 8, (byte)32);
                bullet.throwTo(landX + i * 10, player.getY() - 16);
             }
          }
       }
    }

    switch(this.mode) {
    case 2:
       if(this.targetType == 3) {
          // The type 3 patrol creeps 1 pixel per tick toward rangeY and rangeX. On reaching one,
          // it picks a new target offset from home by randomSigned(20) vertically or
          // randomSigned(150) horizontally.
          if(this.rangeY == this.y) {
             int side = 16 << Geometry.random(2);
             int distance = Geometry.randomSigned(20);
             switch(side) {
             case 16:
                this.rangeY = (short)(this.homeY - distance);
                break;
             case 32:
                this.rangeY = (short)(this.homeY + distance);
             }
          } else if(this.rangeY > this.y) {
             ++this.y;
          } else if(this.rangeY < this.y) {
             --this.y;
          }

          if(this.rangeX == this.x) {
             int side = 4 << Geometry.random(2);
             int distance = Geometry.randomSigned(150);
             switch(side) {
             case 4:
                this.rangeX = (short)(this.homeX - distance);
                break;
             case 8:
                this.rangeX = (short)(this.homeX + distance);
             }
          } else if(this.rangeX > this.x) {
             ++this.x;
          } else if(this.rangeX < this.x) {
             --this.x;
          }

          // A volley ends when its animation finishes, and the unit returns to its first idle
          // frame. Otherwise timer is tested before it is decremented, so a countdown of 10 starts
          // firing on the 11th tick. Mode 2 never calls stepMotion, so nothing else changes timer
          // here.
          if(this.isFiring()) {
             if(this.sprite.isFrameDone(this.animId, this.animFrame)) {
                this.firing = false;
                this.setAnimId(this.idleFrames[0]);
                return;
             }
          } else if(this.timer-- == 0) {
             this.startFiring();
             return;
          }
       }
       break;
    case 3:
       this.stepMotion();
       break;
    case 4:
       // The fall continues until isPastLimit reports true. Then shoot spawns the cell actor and a
       // shake starts, passing whether this is type 3.
       if(this.isPastLimit()) {
          this.shoot(true);
          ShakeEffect.startEffect(this.targetType == 3);
       } else {
          this.stepMotion();
       }
       break;
    case 7:
       // Types other than 0 spawn one effect actor per tick at a random point in the body box. The
       // box's entries 0 and 1 are one corner and entries 2 and 3 the opposite corner.
       if(this.targetType != 0) {
          byte effectSubtype = 4;
          byte effectType = 5;
          Unit effect;
          if((effect = GameEngine.getInstance().getLevel().takeMatchingActor(effectType, effectSubtype)) != null) {
             int[] bodyBox;
             if((bodyBox = this.getBodyBox()) != null) {
                effect.initialize(bodyBox[0] + Geometry.random(bodyBox[2] - bodyBox[0]), bodyBox[1] + Geometry.random(bodyBox[3] - bodyBox[1]), this.frame, this.direction);
             }
          }
       }

       if(this.sprite.isFrameDone(this.animId, this.animFrame)) {
          this.startHit();
          return;
       }
       break;
    case 8:
       // Mode 8 resets once its animation ends, while mode 9 resets at once.
       if(this.sprite.isFrameDone(this.animId, this.animFrame)) {
          this.reset();
          return;
       }
       break;
    case 9:
       this.reset();
       return;
   }

 }
}
