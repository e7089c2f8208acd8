/*
 * Runs CreditRecalculationBP.recalAlter on RecalData's bills over a stale ledger. It checks which
 * ledger rows are rebuilt from the bills and which are left alone.
 */
package nc.bs.credit.alart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import nc.bs.credit.recalculation.RecalData;
import nc.bs.pub.taskcenter.BgWorkingContext;
import nc.test.CreditTestBase;

/** The background recalculation task, on the bills of RecalData. */
public class CreditRecalculationBPTest extends CreditTestBase {

  /**
   * The ledger as staleLedger leaves it, in the text form of RecalData.ledger.
   */
  private static final List<String> STALE = Arrays.asList("LT1 P1 TT30 R1 999 null null",
      "LT3 P2 TT30 R1 8 null null");

  @Override
  protected String[] tables() {
    return RecalData.TABLES;
  }

  /**
   * keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
   */
  private static BgWorkingContext context(String[] orgs, String... keyValues) {
    BgWorkingContext context = new BgWorkingContext();
    context.setPk_orgs(orgs);
    Map<String, Object> keys = new HashMap<String, Object>();
    for (int i = 0; i < keyValues.length; i += 2) {
      keys.put(keyValues[i], keyValues[i + 1]);
    }
    context.setKeyMap(keys);
    return context;
  }

  /**
   * Wrong ledger amounts plus a pending row, so a rebuild is visible and the pending row's removal
   * can be checked.
   */
  private void staleLedger() {
    RecalData.insert();
    RecalData.addLedger("so_accountmny", "LT1", "P1", "R1", "999");
    RecalData.addLedger("so_accountmny", "LT3", "P2", "R1", "8");
    RecalData.addLedger("so_accountmny_p", "LT1", "P1", "R1", "3");
  }

  @Test
  public void taskRecalculatesTheLedgerOfItsOrgsAndLimitTypes() throws Exception {
    staleLedger();

    // Limit types arrive as one comma-separated value; the empty customer value does not stop the
    // rebuild.
    new CreditRecalculationBP().recalAlter(
        context(new String[] {"CO1"}, "LimitType", "LT1,LT2", "customer", ""));

    // LT1 and LT2 are replaced, LT3 is out of scope and keeps its row
    assertEquals(Arrays.asList("LT1 P1 TT30 R1 86.5 40 70", "LT2 P2 TT30 R1 25 0 0",
        "LT3 P2 TT30 R1 8 null null"), RecalData.ledger());
    assertTrue(rows("select nmny from so_accountmny_p", 1).isEmpty());
  }

  @Test
  public void taskWithoutParametersRecalculatesEveryCreditOrg() throws Exception {
    staleLedger();
    // a credit org with no limit types changes nothing
    new CreditRecalculationBP().recalAlter(context(new String[] {"CO9"}));
    assertEquals(STALE, RecalData.ledger());

    // With no orgs every credit org is recalculated, so LT3 goes from 8 to 10.01 and an LT4 row
    // appears.
    new CreditRecalculationBP().recalAlter(context(null));

    assertEquals(Arrays.asList("LT1 P1 TT30 R1 86.5 40 70", "LT2 P2 TT30 R1 25 0 0",
        "LT3 P2 TT30 R1 10.01 0 0", "LT4 P2 null R1 12.35 0 0"), RecalData.ledger());
    // The pending row is cleared here too.
    assertTrue(rows("select nmny from so_accountmny_p", 1).isEmpty());
  }
}
