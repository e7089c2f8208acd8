/*
 * Checks how ReCalTempTable.getDimensionTempTable builds the credit dimension table from two maps:
 * credit org to its settlement orgs, and credit org to its limit types. Each limit type becomes
 * one row per settlement org, product line and transaction type. Columns with no detail get "~",
 * and the head flags are copied onto every row. When no credit org yields a row, the method
 * returns null in place of a table name.
 */
package nc.bs.credit.recalculation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import nc.test.CreditTestBase;
import nc.vo.credit.limittype.entity.LimitTypeBtypeVO;
import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.limittype.entity.LimitTypePrcVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.pub.lang.UFBoolean;

/** The credit dimensions the recalculation joins the bills to. */
public class ReCalTempTableTest extends CreditTestBase {

  /**
   * No fixture tables are listed, because this test writes no rows itself and reads only the table
   * the method returns.
   */
  @Override
  protected String[] tables() {
    return new String[0];
  }

  /**
   * Makes a limit type on CO1 with the red-bill flag TRUE and occupied flag 3, which show up in
   * every row as Y and 3. It has one product-line child per prodline and one transaction-type
   * child per trantype; empty arrays give no children.
   */
  private static LimitTypeVO limitType(String id, String[] prodlines, String[] trantypes) {
    LimitTypeHVO head = new LimitTypeHVO();
    head.setClimittypeid(id);
    head.setPk_org("CO1");
    head.setBredbillflag(UFBoolean.TRUE);
    head.setFvoccupiedflag(Integer.valueOf(3));
    LimitTypePrcVO[] prcs = new LimitTypePrcVO[prodlines.length];
    for (int i = 0; i < prodlines.length; i++) {
      prcs[i] = new LimitTypePrcVO();
      prcs[i].setCprodlineid(prodlines[i]);
    }
    LimitTypeBtypeVO[] btypes = new LimitTypeBtypeVO[trantypes.length];
    for (int i = 0; i < trantypes.length; i++) {
      btypes[i] = new LimitTypeBtypeVO();
      btypes[i].setVtrantypecode(trantypes[i]);
    }
    LimitTypeVO vo = new LimitTypeVO();
    vo.setParentVO(head);
    vo.setChildren(LimitTypePrcVO.class, prcs);
    vo.setChildren(LimitTypeBtypeVO.class, btypes);
    return vo;
  }

  @Test
  public void rowsCrossSettlementOrgsAndDetailsWithWildcardsForNone() {
    Map<String, String[]> orgs = new HashMap<String, String[]>();
    orgs.put("CO1", new String[] {"FO1", "FO2"});
    Map<String, List<LimitTypeVO>> types = new HashMap<String, List<LimitTypeVO>>();
    types.put("CO1", Arrays.asList(limitType("LT1", new String[] {"P1", "P2"}, new String[] {"TT"})));
    // a credit org without settlement orgs gives no rows
    types.put("CO2", Arrays.asList(limitType("LT9", new String[0], new String[0])));

    // Two settlement orgs times two product lines times one transaction type gives the four rows
    // below. CO2 has a limit type but no entry in orgs, so it adds nothing.
    String table = new ReCalTempTable().getDimensionTempTable(orgs, types);

    // rows runs the select and keeps 11 columns per row; ordering by settlement org and product
    // line makes the expected order fixed.
    assertEquals(Arrays.asList(
        Arrays.asList("CO1", "FO1", "LT1", "P1", "TT", "~", "Y", "N", "0", "3", "0"),
        Arrays.asList("CO1", "FO1", "LT1", "P2", "TT", "~", "Y", "N", "0", "3", "0"),
        Arrays.asList("CO1", "FO2", "LT1", "P1", "TT", "~", "Y", "N", "0", "3", "0"),
        Arrays.asList("CO1", "FO2", "LT1", "P2", "TT", "~", "Y", "N", "0", "3", "0")),
        rows("select * from " + table + " order by csettleorg, cprodlineid", 11));

    // With only CO2 left, no row can be made, so the method gives null.
    types.remove("CO1");
    assertNull(new ReCalTempTable().getDimensionTempTable(orgs, types));
  }
}
