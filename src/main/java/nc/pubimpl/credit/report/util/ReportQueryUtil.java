/*
 * Builds credit amount report data from query conditions. getCreditAmount parses the conditions
 * into a ReCalQueryVO through getQueryVO and getValue, then resolves the customers. For each
 * credit org it maps those customers to their root customers and reads the stored amounts. It
 * merges those amounts with zero-amount placeholder rows for limit types and customers that have
 * none, removes duplicates and fills credit levels. getQuerySqlForAMny parses the conditions the
 * same way but returns a WHERE fragment from getSql instead of rows. Both reject conditions that
 * select customers in more than one way.
 */
package nc.pubimpl.credit.report.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import nc.bs.framework.common.NCLocator;
import nc.bs.ml.NCLangResOnserver;
import nc.impl.credit.limittype.LimitTypeQueryImpl;
import nc.impl.credit.recalculation.util.SqlChangeUtil;
import nc.impl.pubapp.env.BSContext;
import nc.impl.pubapp.pattern.database.IDExQueryBuilder;
import nc.itf.scmpub.reference.uap.bd.customer.CustomerPubService;
import nc.itf.scmpub.reference.uap.org.GroupQryService;
import nc.itf.uap.IUAPQueryBS;
import nc.pubimpl.credit.billcreditquery.CreditQueryUtil;
import nc.pubimpl.credit.creditamount.MatchCreditMnyImpl;
import nc.vo.bd.cust.creditctl.CustCreditCtlVO;
import nc.vo.credit.creditamount.entity.CreditAmountVO;
import nc.vo.credit.limittype.entity.LimitTypeHVO;
import nc.vo.credit.limittype.entity.LimitTypeVO;
import nc.vo.credit.recalculation.ReCalQueryVO;
import nc.vo.credit.util.FindCustomer;
import nc.vo.credit.util.TimeUtils;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.query.ConditionVO;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.pubapp.pattern.pub.PubAppTool;
import nc.vo.pubapp.pattern.pub.SqlBuilder;

/**
 * Holds no fields; every method builds its own helpers and query objects per call.
 */
public class ReportQueryUtil {

	/**
	 * Returns null when no customer or no limit type can be found; otherwise returns an array that
	 * may be empty. The single ReCalQueryVO is rewritten inside the org loop, so its customer and
	 * limit-type fields always hold the values for the org being processed.
	 */
	public CreditAmountVO[] getCreditAmount(ConditionVO[] convos) {
		

		// getQueryVO returns null for a null or empty condition array, so callers must pass at
		// least one condition.
		ReCalQueryVO  queryvo =  getQueryVO(convos);
		checkCustomerConsUnique(queryvo);
		// Stays empty when the user picked limit types; the loop relies on that to keep the chosen
		// types for every org.
		Map<String ,List<String>> corg_limittype = new HashMap<String ,List<String>> ();
		String pk_orgs[] =  queryvo.getCreditorg();
		String pk_limittypes[] = queryvo.getClimittype();
		String pk_customers[] = null;
		String whereSql = null;
		List<CreditAmountVO> cavos = new ArrayList<CreditAmountVO>();
		FindCustomer find = new FindCustomer();
		// 如果客服归属的客户个数不为空，则按此顺序取客户
		if(null!=queryvo.getCcustomer()&& queryvo.getCcustomer().length>0)
		{
			pk_customers = queryvo.getCcustomer();
		}
		else if(null!=queryvo.getCareaclass() && queryvo.getCareaclass().length>0)
		{
			pk_customers =find. getCustomerByAreaClass(queryvo.getCareaclass()); 
			
		}
		else if (null!= queryvo.getClimitlevel() && queryvo.getClimitlevel().length>0)
		{
			pk_customers = find.getCustomerByCreditLevel(queryvo.getClimitlevel());
		}
		else if(null!= queryvo.getCustname() && queryvo.getCustname().length>0)
		{
			pk_customers = find.getCustomerByCustName(queryvo.getCustname());
		}
		else{
			// With no customer condition at all, every customer of the selected credit orgs is
			// taken.
			pk_customers = find.getAllCustomer(queryvo.getCreditorg());
		}
		
		
			if(null==pk_customers ||pk_customers.length==0)
			{
				return null;
			}
			// Written before the loop only so that queryvo is complete; each org later replaces it
			// with that org's root customers.
			queryvo.setCcustomer(pk_customers);
			LimitTypeQueryImpl ltQuery = new LimitTypeQueryImpl();
			
			if(null==pk_limittypes || 0==pk_limittypes.length )
			{
				try {
					 	// Gives, per credit org, the limit types defined there; an org with no
					 	// entry falls back to pk_limittypes, which is null or empty in this
					 	// branch.
					 	corg_limittype =ltQuery.queryPkMapByCOrg(pk_orgs);
					 	if(corg_limittype.size() ==0)
					 	{
					 		return null;
					 	}
					} catch (BusinessException e) {
						ExceptionUtils.wrappException(e);
					}
			}
			String pk_group = BSContext.getInstance().getGroupID();
			String ccurrencyid = GroupQryService.queryGroupCurrency(pk_group);
			// Collects placeholder rows and real amount rows for all orgs before deduplication, so
			// the same stored amount can appear more than once.
			List<CreditAmountVO> dummy = new ArrayList<CreditAmountVO>();;
			//需要根据选中的信用类型进行虚拟
			for(String pk_org:pk_orgs)
			{	
				String limittype[] = pk_limittypes;
						//如果信用类型为空，根据信用组织找到所有的信用类型，再根据客服找到相应的信用额度，然后进行虚拟
						if(corg_limittype.size()>0 && corg_limittype.get(pk_org)!=null)
						{
							limittype =corg_limittype.get(pk_org).toArray(new String[0]); 
						}
						queryvo.setClimittype(limittype);
						//找到客户的所属组织里对应的上游组织
						 Map<String,String> cust_upCust = CustomerPubService.queryRootCustomerByCreditType(pk_customers,pk_org);
						 if(cust_upCust ==null ||cust_upCust.size() ==0)
						 {
							 continue;
						 }
						 Set<String>   upCustSet =new  HashSet<String>();
						 for(Entry<String, String> entry:cust_upCust.entrySet())
						 {
							 // Entries with a null key are skipped; every other value joins the
							 // set, so two customers with one root give one lookup.
							 if(entry.getKey()==null )
								 continue;
							 else{
								 upCustSet.add(entry.getValue());
							 }
						 }
						 queryvo.setCcustomer(upCustSet.toArray(new String[0]));
						 
						//找到所选的信用组织，与信用类型下实际的信用额度
							whereSql =getAmountResultSql(queryvo);
							CreditQueryUtil tool = new CreditQueryUtil();
							try {
								LimitTypeVO[] ltvos = ltQuery.queryVOByPks(queryvo.getClimittype());
								CreditAmountVO[] avos = queryCreditAmout(whereSql,ltvos);
								//找到需要虚拟出来的额度
								Map<LimitTypeVO,List<String>> m_cust = tool.getNeedToDummy(ltvos, avos, upCustSet.toArray(new String[0]));
								//根据信用组织，与客户，找到信用额度级别
								Map<String,String> m_level = getLimitLevel(pk_org,upCustSet);
								
								for(Entry<LimitTypeVO, List<String>> entry:m_cust.entrySet())
								{
									List<String> l_cust = entry.getValue();
									LimitTypeHVO head = entry.getKey().getHead();
									
									for(String uc:l_cust)
									{
										CreditAmountVO amountVO =new CreditAmountVO();
										//Dmy data
										amountVO.setPk_org(head.getPk_org());
										amountVO.setClimittypeid(head.getClimittypeid());
										amountVO.setCcustomerid(uc);
										amountVO.setClimitlevelid(m_level.get(uc));
										amountVO.setCcurrencyid(ccurrencyid);
										// Placeholders carry a zero limit, the group currency and
										// no amount id. The dedup step below keys them by org,
										// limit type and customer.
										amountVO.setNlimitmny(UFDouble.ZERO_DBL);
										amountVO.setPk_group(pk_group);
										dummy.add(amountVO);
									}
								}
								
								if(null!=avos && avos.length>0)
								{
									for(CreditAmountVO avo:avos)
									{
										dummy.add(avo);
									}
								}
							} catch (BusinessException e) {
								ExceptionUtils.wrappException(e);
							}
					}
						if(dummy.size() >0)
						{
							Set<String> caid = new HashSet<String>();
									for(CreditAmountVO amvo:dummy)
									{
										// Rows with an id are kept once per id, since the same
										// amount can come back for several orgs. Rows without an
										// id (placeholders) are kept once per org, limit type and
										// customer, since chosen limit types repeat them per org.
										if(amvo.getCcreditamountid()!=null&& !caid .contains(amvo.getCcreditamountid()))
										{
											caid.add(amvo.getCcreditamountid());
											cavos.add(amvo);
										}
										else if(null==amvo.getCcreditamountid()
												&& caid.add(amvo.getPk_org()+amvo.getClimittypeid()+amvo.getCcustomerid()))
										{
											cavos.add(amvo);
										}
									}
									// toArray copies the references, so the levels set on these
									// objects also show in the array returned below.
									// fillLimitLevel replaces the levels set on the placeholders
									// with values looked up by customer and org.
									fillLimitLevel(cavos.toArray(new CreditAmountVO[0]));
						}
						
					
					
				
			return cavos.toArray(new CreditAmountVO[0]);
				
		

	}
		/**
		 * Counts how many of five customer-selecting conditions are non-empty: area class,
		 * customer class, customer, name and credit level. Two or more raise a business exception
		 * with a localized message, because getCreditAmount uses only the first non-empty one in
		 * its fixed order.
		 */
		private void checkCustomerConsUnique(ReCalQueryVO queryvo) {
		
		int i =0;
		
		if(queryvo.getCareaclass() !=null &&queryvo.getCareaclass().length>0) i++;
		if(queryvo.getCcustclass() !=null &&queryvo.getCcustclass().length>0) i++;
		if(queryvo.getCcustomer() !=null && queryvo.getCcustomer().length>0) i++;
		if(queryvo.getCustname() !=null && queryvo.getCustname().length>0) i++;
		if(queryvo.getClimitlevel() !=null && queryvo.getClimitlevel().length>0) i++;
		
		if(i>1)
		{
			ExceptionUtils.wrappBusinessException(NCLangResOnserver.getInstance().getStrByID("4032001_0", "04032001-0197"));
		}
	}
		/**
		 * Reads only the credit level and customer fields of the customer credit-control records
		 * for this org. The result maps customer to level. It is empty when the org or the set is
		 * null or when nothing is found.
		 */
		private Map<String, String> getLimitLevel(String pk_org,
				Set<String> upCustSet) {
			Map<String, String> m_level = new HashMap<String, String>();
			if (pk_org != null && upCustSet != null) {
				CustCreditCtlVO[] vos = CustomerPubService.getCustCreditCtlVO(
						upCustSet.toArray(new String[0]), pk_org, new String[] {
								"creditlevel", "pk_customer" });
				if (vos != null && vos.length > 0) {
					for (CustCreditCtlVO vo : vos) {
						m_level.put(vo.getPk_customer(), vo.getCreditlevel());
					}
				}
			}
			return m_level;
		}
		/**
		 * Returns a fragment that starts with " and " when any filter applies, for appending to an
		 * existing WHERE clause. A pk_org condition with an empty value raises a business
		 * exception first.
		 */
		public String getQuerySqlForAMny(ConditionVO[] convos) {
			for(ConditionVO cond:convos)
			{
				if(cond.getFieldCode().equals("pk_org")){
					if(PubAppTool.isNull(cond.getValue()))
					{
						ExceptionUtils.wrappBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0206"));
					}
				}
			}
			String customers[] = null;
			try {
			SqlChangeUtil util = new SqlChangeUtil();
			ReCalQueryVO  queryvo =  getQueryVO(convos);
			checkCustomerConsUnique(queryvo);
			customers = util.findCustomer(queryvo);
			// Replaces the found customers with their root customers across all selected credit
			// orgs, as getCreditAmount does per org.
			customers =getUpCustomers(customers,queryvo.getCreditorg());
			if(null!=customers&&customers.length>0)
			{
				queryvo.setCcustomer(customers);
			}
			else{
				// getSql drops the customer clause for an empty array. A single "~" keeps a
				// customer filter in the SQL instead of leaving customers unrestricted.
				queryvo.setCcustomer(new String[]{"~"});
			}
			return getSql(queryvo);
			} catch (Exception e) {
				ExceptionUtils.wrappException(e);
			}
			return null;
			
		}
		/**
		 * Returns the union of root customers over all given orgs, without duplicates. Input
		 * customers whose map entry has a null key add nothing. Null or empty input yields an
		 * empty array.
		 */
		private String[] getUpCustomers(String[] customers, String[] creditorg) {
			
			Set<String> set = new HashSet<String>();
			if(null!=creditorg && creditorg.length!=0 && null !=customers &&customers.length!=0)
			{
				for(String corg:creditorg)
				{
					Map<String,String> m = CustomerPubService.queryRootCustomerByCreditType(customers,corg);
					if(m!=null&&m.size()>0)
					{
						for(Entry<String, String> entry:m.entrySet())
						{
							if(entry.getKey()==null){
								
							}
							else{
								set.add(entry.getValue());
							}
						}
					}
				}
				
			}
			return set.toArray(new String[0]);
		}
		/**
		 * Parses an "in" value by removing the outer characters, splitting on commas and removing
		 * the first and last character of each piece. For example, "('a1','b2')" becomes
		 * "'a1','b2'", then ["'a1'", "'b2'"], then ["a1", "b2"].
		 */
		private String[] changeSql(String value) {
			String sqlvalue[] = null;
			String splitvalue = value.substring(1, value.length()-1);
			sqlvalue  = splitvalue.split(",");
			for(int i =0;i<sqlvalue.length;i++)
			{
				sqlvalue[i] = sqlvalue[i].substring(1, sqlvalue[i].length()-1);
			}
			
			return sqlvalue;
		}
		
		
		/**
		 * Sets each row's credit level from the customer credit-control record that matches both
		 * its customer and its org. Rows with no match get null. If no row has a customer, the
		 * method returns and leaves the levels as they were.
		 */
		private void fillLimitLevel(CreditAmountVO[] avos) {
//			填充额度级别，根据客户与信用组织
			
			Set<String> custSet = new HashSet<String>();
			Set<String> orgSet = new HashSet<String>();
			for(CreditAmountVO avo:avos){
				if(null !=avo.getCcustomerid()){
					custSet.add(avo.getCcustomerid());
				}
				if(null!=avo.getPk_org()){
					orgSet.add(avo.getPk_org());
				}
			}
			// Built with a null table name, as in getSql; it turns each id array into an SQL
			// condition on the named column.
			IDExQueryBuilder builder = new IDExQueryBuilder(null);
			SqlBuilder sqlwhere = new SqlBuilder();
			String []custs = custSet.toArray(new String[0]);
			if(custs!=null &&custs.length>0)
				sqlwhere .append(builder.buildSQL("pk_customer", custs));
			else return;
			sqlwhere.append(" and ");
			String [] orgs = orgSet.toArray(new String[0]);
			if(orgs!=null &&orgs.length>0)
				sqlwhere.append(builder.buildSQL("pk_org", orgs));
			Map<String,String> map = new HashMap<String,String>();
			IUAPQueryBS query = NCLocator.getInstance().lookup(IUAPQueryBS.class);
			try {
				Collection<CustCreditCtlVO> cs = query.retrieveByClause(CustCreditCtlVO.class, sqlwhere.toString(),
						new String[]{"pk_customer","creditlevel", "pk_org"});
				for(CustCreditCtlVO c:cs){
					// The key is customer id followed by org id. The lookup below builds its key
					// in the same order, so the two must stay in step.
					map.put(c.getPk_customer()+c.getPk_org(), c.getCreditlevel());
				}
				for(CreditAmountVO avo:avos){
					avo.setClimitlevelid(map.get(avo.getCcustomerid()+avo.getPk_org()));
				}
			} catch (BusinessException e) {
				ExceptionUtils.wrappException(e);
			}
		}
		
		/**
		 * Returns a fragment that starts with " and " and always filters on the current group. The
		 * customer, sale org, department and employee filters also match rows whose column equals
		 * "~". Org, limit type and currency must match exactly.
		 */
		private String getAmountResultSql(ReCalQueryVO queryvo) {
			SqlBuilder sql = new SqlBuilder();
			sql.append(" and ");
			sql.append("pk_group", BSContext.getInstance().getGroupID());
			IDExQueryBuilder idqb;
			String custWhere;
			if (null != queryvo.getCreditorg() && queryvo.getCreditorg().length > 0) {
				sql.append(" and ");
				sql.append("pk_org", queryvo.getCreditorg());
			}
			if(null!=queryvo.getCcustomer()&&queryvo.getCcustomer().length >0)
			{
				// Hands the customer ids to IDExQueryBuilder under the name "tmp_credit_id1" to
				// form the customer condition.
				idqb = new IDExQueryBuilder("tmp_credit_id1");
				custWhere =idqb.buildSQL("ccustomerid", queryvo.getCcustomer());
				
				sql.append(" and (");
				sql.append(custWhere);
				sql.append(" or ");
				sql.append("ccustomerid", "~");
				sql.append(" )");
			}
			
			if (null != queryvo.getClimittype() && queryvo.getClimittype().length > 0) {
				sql.append(" and ");
				sql.append("climittypeid", queryvo.getClimittype());
			}
			if (null != queryvo.getCsaleorg() && queryvo.getCsaleorg().length > 0) {
				sql.append(" and (");
				sql.append("csaleorgid", queryvo.getCsaleorg());
				sql.append(" or ");
				sql.append("csaleorgid", "~");
				sql.append(" )");
			}
			if (null != queryvo.getCdept() && queryvo.getCdept().length > 0) {
				sql.append(" and (");
				sql.append("csaledeptid", queryvo.getCdept());
				sql.append(" or ");
				sql.append("csaledeptid", "~");
				sql.append(" )");
			}
			if (null != queryvo.getCemploy() && queryvo.getCemploy().length > 0) {
				sql.append(" and (");
				sql.append("cemployeeid", queryvo.getCemploy());
				sql.append(" or ");
				sql.append("cemployeeid", "~");
				sql.append(" )");
			}
			
			if (null != queryvo.getCurrency() && queryvo.getCurrency().length > 0) {
				sql.append(" and ");
				sql.append("ccurrencyid", queryvo.getCurrency());
			}
			
			
			return sql.toString();
		}

		/**
		 * Field codes are compared without case. Codes that are not listed are ignored. A later
		 * condition on the same field overwrites an earlier one. Conditions whose value is null or
		 * whose first value is null are skipped.
		 */
		private ReCalQueryVO getQueryVO(ConditionVO[] convos) {
			if(null== convos||convos.length == 0)
				return null;
			ReCalQueryVO queryvo = new ReCalQueryVO();
			String[] value;
			for (ConditionVO vo : convos) {
				value = getValue(vo);
				if (value != null && value[0] != null) {
					if (vo.getFieldCode().equalsIgnoreCase("pk_org")) {
						queryvo.setCreditorg(value);
					} else if (vo.getFieldCode().equalsIgnoreCase("climittypeid")) {
						queryvo.setClimittype(value);
					} else if (vo.getFieldCode().equalsIgnoreCase("climitlevelid")) {
						queryvo.setClimitlevel(value);
					}else if (vo.getFieldCode().equalsIgnoreCase("areaclass")) {
						queryvo.setCareaclass(value);
					}
					else if (vo.getFieldCode().equalsIgnoreCase("custname")) {
						queryvo.setCustname(value);
					}
					else if (vo.getFieldCode().equalsIgnoreCase("ccustomerid")) {
						queryvo.setCcustomer(value);
					}
					else if (vo.getFieldCode().equalsIgnoreCase("csaleorgid")) {
						queryvo.setCsaleorg(value);
					}
					else if (vo.getFieldCode().equalsIgnoreCase("csaledeptid")) {
						queryvo.setCdept(value);
					}
					else if (vo.getFieldCode().equalsIgnoreCase("cemployeeid")) {
						queryvo.setCemploy(value);
					}
					else if (vo.getFieldCode().equalsIgnoreCase("ccurrencyid")) {
						queryvo.setCurrency(value);
					}
					else if (vo.getFieldCode().equalsIgnoreCase("vtrantypecode")) {
						queryvo.setVtrancode(value);
					}
					else if (vo.getFieldCode().equalsIgnoreCase("cprodlineid")) {
						queryvo.setCprodline(value);
					}
					else if (vo.getFieldCode().equalsIgnoreCase("cchanneltypeid")) {
						queryvo.setCchanneltype(value);
					}
					
				}
			}
			return queryvo;
		}
		/**
		 * Adds an " and " clause for each non-empty field. The department filter goes on column
		 * cdeptid here, while getAmountResultSql uses csaledeptid.
		 */
		private String getSql(ReCalQueryVO queryvo) {
			SqlBuilder sql = new SqlBuilder();
			IDExQueryBuilder bulider = new IDExQueryBuilder(null);
			if(null!=queryvo.getCreditorg()&&queryvo.getCreditorg().length>0)
			{
				sql.append(" and ");
				sql.append(bulider.buildSQL("pk_org", queryvo.getCreditorg()));
			}
			if(null!=queryvo.getClimittype()&&queryvo.getClimittype().length>0)
			{
				sql.append(" and ");
				sql.append(bulider.buildSQL("climittypeid", queryvo.getClimittype()));
			}
			if(null!=queryvo.getCprodline()&&queryvo.getCprodline().length>0)
			{
				sql.append(" and ");
				sql.append(bulider.buildSQL("cprodlineid", queryvo.getCprodline()));
			}
			if(null!=queryvo.getVtrancode()&&queryvo.getVtrancode().length>0)
			{
				sql.append(" and ");
				sql.append(bulider.buildSQL("vtrantypecode", queryvo.getVtrancode()));
			}
			if(null!=queryvo.getCchanneltype()&&queryvo.getCchanneltype().length>0)
			{
				sql.append(" and ");
				sql.append(bulider.buildSQL("cchanneltypeid", queryvo.getCchanneltype()));
			}
			if(null!=queryvo.getCsaleorg()&&queryvo.getCsaleorg().length>0)
			{
				sql.append(" and ");
				sql.append(bulider.buildSQL("csaleorgid", queryvo.getCsaleorg()));
			}
			if(null!=queryvo.getCdept()&&queryvo.getCdept().length>0)
			{
				sql.append(" and ");
				sql.append(bulider.buildSQL("cdeptid", queryvo.getCdept()));
			}
			if(null!=queryvo.getCemploy()&&queryvo.getCemploy().length>0)
			{
				sql.append(" and ");
				sql.append(bulider.buildSQL("cemployeeid", queryvo.getCemploy()));
			}
			if(null!=queryvo.getCcustomer()&&queryvo.getCcustomer().length>0)
			{
				sql.append(" and ");
				sql.append(bulider.buildSQL("ccustomerid", queryvo.getCcustomer()));
			}
			return sql.toString();
		}
		/**
		 * Only "=" and "in" give values; any other operator returns null, so getQueryVO skips the
		 * condition. One hundred or more values raise a business exception with a localized
		 * message.
		 */
		private String[] getValue(ConditionVO vo) {
			String value[] = null;
			if (vo.getOperaCode().equalsIgnoreCase("=")) {
				value = new String[] { vo.getValue() };
			} else if (vo.getOperaCode().equalsIgnoreCase("in")) {
				value = changeSql(vo.getValue());
			}
			if(null!=value&&value.length>=100)
			{
				String message = NCLangRes4VoTransl.getNCLangRes().getStrByID(
						"4032001_0", "04032001-0207");
				ExceptionUtils.wrappBusinessException(message);
			}
			return value;
		}
		/**
		 * Matches amounts to the given limit types as of the server base date. An empty or null
		 * result becomes null, which getCreditAmount checks before copying rows.
		 */
		private CreditAmountVO[] queryCreditAmout(String sqlwhere,LimitTypeVO[] ltvos) {
			MatchCreditMnyImpl impl = new MatchCreditMnyImpl();
			UFDate time = TimeUtils.getsrvBaseDate();
			List<CreditAmountVO> list =impl.getCreditAmountBySql(sqlwhere,time ,ltvos);
			if(null==list||list.size()==0)return null;
			return list.toArray(new CreditAmountVO[list.size()]);
		}
		
		
}
