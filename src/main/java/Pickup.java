/*
 * A collectable item that setup places and that the player takes by overlapping it: collect
 * applies the type's effect to the world's player and clears alive, and render draws a two-frame
 * animation from clipImages[2].
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Pickup extends Sprite
{
  public Image image;
  public int frame;

  /**
   * The size is fixed at 24 by 24, one sheet cell, whatever the type.
   */
  public final void setup(int offsetX, int offsetY, int pickupType, GameWorld gameRef)
  {
    this.posX = offsetX;
    this.posY = offsetY;
    this.type = pickupType;
    this.world = gameRef;

    this.width = 24;
    this.height = 24;

    this.alive = true;
    this.frame = 0;
    this.image = this.world.clipImages[2];
  }

  /**
   * Any overlap consumes the pickup, including type 0, which grants nothing. Ammo, attackStep and armor
   * are set, not added. Health is capped at 200, so 180 becomes 200.
   */
  public final void collect()
  {
    if (collidesWithPlayer())
    {
      switch (this.type)
      {
      case 1:
        this.world.player.ammo = 10;
        this.world.player.attackStep = 4;
        this.world.player.score += 50;
        break;
      case 2:
        this.world.player.hp += 50;
        if (this.world.player.hp > 200)
          this.world.player.hp = 200;
        break;
      case 3:
        this.world.player.armor = 50;
        this.world.player.shield = 1;
        this.world.player.shieldTimer += 100;
      }

      this.alive = false;
    }
  }

  /**
   * Strict overlap test, so a player merely touching an edge collects nothing.
   */
  private boolean collidesWithPlayer()
  {
    boolean flag = false;
    if ((this.world.player.posY + this.world.player.height > this.posY) && (this.world.player.posY < this.posY + this.height))
    {
      if ((this.world.player.posX < this.posX + this.width) && (this.world.player.posX + this.world.player.width > this.posX))
      {
        flag = true;
      }
    }
    return flag;
  }

  public final void render(Graphics g)
  {
    this.screenX = (this.posX - GameWorld.cameraX);
    this.screenY = (this.posY - GameWorld.cameraY);

    // The frame alternates between 0 and 1 on each draw, starting on 1.
    this.frame = (++this.frame % 2);
    int i = 0;
    int j = 0;
    // Animation frames run horizontally; each pickup type has its own row in the sheet
    switch (this.type)
    {
    // Type 0 draws nothing. For example, type 2 on frame 1 shifts the sheet 24 px left and 48 px
    // up, showing the cell at columns 24 to 47, rows 48 to 71.
    case 0:
      return;
    case 1:
      i = this.screenX - 0 - this.frame * 24;
      j = this.screenY - 24;
      g.setClip(this.screenX, this.screenY, 24, 24);
      g.drawImage(this.image, i, j, 0);
      break;
    case 2:
      i = this.screenX - 0 - this.frame * 24;
      j = this.screenY - 48;
      g.setClip(this.screenX, this.screenY, 24, 24);
      g.drawImage(this.image, i, j, 0);
      break;
    case 3:
      i = this.screenX - 0 - this.frame * 24;
      j = this.screenY - 72;
      g.setClip(this.screenX, this.screenY, 24, 24);
      g.drawImage(this.image, i, j, 0);
    }
  }
}
