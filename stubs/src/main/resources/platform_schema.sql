-- Tables of the host platform and its other modules, as far as the credit module reads them.

-- credit-control regions (the credit orgs) and the finance orgs each one covers
create table org_creditctlregion (
  pk_creditctlregion varchar(20) primary key, pk_group varchar(20), pk_exratescheme varchar(20),
  dr int default 0
);
create table org_creditctlregion_fi (
  pk_creditctlregion varchar(20), pk_financeorg varchar(20), dr int default 0
);
