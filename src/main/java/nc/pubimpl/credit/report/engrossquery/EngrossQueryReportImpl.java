/*
 * Builds the credit-occupation report: it reads credit limits that match the report's query
 * conditions, works out the occupied and remaining amount of each, and writes one row per limit
 * into a temporary table. processEngrossQueryData drives the flow. It creates the table, has
 * getTableData build rows from the credit amounts, their account amounts and the limit-type flags,
 * and has updateTable insert them. It then returns a select over that table, narrowed by
 * getConditionSql. getcolumns, getcolumnTypes and getJavaType are parallel arrays that must stay
 * aligned index by index.
 */
package nc.pubimpl.credit.report.engrossquery;

import com.ufida.dataset.IContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.credit.creditcheck.CreditCheckUtils;
import nc.bs.credit.pub.CreditCommonUtil;
import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.impl.pubapp.pattern.database.TempTable;
import nc.pub.smart.metadata.Field;
import nc.pub.smart.metadata.MetaData;
import nc.pubimpl.credit.engrossmaintain.QueryAccountMnyImpl;
import nc.pubimpl.credit.report.util.ReportQueryUtil;
import nc.pubitf.credit.report.engrossquery.IEngrossQueryReport;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.engrossmaintain.entity.AccountMnyVO;
import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.report.engross.EngrossQueryViewMeta;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.JavaType;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.query.ConditionVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.MapList;
import nc.vo.pubapp.pattern.pub.SqlBuilder;
import nc.vo.pubapp.report.ReportQueryConUtil;

public class EngrossQueryReportImpl implements IEngrossQueryReport {
	@Override
	public String processEngrossQueryData(IContext context) throws BusinessException {
		try {
			TempTable tmptableutil = new TempTable();
			// 创建一个新表
			String tableName = tmptableutil.getTempTable("temp_engross_query", getcolumns(), getcolumnTypes());
			// queryCreditAmount gives null when the context has no conditions; the table is then
			// left empty but the select is still built and returned.
			CreditAmountVO[] avos = this.queryCreditAmount(context);
			if (null != avos && avos.length > 0) {

				List<List<Object>> data = getTableData(avos);
				updateTable(tableName, data);
			}
			// Rows whose limit, occupied and balance amounts are all zero are dropped, and
			// getConditionSql appends further " and ..." clauses after the closing parenthesis.
			SqlBuilder sb = new SqlBuilder();
			sb.append("select ");
			sb.append("pk_org,");
			sb.append("climittypeid,");
			sb.append("csaleorgid,");
			sb.append("cdeptid,");
			sb.append("cemployeeid,");
			sb.append("ccustomerid,");
			sb.append("climitlevelid,");
			sb.append("corigcurrencyid,");
			sb.append("nlimitmny,");
			sb.append("nengrossmny,");
			sb.append("nbalancemny,");
			sb.append("fvoccupiedflag");
			sb.append(" from ");
			sb.append(tableName);
			sb.append(" where (");
			sb.append("nlimitmny<>0");
			sb.append(" or nengrossmny<>0");
			sb.append(" or nbalancemny<>0");
			sb.append(" )");
			sb.append(this.getConditionSql(context));
			return sb.toString();
		} catch (Exception e) {
			ExceptionUtils.marsh(e);
		}
		return null;
	}

	/**
	 * 得到表列名
	 * 
	 * @return the columns
	 */
	private String[] getcolumns() {
		// This order is also the order in which getTableData fills each row and getSql lists the
		// insert columns, so adding or moving a column means changing all of them together.
		return new String[] { "pk_org", "climittypeid", "csaleorgid", "cdeptid", "cemployeeid",
				"ccustomerid", "climitlevelid", "corigcurrencyid", "nlimitmny", "nengrossmny", "nbalancemny",
				"fvoccupiedflag" };
	}

	/**
	 * 得到表列类型
	 * 
	 * @return the columnTypes
	 */
	private String[] getcolumnTypes() {
		// Indexes 2 to 7 are VARCHAR(20), which processNullData fills with "~" when null; the
		// CHAR(20) columns at 0 and 1 are left as they are.
		return new String[] { "CHAR(20)", "CHAR(20)", "VARCHAR(20)", "VARCHAR(20)", "VARCHAR(20)",
				"VARCHAR(20)", "VARCHAR(20)", "VARCHAR(20)", "decimal(28,8)", "decimal(28,8)", "decimal(28,8)",
				"INTEGER" };
	}

	/**
	 * 得到列类型
	 * 
	 * @return the JavaType
	 */
	private JavaType[] getJavaType() {
		return new JavaType[] { JavaType.String, JavaType.String, JavaType.String, JavaType.String,
				JavaType.String, JavaType.String, JavaType.String, JavaType.String, JavaType.UFDouble,
				JavaType.UFDouble, JavaType.UFDouble, JavaType.Integer };
	}

	/**
	 * 得到元数据
	 * 
	 * @return the MetaData
	 */
	private MetaData getMetaData() {
		// Describes the same report fields as typed metadata: ENGROSSFIELDS become VARCHAR with
		// precision 20, DOUBLEFIELDS DECIMAL(28,8) and INTEGERFIELDS INTEGER, matching the temp
		// table's column types.
		List<Field> list = new ArrayList<Field>();
		for (String key : EngrossQueryViewMeta.ENGROSSFIELDS) {
			Field field = new Field();
			field.setDbColumnType(java.sql.Types.VARCHAR);
			field.setFldname(key);
			field.setPrecision(20);
			list.add(field);
		}

		for (String key : EngrossQueryViewMeta.DOUBLEFIELDS) {
			Field field = new Field();
			field.setDbColumnType(java.sql.Types.DECIMAL);
			field.setFldname(key);
			field.setPrecision(28);
			field.setScale(8);
			list.add(field);
		}

		for (String key : EngrossQueryViewMeta.INTEGERFIELDS) {
			Field field = new Field();
			field.setDbColumnType(java.sql.Types.INTEGER);
			field.setFldname(key);
			list.add(field);
		}

		Field[] fields = new Field[list.size()];
		list.toArray(fields);
		return new MetaData(fields);
	}

	/**
	 * Builds a parameterised insert with one placeholder per column, for example columns pk_org
	 * and nlimitmny give "insert into T(pk_org,nlimitmny) values(?,?)".
	 */
	private String getSql(String tableName, String[] columns) {
		SqlBuilder sql = new SqlBuilder();
		sql.append(" insert into ");
		sql.append(tableName);
		sql.startParentheses();
		SqlBuilder valueSql = new SqlBuilder();
		int length = columns.length;
		for (int i = 0; i < length; i++) {
			sql.append(columns[i]);
			sql.append(",");
			valueSql.append("?,");
		}
		// Each name and placeholder was followed by a comma, so the trailing one is removed from
		// both lists.
		sql.deleteLastChar();
		valueSql.deleteLastChar();
		sql.endParentheses();
		sql.append(" values");
		sql.startParentheses();
		sql.append(valueSql.toString());
		sql.endParentheses();
		return sql.toString();
	}

	/**
	 * 得到表数据
	 * 
	 * @param avos
	 * @return the generateTableData
	 */
	private List<List<Object>> getTableData(CreditAmountVO[] avos) {
		CreditCheckUtils util = new CreditCheckUtils();
		Map<String, Integer> map = queryLimittype(avos);
		QueryAccountMnyImpl service = new QueryAccountMnyImpl();
		List<List<Object>> data = new ArrayList<List<Object>>();
		try {
			// The result is keyed by position, so ml.get(i) holds the account amounts for avos[i].
			MapList<Integer, AccountMnyVO> ml = service.queryAccountMnys(avos);
			// Organisations are collected into a set so each exchange-rate scheme is fetched once
			// for all limits of that organisation.
			Set<String> set = new HashSet<String>();
			for (CreditAmountVO avo : avos) {
				set.add(avo.getPk_org());
			}   
			Map<String,String> m= CreditCommonUtil.getExrateschemes(set.toArray(new String[0]));
			
			for (int i = 0; i < avos.length; i++) {
				CreditAmountVO avo = avos[i];
				List<AccountMnyVO> l_avo = ml.get(i);
				List<Object> row = new ArrayList<Object>();
				if (null != l_avo) {
					AccountMnyVO[] queryDatas = l_avo.toArray(new AccountMnyVO[0]);
					
					
					// Merges the account amounts with the credit limit using the organisation's
					// exchange-rate scheme, and calculateEngrossMny derives the occupied amount
					// from the merged record.
					AccountMnyVO vo =util.addAccountMny(queryDatas,avo, m.get(avo.getPk_org()));
					UFDouble value=util.calculateEngrossMny(vo);
					
					row.add(vo.getPk_org());
					row.add(vo.getClimittypeid());
					row.add(vo.getCsaleorgid());
					row.add(vo.getCdeptid());
					row.add(vo.getCemployeeid());
					row.add(vo.getCcustomerid());
					row.add(avo.getClimitlevelid());
					row.add(vo.getCorigcurrencyid());
					row.add(avo.getNlimitmny());
					row.add(value);
					// Balance is the limit minus the occupied amount, e.g. a limit of 1000 with
					// 300 occupied gives 700.
					row.add(avo.getNlimitmny().sub(value));
					// The occupied flag comes from the limit-type lookup and is null if that type
					// was not returned.
					row.add(map.get(vo.getClimittypeid()));
					row.add(null);
				} else {
					row.add(avo.getPk_org());
					row.add(avo.getClimittypeid());
					row.add(avo.getCsaleorgid());
					row.add(avo.getCsaledeptid());
					row.add(avo.getCemployeeid());
					row.add(avo.getCcustomerid());
					row.add(avo.getClimitlevelid());
					row.add(avo.getCcurrencyid());
					row.add(avo.getNlimitmny());
					row.add(UFDouble.ZERO_DBL);
					row.add(avo.getNlimitmny());
					row.add(map.get(avo.getClimittypeid()));
					row.add(null);
				}
				data.add(row);
			}
		} catch (Exception e) {
			ExceptionUtils.wrappException(e);
		}

		return data;
	}

	/**
	 * 处理字符串null
	 * 
	 * @param columnTypes
	 * @param data
	 */
	private void processNullData(String[] columnTypes, List<List<Object>> data) {
		List<Integer> list = new ArrayList<Integer>();
		int length = columnTypes.length;
		for (int i = 0; i < length; i++) {
			// Only the VARCHAR(20) columns match with the current column types; the 101 and 36
			// widths match none of them.
			if (columnTypes[i].equalsIgnoreCase("varchar(20)") || columnTypes[i].equalsIgnoreCase("varchar(101)")
					|| columnTypes[i].equalsIgnoreCase("varchar(36)")) {
				list.add(i);
			}
		}
		if (list.size() == 0) {
			return;
		}

		for (List<Object> row : data) {
			for (Integer index : list) {
				Object obj = row.get(index);
				if (obj == null) {
					// Rows are changed in place, so the list passed to the insert carries "~"
					// instead of null in these string columns.
					row.set(index, "~");
				}
			}
		}
	}

	/**
	 * 查询信用额度
	 * 
	 * @param context
	 * @return the queryCreditAmount
	 */
	private CreditAmountVO[] queryCreditAmount(IContext context) {
		CreditAmountVO[] vos = null;
		ReportQueryConUtil qryconutil = new ReportQueryConUtil(context);
		// Without query conditions no credit amounts are fetched and null is returned.
		if (!qryconutil.isNull()) {
			ConditionVO[] convos = (ConditionVO[]) qryconutil.getUserObject();
			ReportQueryUtil util = new ReportQueryUtil();
			vos = util.getCreditAmount(convos);
		}
		return vos;
	}

	/**
	 * 查询处理条件
	 * 
	 * @param context
	 * @return the getConditionSql
	 */
	private String getConditionSql(IContext context) {
		ConditionVO[] convos = this.getConditionVOs(context);
		SqlBuilder sb = new SqlBuilder();
		if (null == convos || convos.length == 0) {
			return sb.toString();
		}
		for (ConditionVO convo : convos) {
			String[] value = getCondValue(convo);
			if (value == null || value.length == 0) {
				continue;
			}
			// The temp table names the department column cdeptid, so the csaledeptid condition is
			// rewritten to it; field codes other than these four add no clause.
			if ("csaleorgid".equalsIgnoreCase(convo.getFieldCode())) {
				sb.append(" and ");
				sb.append("csaleorgid", value);
			} else if ("csaledeptid".equalsIgnoreCase(convo.getFieldCode())) {
				sb.append(" and ");
				sb.append("cdeptid", value);
			} else if ("cemployeeid".equalsIgnoreCase(convo.getFieldCode())) {
				sb.append(" and ");
				sb.append("cemployeeid", value);
			} else if ("ccustomerid".equalsIgnoreCase(convo.getFieldCode())) {
				sb.append(" and ");
				sb.append("ccustomerid", value);
			}
		}
		return sb.toString();
	}

	/**
	 * 获取条件数据
	 * 
	 * @param vo
	 * @return
	 */
	private String[] getCondValue(ConditionVO vo) {
		String[] value = null;
		// An "=" condition yields one value only when it is not blank; any operator other than "="
		// or "in" yields null and the condition is skipped.
		if (vo.getOperaCode().equalsIgnoreCase("=")) {
			String str = vo.getValue();
			if (str != null && !str.trim().equals("")) {
				value = new String[] { str };
			}
		} else if (vo.getOperaCode().equalsIgnoreCase("in")) {
			value = this.changeSql(vo.getValue());
		}
		// A list of 100 or more values is rejected with a business exception rather than turned
		// into SQL.
		if (null != value && value.length >= 100) {
			String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0121");
			ExceptionUtils.wrappBusinessException(message);
		}
		return value;
	}

	private String[] changeSql(String value) {
		String[] sqlvalue = null;
		// The value is expected in the form ('a','b'): the outer parentheses are stripped, the
		// rest is split on commas, and each piece loses its first and last character, giving a and
		// b.
		String splitvalue = value.substring(1, value.length() - 1);
		sqlvalue = splitvalue.split(",");
		for (int i = 0; i < sqlvalue.length; i++) {
			sqlvalue[i] = sqlvalue[i].substring(1, sqlvalue[i].length() - 1);
		}
		return sqlvalue;
	}

	private ConditionVO[] getConditionVOs(IContext context) {
		ReportQueryConUtil qryconutil = new ReportQueryConUtil(context);
		if (!qryconutil.isNull()) {
			return (ConditionVO[]) qryconutil.getUserObject();
		}
		return null;
	}

	/**
	 * 查询信用类型是否占用
	 * 
	 * @param avos
	 * @return
	 */
	private Map<String, Integer> queryLimittype(CreditAmountVO[] avos) {
		LimitTypeVO[] vos = null;
		Map<String, Integer> map = new HashMap<String, Integer>();
		try {
			Set<String> set = new HashSet<String>();
			// Limit-type ids are deduplicated so each type is queried once.
			for (CreditAmountVO vo : avos) {
				set.add(vo.getAttributeValue("climittypeid").toString());
			}
			LimitTypeQueryImpl impl = new LimitTypeQueryImpl();
			vos = impl.queryVOByPks(set.toArray(new String[0]));
			if (null != vos) {
				for (LimitTypeVO vo : vos) {
					LimitTypeHVO head = vo.getHead();
					// Maps each limit-type id to its occupied flag, which getTableData writes into
					// the fvoccupiedflag column.
					map.put(head.getClimittypeid(), head.getFvoccupiedflag());
				}
			}
		} catch (Exception e) {
			ExceptionUtils.wrappException(e);
		}
		return map;
	}

	/**
	 * 更新临时表数据
	 * 
	 * @param tableName
	 * @param data
	 */
	private void updateTable(String tableName, List<List<Object>> data) {
		String[] columns = getcolumns();
		String[] columnTypes = getcolumnTypes();
		JavaType[] types = getJavaType();
		String sql = getSql(tableName, columns);
		// Nulls must be replaced before the insert, because the rows are passed on as they stand.
		processNullData(columnTypes, data);
		DataAccessUtils dao = new DataAccessUtils();
		// One statement is run with every row as a parameter set, each value bound by the JavaType
		// at the same index.
		dao.update(sql.toString(), types, data);
	}
}
