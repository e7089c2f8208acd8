-- The credit module's own tables. Ids VARCHAR(20), amounts DECIMAL(28,8), flags CHAR(1) Y/N,
-- dates as UFDate text; keys fill themselves where the module's SQL inserts rows without one.

-- occupation ledger, compressed
create table so_accountmny (
  caccountmnyid varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  pk_group varchar(20), pk_org varchar(20), climittypeid varchar(20), cprodlineid varchar(20),
  vtrantypecode varchar(20), cchanneltypeid varchar(20), csaleorgid varchar(20), cdeptid varchar(20),
  cemployeeid varchar(20), ccustomerid varchar(20), corigcurrencyid varchar(20),
  nmny decimal(28,8), nestarmny decimal(28,8), narmny decimal(28,8), nsubmny decimal(28,8),
  nnoverifymny decimal(28,8), ts varchar(19), dr int default 0
);

-- occupation changes pending compression
create table so_accountmny_p (
  caccountmnypid varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  pk_group varchar(20), pk_org varchar(20), climittypeid varchar(20), cprodlineid varchar(20),
  vtrantypecode varchar(20), cchanneltypeid varchar(20), csaleorgid varchar(20), cdeptid varchar(20),
  cemployeeid varchar(20), ccustomerid varchar(20), corigcurrencyid varchar(20),
  nmny decimal(28,8), nestarmny decimal(28,8), narmny decimal(28,8), nsubmny decimal(28,8),
  nnoverifymny decimal(28,8), cbillid varchar(20), vbilltype varchar(20), dbilldate varchar(19),
  dprocessdate varchar(19), ts varchar(19), dr int default 0
);

-- occupation per processing date
create table so_accountmny_d (
  caccountmnydid varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  pk_group varchar(20), pk_org varchar(20), climittypeid varchar(20), cprodlineid varchar(20),
  vtrantypecode varchar(20), cchanneltypeid varchar(20), csaleorgid varchar(20), cdeptid varchar(20),
  cemployeeid varchar(20), ccustomerid varchar(20), corigcurrencyid varchar(20), dprocessdate varchar(19),
  nmny decimal(28,8), nestarmny decimal(28,8), narmny decimal(28,8), nsubmny decimal(28,8),
  nnoverifymny decimal(28,8), ts varchar(19), dr int default 0
);

-- monthly snapshot, period YYYY-MM
create table so_accountmny_m (
  caccountmnymid varchar(20) default left(replace(cast(random_uuid() as varchar), '-', ''), 20) primary key,
  cperiod varchar(7),
  pk_group varchar(20), pk_org varchar(20), climittypeid varchar(20), cprodlineid varchar(20),
  vtrantypecode varchar(20), cchanneltypeid varchar(20), csaleorgid varchar(20), cdeptid varchar(20),
  cemployeeid varchar(20), ccustomerid varchar(20), corigcurrencyid varchar(20),
  nmny decimal(28,8), nestarmny decimal(28,8), narmny decimal(28,8), nsubmny decimal(28,8),
  nnoverifymny decimal(28,8), ts varchar(19), dr int default 0
);

-- limit types (credit types) of a credit org, with product line, transaction type and channel details
create table so_limittype (
  climittypeid varchar(20) primary key, pk_group varchar(20), pk_org varchar(20), vcode varchar(40),
  vname varchar(200), fcreditflag int default 2, fvoccupiedflag int, bcreditcheck char(1) default 'N',
  bcontrolflag char(1) default 'N', creditadd char(1) default 'N', creditcustomer int default 0,
  bredbillflag char(1) default 'N', bsubflag char(1) default 'N', fcalculateflag int default 0,
  facclimitflag int default 2, finneracclimitflag int default 2, ts varchar(19), dr int default 0
);
create table so_limittype_prc (
  climittypeprcid varchar(20) primary key, climittypeid varchar(20), cprodlineid varchar(20),
  ts varchar(19), dr int default 0
);
create table so_limittype_btype (
  climittypebtypeid varchar(20) primary key, climittypeid varchar(20), vtrantypecode varchar(20),
  ts varchar(19), dr int default 0
);
create table so_limittype_ctype (
  climittypectypeid varchar(20) primary key, climittypeid varchar(20), cchanneltypeid varchar(20),
  ts varchar(19), dr int default 0
);

-- credit amounts: the limit per credit org, limit type and dimension ('~' = any) in a period
create table so_creditamount (
  ccreditamountid varchar(20) primary key, pk_group varchar(20), pk_org varchar(20),
  climittypeid varchar(20), csaleorgid varchar(20), csaledeptid varchar(20), cemployeeid varchar(20),
  ccustomerid varchar(20), ccurrencyid varchar(20), nlimitmny decimal(28,8), dfromdate varchar(19),
  dtodate varchar(19), bcdownsaleflag char(1) default 'N', climitlevelid varchar(20),
  vbillcode varchar(40), taudittime varchar(19), capplyerid varchar(20), ccreditauditid varchar(20),
  ts varchar(19), dr int default 0
);
