/**
 * One layer of a block: the clip image it is cut from, the cut's place in that image, and its
 * place and size in the block.
 */
public final class StatBlock
{
  public byte image = 0;

  public byte imageX = 0;

  public byte imageY = 0;

  public byte x = 0;

  public byte y = 0;

  public byte width = 0;

  public byte height = 0;
}
