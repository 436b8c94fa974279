/*
 * Short-lived visual effects placed in world coordinates. init picks a strip image and a lifetime
 * in ticks from the type, update counts that lifetime down by one per call, and paint draws one
 * animation frame per call by clipping a window over the strip. Images and camera offsets come
 * from GameWorld. A type 3 flame also holds the index of a building in world.buildings and, when
 * it expires, replaces that building with a ruined frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effect extends Sprite
{
	/**
	 * Strip sheet chosen by type; types 4 and 5 paint from world.smokeImage directly instead.
	 */
	public Image image;
	public int animFrame;
	public int clipX;
	public int clipY;
	/**
	 * Index into world.buildings, read only when a type 3 effect expires.
	 */
	public int ownerIndex;

	public final void init(int posX, int posY, int type, GameWorld world, int ownerIndex)
	{
		this.posX = posX;
		this.posY = posY;
		this.type = type;
		this.world = world;
		alive = true;
		animFrame = 0;
		this.ownerIndex = ownerIndex;
		// hp doubles as the remaining lifetime in update ticks: 15 for types 1, 2 and 6, and 10
		// for types 3 to 5. Any other type keeps whatever image and hp it had before.
		switch(type)
		{
			case 1:
				image = this.world.bloomImage;
				hp = 15;
				break;
			case 2:
				image = this.world.bloomImage;
				hp = 15;
				break;
			case 3:
				image = this.world.flameImage1;
				hp = 10;
				break;
			case 4:
				image = this.world.smokeImage;
				hp = 10;
				break;
			case 5:
				image = this.world.smokeImage;
				hp = 10;
				break;
			case 6:
				image = this.world.hitEffectImage;
				hp = 15;
                            default:
                                break;
		}
	}

	private void expire()
	{
		// Each update removes one tick, so a type 3 effect initialised with 10 stops being alive
		// on its tenth update.
		hp--;
		if(hp <= 0)
		{
			alive = false;
			if(type == 3)
			{
				SpritePart part;
				FrameData frameData = null;
				// replace the burnt building with its ruined frame
				switch((part = (SpritePart)world.buildings.elementAt(ownerIndex)).data.kind)
				{
					case 16:
						frameData = (FrameData)world.blocks.elementAt(13);
						part.init(frameData, new int[]
		                {
		                    0,
		                    0,
		                    part.posX,
		                    part.posY + part.height - 20,
		                    0
		                }, 0, world);
						break;
					case 22:
						frameData = (FrameData)world.blocks.elementAt(37);
						part.init(frameData, new int[]
		                {
		                    0,
		                    0,
		                    part.posX,
		                    part.posY + part.height - 10,
		                    0
		                }, 0, world);
						break;
					case 23:
						frameData = (FrameData)world.blocks.elementAt(38);
						part.init(frameData, new int[]
		                {
		                    0,
		                    0,
		                    part.posX,
		                    part.posY + part.height - 15,
		                    0
		                }, 0, world);
						break;
                                    default:
                                        break;
				}
			}
		}
	}

	public final void update()
	{
		expire();
	}

	public final void paint(Graphics g)
	{
		// Drawing stops once the lifetime runs out, even if the world still holds the effect.
		if(hp > 0)
		{
			screenX = posX - GameWorld.cameraX;
			screenY = posY - GameWorld.cameraY;
			switch(type)
			{
				default:
                                            break;
                                case 1:
				case 2:
					// The frame advances before drawing, so it runs 1, 2, 3, 0. At frame 2 the
					// strip is shifted 64 pixels left, so its third 32-pixel cell shows through
					// the 32x32 clip.
					animFrame = ++animFrame % 4;
					g.setClip(screenX, screenY, 32, 32);
					g.drawImage(image, screenX - animFrame * 32, screenY, 0);
					break;

				case 3:
					// Five 15-pixel cells, using the same strip-and-clip technique.
					animFrame = ++animFrame % 5;
					g.setClip(screenX, screenY, 15, 32);
					g.drawImage(image, screenX - animFrame * 15, screenY, 0);
					break;

				case 4:
					animFrame = ++animFrame % 5;
					// Two puffs, 15 pixels left and right of the position and 20 above it. Each is
					// a growing clip over smokeImage at strip offsets 0, 5, 14, 29 and 45, and the
					// right puff's clip is shorter in the early frames.
					switch(animFrame)
					{
						case 0:
							g.setClip(screenX - 15, screenY - 20, 4, 16);
							g.drawImage(world.smokeImage, screenX - 15, screenY - 20, 0);
							g.setClip(screenX + 15, screenY - 20, 4, 4);
							g.drawImage(world.smokeImage, screenX + 15, screenY - 20, 0);
							break;
						case 1:
							g.setClip(screenX - 15, screenY - 20, 8, 16);
							g.drawImage(world.smokeImage, screenX - 15 - 5, screenY - 20, 0);
							g.setClip(screenX + 15, screenY - 20, 8, 8);
							g.drawImage(world.smokeImage, screenX + 15 - 5, screenY - 20, 0);
							break;
						case 2:
							g.setClip(screenX - 15, screenY - 20, 14, 16);
							g.drawImage(world.smokeImage, screenX - 15 - 14, screenY - 20, 0);
							g.setClip(screenX + 15, screenY - 20, 14, 14);
							g.drawImage(world.smokeImage, screenX + 15 - 14, screenY - 20, 0);
							break;
						case 3:
							g.setClip(screenX - 15, screenY - 20, 16, 16);
							g.drawImage(world.smokeImage, screenX - 15 - 29, screenY - 20, 0);
							g.setClip(screenX + 15, screenY - 20, 16, 16);
							g.drawImage(world.smokeImage, screenX + 15 - 29, screenY - 20, 0);
							break;
						case 4:
							g.setClip(screenX - 15, screenY - 20, 16, 16);
							g.drawImage(world.smokeImage, screenX - 15 - 45, screenY - 20, 0);
							g.setClip(screenX + 15, screenY - 20, 16, 16);
							g.drawImage(world.smokeImage, screenX + 15 - 45, screenY - 20, 0);
							break;
                                            default:
                                                break;
					}
					break;
				case 5:
					animFrame = ++animFrame % 5;
					// One puff centred on the position: clipX steps back by half the clip width
					// and clipY by 8. For example, frame 2 uses a 14x16 clip starting 7 pixels
					// left.
					switch(animFrame)
					{
						case 0:
							clipX = screenX - 2;
							clipY = screenY - 8;
							g.setClip(clipX, clipY, 4, 16);
							g.drawImage(world.smokeImage, clipX, clipY - 6, 0);
							break;
						case 1:
							clipX = screenX - 4;
							clipY = screenY - 8;
							g.setClip(clipX, clipY, 8, 16);
							g.drawImage(world.smokeImage, clipX - 5, clipY - 4, 0);
							break;
						case 2:
							clipX = screenX - 7;
							clipY = screenY - 8;
							g.setClip(clipX, clipY, 14, 16);
							g.drawImage(world.smokeImage, clipX - 14, clipY - 1, 0);
							break;
						case 3:
							clipX = screenX - 8;
							clipY = screenY - 8;
							g.setClip(clipX, clipY, 16, 16);
							g.drawImage(world.smokeImage, clipX - 29, clipY, 0);
							break;
						case 4:
							clipX = screenX - 8;
							clipY = screenY - 8;
							g.setClip(clipX, clipY, 16, 16);
							g.drawImage(world.smokeImage, clipX - 45, clipY, 0);
							break;
                                            default:
                                                break;
					}
					break;
				case 6:
					animFrame = ++animFrame % 4;
					// Four cells of differing sizes, taken from hitEffectImage at x offsets 0, 34,
					// 70 and 88, some also shifted up.
					switch(animFrame)
					{
						case 0:
							g.setClip(screenX, screenY, 28, 28);
							g.drawImage(image, screenX, screenY, 0);
							break;
						case 1:
							g.setClip(screenX, screenY, 27, 22);
							g.drawImage(image, screenX - 34, screenY, 0);
							break;
						case 2:
							g.setClip(screenX, screenY, 10, 10);
							g.drawImage(image, screenX - 70, screenY - 10, 0);
							break;
						case 3:
							g.setClip(screenX, screenY, 12, 12);
							g.drawImage(image, screenX - 88, screenY - 8, 0);
							break;
                                            default:
                                                break;
					}
					break;
			}
		}
	}
}
