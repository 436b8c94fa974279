/**
 * Seven signed byte fields, each 0 at construction, range -128 to 127.
 */
public final class StatBlock
{
  public byte statA = 0;

  public byte statB = 0;

  public byte statC = 0;

  public byte statD = 0;

  public byte statE = 0;

  public byte statF = 0;

  public byte statG = 0;
}
