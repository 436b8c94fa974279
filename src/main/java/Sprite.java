import javax.microedition.lcdui.Graphics;

/**
 * Base of every object placed in the world: buildings, the player, monsters, shots, pickups and
 * effects. Holds the fields that the game logic reads through any kind of sprite.
 */
public class Sprite {
	public GameWorld world;

	public int type;

	// World position of the top-left corner, its size and its place on the screen.
	public int posX;

	public int posY;

	public int width;

	public int height;

	public int screenX;

	public int screenY;

	// Cleared when the sprite is finished; GameScreen then drops it from its list.
	public boolean alive;

	public int hp;

	// Defence: subtracted from every hit taken.
	public int armor;

	// Attack damage of this sprite's shots.
	public int damage;

	// Shot speed in pixels per tick.
	public int speed;

	// shield is 1 while the shield lasts and shieldTimer counts it down.
	public int shield;

	public int shieldTimer;

	// Aim: 0 left, 1 up, 2 right.
	public int direction;

	// Walking pose, 0 standing to 4.
	public int pose;

	// Move direction of the player, 1 up, 2 down, 3 left, 4 right.
	public int moveDir;

	// Move direction of a monster, 0 stand, 1 up, 2 down, 3 left, 4 right.
	public int move;

	public int mode;

	public int step;

	public int delay;

	public int ticks;

	public int repeatDelay;

	public int delayCounter;

	public boolean ready;

	public int spare;

	public int animation;

	public int animFrame;

	public int sequence;

	public int frame;

	public int depth;

	public int score;

	public int weapon;

	public void paint(Graphics graphics) {
	}
}
