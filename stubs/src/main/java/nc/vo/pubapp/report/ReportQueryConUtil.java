// Stand-in for the host platform's report query-condition helper.
package nc.vo.pubapp.report;

import com.ufida.dataset.IContext;
import com.ufida.report.anareport.base.BaseQueryCondition;

// Reads the query dialog's condition out of the report context: a BaseQueryCondition under
// KEY_QUERY_CONDITION, whose user object the credit reports take as a ConditionVO[].
public class ReportQueryConUtil {

  /** The context attribute that holds the query dialog's BaseQueryCondition. */
  public static final String KEY_QUERY_CONDITION = "key_report_querycondition";

  private final Object userObject;

  public ReportQueryConUtil(IContext context) {
    Object condition = context == null ? null : context.getAttribute(KEY_QUERY_CONDITION);
    this.userObject =
        condition instanceof BaseQueryCondition ? ((BaseQueryCondition) condition).getUserObject() : null;
  }

  /** True when the context carries no query condition (or one without a user object). */
  public boolean isNull() {
    return this.userObject == null;
  }

  public Object getUserObject() {
    return this.userObject;
  }
}
