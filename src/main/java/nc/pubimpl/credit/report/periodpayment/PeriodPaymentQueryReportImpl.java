/*
 * Produces the account-period payment report by computing bill rows, storing them in a temporary
 * table and returning a select over that table. The query conditions are parsed into lists of
 * credit orgs, limit types and customers. Those lists are expanded into one parameter object per
 * combination, using the limit-type child items and the finance orgs of each credit org's control
 * region. One batched ARAP service call returns bill rows per combination. getTableData flattens
 * them and updateTable inserts them. getcolumns, getcolumnTypes, getJavaType and the rows built in
 * getTableData share one column order of fifteen entries.
 */
package nc.pubimpl.credit.report.periodpayment;

import com.ufida.dataset.IContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.data.bill.BillQuery;
import nc.impl.pubapp.pattern.database.DataAccessUtils;
import nc.impl.pubapp.pattern.database.TempTable;
import nc.pubitf.arap.bill.IArapBillPubServiceForSCM;
import nc.pubitf.credit.report.periodpayment.IPeriodPaymentQueryReport;
import nc.pubitf.org.ICreditCtlRegionPubService;
import nc.vo.arap.basebill.PeriodpaymentParaVO;
import nc.vo.arap.basebill.PeriodpaymentReturnVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.JavaType;
import nc.vo.pub.query.ConditionVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;
import nc.vo.pubapp.report.ReportQueryConUtil;
import nc.vo.scmpub.util.ArrayUtil;

public class PeriodPaymentQueryReportImpl implements IPeriodPaymentQueryReport{
	
	/**
	 * These are keys of the per-limit-type maps that queryLimitType fills and getQueryParams
	 * reads.
	 */
	private static final String PRCTYPE = "prcType";
	private static final String ORDERTYPE = "orderType";
	private static final String CTYPE = "cType";
	private static final String CUSTOMERTYPE = "customerType";
	
	@Override
	public String queryPeriodPayment(IContext context)
			throws BusinessException {

		// 声明临时表
		TempTable tmptableutil = new TempTable();
		// The temporary table is created before anything is queried. The returned SQL therefore
		// always names a table, even when no rows are inserted.
		String tableName = tmptableutil.getTempTable("temp_peroidpayment_query", getcolumns(), getcolumnTypes());

		// 循环查询本日数 批量
		Map<String, PeriodpaymentReturnVO[]> periodPayments = queryPeriods(context);
		
		// An empty map, caused by missing conditions or no usable combination, leaves the table
		// empty; the select below is still returned.
		if(null == periodPayments || periodPayments.keySet().isEmpty()){
			//查询条件不对，无返回
		}else{
			// 查询后，等待被更新的表数据
			List<List<Object>> data = getTableData(periodPayments);

			// 把查询到的数据插入到临时表
			updateTable(tableName, data);
		}
		
		
		SqlBuilder sb = new SqlBuilder();
		sb.append("select ");
		sb.append("creditorg,");
		sb.append("climittype,");
		sb.append("customer,");
		sb.append("pk_currtype,");
		sb.append("billtype,");
		sb.append("billno,");
		sb.append("billdate,");
		sb.append("rowno,");
		sb.append("creditdate,");
		sb.append("money,");
		sb.append("extday,");
		sb.append("vtrancode,");
		sb.append("channeltype, ");
		sb.append("protectline,");
		sb.append("pk_bill");
		
		sb.append(" from ");
		sb.append(tableName);
		
		// Rows are sorted by limit type, then customer, then most overdue days first.
		sb.append(" order by climittype, customer, extday desc");
		
		return sb.toString();
	}
	
	/**
	 * This column order is shared by position with getcolumnTypes, getJavaType and the rows built
	 * in getTableData, so all four must change together.
	 */
	private String[] getcolumns(){
		String[] columns = { "creditorg", "climittype", "customer", "pk_currtype", "billtype", "billno", "billdate",
			"rowno", "creditdate", "money", "extday", "vtrancode", "channeltype", "protectline", "pk_bill" };
		return columns;
	}
	
	private String[] getcolumnTypes(){
		String[] columnTypes={
				"CHAR(20)",
				"CHAR(20)",
				"CHAR(20)",
				"CHAR(20)",
				"VARCHAR(40)",
				"VARCHAR(40)",
				"VARCHAR(19)",
				"VARCHAR(20)",
				"VARCHAR(19)",
				"decimal(28,8)",
				// extday (overdue days) is numeric, so that "order by extday desc" sorts 60 before 9
				"INT",
				"VARCHAR(40)",
				"CHAR(20)",
				"CHAR(20)",
				"CHAR(20)"
		};
		return columnTypes;
	}
	/**
	 * 临时表字段类型
	 */
	private JavaType[] getJavaType(){
			// These are the bind types for the insert, matched by position to getcolumns; money is
			// the only entry that is not String.
			JavaType[] javaType={
				JavaType.String,
				JavaType.String,
				JavaType.String,
				JavaType.String,
				JavaType.String,
				JavaType.String,
				JavaType.String,
				JavaType.String,
				JavaType.String,
				JavaType.UFDouble,
				JavaType.String,
				JavaType.String,
				JavaType.String,
				JavaType.String,
				JavaType.String
			};
		return javaType;
	}
	
	private Map<String, PeriodpaymentReturnVO[]> queryPeriods(
			IContext context) {
		
		ReportQueryConUtil qryconutil = new ReportQueryConUtil(context);
		
		Map<String, PeriodpaymentReturnVO[]> results = new HashMap<String, PeriodpaymentReturnVO[]>();
		
		// Without dialog conditions nothing is queried and the empty map is returned.
		if (!qryconutil.isNull()) {
			ConditionVO[] convos = (ConditionVO[]) qryconutil.getUserObject();
			PeriodpaymentParaVO[] params = getQueryParams(convos);
			
			if(ArrayUtil.isEmpty(params)){
				return results;
			}
			// 批量按照条件计算
			IArapBillPubServiceForSCM service = NCLocator.getInstance().lookup(IArapBillPubServiceForSCM.class);
			try {
				// A single batched call covers all combinations. getTableData later splits each
				// key of the returned map into org, limit type and customer.
				results = service.getMoneyForPeriodpaymentCheckAll(params);
			} catch (BusinessException e) {
				ExceptionUtils.wrappException(e);
			}
			return results;
		}
		return results;
	}
	
	/**
	 * 通过查询条件构造查询的参数
	 * @param convos
	 */
	private PeriodpaymentParaVO[] getQueryParams(ConditionVO[] convos){
		if(ArrayUtil.isEmpty(convos)){
			return new PeriodpaymentParaVO[0];
		}
		
		String[] creditorgs = new String[0];
		String[] climittypes = new String[0];
		String[] customers = new String[0];
		String value = null;
		String[] values = null;
		for(ConditionVO convo : convos){
			value = convo.getValue();
			values = null;
			// A multi-valued condition is parsed in three steps: trim one character from each end,
			// split on commas, then trim one character from each part. For example, ('A','B')
			// becomes 'A','B', then 'A' and 'B', then A and B. A value without a comma is used
			// whole as a single element.
			if(convo.getValue().contains(",")){
				values = value.substring(1,value.length()-1).split(",");
				for (int i = 0; i < values.length; i++){
					values[i] = values[i].substring(1, values[i].length()-1);
				}
			}else{
				values = new String[]{value};
			}
			
			if(ArrayUtil.isEmpty(values)){
				continue;
			}
			
			// A later condition with the same field code replaces the earlier values. Field codes
			// other than these three are ignored.
			if("creditorg".equalsIgnoreCase(convo.getFieldCode())){
				creditorgs = values;
			}else if("climittype".equalsIgnoreCase(convo.getFieldCode())){
				climittypes = values;
			}else if("customer".equalsIgnoreCase(convo.getFieldCode())){
				customers = values;
			}
		}
		
		List<PeriodpaymentParaVO> paramList= new ArrayList<PeriodpaymentParaVO>();
		PeriodpaymentParaVO pvo = null;
		BSContext bs = new BSContext();
		
		
		Map<String, String[]> financeOrgMap = new HashMap<String, String[]>();
		try {
			// This maps each credit org to the finance orgs of its control region. An org that is
			// absent from the map passes null finance orgs to the parameter below.
			financeOrgMap = getCsettorgsForReCal(creditorgs); 
		} catch (BusinessException e) {
			ExceptionUtils.wrappException(e);
		}
		
		
		Map<String, Map<String, String[]>> limitTypeMaps = this.queryLimitType(climittypes);
		// This builds the cross product of the three lists. For example, 2 orgs, 3 limit types of
		// which 1 is not found, and 4 customers give 2*2*4 = 16 parameter objects. An empty list
		// for any of the three gives none.
		for(String creditorg : creditorgs){
			String[] financeOrgs = financeOrgMap.get(creditorg);
			for(String climittype : climittypes){
				Map<String, String[]> limitType = limitTypeMaps.get(climittype);
				
				// 如果信用类型未对应的查询条件,剔除掉
				if(null == limitType){
					continue;
				}
				for(String customer : customers){
					// A limit type with no trade types, channels or product lines has no entry
					// under that key, so null is passed for that filter.
					pvo = new PeriodpaymentParaVO(financeOrgs, limitType.get(PRCTYPE),
							limitType.get(ORDERTYPE), limitType.get(CTYPE), new String[]{customer},
							bs.getDate(), creditorg, climittype, customer, 0);
					// 放入对应的客户类型
					if(null != limitType.get(CUSTOMERTYPE) && limitType.get(CUSTOMERTYPE).length > 0){
						// Only the first customer-type entry is used, and it is parsed as an
						// Integer, so a value that is not numeric throws here.
						pvo.setCustomertype(Integer.valueOf(limitType.get(CUSTOMERTYPE)[0]));
					}
					paramList.add(pvo);
				}
			}
		}
		
		return paramList.toArray(new PeriodpaymentParaVO[0]);
	}
	private Map<String, Map<String, String[]>> queryLimitType( String[] LimitTypeIds){
		// Loads each limit type with its child items. Ids that are not found get no map entry,
		// which makes getQueryParams skip them.
		LimitTypeVO[] bills = new BillQuery<LimitTypeVO>(LimitTypeVO.class).query(LimitTypeIds);
		
		Map<String, Map<String, String[]>> result = new HashMap<String, Map<String, String[]>>();
		String[] orderTypes = null, cTypes = null, prcTypes = null;
		String[] customerType = null;
		if(!ArrayUtil.isEmpty(bills)){
			Map<String, String[]> limitTypeChildMap = null;
			for(LimitTypeVO bill :bills){
				orderTypes = new String[bill.getLimitTypeBtypeItem().length];
				for(int i =0; i<bill.getLimitTypeBtypeItem().length; i++){
					orderTypes[i] = bill.getLimitTypeBtypeItem()[i].getVtrantypecode();
				}
				cTypes = new String[bill.getLimitTypeCtypeItem().length];
				for(int i =0; i<bill.getLimitTypeCtypeItem().length; i++){
					cTypes[i] = bill.getLimitTypeCtypeItem()[i].getCchanneltypeid();
				}
				prcTypes = new String[bill.getLimitTypePrcItem().length];
				for(int i =0; i<bill.getLimitTypePrcItem().length; i++){
					prcTypes[i] = bill.getLimitTypePrcItem()[i].getCprodlineid();
				}
				customerType = new String[1];
				if(bill.getHead().getCreditcustomer() != null && !PubAppTool.isNull(bill.getHead().getCreditcustomer().toString())){
					customerType[0] = bill.getHead().getCreditcustomer().toString();
				}
				 
				limitTypeChildMap= new HashMap<String, String[]>();
				
				// Empty child lists are left out of the map instead of being stored as empty
				// arrays.
				if(orderTypes.length>0){
					limitTypeChildMap.put(ORDERTYPE,orderTypes);
				}
				
				if(cTypes.length>0){
					limitTypeChildMap.put(CTYPE, cTypes);
				}
				
				if(prcTypes.length>0){
					limitTypeChildMap.put(PRCTYPE, prcTypes);
				}
				
				if(null != customerType && customerType.length > 0 && customerType[0] !=null){
					limitTypeChildMap.put(CUSTOMERTYPE, customerType);
				}
				
				// The map is keyed by climittypeid, so it can be looked up with the ids taken from
				// the query condition.
				result.put(bill.getHead().getClimittypeid(), limitTypeChildMap);
			}
		}
		return result;
	}
	
	private List<List<Object>> getTableData(Map<String, PeriodpaymentReturnVO[]> periodPayments){
		List<List<Object>> data= new ArrayList<List<Object>>();
		String creditorg, climittype, customer;
		List<Object> row = null;
		try {
			for(String key : periodPayments.keySet()){
				PeriodpaymentReturnVO[] returnVOs = periodPayments.get(key);
				if(null == returnVOs || returnVOs.length ==0){
					continue;
				}
				// Each key is read as three fixed 20-character segments: credit org, limit type
				// and customer. A key shorter than 60 characters throws, and the exception is
				// wrapped below.
				creditorg = key.substring(0,20);
				climittype = key.substring(20,40);
				customer = key.substring(40,60);
				
				for(PeriodpaymentReturnVO returnVO : returnVOs){
					// Values are added in getcolumns order. The day count is boxed to Integer for
					// the INT extday column.
					row = new ArrayList<Object>();
					row.add(creditorg);
					row.add(climittype);
					row.add(customer);
					row.add(returnVO.getCurrtype());
					row.add(returnVO.getBilltype());
					row.add(returnVO.getBillno());
					row.add(returnVO.getBilldate());
					row.add(returnVO.getRowno());
					row.add(returnVO.getDate());
					row.add(returnVO.getMoney());
					row.add(Integer.valueOf(returnVO.getDay()));
					row.add(returnVO.getVtrancode());
					row.add(returnVO.getChanneltype());
					row.add(returnVO.getProtectline());
					row.add(returnVO.getPk_bill());
					
					data.add(row);
				}
				
			}
		} catch (Exception e) {
			ExceptionUtils.wrappException(e);
		}
		return data;
	}
	
	/**
	 * Builds a parameterized insert statement. For columns a and b it yields roughly insert into
	 * T(a,b) values(?,?), where deleteLastChar removes the trailing comma from each list.
	 */
	private String getSql(String tableName, String[] columns){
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

		sql.deleteLastChar();
		valueSql.deleteLastChar();
		sql.endParentheses();
		sql.append(" values");
		sql.startParentheses();
		sql.append(valueSql.toString());
		sql.endParentheses();
		
		
		return sql.toString();
	}

	private void updateTable(
			String tableName, List<List<Object>> data) {
		String[] columns = getcolumns();
		
		JavaType[] types = getJavaType();
		
		String sql = getSql(tableName, columns);

		DataAccessUtils dao = new DataAccessUtils();
		// Each inner list in data supplies the bound values for one inserted row, bound by
		// position with types.
		dao.update(sql.toString(), types, data);

	}
	
	/**
	 * 依据信用组织编码数组返回信用组织与其管理范围内授信主组织编码数组的映射关系
	 * @param creditorgs 信用组织编码数组
	 * @return Map<String,String[]> 信用组织与其管理范围内授信主组织编码数组的映射关系
	 * @throws BusinessException
	 */
	private Map<String, String[]> getCsettorgsForReCal(String[] creditorgs) throws BusinessException {
		ICreditCtlRegionPubService service = NCLocator.getInstance().lookup(ICreditCtlRegionPubService.class);
		return service.getCreditCtlRegionFinanceOrgMapByIDS(creditorgs);
	}

}
