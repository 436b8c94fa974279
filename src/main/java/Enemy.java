/*
 * Short-lived sprites that setup places, that move one step per tick, and that are removed by
 * clearing alive when they leave the camera view or hit something. Two tick paths share the same
 * move step. update checks solid blocks and the player, and subtracts armor-reduced damage from
 * the player's hp. updateInteractions checks tiles, the world's explosion list and the visible
 * monsters, and it breaks some buildings and spawns sparks and pickups. Both read and change state
 * held by the owning GameWorld, such as its player, building list and collision grid. render draws
 * the current animation cell and advances the counter, so frames move once per draw call.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Sprite
{
  /**
   * Sheet chosen by type in setup; render shows one cell of it through a clip window.
   */
  public Image image;
  /**
   * Animation counter advanced inside render; it cycles through 3, 4 or 5 values depending on
   * type.
   */
  public int frame;
  /**
   * True only from setup until the first move clears it; while true, the creature-hit removal and
   * the grid-cell removal in updateInteractions are skipped.
   */
  public boolean grounded;
  /**
   * Read only by types 6 and 7: for type 6 it picks the sideways step (even values go left, odd go
   * right), and for type 7 the horizontal drift, 0 to 14.
   */
  public int direction;
  /**
   * Countdown for the type 6 movement path; setup starts it at 3.
   */
  public int timer;

  public final void setup(int startX, int startY, int requestedWidth, int requestedHeight, int spriteType, GameWorld owner, int orientation)
  {
    this.grounded = true;
    this.posX = startX;
    this.posY = startY;
    this.type = spriteType;
    this.width = requestedWidth;
    this.height = requestedHeight;
    this.world = owner;
    this.alive = true;

    // Types 6 and 7 move by direction rather than mode, so mode is pinned at 4 and the orientation
    // goes into direction; every other type uses the orientation as its mode, read as 0 to 5 by
    // move.
    if (spriteType == 6)
    {
      this.mode = 4;
      this.direction = orientation;
      this.timer = 3;
      this.frame = 0;
    }
    else if (spriteType == 7)
    {
      this.mode = 4;
      this.direction = orientation;
      this.frame = 0;
    }
    else
    {
      this.mode = orientation;
    }

    // Several types share a sheet: 2, 4 and 6 use bulletImage4, 3 and 5 use bulletImage3, and 1
    // and 7 use bulletImage2. A type outside 0 to 7 leaves image as it was.
    switch (spriteType)
    {
    case 0:
      this.image = this.world.bulletImage1;
      break;
    case 1:
      this.image = this.world.bulletImage2;
      break;
    case 2:
      this.image = this.world.bulletImage4;
      break;
    case 3:
      this.image = this.world.bulletImage3;
      break;
    case 4:
      this.image = this.world.bulletImage4;
      break;
    case 5:
      this.image = this.world.bulletImage3;
      break;
    case 6:
      this.image = this.world.bulletImage4;
      break;
    case 7:
      this.image = this.world.bulletImage2;
    }
  }

  private void move()
  {
    // Cleared on every move, so grounded is true only between setup and the first move.
    this.grounded = false;

    if ((this.type != 6) && (this.type != 7))
    {
      // Upward directions move at the player's speed, downward ones at this sprite's own speed
      switch (this.mode)
      {
      // Modes 0 to 2 go left-up, up and right-up; 3 to 5 go left-down, down and right-down, with
      // equal x and y steps on the diagonals. Any other mode leaves the position unchanged, though
      // the view check below still runs.
      case 0:
        this.posX -= this.world.player.speed;
        this.posY -= this.world.player.speed;
        break;
      case 1:
        this.posY -= this.world.player.speed;
        break;
      case 2:
        this.posX += this.world.player.speed;
        this.posY -= this.world.player.speed;
        break;
      case 3:
        this.posX -= this.speed;
        this.posY += this.speed;
        break;
      case 4:
        this.posY += this.speed;
        break;
      case 5:
        this.posX += this.speed;
        this.posY += this.speed;
      }

      // Type 4 in modes 0 to 2 emits a spark on every step, at its centre shifted by a
      // mode-dependent amount, e.g. 20 right and 20 down in mode 0; in other modes it emits none.
      if (this.type == 4)
        switch (this.mode)
        {
        case 0:
          this.world.spawnSpark(this.posX + this.width / 2 + 20, this.posY + this.height / 2 + 20, 5, 0);
          break;
        case 1:
          this.world.spawnSpark(this.posX + this.width / 2, this.posY + this.height / 2 + 35, 5, 0);
          break;
        case 2:
          this.world.spawnSpark(this.posX + this.width / 2, this.posY + this.height / 2 + 10, 5, 0);
        }

      // Type 2 in modes 3 to 5 emits a spark at its top edge, 10 right of centre in mode 3, at
      // centre in mode 4 and 10 left in mode 5.
      if (this.type == 2)
        switch (this.mode)
        {
        case 3:
          this.world.spawnSpark(this.posX + this.width / 2 + 10, this.posY, 5, 0);
          break;
        case 4:
          this.world.spawnSpark(this.posX + this.width / 2, this.posY, 5, 0);
          break;
        case 5:
          this.world.spawnSpark(this.posX + this.width / 2 - 10, this.posY, 5, 0);
        }
    }
    else if (this.type == 6)
    {
      // The decrement comes before the tests: starting from 3, successive moves see 2 (fall), then
      // 1 and 0 (sideways), then -1 and below (fall).
      this.timer -= 1;

      // Falls first, then spreads sideways for two ticks, then keeps falling
      if (this.timer >= 2)
      {
        this.posY += this.speed;
      }
      else if ((this.timer < 2) && (this.timer >= 0))
      {
        // Steps are 4, 12 or 20 px; over the two sideways moves, direction 4 ends 40 px left of
        // where it began. Values above 5 get no sideways step, so those ticks leave the sprite
        // still.
        switch (this.direction)
        {
        case 0:
          this.posX -= 4;
          break;
        case 1:
          this.posX += 4;
          break;
        case 2:
          this.posX -= 12;
          break;
        case 3:
          this.posX += 12;
          break;
        case 4:
          this.posX -= 20;
          break;
        case 5:
          this.posX += 20;
        }
      }
      else
      {
        this.posY += this.speed;
      }
    }
    else if (this.type == 7)
    {
      // The horizontal step per tick equals direction minus 7, so direction 3 drifts 4 px left and
      // direction 14 drifts 7 px right while falling at speed; a direction outside 0 to 14 does
      // not move at all.
      switch (this.direction)
      {
      case 0:
        this.posX -= 7;
        this.posY += this.speed;
        break;
      case 1:
        this.posX -= 6;
        this.posY += this.speed;
        break;
      case 2:
        this.posX -= 5;
        this.posY += this.speed;
        break;
      case 3:
        this.posX -= 4;
        this.posY += this.speed;
        break;
      case 4:
        this.posX -= 3;
        this.posY += this.speed;
        break;
      case 5:
        this.posX -= 2;
        this.posY += this.speed;
        break;
      case 6:
        this.posX -= 1;
        this.posY += this.speed;
        break;
      case 7:
        this.posY += this.speed;
        break;
      case 8:
        this.posX += 1;
        this.posY += this.speed;
        break;
      case 9:
        this.posX += 2;
        this.posY += this.speed;
        break;
      case 10:
        this.posX += 3;
        this.posY += this.speed;
        break;
      case 11:
        this.posX += 4;
        this.posY += this.speed;
        break;
      case 12:
        this.posX += 5;
        this.posY += this.speed;
        break;
      case 13:
        this.posX += 6;
        this.posY += this.speed;
        break;
      case 14:
        this.posX += 7;
        this.posY += this.speed;
      }

    }

    // Comparisons are inclusive, so a sprite sitting exactly on a view edge is removed. Only the
    // top-left corner is tested, so a sprite can extend past the right or bottom edge by up to its
    // own size.
    if ((this.posY <= GameWorld.cameraY) || (this.posY >= GameWorld.cameraY + GameWorld.viewHeight) || (this.posX <= GameWorld.cameraX) || (this.posX >= GameWorld.cameraX + GameWorld.viewWidth))
    {
      this.alive = false;
    }
  }

  /**
   * A solid block takes priority over a player hit, so a sprite overlapping both deals no damage.
   * move still runs after alive is cleared, so the position advances on the removal tick too.
   */
  public final void update()
  {
    if (hasSolidBlockAt())
    {
      this.alive = false;
    }
    else if (touchesPlayer())
    {
      // Damage less armor: damage 30 against armor 10 removes 20, and against armor 40 it removes
      // nothing.
      int i = this.damage - this.world.player.armor;
      if (i <= 0) i = 0;

      this.world.player.hp -= i;
      this.alive = false;
    }

    move();
  }

  /**
   * Tile collisions come first and can already clear alive; explosion and monster checks still run
   * afterwards, so one tick can add several sparks before move.
   */
  public final void updateInteractions()
  {
    collideWithTiles();
    if (touchesTrap())
    {
      this.alive = false;
      this.world.spawnSpark(this.posX, this.posY, 1, 0);
    }

    // touchesCreature is evaluated before grounded is tested, so overlapping monsters lose hp even
    // on the first tick after setup; only the spark and the removal wait until grounded is
    // cleared.
    if ((touchesCreature()) && (!this.grounded))
    {
      // Only types 0 and 4 leave a spark on a monster hit.
      if (this.type == 0)
        this.world.spawnSpark(this.posX - 5, this.posY - 15, 6, 0);
      else if (this.type == 4)
      {
        this.world.spawnSpark(this.posX - 5, this.posY - 15, 1, 0);
      }

      this.alive = false;
    }

    move();
  }

  /**
   * Box overlap with strict comparisons: boxes that only share an edge do not count.
   */
  private boolean touchesPlayer()
  {
    boolean flag = false;
    if ((this.posY + this.height > this.world.player.posY) && (this.posY < this.world.player.posY + this.world.player.height))
    {
      if ((this.posX + this.width > this.world.player.posX) && (this.posX < this.world.player.posX + this.world.player.width))
      {
        flag = true;
      }
    }
    return flag;
  }

  /**
   * Every visible monster is tested, not just the first, so each overlapping one loses hp in the
   * same call.
   */
  private boolean touchesCreature()
  {
    boolean flag = false;
    for (int i = 0; i < this.world.visibleEnemies.size(); i++)
    {
      Monster localMonster = (Monster)this.world.visibleEnemies.elementAt(i);

      if ((this.posY + this.height > localMonster.posY) && (this.posY < localMonster.posY + localMonster.height))
      {
        if ((this.posX + this.width > localMonster.posX) && (this.posX < localMonster.posX + localMonster.width))
        {
          flag = true;
          // The loss is the player's damage less the monster's armor, never negative: damage 25
          // against armor 10 gives j of -15 and hp drops by 15, while armor 30 gives j of 5, which
          // is clamped to 0.
          int j = localMonster.armor - this.world.player.damage;
          if (j >= 0) j = 0;

          localMonster.hp += j;
        }
      }
    }
    return flag;
  }

  /**
   * Only explosion entries of type 2 or 6 count. Each overlapping entry is removed as well, so one
   * contact clears both sides. Boxes that only touch at an edge are skipped.
   */
  private boolean touchesTrap()
  {
    boolean flag = false;
    for (int i = 0; i < this.world.explosionList.size(); i++)
    {
      Enemy localEnemy = (Enemy)this.world.explosionList.elementAt(i);

      if ((localEnemy.type != 2) && (localEnemy.type != 6))
      {
        continue;
      }

      if ((localEnemy.posX + localEnemy.width <= this.posX) || (localEnemy.posX >= this.posX + this.width) || (localEnemy.posY + localEnemy.height <= this.posY) || (localEnemy.posY >= this.posY + this.height))
      {
        continue;
      }

      flag = true;
      localEnemy.alive = false;
    }

    return flag;
  }

  /**
   * True on the first group-0 building whose box overlaps this sprite; other groups are passed
   * over. The result is a plain yes or no, so scanning from the end of the list affects only when
   * the scan stops.
   */
  private boolean hasSolidBlockAt()
  {
    boolean flag = false;
    for (int i = this.world.buildings.size() - 1; i >= 0; i--)
    {
      SpritePart part = (SpritePart)this.world.buildings.elementAt(i);
      Sprite localSprite = part;

      if (part.data.group != 0)
        continue;

      if ((localSprite.posX >= this.posX + this.width) || (localSprite.posX + localSprite.width <= this.posX) || (localSprite.posY + localSprite.height <= this.posY) || (localSprite.posY >= this.posY + this.height))
      {
        continue;
      }

      flag = true;
      break;
    }

    return flag;
  }

  /**
   * Kinds 7, 8 and 11 to 13 spark, drop a pickup of the building's pickupType, lose their
   * collision and are rebuilt in place from another FrameData in world.blocks. Kinds 16, 22 and 23
   * only spark and lose collision. Each of these removes this sprite. The method returns true in
   * every case.
   */
  private boolean collideWithTiles()
  {
    int i = 0;
    // Only the last overlapping building in the list is handled
    for (i = this.world.buildings.size() - 1; i >= 0; i--)
    {
      SpritePart localSpritePart = (SpritePart)this.world.buildings.elementAt(i);

      if (localSpritePart.data.group != 0)
        continue;

      if ((localSpritePart.posX >= this.posX + this.width) || (localSpritePart.posX + localSpritePart.width <= this.posX) || (localSpritePart.posY + localSpritePart.height <= this.posY) || (localSpritePart.posY >= this.posY + this.height))
      {
        continue;
      }

      FrameData localFrameData;
      int[] arrayOfInt;
      switch (localSpritePart.data.kind)
      {
      case 7:
      case 8:
        this.world.spawnSpark(localSpritePart.posX, localSpritePart.posY, 1, i);
        this.world.spawnPickup(localSpritePart.posX, localSpritePart.posY, localSpritePart.data.pickupType);
        this.world.clearBuildingCollision(localSpritePart);

        // Only slots 2 and 3 of the array are filled, with the new x and y, and the others stay 0;
        // a part at y 100 with height 40 is rebuilt at y 120, i.e. 20 px above its old bottom.
        localFrameData = (FrameData)this.world.blocks.elementAt(44);
        arrayOfInt = new int[5];
        arrayOfInt[2] = localSpritePart.posX;
        arrayOfInt[3] = (localSpritePart.posY + localSpritePart.height - 20);

        localSpritePart.init(localFrameData, arrayOfInt, 0, this.world);
        this.alive = false;
        break;
      case 11:
      case 12:
      case 13:
        this.world.spawnSpark(localSpritePart.posX + 5, localSpritePart.posY, 3, 0);
        this.world.clearBuildingCollision(localSpritePart);
        this.world.spawnPickup(localSpritePart.posX, localSpritePart.posY, localSpritePart.data.pickupType);

        localFrameData = (FrameData)this.world.blocks.elementAt(39);
        arrayOfInt = new int[5];
        arrayOfInt[2] = localSpritePart.posX;
        arrayOfInt[3] = (localSpritePart.posY + localSpritePart.height - 20);

        localSpritePart.init(localFrameData, arrayOfInt, 0, this.world);
        this.alive = false;
        break;
      case 16:
        this.world.spawnSpark(localSpritePart.posX, localSpritePart.posY, 3, i);
        this.world.clearBuildingCollision(localSpritePart);
        this.alive = false;
        break;
      case 22:
        this.world.spawnSpark(localSpritePart.posX + 8, localSpritePart.posY, 3, i);
        this.world.clearBuildingCollision(localSpritePart);
        this.alive = false;
        break;
      case 23:
        this.world.spawnSpark(localSpritePart.posX + 5, localSpritePart.posY, 3, i);
        this.world.clearBuildingCollision(localSpritePart);
        this.alive = false;
        break;
      default:
        // Other kinds do not remove the sprite. Its own position is clamped first so the grid
        // index cannot go negative; y 5 still maps to row 0.
        if (this.posY <= 5) this.posY = 5;
        if (this.posX <= 0) this.posX = 0;
        if (this.world.collisionGrid[(this.posY / 8)][(this.posX / 8)] == 0)
          break;
        this.world.spawnSpark(this.posX - 5, this.posY - 15, 6, 0);
      }
      break;
    }

    // Grid cells are 8x8 pixels
    i = this.posY / 8;
    int j = this.posX / 8;
    // Java division truncates toward zero, so positions from -7 to 7 already give cell 0; the
    // clamps catch anything further left or up.
    if (j <= 0) j = 0;
    if (i <= 0) i = 0;

    // The cell tested is one row below and one column right of the cell holding the top-left
    // corner: at x 30, y 45 that is row 6, column 4.
    if ((this.world.collisionGrid[(i + 1)][(j + 1)] != 0) && (!this.grounded))
    {
      this.alive = false;
    }

    return true;
  }

  /**
   * Each branch sets a clip window the size of one cell at the sprite's screen position and draws
   * the whole sheet shifted so the wanted cell falls inside it. Animated branches pre-increment
   * frame before the modulo, so the first draw shows frame 1.
   */
  public final void render(Graphics g)
  {
    switch (this.type)
    {
    case 0:
      switch (this.mode)
      {
      case 0:
        // Mode 0 draws the sheet mirrored left to right (DirectGraphics flag 8192) inside a fixed
        // 20 by 20 window; modes 1 and 2 draw it unmirrored.
        g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 20, 20);
        DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 15, this.posY - GameWorld.cameraY, 0, 8192);
        break;
      case 1:
        g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, this.width, this.height);
        g.drawImage(this.image, this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 0);
        break;
      case 2:
        g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 20, 20);
        g.drawImage(this.image, this.posX - GameWorld.cameraX - 12, this.posY - GameWorld.cameraY, 0); }
      break;
    case 3:
    case 5:
      // Three cells 8 px apart: frame 2 shifts the sheet 16 px left, so the sheet's columns from
      // 16 onward show in the window.
      this.frame = (++this.frame % 3);
      g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, this.width, this.height);
      g.drawImage(this.image, this.posX - GameWorld.cameraX - this.frame * 8, this.posY - GameWorld.cameraY, 0);
      break;
    case 1:
      // Four cells 6 px apart, shown in the order 1, 2, 3, 0.
      this.frame = (++this.frame % 4);
      g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, this.width, this.height);
      g.drawImage(this.image, this.posX - GameWorld.cameraX - this.frame * 6, this.posY - GameWorld.cameraY, 0);
      break;
    case 2:
      switch (this.mode)
      {
      // Five cells, each with its own window size and sheet offset. Mode 3 rotates the sheet 180
      // degrees (flag 180) and modes 4 and 5 flip it top to bottom (flag 16384), so mode 3 uses
      // different offsets from mode 5 even though the window sizes match.
      case 3:
        this.frame = (++this.frame % 5);
        switch (this.frame)
        {
        case 0:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 23, 23);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 138, this.posY - GameWorld.cameraY - 11, 0, 180);
          break;
        case 1:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 24, 24);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 114, this.posY - GameWorld.cameraY - 10, 0, 180);
          break;
        case 2:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 22, 21);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 92, this.posY - GameWorld.cameraY - 13, 0, 180);
          break;
        case 3:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 24, 23);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 68, this.posY - GameWorld.cameraY - 11, 0, 180);
          break;
        case 4:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 23, 22);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 45, this.posY - GameWorld.cameraY - 12, 0, 180);
        }
        break;
      case 4:
        this.frame = (++this.frame % 5);
        switch (this.frame)
        {
        case 0:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 11, this.height);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 116, this.posY - GameWorld.cameraY, 0, 16384);
          break;
        case 1:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 9, this.height);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 127, this.posY - GameWorld.cameraY, 0, 16384);
          break;
        case 2:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 7, this.height);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 136, this.posY - GameWorld.cameraY, 0, 16384);
          break;
        case 3:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 9, this.height);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 143, this.posY - GameWorld.cameraY, 0, 16384);
          break;
        case 4:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 9, this.height);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 152, this.posY - GameWorld.cameraY, 0, 16384);
        }
        break;
      case 5:
        this.frame = (++this.frame % 5);
        switch (this.frame)
        {
        case 0:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 23, 23);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY - 11, 0, 16384);
          break;
        case 1:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 24, 24);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 23, this.posY - GameWorld.cameraY - 10, 0, 16384);
          break;
        case 2:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 22, 21);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 47, this.posY - GameWorld.cameraY - 13, 0, 16384);
          break;
        case 3:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 24, 23);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 69, this.posY - GameWorld.cameraY - 11, 0, 16384);
          break;
        case 4:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 23, 22);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 93, this.posY - GameWorld.cameraY - 12, 0, 16384);
        }
      }
      break;
    case 6:
      // Same five cells, window sizes and vertical flip as type 2 in mode 4.
      this.frame = (++this.frame % 5);
      switch (this.frame)
      {
      case 0:
        g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 11, this.height);
        DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 116, this.posY - GameWorld.cameraY, 0, 16384);
        break;
      case 1:
        g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 9, this.height);
        DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 127, this.posY - GameWorld.cameraY, 0, 16384);
        break;
      case 2:
        g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 7, this.height);
        DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 136, this.posY - GameWorld.cameraY, 0, 16384);
        break;
      case 3:
        g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 9, this.height);
        DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 143, this.posY - GameWorld.cameraY, 0, 16384);
        break;
      case 4:
        g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 9, this.height);
        DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 152, this.posY - GameWorld.cameraY, 0, 16384); }
      break;
    case 7:
      // Same four-cell, 6 px strip as type 1, which uses the same sheet.
      this.frame = (++this.frame % 4);
      g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, this.width, this.height);
      g.drawImage(this.image, this.posX - GameWorld.cameraX - this.frame * 6, this.posY - GameWorld.cameraY, 0);
      break;
    case 4:
      // Type 4 uses the same sheet and cell offsets as type 2 but different transforms: mode 0
      // mirrors left to right, modes 1 and 2 draw unflipped, and no branch shifts the sheet
      // vertically.
      switch (this.mode)
      {
      case 0:
        this.frame = (++this.frame % 5);
        switch (this.frame)
        {
        case 0:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 23, 23);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 138, this.posY - GameWorld.cameraY, 0, 8192);
          break;
        case 1:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 24, 24);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 114, this.posY - GameWorld.cameraY, 0, 8192);
          break;
        case 2:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 22, 21);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 92, this.posY - GameWorld.cameraY, 0, 8192);
          break;
        case 3:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 24, 23);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 68, this.posY - GameWorld.cameraY, 0, 8192);
          break;
        case 4:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 23, 22);
          DirectUtils.getDirectGraphics(g).drawImage(this.image, this.posX - GameWorld.cameraX - 45, this.posY - GameWorld.cameraY, 0, 8192);
        }
        break;
      case 1:
        this.frame = (++this.frame % 5);
        switch (this.frame)
        {
        case 0:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 11, this.height);
          g.drawImage(this.image, this.posX - GameWorld.cameraX - 116, this.posY - GameWorld.cameraY, 0);
          break;
        case 1:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 9, this.height);
          g.drawImage(this.image, this.posX - GameWorld.cameraX - 127, this.posY - GameWorld.cameraY, 0);
          break;
        case 2:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 7, this.height);
          g.drawImage(this.image, this.posX - GameWorld.cameraX - 136, this.posY - GameWorld.cameraY, 0);
          break;
        case 3:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 9, this.height);
          g.drawImage(this.image, this.posX - GameWorld.cameraX - 143, this.posY - GameWorld.cameraY, 0);
          break;
        case 4:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 9, this.height);
          g.drawImage(this.image, this.posX - GameWorld.cameraX - 152, this.posY - GameWorld.cameraY, 0);
        }
        break;
      case 2:
        this.frame = (++this.frame % 5);
        switch (this.frame)
        {
        case 0:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 23, 23);
          g.drawImage(this.image, this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 0);
          break;
        case 1:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 24, 24);
          g.drawImage(this.image, this.posX - GameWorld.cameraX - 23, this.posY - GameWorld.cameraY, 0);
          break;
        case 2:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 22, 21);
          g.drawImage(this.image, this.posX - GameWorld.cameraX - 47, this.posY - GameWorld.cameraY, 0);
          break;
        case 3:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 24, 23);
          g.drawImage(this.image, this.posX - GameWorld.cameraX - 69, this.posY - GameWorld.cameraY, 0);
          break;
        case 4:
          g.setClip(this.posX - GameWorld.cameraX, this.posY - GameWorld.cameraY, 23, 22);
          g.drawImage(this.image, this.posX - GameWorld.cameraX - 93, this.posY - GameWorld.cameraY, 0);
        }
      }
    }
  }
}
