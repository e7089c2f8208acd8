/*
 * Six constants, three for sales-out and three for pre-orders; getValue returns name() unchanged.
 */
package nc.vo.credit.accountcheck.func;

/**
 * 超账期校验的流程约束函数：值为约束中登记的函数名，即服务接口上的方法名。
 */
public enum AccountCheckFuncEnum {

  examMoney4Out,

  examDay4Out,

  examInnerDay4Out,

  examMoney4Order,

  examDay4Order,

  examInnerDay4Order;

  public String getValue() {
    return this.name();
  }
}
