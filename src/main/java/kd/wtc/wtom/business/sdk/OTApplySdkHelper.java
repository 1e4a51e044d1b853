/*
 * Implements the overtime SDK operations over bills held as DynamicObjects: calendar date-type and
 * rule lookups, validation, and computing entry durations and time spans. The three bill
 * operations go through eachBill, which resolves each bill's apply type with OtApplyTypeEnum,
 * hands the check that type's entry rows and field names, and turns the collected messages into
 * one result per bill. getOtApplyTime and getOtTimeBucket write into the entries they are given,
 * and getOtTimeBucket needs the durations that getOtApplyTime writes, so it must run after it.
 * queryDateType serves both lookups.
 */
package kd.wtc.wtom.business.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtbs.business.bill.BillUnifyResult;
import kd.sdk.wtc.wtom.business.common.OtRuleQuery;
import kd.sdk.wtc.wtom.business.common.OtRuleResp;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateQuery;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateResp;
import kd.sdk.wtc.wtom.business.validate.OtBillValidateResult;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.wtom.common.rpc.OtDutyDateStartEndTime;
import kd.wtc.wtom.business.rpc.OTApplyRPCHelper;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;

/**
 * 加班SDK服务
 */
public class OTApplySdkHelper {

    /** Per query, the date type of its standard calendar on its overtime date. */
    public List<OtStandardDutyDateResp> fillOTDutyDateInfo(List<OtStandardDutyDateQuery> otStandardDutyDateQuery) {
        // One response per query, in input order; a query with a null date gets a null date type
        // without a store read.
        return otStandardDutyDateQuery.stream()
                .map(query -> new OtStandardDutyDateResp(queryDateType(query.getStandardCalendarId(), query.getOtDate())))
                .collect(Collectors.toList());
    }

    /** Per query, the date type of conditionMap's calendar and date, and the rule of it and the apply type. */
    public List<OtRuleResp> fillOTRuleInfo(List<OtRuleQuery> otRuleQueryList) {
        return otRuleQueryList.stream().map(query -> {
            Map<String, Object> conditionMap = query.getConditionMap();
            // A missing key gives null, which yields a null date type. Values of another type
            // throw ClassCastException.
            String dateType = queryDateType((Long) conditionMap.get("standardcalendar"), (Date) conditionMap.get("otdate"));
            DynamicObject[] rules = new HRBaseServiceHelper("wtom_otrule").query("id", new QFilter[]{
                    new QFilter("otapplytype", "=", query.getOtApplyType()).and("datetype", "=", dateType)});
            // Only the first matching rule is returned, in the store's order; no match gives a
            // null rule but keeps the date type.
            return new OtRuleResp(dateType, rules.length == 0 ? null : rules[0]);
        }).collect(Collectors.toList());
    }

    /** Org permitted; entries start before they end and overlap no other live bill of the attendance file. */
    public List<OtBillValidateResult> validateOtDy(List<DynamicObject> queryOtBillDys, String appId) {
        // Permissions are fetched once per call and shared by every bill.
        HasPermOrgResult permOrgs = WTCPermUtils.getAllPermOrgs(appId, "wtom_overtimeapplybill");
        return eachBill(queryOtBillDys, OtBillValidateResult::new, (bill, type, entries, messages) -> {
            // Only a non-null list can refuse a bill: when hasAllOrgPerm is false and the list is
            // null, no message is added.
            if (!permOrgs.hasAllOrgPerm() && permOrgs.getHasPermOrgs() != null
                    && !permOrgs.getHasPermOrgs().contains(bill.getLong("org.id"))) {
                messages.add("no permission for org " + bill.getLong("org.id"));
            }
            // Runs once per bill, before its entries are checked, and finds the live bills of the
            // same attendance file: status D, B or C and not cancelled.
            DynamicObject[] liveBills = new HRBaseServiceHelper("wtom_overtimeapplybill").query("id", new QFilter[]{
                    new QFilter("attfile.id", "=", bill.getLong("attfile.id")).and("billstatus", "in", Arrays.asList("D", "B", "C"))
                            .and("iscancel", "=", Boolean.FALSE)});
            for (DynamicObject entry : entries) {
                Date start = entry.getDate(type.getStartField()), end = entry.getDate(type.getEndField());
                // Equal start and end also fail here. The entry is then skipped, so the overlap
                // test below never sees a bad interval.
                if (start == null || end == null || !start.before(end)) {
                    messages.add("an entry does not start before its end");
                    continue;
                }
                for (DynamicObject other : liveBills) {
                    OtApplyTypeEnum otherType = OtApplyTypeEnum.of(other.getString("otapplytype"));
                    // The bill's own stored copy is excluded by id, so a bill that is already
                    // saved does not overlap itself.
                    boolean overlaps = otherType != null && other.getLong("id") != bill.getLong("id")
                            && other.getDynamicObjectCollection(otherType.getEntry()).stream().anyMatch(otherEntry -> {
                        Date otherStart = otherEntry.getDate(otherType.getStartField()), otherEnd = otherEntry.getDate(otherType.getEndField());
                        // Intervals are half-open, so entries that only touch do not overlap. For
                        // example, 2001's 19:00–21:00 against 1001's 18:00–20:00: 19:00 is before
                        // 20:00 and 18:00 is before 21:00, so they overlap. Each overlapping bill
                        // adds its own message per entry.
                        return otherStart != null && otherEnd != null && start.before(otherEnd) && otherStart.before(end);
                    });
                    if (overlaps) {
                        messages.add("an entry overlaps bill " + other.getString("billno"));
                    }
                }
            }
        });
    }

    /** Writes each entry's duration: end less start, in seconds. */
    public List<BillUnifyResult> getOtApplyTime(List<DynamicObject> otBillDyns) {
        return eachBill(otBillDyns, BillUnifyResult::new, (bill, type, entries, messages) -> {
            for (DynamicObject entry : entries) {
                Date start = entry.getDate(type.getStartField()), end = entry.getDate(type.getEndField());
                // Unlike validateOtDy, an equal start and end is accepted here and yields a
                // duration of 0.
                if (start == null || end == null || end.before(start)) {
                    messages.add("an entry has no start or end, or ends first");
                } else {
                    // Milliseconds over 1000: 19:00 to 21:00 is 7,200,000 ms, so 7200 is written.
                    entry.set(type.getTimeField(), (int) ((end.getTime() - start.getTime()) / 1000));
                }
            }
        });
    }

    /** Writes each entry's start and end: to the duty date's latest punch, else from its day start. */
    public List<BillUnifyResult> getOtTimeBucket(List<DynamicObject> otBillDyns) {
        OTApplyRPCHelper rpcHelper = new OTApplyRPCHelper();
        return eachBill(otBillDyns, BillUnifyResult::new, (bill, type, entries, messages) -> {
            long personId = bill.getLong("personid.id");
            for (DynamicObject entry : entries) {
                Date dutyDate = entry.getDate(type.getDutyDateField());
                // Multiplying by 1000L keeps the product in long. An entry that getOtApplyTime has
                // not filled reads as 0 and is refused below.
                long millis = entry.getInt(type.getTimeField()) * 1000L;
                if (dutyDate == null || millis <= 0) {
                    messages.add("an entry has no duty date or duration");
                    continue;
                }
                Date dayStart = WTCDateUtils.getDayStart(dutyDate);
                // The range is just the duty date, and the lookup key is its day start, matching
                // how OTApplyRPCHelper keys its map. A person with no punches falls back to the
                // empty map, giving null.
                OtDutyDateStartEndTime punch = rpcHelper.queryDutyDateMaxAndMinTime(Collections.singleton(personId), dutyDate, dutyDate)
                        .getOrDefault(personId, Collections.emptyMap()).get(dayStart);
                // For example, 2001 (person 11, 7200 s) ends at the 20:05 punch on 12-01. 2002
                // (person 12, no punch on 12-07) ends at 00:00 plus 7200 s, which is 02:00.
                Date end = punch == null ? new Date(dayStart.getTime() + millis) : punch.getEndTime();
                // The start is derived back from the end, so the span always equals the stored
                // duration.
                entry.set(type.getStartField(), new Date(end.getTime() - millis));
                entry.set(type.getEndField(), end);
            }
        });
    }

    private String queryDateType(Long calendarId, Date otDate) {
        if (otDate == null) {
            return null;
        }
        DynamicObject[] days = new HRBaseServiceHelper("wtbd_calendarday").query("datetype", new QFilter[]{
                new QFilter("calendar", "=", calendarId).and("date", "=", WTCDateUtils.getDayStart(otDate))});
        // The first matching calendar day wins; no matching day, such as 12-20 in the example,
        // gives null.
        return days.length == 0 ? null : days[0].getString("datetype");
    }

    /**
     * A check receives the bill, its resolved type (possibly null), that type's entry rows, and
     * the list to append messages to.
     */
    private interface BillCheck {
        void check(DynamicObject bill, OtApplyTypeEnum type, List<DynamicObject> entries, List<String> messages);
    }

    /** One result per bill, with the messages that the check adds. */
    private static <R> List<R> eachBill(List<DynamicObject> bills, BiFunction<Long, List<String>, R> result, BillCheck check) {
        List<R> results = new ArrayList<>(bills.size());
        for (DynamicObject bill : bills) {
            List<String> messages = new ArrayList<>();
            // An unknown or null apply type gives a null type and no entries, so a check must not
            // use the type outside its entry loop.
            OtApplyTypeEnum type = OtApplyTypeEnum.of(bill.getString("otapplytype"));
            check.check(bill, type, type == null ? Collections.emptyList() : bill.getDynamicObjectCollection(type.getEntry()), messages);
            results.add(result.apply(bill.getLong("id"), messages));
        }
        return results;
    }
}
