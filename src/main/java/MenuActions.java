/**
 * Applies the result of a purchase for an item type to the game. On success, type 1 adds 30000
 * money, types 4 and 5 each add one of item 42 or 43, and type 6 revives the player. On failure,
 * the game screen moves to a fallback state, then the pending SmsPurchase owner, if any, is told
 * and cleared. The static initializer fills table through cinitclone. Because clears nulls table,
 * cinitclone must run again before table is read.
 */
public final class MenuActions
{
  // Purchase offers, one row per item type
  public static String[][] table;

  static
  {
    Static.regClass(3);
    // Fills table as soon as the class is loaded, so it can be read with no explicit setup call.
    cinitclone();
  }

  // Applies the outcome of a purchase for the given item type; on failure switches back to another game state
  public static void handleAction(byte itemType, boolean success)
  {
    // Failure targets differ by type: 2 goes to state (4, 6), 6 goes to (34, 2), and every other
    // handled type goes to (10, 10).
    switch (itemType)
    {
    // Types 0 and 3 grant nothing here on success; any reward for them is applied elsewhere.
    case 0:
    case 3:
      if (success)
      {
        return;
      }
      // The screen state changes before the owner callback, so the owner is notified after the
      // fallback state is set.
      GameScreen.getInstance().setState(10, 10, null);
      if (SmsPurchase.owner != null)
      {
        SmsPurchase.owner.onPurchaseFinished();
        // Nulling the owner after its callback means a second failure for the same purchase
        // notifies nobody.
        SmsPurchase.owner = null;
        return;
      }
      break;
    case 1:
      if (success)
      {
        // Money is added with no upper bound or check here.
        GameScreen.money += 30000;
        return;
      }
      GameScreen.getInstance().setState(10, 10, null);
      if (SmsPurchase.owner != null)
      {
        SmsPurchase.owner.onPurchaseFinished();
        SmsPurchase.owner = null;
        return;
      }
      break;
    case 2:
      if (success)
      {
        return;
      }
      GameScreen.getInstance().setState(4, 6, null);
      if (SmsPurchase.owner != null)
      {
        SmsPurchase.owner.onPurchaseFinished();
        SmsPurchase.owner = null;
        return;
      }
      break;
    case 4:
      if (success)
      {
        GameScreen.addItem(42, 1, true);
        return;
      }
      GameScreen.getInstance().setState(10, 10, null);
      if (SmsPurchase.owner != null)
      {
        SmsPurchase.owner.onPurchaseFinished();
        SmsPurchase.owner = null;
        return;
      }
      break;
    case 5:
      if (success)
      {
        GameScreen.addItem(43, 1, true);
        return;
      }
      GameScreen.getInstance().setState(10, 10, null);
      if (SmsPurchase.owner != null)
      {
        SmsPurchase.owner.onPurchaseFinished();
        SmsPurchase.owner = null;
        return;
      }
      break;
    case 6:
      if (success)
      {
        Level.player.revive();
        return;
      }
      // Unlike the other cases, this one breaks instead of returning after notifying the owner;
      // the effect is the same because the switch ends the method.
      GameScreen.getInstance().setState(34, 2, null);
      if (SmsPurchase.owner != null)
      {
        SmsPurchase.owner.onPurchaseFinished();
        SmsPurchase.owner = null;
      }
      break;
    // Any unknown type does nothing, whether the purchase succeeded or not.
    default:
      break;
    }
  }

  public static void cinitclone()
  {
    // Seven rows, matching item types 0 to 6 in handleAction. Each row has six strings: the third
    // is display text and the rest are short numeric strings.
    table = new String[][] { { "2", "0", "Ch\u1ec9 v\u1edbi 5 000 VND b\u1ea1n s\u1ebd t\u0103ng c\u1ea5p \u0111\u1ed9 th\u1eadt nhanh v\u1edbi 4 l\u1ea7n kinh nghi\u1ec7m.", "03", "04", "4" }, { "2", "1", "V\u1edbi 5 000 VND b\u1ea1n s\u1ebd nh\u1eadn \u0111\u01b0\u1ee3c 30 000 Ti\u1ec1n \u0111\u1ec3 mua v\u1eadt ph\u1ea9m.", "01", "03", "3" }, { "6", "0", "Ch\u1ec9 v\u1edbi 15 000 VND b\u1ea1n s\u1ebd tham gia v\u00e0o cu\u1ed9c h\u00e0nh tr\u00ecnh c\u1ee7a ch\u00fa l\u00f9n Dopey v\u00e0 bi\u1ebft k\u1ebb \u0111\u1ee9ng sau c\u00e2u chuy\u1ec7n n\u00e0y l\u00e0 ai.", "01", "01", "1" }, { "2", "0", "V\u1edbi 5 000 VND b\u1ea1n s\u1ebd m\u1edf c\u1ee7a v\u00e0 nh\u1eadn \u0111\u01b0\u1ee3c vi\u00ean \u0111\u00e1 huy\u1ec1n tho\u1ea1i.", "02", "06", "4" }, { "2", "0", "V\u1edbi 5 000 VND b\u1ea1n s\u1ebd \u0111\u01b0\u1ee3c trang b\u1ecb M\u00e1y B\u1eafn \u0110\u00e1", "17", "08", "1" }, { "2", "0", "V\u1edbi 5 000 VND b\u1ea1n s\u1ebd \u0111\u01b0\u1ee3c trang b\u1ecb B\u00faa H\u1ecfa Ma", "02", "06", "4" }, { "2", "0", "V\u1edbi 5 000 VND b\u1ea1n s\u1ebd h\u1ed3i sinh ngay t\u1ea1i n\u01a1i \u0111\u00e3 ch\u1ebft", "02", "06", "4" } };
  }

  public static void clears()
  {
    // Any read of table after this and before cinitclone runs again finds null.
    table = null;
  }
}
