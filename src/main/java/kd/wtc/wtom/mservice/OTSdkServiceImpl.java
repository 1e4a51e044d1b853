/*
 * Exposes the overtime SDK service operations by handing each list of queries or bill objects
 * straight to OTApplySdkHelper and returning its result unchanged. Duty-date lookup, rule lookup,
 * bill validation, duration calculation and time-bucket calculation each map one-to-one onto a
 * helper method of the same name. Each call builds its own helper, so no state is kept in this
 * class between calls or shared across threads.
 */
package kd.wtc.wtom.mservice;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.wtc.wtbs.business.bill.BillUnifyResult;
import kd.sdk.wtc.wtom.business.common.OtRuleQuery;
import kd.sdk.wtc.wtom.business.common.OtRuleResp;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateQuery;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateResp;
import kd.sdk.wtc.wtom.business.validate.OtBillValidateResult;
import kd.wtc.wtom.business.sdk.OTApplySdkHelper;
import kd.wtc.wtom.mservice.api.IOTSdkService;

/**
 * Stateless adapter from IOTSdkService to OTApplySdkHelper, so any filtering, defaulting or error
 * handling comes from the helper, not from here.
 */
public class OTSdkServiceImpl implements IOTSdkService {

    /**
     * 查询加班法定节假日服务
     *
     * @param otStandardDutyDateQuery 传参仅需考勤人员的标准日历、加班日期
     */
    @Override
    public List<OtStandardDutyDateResp> fillOTDutyDateInfo(List<OtStandardDutyDateQuery> otStandardDutyDateQuery) {
        // A new helper per call keeps this method independent of any earlier call.
        OTApplySdkHelper sdkHelper = new OTApplySdkHelper();
        return sdkHelper.fillOTDutyDateInfo(otStandardDutyDateQuery);
    }

    /**
     * 查询加班规则服务
     *
     * @param otRuleQueryList 加班申请单查询或检验时需要填写的必要信息，conditionMap必须包括标准日历、加班日期
     * @return 根据申请类型对应查询并返回符合条件的规则信息数据
     */
    @Override
    public List<OtRuleResp> fillOTRuleInfo(List<OtRuleQuery> otRuleQueryList) {
        OTApplySdkHelper sdkHelper = new OTApplySdkHelper();
        return sdkHelper.fillOTRuleInfo(otRuleQueryList);
    }

    /**
     * 加班申请单检验接口
     *
     * @param queryOtBillDys 加班申请单检验需要填写的必要信息
     * @return 检查结果
     */
    @Override
    public List<OtBillValidateResult> validateOtDy(List<DynamicObject> queryOtBillDys, String appId) {
        OTApplySdkHelper sdkHelper = new OTApplySdkHelper();
        // appId is passed through untouched, so the helper decides how it changes validation.
        return sdkHelper.validateOtDy(queryOtBillDys, appId);
    }

    /**
     * 加班申请时长计算服务
     */
    @Override
    public List<BillUnifyResult> getOtApplyTime(List<DynamicObject> otBillDyns) {
        OTApplySdkHelper sdkHelper = new OTApplySdkHelper();
        return sdkHelper.getOtApplyTime(otBillDyns);
    }

    /**
     * 加班申请时长获取时间段服务
     */
    @Override
    public List<BillUnifyResult> getOtTimeBucket(List<DynamicObject> otBillDyns) {
        OTApplySdkHelper sdkHelper = new OTApplySdkHelper();
        return sdkHelper.getOtTimeBucket(otBillDyns);
    }

}
