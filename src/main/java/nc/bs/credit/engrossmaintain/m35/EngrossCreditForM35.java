/*
 * Takes snapshots of a bill's receivable credit amounts before and after a bill action, and passes
 * both on to be stored. The caller calls renovateARByBidsBegin before the action, keeps its
 * result, and hands it to renovateARByBidsEnd afterwards. Approve and Open start from an empty
 * snapshot, and UnApprove and Close end at one. Every other action recomputes both sides from the
 * bill's body rows.
 */
package nc.bs.credit.engrossmaintain.m35;

import nc.bs.credit.engrossmaintain.m35.util.CalculateArsubMnyUtil;
import nc.bs.credit.engrossmaintain.util.DealAccountMny;
import nc.bs.credit.engrossmaintain.util.MaintainAccountMny;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.credit.engrossmaintain.pub.action.M35EngrossAction;
import nc.vo.credit.engrossmaintain.pub.para.M35CreditPara;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;

public class EngrossCreditForM35 {
	/**
	 * 开始计算账户收付金额
	 * 
	 * @param vo
	 * @return
	 */
	public AccountMnyPVO[] renovateARByBidsBegin(M35CreditPara vo) {
		this.checkBillAction(vo);
		M35EngrossAction billaction = vo.getBillaction();
		// For these two actions only the end side carries rows, because the begin snapshot is
		// empty.
		if (billaction.equals(M35EngrossAction.M35Approve) || billaction.equals(M35EngrossAction.M35Open)) {
			// 审批通过或打开时，开始的信用额度是0
			return new AccountMnyPVO[0];
		}
		
		CalculateArsubMnyUtil calculate = new CalculateArsubMnyUtil();
		// Any other action snapshots the current amounts of the given body rows.
		return calculate.getArsubMny(vo.getBodyIDs());
	}
	
	private void checkBillAction(M35CreditPara vo) {
		if (null == vo.getBillaction()) {
			String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0068");
			ExceptionUtils.wrappBusinessException(message);
		}
	}
	
	/**
	 * 结束计算账户收付金额，并维护到账户预占用金额表中
	 * 
	 * @param vo
	 * @param beginvos
	 */
	public void renovateARByBidsEnd(M35CreditPara vo, AccountMnyPVO[] beginvos) {
		this.checkBillAction(vo);
		M35EngrossAction billaction = vo.getBillaction();
		AccountMnyPVO[] endvos = null;
		// This mirrors the begin side: for UnApprove and Close only the begin snapshot carries
		// rows.
		if (billaction.equals(M35EngrossAction.M35UnApprove) || billaction.equals(M35EngrossAction.M35Close)) {
			// 反审批或关闭时，结束的信用额度是0
			endvos = new AccountMnyPVO[0];
		} else {
			CalculateArsubMnyUtil calculate = new CalculateArsubMnyUtil();
			endvos = calculate.getArsubMny(vo.getBodyIDs());
		}
		
		if ((null == beginvos || beginvos.length == 0) && (null == endvos || endvos.length == 0)) {
			// 开始和结束都为空，直接返回
			return;
		}
		
		// mergeVO receives both snapshots, either of which may be null or empty. Its result is
		// what save persists.
		DealAccountMny deal = new DealAccountMny();
		AccountMnyPVO[] result = deal.mergeVO(beginvos, endvos);
		
		MaintainAccountMny maintain = new MaintainAccountMny();
		maintain.save(result);
	}
}
