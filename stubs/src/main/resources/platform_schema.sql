-- Tables of the host platform and its other modules, as far as the credit module reads them.

-- credit-control regions (the credit orgs) and the finance orgs each one covers
create table org_creditctlregion (
  pk_creditctlregion varchar(20) primary key, pk_group varchar(20), pk_exratescheme varchar(20),
  dr int default 0
);
create table org_creditctlregion_fi (
  pk_creditctlregion varchar(20), pk_financeorg varchar(20), dr int default 0
);

-- customers: the credit root of a customer (null: the customer is its own root), and the credit
-- control record of a customer in a credit org
create table bd_customer (
  pk_customer varchar(20) primary key, code varchar(40), name varchar(200),
  pk_custcreditroot varchar(20), pk_custclass varchar(20), pk_areacl varchar(20), dr int default 0
);
create table bd_custcreditctl (
  pk_custcreditctl varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  pk_customer varchar(20), pk_org varchar(20), creditlevel varchar(20), creditcontrol char(1) default 'Y',
  acclimitcontrol char(1) default 'Y', freeofcremnycheck char(1) default 'N',
  freeofacclmtcheck char(1) default 'N', dr int default 0
);
create table bd_material (pk_material varchar(20) primary key, pk_prodline varchar(20), dr int default 0);
create table bd_currtype (
  pk_currtype varchar(20) primary key, currdigit int, roundtype int, dr int default 0
);

-- sale orders, their execution figures, invoices and revisions
create table so_saleorder (
  csaleorderid varchar(20) primary key, vbillcode varchar(40), pk_group varchar(20), pk_org varchar(20),
  ctrantypeid varchar(20), vtrantypecode varchar(20), cbiztypeid varchar(20), billmaker varchar(20),
  cchanneltypeid varchar(20), cdeptid varchar(20), cemployeeid varchar(20), corigcurrencyid varchar(20),
  ccustomerid varchar(20), cinvoicecustid varchar(20), dbilldate varchar(19), fstatusflag int,
  dr int default 0
);
create table so_saleorder_b (
  csaleorderbid varchar(20) primary key, csaleorderid varchar(20), crowno varchar(20),
  cprodlineid varchar(20), csettleorgid varchar(20), cmaterialvid varchar(20), frowstatus int,
  nnum decimal(28,8), nastnum decimal(28,8), norigtaxnetprice decimal(28,8), norigtaxmny decimal(28,8),
  bdiscountflag char(1) default 'N', blaborflag char(1) default 'N', bbsendendflag char(1) default 'N',
  bboutendflag char(1) default 'N', bbinvoicendflag char(1) default 'N', bbarsettleflag char(1) default 'N',
  blargessflag char(1) default 'N', dr int default 0
);
create table so_saleorder_exe (
  csaleorderbid varchar(20) primary key, ntotalsendnum decimal(28,8), ntotaloutnum decimal(28,8),
  ntranslossnum decimal(28,8), ntotalrushnum decimal(28,8), ntotalestarnum decimal(28,8),
  ntotalarnum decimal(28,8), ntotalestarmny decimal(28,8), ntotalarmny decimal(28,8), dr int default 0
);
create table so_saleinvoice_b (
  csaleinvoicebid varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  csaleinvoiceid varchar(20), cfirstid varchar(20), cfirstbid varchar(20), norigtaxmny decimal(28,8),
  dr int default 0
);
create table so_orderhistory (
  corderhistoryid varchar(20) primary key, csaleorderid varchar(20), iversion int,
  pk_group varchar(20), pk_org varchar(20), ctrantypeid varchar(20), cchanneltypeid varchar(20),
  cdeptid varchar(20), cemployeeid varchar(20), corigcurrencyid varchar(20), ccustomerid varchar(20),
  cinvoicecustid varchar(20), dbilldate varchar(19), fstatusflag int, dr int default 0
);
create table so_orderhistory_b (
  corderhistorybid varchar(20) primary key, corderhistoryid varchar(20), csaleorderbid varchar(20),
  cprodlineid varchar(20), csettleorgid varchar(20), frowstatus int, nnum decimal(28,8),
  norigtaxnetprice decimal(28,8), norigtaxmny decimal(28,8), bdiscountflag char(1) default 'N',
  blaborflag char(1) default 'N', bbsendendflag char(1) default 'N', bboutendflag char(1) default 'N',
  bbinvoicendflag char(1) default 'N', bbarsettleflag char(1) default 'N', blargessflag char(1) default 'N',
  dr int default 0
);

-- pre-orders
create table so_preorder (
  cpreorderid varchar(20) primary key, vbillcode varchar(40), pk_group varchar(20), pk_org varchar(20),
  ctrantypeid varchar(20), vtrantypecode varchar(20), cbiztypeid varchar(20), billmaker varchar(20),
  dbilldate varchar(19), cchanneltypeid varchar(20), corigcurrencyid varchar(20), fstatusflag int,
  ccustomerid varchar(20), cinvoicecustid varchar(20), cdeptid varchar(20), cemployeeid varchar(20),
  dr int default 0
);
create table so_preorder_b (
  cpreorderbid varchar(20) primary key, cpreorderid varchar(20), crowno varchar(20),
  cmaterialvid varchar(20), cprodlineid varchar(20), csettleorgid varchar(20), nnum decimal(28,8),
  nmny decimal(28,8), norigtaxmny decimal(28,8), blargessflag char(1) default 'N', dr int default 0
);

-- deliveries
create table so_delivery (
  cdeliveryid varchar(20) primary key, vbillcode varchar(40), pk_group varchar(20), pk_org varchar(20),
  ctrantypeid varchar(20), vtrantypecode varchar(20), cbiztypeid varchar(20), billmaker varchar(20),
  dbilldate varchar(19), fstatusflag int, dr int default 0
);
create table so_delivery_b (
  cdeliverybid varchar(20) primary key, cdeliveryid varchar(20), crowno varchar(20),
  vsrctype varchar(20), vsrctrantype varchar(20), cfirstid varchar(20), cfirstbid varchar(20),
  cprodlineid varchar(20), cchanneltypeid varchar(20), csaleorgid varchar(20), cdeptid varchar(20),
  cemployeeid varchar(20), cordercustid varchar(20), cinvoicecustid varchar(20),
  corigcurrencyid varchar(20), csettleorgid varchar(20), nnum decimal(28,8),
  norigtaxnetprice decimal(28,8), norigtaxmny decimal(28,8), ntotaloutnum decimal(28,8),
  ntranslossnum decimal(28,8), ntotalrushnum decimal(28,8), ntotalestarnum decimal(28,8),
  ntotalarnum decimal(28,8), boutendflag char(1) default 'N', bbarsettleflag char(1) default 'N',
  blargessflag char(1) default 'N', dr int default 0
);

-- sale-outs (inventory) and their settlement
create table ic_saleout_h (
  cgeneralhid varchar(20) primary key, vbillcode varchar(40), pk_group varchar(20), pk_org varchar(20),
  ctrantypeid varchar(20), vtrantypecode varchar(20), cbiztype varchar(20), billmaker varchar(20),
  dbilldate varchar(19), csaleorgoid varchar(20), cdptid varchar(20), cbizid varchar(20),
  ccustomerid varchar(20), cfanaceorgoid varchar(20), fbillflag int, dr int default 0
);
create table ic_saleout_b (
  cgeneralbid varchar(20) primary key, cgeneralhid varchar(20), crowno varchar(20),
  cprodlineid varchar(20), cfirsttranstype varchar(20), cfirstbillhid varchar(20),
  cfirstbillbid varchar(20), csourcetype varchar(20), corigcurrencyid varchar(20),
  cfanaceorgoid varchar(20), cinvoicecustid varchar(20), nnum decimal(28,8), nmny decimal(28,8),
  norigtaxnetprice decimal(28,8), flargess char(1) default 'N', dr int default 0
);
create table ic_saleout_e (
  cgeneralbid varchar(20) primary key, naccumwastnum decimal(28,8), nrushnum decimal(28,8)
);
create table so_squareout_b (
  csquarebid varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  csquarebillbid varchar(20), nnum decimal(28,8), nsquareestnum decimal(28,8),
  nsquarearnum decimal(28,8), ndownarnum decimal(28,8), bsquarearfinish char(1) default 'N',
  dr int default 0
);

-- customer charges (arsub)
create table so_arsub (
  carsubid varchar(20) primary key, vbillcode varchar(40), pk_group varchar(20), pk_org varchar(20),
  dbilldate varchar(19), fstatusflag int, cchanneltypeid varchar(20), csaleorgid varchar(20),
  cdeptid varchar(20), cemployeeid varchar(20), cordercustid varchar(20), cinvoicecustid varchar(20),
  corigcurrencyid varchar(20), dr int default 0
);
create table so_arsub_b (
  carsubbid varchar(20) primary key, carsubid varchar(20), cprodlineid varchar(20),
  cordertrantypeid varchar(20), norigarsubmny decimal(28,8), noriginvoicemny decimal(28,8),
  nredarsubmny decimal(28,8), nordersubmny decimal(28,8), ngatheringmny decimal(28,8),
  nlrgcashmny decimal(28,8), dr int default 0
);

-- receivables (stand-in): open balances per sale dimension, read by ReCaculateARParaVO.getSql;
-- fbalancetype 0 actual receivable, 1 estimated receivable, 2 unverified advance receipt;
-- pk_org is the finance (settlement) org, vtrantypecode the sale order's transaction type id;
-- the bill row (pk_bill, billtype, billno, rowno) with its due date and inner (aging) due date
-- (null: the due date) is read by IArapBillPubServiceForSCM's account-period figures
create table ar_creditbalance (
  pk_creditbalance varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  pk_group varchar(20), pk_org varchar(20), fbalancetype int, cprodlineid varchar(20),
  vtrantypecode varchar(20), cchanneltypeid varchar(20), csaleorgid varchar(20), cdeptid varchar(20),
  cemployeeid varchar(20), ccustomerid varchar(20), cinvoicecustid varchar(20),
  corigcurrencyid varchar(20), dbilldate varchar(19), nmny decimal(28,8), dr int default 0,
  pk_bill varchar(20), billtype varchar(20), billno varchar(40), rowno varchar(20),
  dexpiredate varchar(19), dinnerexpiredate varchar(19)
);

-- org master: sales orgs with their parent, groups with their local currency, finance orgs
-- (enablestate 2 = enabled)
create table org_salesorg (
  pk_salesorg varchar(20) primary key, pk_group varchar(20), pk_fatherorg varchar(20), dr int default 0
);
create table org_group (pk_group varchar(20) primary key, pk_currtype varchar(20), dr int default 0);
create table org_financeorg (
  pk_financeorg varchar(20) primary key, pk_group varchar(20), enablestate int default 2,
  dr int default 0
);

-- org-level parameter values (initcode e.g. CC02)
create table pub_sysinit (
  pk_sysinit varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  pk_org varchar(20), initcode varchar(40), initvalue varchar(100), dr int default 0
);

-- currency rates per exchange-rate scheme: 1 source unit = rate destination units from ratedate on
create table bd_currrate (
  pk_currrate varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  pk_exratescheme varchar(20), pk_currtype_src varchar(20), pk_currtype_dest varchar(20),
  ratedate char(10), rate decimal(28,8), dr int default 0
);

-- process-flow action constraints: a function checked when an action runs on a bill type (or a
-- transaction type); its result is compared with value by the operator ysf. An empty business
-- type, operator or org applies to all. expression is the constraint's formula text, e.g.
-- "examOverCreditForSend <= 0", for rows whose ysf and value columns are empty.
create table pf_actionconstrict (
  pk_actionconstrict varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  pk_group varchar(20), pk_org varchar(20), billtype varchar(20), pk_businesstype varchar(20),
  actiontype varchar(40), operator varchar(20), functionname varchar(200), expression varchar(400),
  ysf varchar(10), value varchar(50), isbefore char(1) default 'N', dr int default 0
);
-- business flows a bill type can start in a group (empty transaction type, org or user: any)
create table pf_billbusiflow (
  pk_billbusiflow varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  pk_group varchar(20), billtype varchar(20), transtype varchar(20), pk_org varchar(20),
  cuserid varchar(20), pk_businesstype varchar(20), dr int default 0
);
