/*
 * Maintains credit occupation amounts for sale-out bills by bracketing a bill operation with a
 * Begin and an End call, one pair working by body IDs and one by head IDs. Each Begin method
 * computes the amounts before the operation and returns them. The caller must hold that result and
 * pass it to the matching End method after the operation. The End method recomputes the amounts,
 * merges both snapshots through DealAccountMny.mergeVO and saves the result. Every public method
 * first requires the parameter to carry a bill action.
 */
package nc.bs.credit.engrossmaintain.m4c;

import com.yonyou.cloud.ncc.NCCSagas;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import nc.bs.credit.engrossmaintain.m4c.util.CalculateNmnyForM4C;
import nc.bs.credit.engrossmaintain.util.DealAccountMny;
import nc.bs.credit.engrossmaintain.util.MaintainAccountMny;
import nc.itf.credit.engrossmaintain.IMaintainAccountManage;
import nc.vo.credit.engrossmaintain.entity.AccountMnyPVO;
import nc.vo.credit.engrossmaintain.pub.EngrossConstant;
import nc.vo.credit.engrossmaintain.pub.action.M4CEngrossAction;
import nc.vo.credit.engrossmaintain.pub.para.M4cCreditPara;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pubapp.pattern.exception.ExceptionUtils;
import nc.vo.scmpub.util.AppInfoContext;
import nc.vo.scmpub.util.SagasUtil;

public class EngrossCreditForM4C {
    // 按表体ID计算操作前的信用占用金额
    public AccountMnyPVO[] renovateARByBidsBegin(M4cCreditPara vo) throws BusinessException {
        this.checkBillAction(vo);
        CalculateNmnyForM4C util = new CalculateNmnyForM4C();
        // The ids are read as body IDs (headflag FALSE), and beforeflag TRUE marks this as the
        // pre-operation snapshot.
        return util.getSaleMny(vo.getBodyIDs(), UFBoolean.FALSE, UFBoolean.TRUE);
    }

    public void renovateARByBidsEnd(M4cCreditPara vo, AccountMnyPVO[] beginvos) throws BusinessException {
        this.checkBillAction(vo);
        CalculateNmnyForM4C util = new CalculateNmnyForM4C();
        // The same query as in the Begin method, but beforeflag FALSE marks it as the
        // post-operation snapshot.
        AccountMnyPVO[] endvos = util.getSaleMny(vo.getBodyIDs(), UFBoolean.FALSE, UFBoolean.FALSE);
        // When neither snapshot has any row, there is nothing to merge or save.
        if ((null == beginvos || beginvos.length == 0) && (null == endvos || endvos.length == 0)) {
            return;
        } else {
            DealAccountMny deal = new DealAccountMny();
            AccountMnyPVO[] result = deal.mergeVO(beginvos, endvos);
            // Three save routes are chosen by button code and bill action. A matching app button
            // and 4C action, with Sagas not merged, hands the result to the upstream Sagas
            // callback under MAPARAM. A no-check button and action calls dosave with false.
            // Everything else goes through save.
            if (!SagasUtil.isNccnativeMerged()
                && EngrossConstant.APP_BTN_CODE.contains(AppInfoContext.getBtnCode())
                && EngrossConstant.ACTION_4C.contains(vo.getBillaction())) {
                Map<String, Serializable> resultparam = new HashMap<String, Serializable>();
                resultparam.put(IMaintainAccountManage.MAPARAM, result);
                NCCSagas.upstreamCallBack(IMaintainAccountManage.class, resultparam);
            } else if (EngrossConstant.NOCHECK_BTN_CODE.contains(
                AppInfoContext.getBtnCode())
                && EngrossConstant.NOCHECK_ACTION_4C.contains(
                    vo.getBillaction())) {
                MaintainAccountMny maintain = new MaintainAccountMny();
                maintain.dosave(result, false);
            }
            else {
                MaintainAccountMny maintain = new MaintainAccountMny();
                maintain.save(result);
            }
        }
    }

    public AccountMnyPVO[] renovateARByHidsBegin(M4cCreditPara vo) throws BusinessException {
        this.checkBillAction(vo);
        M4CEngrossAction billaction = vo.getBillaction();
        // An insert has no bill before the operation, so the begin snapshot is empty and needs no
        // query.
        if (billaction.equals(M4CEngrossAction.M4CInsert)) {
            return new AccountMnyPVO[0];
        }
        CalculateNmnyForM4C util = new CalculateNmnyForM4C();
        return util.getSaleMny(vo.getHeadIDs(), UFBoolean.TRUE, UFBoolean.TRUE);
    }

    public void renovateARByHidsEnd(M4cCreditPara vo, AccountMnyPVO[] beginvos) throws BusinessException {
        this.checkBillAction(vo);
        M4CEngrossAction billaction = vo.getBillaction();
        CalculateNmnyForM4C util = new CalculateNmnyForM4C();
        AccountMnyPVO[] endvos = null;
        // For a delete, the end snapshot is taken as empty instead of querying, so the merge works
        // from the begin values alone.
        if (billaction.equals(M4CEngrossAction.M4CDelete)) {
            endvos = new AccountMnyPVO[0];
        }
        else {
            endvos = util.getSaleMny(vo.getHeadIDs(), UFBoolean.TRUE, UFBoolean.FALSE);
        }

        if ((null == beginvos || beginvos.length == 0) && (null == endvos || endvos.length == 0)) {
            return;
        } else {
            DealAccountMny deal = new DealAccountMny();
            AccountMnyPVO[] result = deal.mergeVO(beginvos, endvos);
            MaintainAccountMny maintain = new MaintainAccountMny();
            maintain.save(result);
        }
    }

    /**
     * Guards every public entry point: a parameter whose bill action is null is reported through a
     * wrapped business exception with a localized message.
     */
    private void checkBillAction(M4cCreditPara vo) {
        if (null == vo.getBillaction()) {
            String message = NCLangRes4VoTransl.getNCLangRes().getStrByID("4032001_0", "04032001-0068");
            ExceptionUtils.wrappBusinessException(message);
        }
    }

}
