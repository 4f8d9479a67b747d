/*
 * a checks UpgradeItem: five advances succeed and the sixth fails at level 6, with a total value
 * of 6 × 40. Price 200 at 25% sells for 150, a discount of 150% gives 1, and with halveBonus two
 * price queries take the bonus from 8 to 2. b stops the loop, checks that Static clear nulls the
 * registered statics, and checks that cinitclone restores their defaults.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpgradeResetTest {
	@Test
	public void a_upgradeItemLevelCapPriceAndBonus() {
		Game.boot();
		UpgradeItem item = new UpgradeItem();
		item.baseValue = 40;
		for (int i = 2; i <= 6; i++) {
			assertTrue(item.advanceLevel());
		}
		assertFalse(item.advanceLevel());
		assertEquals(6, item.level);
		assertEquals(240, item.getTotalValue());

		item.price = 200;
		GameScreen.discountPercent = 25;
		assertEquals(150, item.getSellPrice());
		GameScreen.discountPercent = 150;
		assertEquals(1, item.getSellPrice());
		GameScreen.halveBonus = true;
		Level.player.bonus = 8;
		item.getSellPrice();
		item.getSellPrice();
		assertEquals(2, Level.player.bonus);
	}

	@Test
	public void b_staticResetClearsAndRestoresRegisteredClasses() {
		Game.screen.hideNotify();
		GameScreen.money = 5;
		new Static().clear();
		assertNull(MenuActions.table);
		assertNull(SmsPurchase.instance);
		assertNull(XConnection.playerName);
		assertNull(XConnection.gameCanvas);
		assertNull(GameScreen.getInstance());
		assertNull(Level.player);
		new Static().cinitclone();
		assertEquals(7, MenuActions.table.length);
		assertEquals("", XConnection.playerName);
		assertEquals(0, GameScreen.money);
		assertEquals("", GameScreen.playerName);
	}
}
