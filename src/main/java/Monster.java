/*
 * Enemy units that move, fire and die one tick per update call and draw through paint. Once hp is
 * spent, update plays a death sequence. Otherwise it acts only while inView holds: types 1 and 2
 * roll between attackOrShoot, steer and idle; type 3 fires or starts a dive run by fall with
 * collision checks; type 4 advances then fires; types 5 and 6 fire timed bursts. Projectiles come
 * from world.takeEffect and are queued on world.explosionList. The sequence and frame values set
 * along the way choose what paint draws.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Sprite
{

	/**
	 * Point picked by chooseTarget; only targetX affects movement, through aimAt.
	 */
	public int targetX;
	public int targetY;
	/**
	 * Set when a type 3 unit starts its dive. While it is true, update runs fall and the collision
	 * checks.
	 */
	public boolean attacking = false;
	/**
	 * Counts death ticks for types 1 and 2, alternates 0 and 1 for death sparks of types 3 to 6,
	 * and picks the flame cell while a type 3 unit dives.
	 */
	public int animCounter = 0;
	public int variant;
	/**
	 * Toggled in the last death stage of types 1 and 2; paint draws those types only while it is
	 * 0, which makes them blink.
	 */
	public int flip = 0;
	/**
	 * Spark ticks left in the death sequence of types 3 to 6.
	 */
	public int shots;
	/**
	 * Countdown used by the bursts of types 5 and 6 and by the type 3 dive.
	 */
	public int timer = 15;
	/**
	 * Burst stage of a type 5 unit, 0 to 2, derived from timer.
	 */
	public int level;
	/**
	 * Meaning depends on type: for type 4 it means still advancing, for type 5 it means fire a
	 * volley this tick.
	 */
	public boolean flash = true;

	public final void init(int posX, int posY, int firstUnused, int secondUnused, int width, int height, int type, GameWorld world)
	{
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.type = type;
		this.world = world;
		screenX = posX - GameWorld.cameraX;
		screenY = posY - GameWorld.cameraY;
		animCounter = 0;
		// Stats come from the GameWorld tables for the type. hp, delay, step and speed are set
		// only here, so init must run before update.
		hp = GameWorld.getTypeHp(type);
		armor = GameWorld.getTypeArmor(type);
		damage = GameWorld.getTypeDamage(type);
		delay = GameWorld.getTypeDelay(type);
		speed = GameWorld.getTypeSpeed(type);
		step = GameWorld.getTypeStep(type);
		ready = true;
		alive = true;
		targetX = 0;
		targetY = 0;
		switch(type)
		{
			case 1:
				variant = 1;
				timer = 10;
				break;
			case 2:
				variant = 2;
				timer = 10;
				break;
			case 3:
				variant = 3;
				shots = 10;
				timer = 20;
				break;
			case 4:
				sequence = 3;
				frame = 0;
				variant = 5;
				shots = 10;
				flash = true;
				timer = 15;
				break;
			case 5:
				sequence = 6;
				frame = 0;
				variant = 6;
				shots = 10;
				timer = 15;
				break;
			case 6:
				variant = 7;
				shots = 10;
				timer = 15;
                            default:
                                return;
		}
	}

	private void steer()
	{
		// For types 1 and 2, the vertical gap to the player picks the move. A gap over 100 gives
		// move 2, which raises posY toward the player. A gap of 33 to 100 gives a sideways or
		// downward move, possibly replaced by chooseTarget. A gap of 32 or less gives move 1,
		// which lowers posY.
		if(type <= 2)
		{
			if(world.player.posY - posY > 100)
			{
				move = 2;
				if(world.canMoveEnemy(this))
				{
					;
				}
			} else
			if(world.player.posY - posY > 32 && world.player.posY - posY <= 100)
			{
				if(world.canMoveEnemy(this))
				{
					// nextInt() % 2 is -1, 0 or 1, so this yields 2, 3 or 4.
					move = Math.abs((world.random.nextInt() % 2) + 3);
					chooseTarget();
				}
			} else
			if(world.player.posY - posY <= 32 && world.canMoveEnemy(this))
				move = 1;
		}
		// Moves 1 to 4 shift posY or posX by step while world.canMoveEnemy allows it. Sequences 0,
		// 1 and 2 are the vertical, left and right walks of type 1, each cycling frame through 0
		// to 2.
		if(type == 1)
		{
			if(world.canMoveEnemy(this))
				switch(move)
				{
					default:
						break;

					case 0:
						sequence = 0;
						frame = 0;
						break;

					case 1:
						sequence = 0;
						frame = ++frame % 3;
						posY -= step;
						break;
					case 2:
						sequence = 0;
						frame = ++frame % 3;
						posY += step;
						break;
					case 3:
						sequence = 1;
						frame = ++frame % 3;
						posX -= step;
						break;
					case 4:
						sequence = 2;
						frame = ++frame % 3;
						posX += step;
						break;
				}
		} else
		if(type == 2 && world.canMoveEnemy(this))
			switch(move)
			{
				default:
					break;

				case 0:
					sequence = 8;
					frame = 1;
					break;
				case 1:
					sequence = 8;
					frame = ++frame % 3;
					posY -= step;
					break;
				case 2:
					sequence = 8;
					frame = ++frame % 3;
					posY += step;
					break;
				case 3:
					sequence = 8;
					frame = ++frame % 3;
					posX -= step;
					break;
				case 4:
					sequence = 8;
					frame = ++frame % 3;
					posX += step;
					break;
			}
		// Type 4 always moves down by step with a two-frame loop. update calls steer for it only
		// while the player is at least 128 pixels below.
		if(type == 4)
		{
			sequence = 3;
			frame = ++frame % 2;
			posY += step;
		}
	}

	private void chooseTarget()
	{
		// result is discarded; only advances the random sequence
		Math.abs(world.random.nextInt() % 10);
		// (nextInt() % 7) + 1 lies in -5..7, so its absolute value is 0..7. Values 1 to 7 pick one
		// of seven points 30 to 90 pixels up, to the left, overhead or to the right; 0 keeps the
		// previous target.
		switch(Math.abs((world.random.nextInt() % 7) + 1))
		{
			case 1:
				targetX = posX - 40;
				targetY = posY - 30;
				break;
			case 2:
				targetX = posX - 40;
				targetY = posY - 60;
				break;
			case 3:
				targetX = posX - 40;
				targetY = posY - 90;
				break;
			case 4:
				targetX = posX + 10;
				targetY = posY - 90;
				break;
			case 5:
				targetX = posX + 40;
				targetY = posY - 90;
				break;
			case 6:
				targetX = posX + 40;
				targetY = posY - 60;
				break;
			case 7:
				targetX = posX + 40;
				targetY = posY - 30;
				break;
		}
		aimAt(targetX);
	}

	private void aimAt(int destX)
	{
		// (nextInt() % 10) + 1 lies in -8..10, so after abs and division by 5, choice is 0, 1 or
		// 2. Choice 0 walks toward destX, 1 moves down, and 2 keeps the current move. Nothing
		// changes when posX equals destX.
		int choice = Math.abs((world.random.nextInt() % 10) + 1) / 5;
		if(posX < destX)
		{
			if(choice == 0)
			{
				move = 4;
				return;
			}
			if(choice == 1)
			{
				move = 2;
				return;
			}
		} else
		if(posX > destX)
		{
			if(choice == 0)
			{
				move = 3;
				return;
			}
			if(choice == 1)
				move = 2;
		}
	}

	private void attackOrShoot()
	{
		// Types 1 to 4 fire single shots with a cooldown; types 5 and 6 use the timed bursts
		// further down.
		if(type != 6)
			if(type != 5)
			{
				if(ready)
				{
					Enemy projectile;
					if((projectile = world.takeEffect()) != null)
					{
						// Mode follows the player's position: 5 when the unit lies wholly left of
						// and above the player, 4 when it overlaps the player horizontally, and 3
						// when it lies wholly right of and above. Otherwise mode keeps its last
						// value. Each branch also sets the firing pose for the type.
						if(posX + width < world.player.posX && posY + height < world.player.posY)
						{
							mode = 5;
							switch(type)
							{
								case 1:
									sequence = 3;
									frame = 0;
									break;
								case 2:
									sequence = 8;
									frame = 1;
									break;
								case 3:
									sequence = 2;
									frame = 1;
									break;
								case 4:
									sequence = 5;
									frame = 1;
									break;
								case 5:
									sequence = 6;
									frame = 2;
									break;
								case 6:
									sequence = 7;
									frame = 2;
									break;
							}
						} else
						if(posX < world.player.posX + world.player.width && posX + width > world.player.posX)
						{
							mode = 4;
							switch(type)
							{
								case 1:
									sequence = 3;
									frame = 0;
									break;
								case 2:
									sequence = 8;
									frame = 1;
									break;
								case 3:
									sequence = 0;
									frame = 1;
									break;
								case 4:
									sequence = 3;
									frame = 1;
									break;
								case 5:
									sequence = 6;
									frame = 1;
									break;
								case 6:
									sequence = 7;
									frame = 1;
									break;
							}
						} else
						if(posX > world.player.posX + world.player.width && posY + height < world.player.posY)
						{
							mode = 3;
							switch(type)
							{
								case 1:
									sequence = 3;
									frame = 0;
									break;
								case 2:
									sequence = 8;
									frame = 1;
									break;
								case 3:
									sequence = 1;
									frame = 1;
									break;
								case 4:
									sequence = 4;
									frame = 1;
									break;
								case 5:
									sequence = 6;
									frame = 0;
									break;
								case 6:
									sequence = 7;
									frame = 0;
									break;
							}
						}
						// Projectile size depends on type and mode. damage and speed are
						// copied before setup.
						if(mode == 3)
						{
							switch(type)
							{
								case 1:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 6, 6, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
								case 2:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 20, 20, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
								case 3:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 8, 8, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
								case 4:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 8, 8, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
							}
						} else
						if(mode == 4)
						{
							switch(type)
							{
								case 1:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 6, 6, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
								case 2:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 10, 34, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
								case 3:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 8, 8, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
								case 4:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX + 5, posY, 8, 8, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
							}
						} else
						if(mode == 5)
							switch(type)
							{
								case 1:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 6, 6, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
								case 2:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 20, 20, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
								case 3:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 8, 8, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
								case 4:
									projectile.damage = damage;
									projectile.speed = speed;
									projectile.setup(posX, posY, 8, 8, variant, world, mode);
									world.explosionList.addElement(projectile);
									break;
							}
					}
					// The cooldown starts after every ready tick, even when no projectile was
					// obtained or mode matched no branch.
					ready = false;
					ticks = 0;
				} else
				{
					// While cooling down, types 3 and 4 hold the rest frame of the pose for their
					// last mode. ready returns once ticks reaches delay; for example, a delay of 5
					// means 5 ticks.
					switch(mode)
					{
						case 3:
							if(type == 3)
							{
								sequence = 1;
								frame = 0;
							}
							if(type == 4)
							{
								sequence = 4;
								frame = 0;
							}
							break;
						case 4:
							if(type == 3)
							{
								sequence = 0;
								frame = 0;
							}
							if(type == 4)
							{
								sequence = 3;
								frame = 0;
							}
							break;
						case 5:
							if(type == 3)
							{
								sequence = 2;
								frame = 0;
							}
							if(type == 4)
							{
								sequence = 5;
								frame = 0;
							}
							break;
					}
					ticks++;
					if(ticks >= delay)
					{
						ticks = 0;
						ready = true;
					}
				}
			}
		if(type == 5)
			if(ready)
			{
				// timer counts down from 15. level is 0 for timer values 14 to 10, 1 for 9 to 5
				// and 2 for 4 to 0. At -1 the timer resets to 15 and the cooldown begins, so one
				// cycle lasts 16 ready ticks.
				timer--;
				if(timer >= 10)
				{
					level = 0;
					flash = false;
				} else
				if(timer < 10 && timer >= 5)
				{
					level = 1;
					flash = false;
				} else
				if(timer < 5 && timer >= 0)
				{
					level = 2;
					flash = false;
				} else
				{
					flash = false;
					timer = 15;
					ready = false;
					ticks = 0;
				}
				// A volley fires only on the ticks where timer reaches 10, 5 and 0, giving three
				// volleys per cycle.
				if(timer == 10)
					flash = true;
				else
				if(timer == 5)
					flash = true;
				else
				if(timer == 0)
					flash = true;
				if(flash)
				{
					for(int index = 0; index < 2; index++)
					{
						Enemy shot;
						if((shot = world.takeEffect()) != null)
						{
							shot.damage = damage;
							shot.speed = speed;
							// Each volley sends two shots from posX + 7. Their modes run 0 and 1,
							// then 2 and 3, then 4 and 5 across the three volleys.
							shot.setup((posX + 32) - 25, posY + 5, 10, 34, variant, world, level * 2 + index);
							world.explosionList.addElement(shot);
						}
					}
					flash = false;
				}
			} else
			{
				ticks++;
				if(ticks >= delay)
				{
					ticks = 0;
					ready = true;
					flash = true;
				}
			}
		if(type == 6)
			if(ready)
			{
				// After each cooldown the timer restarts at 30. Timer values 29 down to 15 each
				// fire one 6x6 shot whose mode, 29 - timer, runs 0 to 14. Values 14 down to 0 are
				// quiet, and -1 starts the cooldown. Starting from init's timer of 15, the first
				// cycle fires nothing.
				timer--;
				if(timer >= 15)
				{
					Enemy shot;
					if((shot = world.takeEffect()) != null)
					{
						shot.damage = damage;
						shot.speed = speed;
						shot.setup((posX + 32) - 10, posY + 5, 6, 6, variant, world, 29 - timer);
						world.explosionList.addElement(shot);
					}
				} else
				if(timer < 0)
				{
					ready = false;
					ticks = 0;
				}
			} else
			{
				ticks++;
				if(ticks >= delay)
				{
					ticks = 0;
					ready = true;
					timer = 30;
				}
			}
	}

	private void idle()
	{
		// Stops walking; types 1 and 2 take their standing pose.
		move = 0;
		switch(type)
		{
			case 1:
				sequence = 0;
				frame = 0;
				break;
			case 2:
				sequence = 8;
				frame = 1;
				break;
		}
	}

	private void fall()
	{
		sequence = 0;
		// The dive rises first. From init's timer of 20, the countdown passes 16, 12, 8, 4 and 0,
		// lifting the unit 2 pixels each time, 10 pixels in all.
		timer--;
		if(timer >= 0)
		{
			if(timer % 4 == 0)
				posY -= 2;
		} else
		{
			// Once the timer is negative, the unit drops 16 pixels per tick, alternates two frames
			// and leaves a kind 4 spark behind. It ends when its top reaches the bottom of the
			// view.
			frame = ++frame % 2;
			posY += 16;
			world.spawnSpark(posX, posY, 4, 0);
			if(posY >= GameWorld.cameraY + GameWorld.viewHeight)
			{
				alive = false;
				if(attacking)
					attacking = false;
			}
		}
	}

	private boolean hitsPlayer()
	{
		boolean hit = false;
		// Box overlap with the player, checked only for type 3.
		if(type == 3 && posY + height > world.player.posY && posY < world.player.posY + world.player.height && posX + width > world.player.posX && posX < world.player.posX + world.player.width)
			hit = true;
		return hit;
	}

	public final void update()
	{
		if(!alive)
			return;
		// alive is cleared only at the end of the death sequence, so the unit keeps being updated
		// and painted while the sequence plays.
		if(hp <= 0)
		{
			if(type == 1)
			{
				sequence = 4;
				// frame = animCounter / 5. Ticks 1 to 4 give frame 0 and ticks 5 to 9 give frame
				// 1. Ticks 10 to 14 give frame 2 and toggle flip each tick. Tick 15 gives frame 3,
				// which ends the unit and plays world.tone.
				frame = ++animCounter / 5;
				if(frame == 2)
				{
					flip = ++flip % 2;
					return;
				}

				if(frame == 3)
				{
					alive = false;
					world.tone.init(440, 500L);
					world.tone.play(0);
					return;
				}
			} else
			if(type == 2)
			{
				sequence = 9;
				frame = ++animCounter / 5;
				if(frame == 2)
				{
					flip = ++flip % 2;
					return;
				}

				if(frame == 3)
				{
					alive = false;
					world.tone.init(440, 500L);
					world.tone.play(0);
					return;
				}
			} else
			if(type == 3 || type == 4 || type == 5 || type == 6)
			{
				// shots starts at 10, so the ticks that bring it to 9 down to 0 each drop a spark,
				// alternately 10 pixels left and right of posX. The eleventh tick brings shots to
				// -1 and ends the unit.
				shots--;
				if(shots >= 0)
				{
					animCounter = ++animCounter % 2;
					world.spawnSpark(posX - 10 + 20 * animCounter, posY, 1, 0);
					return;
				} else
				{
					alive = false;
					world.tone.init(587, 500L);
					world.tone.play(500);
					return;
				}
			}
		} else
		if(inView())
		{
			if(type == 1 || type == 2)
			{
				int roll;
				// Math.abs of nextInt() % 100 lies in 0..99, giving a 50% chance to attack, 30% to
				// steer and 20% to idle.
				if((roll = Math.abs(world.random.nextInt() % 100)) >= 0 && roll < 50)
					attackOrShoot();
				else
				if(roll >= 50 && roll < 80)
					steer();
				else
				if(roll >= 80 && roll < 100)
					idle();
			}
			if(type == 3)
			{
				// This applies when the unit is above the player and overlaps it horizontally,
				// with its right edge more than 8 pixels past the player's left edge. A roll of 90
				// or more starts the dive. Otherwise attackOrShoot runs here and may run again
				// below in the same tick.
				if(posX < world.player.posX + world.player.width && posX + width > world.player.posX + 8 && posY + height < world.player.posY + world.player.height)
				{
					int roll;
					if((roll = Math.abs(world.random.nextInt() % 100)) >= 90)
					{
						attacking = true;
						animCounter = 0;
					} else
					{
						attackOrShoot();
					}
				}
				// While diving, any collision spawns a spark and ends the unit; hitsEnemies also
				// takes 20 hp from each enemy it overlaps.
				if(attacking)
				{
					fall();
					if(hitsPlayer())
					{
						int damage;
						// Damage is 20 reduced by the player's armor and never goes below 0; an
						// armor of 5 gives 15.
						if((damage = 20 - world.player.armor) <= 0)
							damage = 0;
						world.player.hp -= damage;
						world.spawnSpark(posX, posY, 1, 0);
						alive = false;
					}
					if(hitsEnemies())
					{
						world.spawnSpark(posX, posY, 1, 0);
						alive = false;
					}
					if(hitsBlocks())
					{
						world.spawnSpark(posX, posY, 1, 0);
						alive = false;
					}
				} else
				{
					int roll;
					if((roll = Math.abs(world.random.nextInt() % 100)) >= 0 && roll < 50)
						attackOrShoot();
					else
					if(roll >= 50 && roll < 100)
						idle();
				}
			}
			if(type == 4)
			{
				// flash starts true. Type 4 steps down while the player is 128 or more pixels
				// below, and stops advancing for good once the gap is smaller, since nothing sets
				// flash back for this type.
				if(flash)
					if(world.player.posY - posY >= 128)
						steer();
					else
						flash = false;
				attackOrShoot();
			}
			if(type == 5)
			{
				sequence = 6;
				frame = 1;
				attackOrShoot();
			}
			if(type == 6)
			{
				sequence = 7;
				frame = 1;
				attackOrShoot();
			}
		} else
		if(type <= 2)
		{
			// Off-screen walkers are pushed 24 pixels back toward the view horizontally, so they
			// can drift back into sight.
			if(posX >= GameWorld.cameraX + GameWorld.viewWidth)
				posX -= 24;
			if(posX <= GameWorld.cameraX)
				posX += 24;
		}
	}

	private boolean hitsEnemies()
	{
		boolean hit = false;
		for(int index = 0; index < world.visibleEnemies.size(); index++)
		{
			Sprite other;
			// Only enemies whose top lies below this unit's top count, which also excludes the
			// unit itself. Each one overlapped loses 20 hp.
			if((other = (Monster)world.visibleEnemies.elementAt(index)).posY > posY && posY + height > other.posY && posX + width > other.posX && posX < other.posX + other.width)
			{
				other.hp -= 20;
				hit = true;
			}
		}

		return hit;
	}

	private boolean hitsBlocks()
	{
		boolean hit = false;
		// Scans from the end of visibleDecor and stops at the first group 0 piece that overlaps
		// the box.
		for(int index = world.visibleDecor.size() - 1; index >= 0; index--)
		{
			SpritePart part = (SpritePart)world.visibleDecor.elementAt(index);
			Sprite sprite;
			if(part.data.group == 0 && (sprite = part).posX < posX + width && sprite.posX + sprite.width > posX && sprite.posY + sprite.height > posY && sprite.posY < posY + height)
			{
				hit = true;
				break;
			}
		}

		return hit;
	}

	private boolean inView()
	{
		boolean visible = false;
		// Box overlap with the camera rectangle, except that the bottom edge must reach 10 pixels
		// past the camera top. A unit barely showing at the top therefore counts as out of view.
		if(posY + height - 10 > GameWorld.cameraY && posY < GameWorld.cameraY + GameWorld.viewHeight && posX + width > GameWorld.cameraX && posX < GameWorld.cameraX + GameWorld.viewWidth)
			visible = true;
		return visible;
	}

	public final void paint(Graphics graphics)
	{
		screenX = posX - GameWorld.cameraX;
		screenY = posY - GameWorld.cameraY;
		// The clip is the unit's own box; the sprite sheets are drawn offset by 10 and 30 pixels
		// inside it.
		graphics.setClip(screenX, screenY, width, height);
		if(type == 1)
		{
			if(flip == 0)
				world.manSpriteAlt.paint(sequence, frame, screenX + 10, screenY + 30, graphics);
		} else
		if(type == 2)
		{
			if(flip == 0)
				world.manSpriteAlt.paint(sequence, frame, screenX + 10, screenY + 30, graphics);
		} else
		{
			if(type == 3)
			{
				// During the fast drop of the dive, two exhaust flames alternate between two cells
				// of flameImage2, with the right flame mirrored through
				// DirectGraphics.FLIP_HORIZONTAL.
				if(attacking && timer < 0)
				{
					animCounter = ++animCounter % 2;
					if(animCounter == 0)
					{
						graphics.setClip(screenX - 15, screenY + 5, 13, 24);
						graphics.drawImage(world.flameImage2, screenX - 15, screenY + 5, 0);
						graphics.setClip(screenX + 20, screenY + 5, 13, 24);
                                                    DirectUtils.getDirectGraphics(graphics).drawImage(world.flameImage2, screenX + 20 - 11, screenY + 5, 0, DirectGraphics.FLIP_HORIZONTAL);
					} else
					if(animCounter == 1)
					{
						graphics.setClip(screenX - 15, screenY + 5, 11, 18);
						graphics.drawImage(world.flameImage2, screenX - 15 - 13, screenY + 5 - 6, 0);
						graphics.setClip(screenX + 20, screenY + 5, 11, 18);
                                                    DirectUtils.getDirectGraphics(graphics).drawImage(world.flameImage2, screenX + 20, screenY + 5 - 6, 0, DirectGraphics.FLIP_HORIZONTAL);
					}
				}
				world.vehicleSprite.paint(sequence, frame, screenX + 10, screenY + 30, graphics);
			} else
			if(type == 4)
				world.vehicleSprite.paint(sequence, frame, screenX + 10, screenY + 30, graphics);
			else
			if(type == 5)
				world.vehicleSprite.paint(sequence, frame, screenX + 10, screenY + 30, graphics);
			else
			if(type == 6)
				world.vehicleSprite.paint(sequence, frame, screenX + 10, screenY + 30, graphics);
		}
	}
}
