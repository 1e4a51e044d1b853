/*
 * Overtime SDK operations over bill objects and over calendar and rule queries, implemented by
 * OTSdkServiceImpl. The example and the tests call getOtApplyTime before getOtTimeBucket on the
 * same bill objects, because the second reads the durations the first writes.
 */
package kd.wtc.wtom.mservice.api;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.wtc.wtbs.business.bill.BillUnifyResult;
import kd.sdk.wtc.wtom.business.common.OtRuleQuery;
import kd.sdk.wtc.wtom.business.common.OtRuleResp;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateQuery;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateResp;
import kd.sdk.wtc.wtom.business.validate.OtBillValidateResult;

public interface IOTSdkService {

    List<OtStandardDutyDateResp> fillOTDutyDateInfo(List<OtStandardDutyDateQuery> otStandardDutyDateQuery);

    List<OtRuleResp> fillOTRuleInfo(List<OtRuleQuery> otRuleQueryList);

    /**
     * appId is the application whose organisation permissions the validation checks against; the
     * example and tests pass "wtom".
     */
    List<OtBillValidateResult> validateOtDy(List<DynamicObject> queryOtBillDys, String appId);

    List<BillUnifyResult> getOtApplyTime(List<DynamicObject> otBillDyns);

    List<BillUnifyResult> getOtTimeBucket(List<DynamicObject> otBillDyns);
}
