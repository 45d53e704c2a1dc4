/*
 * Exposes thirty native functions to a script engine under one global table named "game", each
 * bound to a GameCommand instance that carries a fixed index. register builds the shared instance
 * array once, then stores each instance under the name found at the same position in
 * COMMAND_NAMES. When a script calls one, invoke reads its arguments from the CallFrame locals,
 * switches on the index, and either acts directly or hands off to a private helper. Most commands
 * reach game state through the GameEngine singleton: its level, player, game screen and sound
 * player. Results are pushed onto the frame, and the returned int tells the engine how many values
 * were pushed.
 */
package unnamed;

/**
 * One instance per command; the private constructor means only initInstances creates them, and the
 * index chooses the branch that invoke runs.
 */
public final class GameCommand
implements NativeFunction
{

	/**
	 * Safe to call more than once, because initInstances reuses an existing array. Each call puts
	 * a new "game" table into the globals, holding the same instances.
	 */
	public static void register(ScriptEngine ctx)
	{
		initInstances();
		LuaTable game = new DefaultTable();
		ctx.getGlobals().put("game", game);
		// Index i gets name i and instance i, so the script name, toString and the invoke branch
		// all agree.
		for (int i = 0; i < INDEX_COUNT; ++i)
			game.put(COMMAND_NAMES[i], instances[i]);
	}

	/**
	 * Arguments are locals 0, 1, 2 and so on. startArg is compared with 1, 2 or 3 to decide which
	 * optional arguments to read or how to read them. An index with no case falls through and
	 * returns 0.
	 */
	public final int invoke(CallFrame frame, int startArg)
	{
		Unit unit;
		int taskId;
		int status;
		LuaTable params;
		Screen screen;
		switch (index)
		{
			// createActor: each key read from the table overrides a default only when present. y
			// and z are read only when x is present, and drop_prob only when drop is present.
			case 0:
				params = (LuaTable)frame.getLocal(0);
				int actortype = 0;
				int iSubClass = -1;
				int smoke = -1;
				int fragment = -1;
				int x = 0;
				int y = 0;
				int z = 0;
				boolean filpx = false;
				boolean filpy = false;
				boolean visable = false;
				boolean mainActor = false;
				int MaxHp = 0;
				int Hp = 0;
				int MaxMp = 0;
				int Mp = 0;
				Animation animation = null;
				int action = 0;
				int drop = 0;
				int drop_prob = 0;
				LuaTable fire = null;
				int count = 1;
				// A second argument gives how many actors to create; without it, exactly one is
				// made.
				if (startArg == 2)
				{
					count = (int)(long)Numbers.toLong(frame.getLocal(1));
				}
				Object value;
				if ((value = params.get("actortype")) != null)
					actortype = (int)(long)Numbers.toLong(value);
				if ((value = params.get("subclass")) != null)
					iSubClass = (int)(long)Numbers.toLong(value);
				if ((value = params.get("x")) != null)
				{
					x = (int)(long)Numbers.toLong(value);
					y = (int)(long)Numbers.toLong(params.get("y"));
					z = (int)(long)Numbers.toLong(params.get("z"));
				}
				if ((value = params.get("flipX")) != null)
					filpx = ((Boolean)value).booleanValue();
				if ((value = params.get("flipY")) != null)
					filpy = ((Boolean)value).booleanValue();
				if ((value = params.get("MaxHp")) != null)
					MaxHp = (int)(long)Numbers.toLong(value);
				if ((value = params.get("Hp")) != null)
					Hp = (int)(long)Numbers.toLong(value);
				if ((value = params.get("MaxMp")) != null)
					MaxMp = (int)(long)Numbers.toLong(value);
				if ((value = params.get("Mp")) != null)
					Mp = (int)(long)Numbers.toLong(value);
				if ((value = params.get("animation")) != null)
					animation = Animation.load(Numbers.toStr(value));
				if ((value = params.get("action")) != null)
					action = (int)(long)Numbers.toLong(value);
				if ((value = params.get("visable")) != null)
					visable = ((Boolean)value).booleanValue();
				if ((value = params.get("drop")) != null)
				{
					drop = (int)(long)Numbers.toLong(value);
					drop_prob = (int)(long)Numbers.toLong(params.get("drop_prob"));
				}
				if ((value = params.get("fire")) != null)
					fire = (LuaTable)value;
				if ((value = params.get("MainActor")) != null)
					mainActor = ((Boolean)value).booleanValue();
				if ((value = params.get("Smoke")) != null)
					smoke = (int)(long)Numbers.toLong(value);
				if ((value = params.get("Fragment")) != null)
					fragment = (int)(long)Numbers.toLong(value);
				// The level is fetched once for the whole loop; when it is null, actors are still
				// built but not added to any level.
				Level level = GameEngine.getInstance().getLevel();
				
				for (int i = 0; i < count; ++i)
				{
					Unit actor = null;
					// With MainActor the existing player is reused, so count 2 configures the same
					// player twice. A PlayerSprite is created and registered with the engine only
					// when none exists yet.
					if (mainActor)
					{
						actor = GameEngine.getInstance().getPlayer();
						if (actor == null)
						{
							actor = new PlayerSprite(actortype);
							GameEngine.getInstance().setPlayer((PlayerSprite)actor);
						}
					} else
						switch (actortype)
						{
						case 0:
							actor = new Creature();
							break;

						case 1:
							actor = new Obstacle();
							((Obstacle)actor).setSmoke(smoke);
							((Obstacle)actor).setFragment(fragment);
							break;

						case 2:
							actor = new ActorSprite();
							break;
							
						case 3:
							actor = new Vehicle();
							break;

						case 4:
							actor = new Monster();
							break;

						case 5:
							actor = new Collectible();
							break;

						case 6:
							actor = new SimpleSprite();
							break;
						}
					
					if (actor != null)
					{
						// Position is applied only when x or y is nonzero or flipX is set, so an
						// actor at 0,0 without flip keeps its default state.
						if (x != 0 || y != 0 || filpx)
							actor.setState(x, y, 0, (byte)0x08);
						if (filpx)
							actor.setDirection((byte)0x04);
						if (animation != null)
							actor.setSprite(animation);
						if (action != 0)
							actor.setAnimId(action);
						// Zero means "not given" for these stats, so a script cannot set one to 0
						// here. Values are narrowed to short, so 40000 becomes -25536.
						if (Hp != 0)
							actor.setHp((short)Hp);
						if (MaxHp != 0)
							actor.setMaxHp((short)MaxHp);
						if (Mp != 0)
							actor.setMp((short)Mp);
						if (MaxMp != 0)
							actor.setMaxMp((short)MaxMp);
						if (drop != 0 || drop_prob != 0)
							actor.setDrop(drop, drop_prob);
						// -1 is the "absent" marker for subclass; any given value is narrowed to a
						// byte.
						if (iSubClass != -1)
							actor.setTargetType((byte)iSubClass);
						if (fire != null)
							actor.loadConfig(fire);
						// The actor is added to the level before initialize runs for visible
						// actors.
						if (level != null)
							level.addActor(actor);
						if (visable)
							actor.initialize(x, y, z, actor.getDirection());
					}
					
					// Only the first actor is returned to the script; later ones exist only in the
					// level. With count 0 nothing is pushed, yet 1 is still returned.
					if (i == 0)
						frame.push(actor);
				}
				return 1;

			// getInfo: "actor_type" is filled from getAction and "z" from getFrame; scripts
			// reading this table rely on those sources.
			case 1:
				unit = (Unit)frame.getLocal(0);
				params = new DefaultTable();
				params.put("actor_type", new Long(unit.getAction()));
				params.put("subclass", new Long(unit.getTargetType()));
				params.put("state", new Long(unit.getMode()));
				params.put("x", new Long(unit.getX()));
				params.put("y", new Long(unit.getY()));
				params.put("z", new Long(unit.getFrame()));
				params.put("direction", new Long(unit.getDirection()));
				frame.push(params);
				return 1;

			// getActor: whatever takeMatchingActor returns for the type and subclass pair is
			// pushed as is.
			case 2:
				int type = (int)(long)Numbers.toLong(frame.getLocal(0));
				int subclass = (int)(long)Numbers.toLong(frame.getLocal(1));
				level = GameEngine.getInstance().getLevel();
				frame.push(level.takeMatchingActor(type, subclass));
				return 1;

			case 3:
				return setCommand(frame);

			// scheduleCommand: a null unit is ignored; otherwise its animator is asked to move to
			// x, y.
			case 4:
				unit = (Unit)frame.getLocal(0);
				x = (int)(long)Numbers.toLong(frame.getLocal(1));
				y = (int)(long)Numbers.toLong(frame.getLocal(2));
				if (unit != null)
					unit.getAnimator().moveTo(x, y);
				return 0;

			// stopCommand: the same moveTo call as scheduleCommand, with -1, -1.
			case 5:
				unit = (Unit)frame.getLocal(0);
				unit.getAnimator().moveTo(-1, -1);
				return 0;

			case 6:
				return loadMap(frame);

			// dir and speed are narrowed to byte, so a speed of 300 arrives as 44.
			case 7:
				MapScroller scroller = (MapScroller)frame.getLocal(0);
				byte dir = (byte)(int)(long)Numbers.toLong(frame.getLocal(1));
				byte speed = (byte)(int)(long)Numbers.toLong(frame.getLocal(2));
				scroller.scroll(dir, speed);
				return 0;

			case 8:
				scroller = (MapScroller)frame.getLocal(0);
				scroller.setLooping(false);
				return 0;

			case 9:
				Unit focusedActor = (Unit)frame.getLocal(0);
				GameEngine.getInstance().getGameScreen().setTarget(focusedActor);
				return 0;

			// setWinEffect: only types 0 to 19 create a transition; anything else is ignored. The
			// byte cast happens first, so 256 becomes 0 and is accepted.
			case 10:
				screen = (Screen)frame.getLocal(0);
				byte effectType = (byte)(int)(long)Numbers.toLong(frame.getLocal(1));
				if (effectType >= 0 && effectType <= 19)
				{
					TransitionEffect effect = new TransitionEffect(effectType);
					screen.setScene(effect);
				}
				return 0;

			// sceneEffect: with one argument the current level is the screen and argument 0 the
			// table; otherwise argument 0 is the screen and argument 1 the table.
			case 11:
				
				if (startArg == 1)
				{
					screen = GameEngine.getInstance().getLevel();
					params = (LuaTable)frame.getLocal(0);
				}
				else
				{
					screen = (Screen)frame.getLocal(0);
					params = (LuaTable)frame.getLocal(1);
				}
				if (screen == null || params == null)
					return 0;
				int extra = (int)(long)Numbers.toLong(params.get("effect"));
				Object obj;
				BaseScreen bscreen;
				// effects cover the 240x320 screen
				switch (extra)
				{
				// Effect 0 is snow, 1 rain, 2 cloud and 3 particles. Options apply only when their
				// key is present; for particles, "frequence" sets the count.
				case 0:
					bscreen = new SnowEffect(240, 320);
					if ((obj = params.get("wind")) != null)
					{
						extra = (int)(long)Numbers.toLong(obj);
						((SnowEffect)bscreen).setWind(extra);
					}
					if ((obj = params.get("color")) != null)
					{
						extra = (int)(long)Numbers.toLong(obj);
						((SnowEffect)bscreen).setColor(extra);
					}
					if ((obj = params.get("frequence")) != null)
					{
						extra = (int)(long)Numbers.toLong(obj);
						((SnowEffect)bscreen).setFrequency(extra);
						break;
					}
					break;

				case 1:
					bscreen = new RainEffect(240, 320);
					if ((obj = params.get("color")) != null)
					{
						extra = (int)(long)Numbers.toLong(obj);
						((RainEffect)bscreen).setColor(extra);
					}
					if ((obj = params.get("frequence")) != null)
					{
						extra = (int)(long)Numbers.toLong(obj);
						((RainEffect)bscreen).setFrequency(extra);
						break;
					}
					break;

				case 2:
					bscreen = new CloudEffect(240, 320);
					if ((obj = params.get("color")) != null)
					{
						extra = (int)(long)Numbers.toLong(obj);
						((CloudEffect)bscreen).setColor(extra);
					}
					if ((obj = params.get("frequence")) != null)
					{
						extra = (int)(long)Numbers.toLong(obj);
						((CloudEffect)bscreen).setFrequency(extra);
						break;
					}
					break;

				case 3:
					bscreen = new ParticleSystem(240, 320);
					if ((obj = params.get("color")) != null)
					{
						extra = (int)(long)Numbers.toLong(obj);
						((ParticleSystem)bscreen).setColor(extra);
					}
					if ((obj = params.get("frequence")) != null)
					{
						extra = (int)(long)Numbers.toLong(obj);
						((ParticleSystem)bscreen).setCount(extra);
						break;
					}
					break;

				// An unknown effect pushes null and adds nothing to the screen, but still returns
				// 1.
				default:
					bscreen = null;
					break;
				}
				if (bscreen != null)
					screen.addChild(bscreen);
				frame.push(bscreen);
				return 1;

			// addComponent: same screen and table selection as sceneEffect. align and id default
			// to 0 and alpha to -1 when absent, and "win" is passed through without conversion.
			case 12:
				
				if (startArg == 1)
				{
					screen = GameEngine.getInstance().getLevel();
					params = (LuaTable)frame.getLocal(0);
				}
				else
				{
					screen = (Screen)frame.getLocal(0);
					params = (LuaTable)frame.getLocal(1);
				}
				
				ImageSprite layer;
				
				if (screen == null || params == null)
					return 0;
				
				if (params == null)
					layer = null;
				else
				{
					x = (int)(long)Numbers.toLong(params.get("x"));
					y = (int)(long)Numbers.toLong(params.get("y"));
					int width = (int)(long)Numbers.toLong(params.get("width"));
					int height = (int)(long)Numbers.toLong(params.get("height"));
					int win_type = (int)(long)Numbers.toLong(params.get("win_type"));
					int align = 0;
					if ((obj = params.get("align")) != null)
					{
						align = (int)(long)Numbers.toLong(obj);
					}
					Object win = params.get("win");
					int id = 0;
					if ((obj = params.get("id")) != null)
					{
						id = (int)(long)Numbers.toLong(obj);
					}
					int alpha = -1;
					if (params.get("alpha") != null)
						alpha = (int)(long)Numbers.toLong(params.get("alpha"));
					layer = new ImageSprite(x, y, width, height, win_type, win, id, align, alpha);
				}
				if (layer != null)
					screen.addChild(layer);
				frame.push(layer);
				return 1;

			// removeComponent: with one argument the component is removed from the current level;
			// nothing happens when that screen is null.
			case 13:
				Screen component;
				if (startArg == 1)
				{
					screen = GameEngine.getInstance().getLevel();
					component = (Screen)frame.getLocal(0);
				}
				else
				{
					screen = (Screen)frame.getLocal(0);
					component = (Screen)frame.getLocal(1);
				}
				if (screen != null)
					screen.removeChild(component);
				return 0;

			case 14:
				return loadTitle(frame, startArg);

			// loadSound: plays the named file only if the engine has a sound player.
			case 15:
				String filename = Numbers.toStr(frame.getLocal(0));
				SoundPlayer soundPlayer = GameEngine.getInstance().getSoundPlayer();
				if (soundPlayer != null)
					soundPlayer.play(filename);
				return 0;

			// dialog: the whole table is handed to Dialog, which reads its own keys.
			case 16:
				
				if (startArg == 1)
				{
					screen = GameEngine.getInstance().getLevel();
					params = (LuaTable)frame.getLocal(0);
				}
				else
				{
					screen = (Screen)frame.getLocal(0);
					params = (LuaTable)frame.getLocal(1);
				}
				if (screen == null || params == null)
					return 0;
				screen.showDialog(new Dialog(params));
				
				return 0;

			// tip: position, three strings and a color are read from the table to build a
			// DialogScreen.
			case 17:
				
				if (startArg == 1)
				{
					screen = GameEngine.getInstance().getLevel();
					params = (LuaTable)frame.getLocal(0);
				}
				else
				{
					screen = (Screen)frame.getLocal(0);
					params = (LuaTable)frame.getLocal(1);
				}
				if (screen == null || params == null)
					return 0;
				x = (int)(long)Numbers.toLong(params.get("x"));
				y = (int)(long)Numbers.toLong(params.get("y"));
				String tip = Numbers.toStr(params.get("tip"));
				String ok = Numbers.toStr(params.get("ok"));
				String cancel = Numbers.toStr(params.get("cancel"));
				int color = (int)(long)Numbers.toLong(params.get("color"));
				
				screen.showDialog(new DialogScreen(x, y, tip, ok, cancel, color));
				return 0;

			// getDeviceInfo: two return values, width then height, matching the 240x320 size used
			// for scene effects.
			case 18:
				frame.push(new Long(240L));
				frame.push(new Long(320L));
				return 2;

			// getPlayerInfo: "honor" is the ability bitmask that awardPlayer tests for item ids
			// from 70 on.
			case 19:
				PlayerSprite player2 = GameEngine.getInstance().getPlayer();
				params = new DefaultTable();
				params.put("player", player2);
				params.put("subclass", new Long(player2.getTargetType()));
				params.put("hp", new Long(player2.getHp()));
				params.put("maxHp", new Long(player2.getMaxHp()));
				params.put("mp", new Long(player2.getMp()));
				params.put("maxMp", new Long(player2.getMaxMp()));
				params.put("rank", new Long(player2.getLevelIndex()));
				params.put("exp", new Long(player2.getExperience()));
				params.put("exp_consumed", new Long(player2.getSpentExperience()));
				params.put("map", new Long(player2.countMaps()));
				params.put("gun", new Long(player2.countActiveSlots()));
				params.put("honor", new Long(player2.getAbilityBits()));
				frame.push(params);
				return 1;

			// getPlayerExtInfo: "picks" comes from coins, "buys" from energy and "levels" from
			// lives.
			case 20:
				PlayerSprite player = GameEngine.getInstance().getPlayer();
				params = new DefaultTable();
				params.put("player", player);
				params.put("picks", new Long(player.getCoins()));
				params.put("buys", new Long(player.getEnergy()));
				params.put("levels", new Long(player.getLives()));
				frame.push(params);
				return 1;

			// getPlayerGunInfo: an unknown gun id pushes nothing and returns 0.
			case 21:
				player = GameEngine.getInstance().getPlayer();
				int gunId = (int)(long)Numbers.toLong(frame.getLocal(0));
				WeaponSlot tower = player.findSlot(gunId);
				if (tower == null)
					return 0;
				params = new DefaultTable();
				params.put("player", player);
				params.put("isHave", new Boolean(tower.isOwned()));
				params.put("bullets", new Long(tower.getEnergy()));
				frame.push(params);
				
				return 1;

			case 22:
				player = GameEngine.getInstance().getPlayer();
				int mapId = (int)(long)Numbers.toLong(frame.getLocal(0));
				frame.push(new Boolean(player.hasMap(mapId)));
				
				return 1;

			// getKillRecord: pushes the player's sumScore over the two given numbers.
			case 23:
				player = GameEngine.getInstance().getPlayer();
				int first = (int)(long)Numbers.toLong(frame.getLocal(0));
				int second = (int)(long)Numbers.toLong(frame.getLocal(1));
				frame.push(new Long(player.sumScore(first, second)));
				return 1;

			case 24:
				return awardPlayer(frame);

			// gameOver: the argument is cast to Boolean, so it must be a boolean. The call is
			// skipped when no level is loaded.
			case 25:
				level = GameEngine.getInstance().getLevel();
				boolean won = ((Boolean)frame.getLocal(0)).booleanValue();
				if (level != null)
					level.endLevel(won);
				return 0;

			// getTasks: when the player has no tasks, nothing is pushed and 0 is returned.
			case 26:
				params = buildTaskList();
				if (params == null)
					return 0;
				frame.push(params);
				
				return 1;

			// setTask: an existing task with this id is updated in place, otherwise a new one is
			// created. addTask is called in both cases, and the refreshed list is returned.
			case 27:
				player = GameEngine.getInstance().getPlayer();
				taskId = (int)(long)Numbers.toLong(frame.getLocal(0));
				status = (int)(long)Numbers.toLong(frame.getLocal(1));
				x = (int)(long)Numbers.toLong(frame.getLocal(2));
				boolean shown = ((Boolean)frame.getLocal(3)).booleanValue();
				
				Task arg = player.findTask(taskId);
				if (arg == null)
					arg = new Task();
				arg.setId(taskId);
				
				arg.setStatus(status);
				arg.setScore(x);
				arg.setShown(shown);
				player.addTask(arg);
				
				params = buildTaskList();
				if (params == null)
					return 0;
				
				frame.push(params);
				
				return 1;

			// enterGame: negative numbers are ignored; otherwise the engine gets the number plus
			// one, so 0 enters level 1.
			case 28:
				first = (int)(long)Numbers.toLong(frame.getLocal(0));
				if (first >= 0)
					GameEngine.getInstance().goToLevel(first + 1);
				return 0;

			// getLevel: pushes the current level's number.
			case 29:
				level = GameEngine.getInstance().getLevel();
				frame.push(new Long(level.getLevelNumber()));
				return 1;
			}
		return 0;
	}

	private GameCommand(int index)
	{
		this.index = index;
	}

	/**
	 * Synchronized together with the null check, so the array is built only once even if register
	 * runs from several threads.
	 */
	private static synchronized void initInstances()
	{
		if (instances == null)
		{
			instances = new GameCommand[INDEX_COUNT];
			for (int i = 0; i < INDEX_COUNT; ++i)
				instances[i] = new GameCommand(i);
		}
	}

	/**
	 * Returns null rather than an empty table when there are no tasks, so callers push nothing.
	 * Keys run from 0, unlike the 1-based lists read elsewhere in this class.
	 */
	private static LuaTable buildTaskList()
	{
		PlayerSprite player = GameEngine.getInstance().getPlayer();
		int taskCount = player.getTasks().size();
		if (taskCount <= 0)
		{
			return null;
		}
		
		LuaTable taskList = new DefaultTable();
		for (int i = 0; i < taskCount; ++i)
		{
			Task iterator = (Task)player.getTasks().elementAt(i);
			LuaTable jsonTask = new DefaultTable();
			jsonTask.put("id", new Long(iterator.getId()));
			jsonTask.put("status", new Long(iterator.getStatus()));
			jsonTask.put("paramer", new Long(iterator.getScore()));
			jsonTask.put("show", new Boolean(iterator.isShown()));
			taskList.put(i, jsonTask);
		}
		
		return taskList;
	}

	/**
	 * Each stat key present adds to the player's current value; amounts are first narrowed to
	 * short, so 70000 adds 4464. "exp" is scaled by getSpeedLevel: 10 at speed level 3 adds 30.
	 */
	private static int awardPlayer(CallFrame frame)
	{
		PlayerSprite player = GameEngine.getInstance().getPlayer();
		LuaTable award = (LuaTable)frame.getLocal(0);
		Object value;
		if ((value = award.get("hp")) != null)
			player.setHp(player.getHp() + (short)(int)(long)Numbers.toLong(value));
		if ((value = award.get("maxHp")) != null)
			player.setMaxHp(player.getMaxHp() + (short)(int)(long)Numbers.toLong(value));
		if ((value = award.get("mp")) != null)
			player.setMp(player.getMp() + (short)(int)(long)Numbers.toLong(value));
		if ((value = award.get("maxMp")) != null)
			player.setMaxMp(player.getMaxMp() + (short)(int)(long)Numbers.toLong(value));
		if ((value = award.get("exp")) != null)
			player.setExperience((int)(long)Numbers.toLong(value) * player.getSpeedLevel() + player.getExperience());
		if ((value = award.get("item")) != null)
		{
			LuaTable items = (LuaTable)value;
			int itemCount = items.size();
			// Items are a 1-based list; each one is added to the awards, then applied to the
			// player.
			for (int i = 1; i <= itemCount; ++i)
			{
				int itemId = (int)(long)Numbers.toLong(items.get(i));
				Item item = Item.create(itemId);
				if (itemId < 70)
					player.addAward(item);
				else
				{
					// ids from 70 on are honours kept as bits; one already held ends the award
					if ((1 << itemId - 70 & player.getAbilityBits()) != 0)
						return 0;
					player.addAward(item);
				}
				item.apply(player, false);
			}
		}
		return 0;
	}

	/**
	 * Replaces a unit's queued actions with those built from a list of lists. Element 1 of each
	 * entry is the type, and the following elements are its arguments.
	 */
	private static int setCommand(CallFrame frame)
	{
		Unit unit = (Unit)frame.getLocal(0);
		// A unit without an animator gets a fresh queue, which is attached by setAnimator at the
		// end.
		ActionQueue queue = unit.getAnimator();
		if (queue == null)
			queue = new ActionQueue();
		// Cleared first, so the new list replaces rather than extends earlier actions.
		queue.reset();
		LuaTable commands = (LuaTable)frame.getLocal(1);
		int commandCount = commands.size();
		for (int i = 1; i <= commandCount; ++i)
		{
			LuaTable command = (LuaTable)commands.get(i);
			command.size();
			int type = (int)(long)Numbers.toLong(command.get(1));
			Action action;
			switch (type)
			{
			// These types take one integer, at element 2.
			case 1:
			case 2:
			case 3:
			case 11:
			case 16:
				action = new Action();
				action.setType((byte)type);
				action.setArg1((int)(long)Numbers.toLong(command.get(2)));
				queue.addAction(action);
				break;

			// These types take three integers, at elements 2 to 4.
			case 5:
			case 6:
			case 9:
			case 10:
			case 12:
				action = new Action();
				action.setType((byte)type);
				action.setArg1((int)(long)Numbers.toLong(command.get(2)));
				action.setArg2((int)(long)Numbers.toLong(command.get(3)));
				action.setArg3((int)(long)Numbers.toLong(command.get(4)));
				queue.addAction(action);
				break;

			// Type 13 takes no arguments.
			case 13:
				action = new Action();
				action.setType((byte)type);
				queue.addAction(action);
				break;

			// Type 15 takes three integers plus a text at element 5.
			case 15:
				action = new Action();
				action.setType((byte)type);
				action.setArg1((int)(long)Numbers.toLong(command.get(2)));
				action.setArg2((int)(long)Numbers.toLong(command.get(3)));
				action.setArg3((int)(long)Numbers.toLong(command.get(4)));
				action.setText(Numbers.toStr(command.get(5)));
				queue.addAction(action);
				break;

			// Type 17 takes a target unit at element 2, then two integers.
			case 17:
				action = new Action();
				action.setType((byte)type);
				action.setTarget((Unit)command.get(2));
				action.setArg1((int)(long)Numbers.toLong(command.get(3)));
				action.setArg2((int)(long)Numbers.toLong(command.get(4)));
				queue.addAction(action);
				break;

			// Unknown types are skipped without error, so the rest of the list is still queued.
			default:
				break;
			}
		}
		unit.setAnimator(queue);
		return 0;
	}

	/**
	 * loadMap: arguments are file name, loop flag, priority, cache flag and an optional list of
	 * item ids.
	 */
	private static int loadMap(CallFrame frame)
	{
		Level level = GameEngine.getInstance().getLevel();
		String filename = Numbers.toStr(frame.getLocal(0));
		boolean loop = ((Boolean)frame.getLocal(1)).booleanValue();
		int priority = (int)(long)Numbers.toLong(frame.getLocal(2));
		boolean cache = ((Boolean)frame.getLocal(3)).booleanValue();
		LuaTable mapItems = (LuaTable)frame.getLocal(4);
		byte[] itemOrder = null;
		// The 1-based script list is copied into a 0-based byte array, so {5, 9} becomes [5, 9].
		if (mapItems != null)
		{
			itemOrder = new byte[mapItems.size()];
			for (int i = 1; i <= mapItems.size(); ++i)
				itemOrder[i - 1] = (byte)(int)(long)Numbers.toLong(mapItems.get(i));

		}
		MapScroller scroller = level.loadMap(filename, loop, priority, cache, itemOrder);
		// The scroller is added to the game screen and also returned, so a script can pass it to
		// mapLoopScroll or stopMapLoopScroll.
		GameEngine.getInstance().getGameScreen().add(scroller);
		frame.push(scroller);
		return 1;
	}

	/**
	 * loadTitle: argument 0 lists resource files and argument 1 lists scripts. A title text area
	 * is set up only when startArg is 3.
	 */
	private static int loadTitle(CallFrame frame, int startArg)
	{
		TitleScreen loader = new TitleScreen();
		LuaTable files = (LuaTable)frame.getLocal(0);
		for (int i = 1; i <= files.size(); ++i)
		{
			// Each file is loaded in its own try, so one failure is printed and the rest still
			// load.
			try
			{
				loader.loadResource((String)files.get(i));
			} catch (Exception error)
			{
				error.printStackTrace();
			}
		}
		
		LuaTable ignore = (LuaTable)frame.getLocal(1);
		for (int i = 1; i <= ignore.size(); ++i)
			loader.addScript((String)ignore.get(i));
		if (startArg == 3)
		{
			LuaTable title = (LuaTable)frame.getLocal(2);
			int x = (int)(long)Numbers.toLong(title.get("x"));
			int y = (int)(long)Numbers.toLong(title.get("y"));
			int color = (int)(long)Numbers.toLong(title.get("color"));
			String name = Numbers.toStr(title.get("name"));
			int align = (int)(long)Numbers.toLong(title.get("align"));
			int trans = 0;
			// bg_color is optional and defaults to 0.
			if (title.get("bg_color") != null)
				trans = (int)(long)Numbers.toLong(title.get("bg_color"));
			loader.setTextArea(name, x, y, color, trans, align);
		}
		GameEngine.getInstance().showTitle(loader);
		return 0;
	}

	/**
	 * Indices inside the name table print as "game.<name>"; any other index uses Object's default.
	 */
	public final String toString()
	{
		if (index < COMMAND_NAMES.length)
			return "game." + COMMAND_NAMES[index];
		else
			return super.toString();
	}

	/**
	 * Must match the length of COMMAND_NAMES, because register and initInstances index both arrays
	 * up to this count.
	 */
	private static final int INDEX_COUNT = 30;

	private static final String COMMAND_NAMES[];

	private static GameCommand instances[];

	private int index;

	/**
	 * A name's position is the index invoke switches on. Renaming changes only what scripts call;
	 * reordering binds names to different behavior.
	 */
	static 
	{
		COMMAND_NAMES = new String[30];
		COMMAND_NAMES[0] = "createActor";
		COMMAND_NAMES[1] = "getInfo";
		COMMAND_NAMES[2] = "getActor";
		COMMAND_NAMES[3] = "setCommand";
		COMMAND_NAMES[4] = "scheduleCommand";
		COMMAND_NAMES[5] = "stopCommand";
		COMMAND_NAMES[6] = "loadMap";
		COMMAND_NAMES[7] = "mapLoopScroll";
		COMMAND_NAMES[8] = "stopMapLoopScroll";
		COMMAND_NAMES[9] = "setCameraFocus";
		COMMAND_NAMES[10] = "setWinEffect";
		COMMAND_NAMES[11] = "sceneEffect";
		COMMAND_NAMES[12] = "addComponent";
		COMMAND_NAMES[13] = "removeComponent";
		COMMAND_NAMES[14] = "loadTitle";
		COMMAND_NAMES[15] = "loadSound";
		COMMAND_NAMES[16] = "dialog";
		COMMAND_NAMES[17] = "tip";
		COMMAND_NAMES[18] = "getDeviceInfo";
		COMMAND_NAMES[19] = "getPlayerInfo";
		COMMAND_NAMES[20] = "getPlayerExtInfo";
		COMMAND_NAMES[21] = "getPlayerGunInfo";
		COMMAND_NAMES[22] = "isHaveMap";
		COMMAND_NAMES[23] = "getKillRecord";
		COMMAND_NAMES[24] = "awardPlayer";
		COMMAND_NAMES[25] = "gameOver";
		COMMAND_NAMES[26] = "getTasks";
		COMMAND_NAMES[27] = "setTask";
		COMMAND_NAMES[28] = "enterGame";
		COMMAND_NAMES[29] = "getLevel";
	}
}
