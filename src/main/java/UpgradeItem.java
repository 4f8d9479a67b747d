/**
 * Holds one upgradeable item's data. advanceLevel raises level from its start of 1 to at most 6,
 * and getTotalValue multiplies baseValue by level.
 */
public final class UpgradeItem
{
  public byte kind;
  public String name;
  public String description;
  public byte category;
  public short minLevel;
  public short baseValue;
  public short price;
  public short tier;
  public short slot;
  public byte level = 1;
  public byte flag;

  public final boolean advanceLevel()
  {
    if (this.level < 6)
    {
      this.level += 1;
      return true;
    }
    return false;
  }

  public final int getTotalValue()
  {
    return this.level * this.baseValue;
  }

  public final short getSellPrice()
  {
    int discount = 0;
    if (GameScreen.discountPercent != 0)
      discount = this.price * GameScreen.discountPercent / 100;
    // Example: price 200 with discountPercent 25 gives discount 50 and a sell price of 150; a
    // negative result is raised to 1.
    int sellPrice = (short)(this.price - discount);
    if (sellPrice < 0)
      sellPrice = 1;
    // Each call also halves the player's bonus while halveBonus is set, so repeated calls keep
    // halving it.
    if (GameScreen.halveBonus)
      Level.player.bonus /= 2;
    return (short)sellPrice;
  }
}
