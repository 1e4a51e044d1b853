/*
 * Queries over stored overtime bills by attendance file or person: entries in a period, each
 * person's punch span per day, and flags for whether a bill exists. OverTimeApplyBillServiceImpl
 * implements it.
 */
package kd.wtc.wtom.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.wtc.wtbs.business.model.EffectiveEntityVo;
import kd.wtc.wtbs.business.model.PersonHasBillVo;
import kd.wtc.wtbs.wtom.common.rpc.OtDutyDateStartEndTime;

public interface IOverTimeApplyBillService {

    List<EffectiveEntityVo> getOverTimeApplyBill(Long fileId, Date sDate, Date eDate);

    /**
     * Keyed by person id, then by day start, as in OTApplyRPCHelper.
     */
    Map<Long, Map<Date, OtDutyDateStartEndTime>> queryDutyDateMaxAndMinTime(Set<Long> attPersonIds, Date startDate, Date endDate);

    Map<Long, Boolean> hasOtBill(List<Long> attfileboIds, Date effectdate);

    Map<Long, Boolean> hasValidOtBill(List<Long> attfileboIds, Date effectdate);

    Map<Long, Boolean> personHasOtBill(List<PersonHasBillVo> personHasBillVoList);
}
