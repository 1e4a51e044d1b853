/*
 * Reads the punch records of the given persons and folds them into the earliest and latest punch
 * per person and calendar day. OTApplySdkHelper.getOtTimeBucket looks entries up in this map by
 * person id and by the day start of a duty date.
 */
package kd.wtc.wtom.business.rpc;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.wtom.common.rpc.OtDutyDateStartEndTime;

/**
 * 读取其他模块的数据(打卡记录)
 */
public class OTApplyRPCHelper {

    /**
     * Per person with punches, per duty date (day start), the earliest and latest punch.
     */
    public Map<Long, Map<Date, OtDutyDateStartEndTime>> queryDutyDateMaxAndMinTime(Set<Long> attPersonIds, Date startDate, Date endDate) {
        // The filter only selects the persons; the date range is applied in memory below, so every
        // punch of those persons is loaded.
        DynamicObject[] punches = new HRBaseServiceHelper("wtpc_punchcard").query("attperson.id, punchtime",
                new QFilter[]{new QFilter("attperson", "in", attPersonIds)});
        Map<Long, Map<Date, OtDutyDateStartEndTime>> result = new HashMap<>(attPersonIds.size());
        for (DynamicObject punch : punches) {
            Date time = punch.getDate("punchtime");
            if (WTCDateUtils.betweenDay(time, startDate, endDate)) {
                // merge keeps the earlier start and the later end. For example, person 11's
                // punches at 08:58 and 20:05 on 12-01 give 08:58–20:05 under that day's start.
                // Persons with no punch in range get no key at all, so callers must allow for a
                // missing person.
                result.computeIfAbsent(punch.getLong("attperson.id"), id -> new HashMap<>(4)).merge(WTCDateUtils.getDayStart(time),
                        new OtDutyDateStartEndTime(time, time), (old, one) -> new OtDutyDateStartEndTime(
                                old.getStartTime().before(time) ? old.getStartTime() : time, old.getEndTime().after(time) ? old.getEndTime() : time));
            }
        }
        return result;
    }
}
