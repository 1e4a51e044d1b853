/*
 * The start, doing the platform's part: fills the store, calls and prints every service method.
 */
package kd.wtc.wtom.example;

import static java.util.Arrays.asList;
import static kd.wtc.wtom.common.constants.OtApplyTypeEnum.OT_SC;
import static kd.wtc.wtom.common.constants.OtApplyTypeEnum.OT_SD;

import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.wtc.wtom.business.common.OtRuleQuery;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateQuery;
import kd.wtc.wtbs.business.model.PersonHasBillVo;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;
import kd.wtc.wtom.mservice.OTSdkServiceImpl;
import kd.wtc.wtom.mservice.OverTimeApplyBillServiceImpl;
import kd.wtc.wtom.mservice.api.IOTSdkService;
import kd.wtc.wtom.mservice.api.IOverTimeApplyBillService;

/**
 * The static helpers are also imported by OverTimeServicesTest, so changing any bill, day, rule or
 * punch saved here changes what those tests expect.
 */
public class OverTimeExample {

    public static void main(String[] args) {
        // Must run before the service calls below, as they read the entities it saves; the store
        // is keyed by id, so running it again replaces the same objects rather than adding copies.
        fillStore();
        IOverTimeApplyBillService bills = new OverTimeApplyBillServiceImpl();
        IOTSdkService sdk = new OTSdkServiceImpl();
        print("getOverTimeApplyBill(1, 12-01, 12-05)", bills.getOverTimeApplyBill(1L, date("12-01"), date("12-05")));
        print("queryDutyDateMaxAndMinTime([11, 12, 13], 12-01, 12-03)", bills.queryDutyDateMaxAndMinTime(new HashSet<>(asList(11L, 12L, 13L)), date("12-01"), date("12-03")));
        print("hasOtBill([1, 2], 12-01)", bills.hasOtBill(asList(1L, 2L), date("12-01")));
        print("hasValidOtBill([1, 2], 12-01)", bills.hasValidOtBill(asList(1L, 2L), date("12-01")));
        print("personHasOtBill", bills.personHasOtBill(
                asList(vo(1L, 11L, "12-01", "12-02"), vo(2L, 12L, "12-01", "12-03"), vo(3L, 12L, "12-05", "12-06"))));
        // All three use calendar 500: 12-01 18:00 falls on the saved day 1, whose date type is
        // "1"; 12-05 is day 5, type "2"; 12-20 has no saved calendar day.
        print("fillOTDutyDateInfo", sdk.fillOTDutyDateInfo(asList(new OtStandardDutyDateQuery(500L, date("12-01 18:00")),
                new OtStandardDutyDateQuery(500L, date("12-05")), new OtStandardDutyDateQuery(500L, date("12-20")))));
        // Apply type "1" on 12-01 (date type "1") matches rule 601, and "2" on 12-05 (date type
        // "2") matches 602; "2" on 12-01 pairs apply type "2" with date type "1", which no rule
        // has.
        print("fillOTRuleInfo", sdk.fillOTRuleInfo(asList(ruleQuery("1", "12-01"), ruleQuery("2", "12-05"), ruleQuery("2", "12-01"))));
        List<DynamicObject> newBills = newBills();
        print("validateOtDy", sdk.validateOtDy(newBills, "wtom"));
        print("getOtApplyTime", sdk.getOtApplyTime(newBills));
        print("getOtTimeBucket", sdk.getOtTimeBucket(newBills));
        print("the new bills now", newBills);
    }

    private static void print(String call, Object result) {
        System.out.println(call + ":\n  " + result);
    }

    public static void fillStore() {
        // Files 1 and 2 map to persons 11 and 12 and orgs 100 and 200 through bill(); validateOtDy
        // counts bills in status D, B or C that are not cancelled as live, so 1001, 1002 and 1003
        // can clash with a new bill, while cancelled 1004 and 1005 in status A cannot.
        new HRBaseServiceHelper("wtom_overtimeapplybill").save(
                bill(1001L, 1, "C", false, OT_SC, "12-03 19:00 20:30 5400", "12-01 18:00 20:00 7200"),
                bill(1002L, 1, "C", false, OT_SD, "12-05 09:00 12:00 10800"),
                bill(1003L, 2, "D", false, OT_SC, "12-02 18:00 19:00 3600"),
                bill(1004L, 2, "C", true, OT_SC, "12-04 18:00 19:00 3600"),
                bill(1005L, 2, "A", false, OT_SD, "12-06 10:00 11:00 3600"));
        // Days 12-01 to 12-07 of calendar 500, with ids 501 to 507; days 1 to 4 get date type "1"
        // and days 5 to 7 type "2". Building the date as "12-0" + day only works while day stays
        // below 10.
        for (int day = 1; day <= 7; day++) {
            new HRBaseServiceHelper("wtbd_calendarday").save(
                    dy("id", 500L + day, "calendar", dy("id", 500L), "date", date("12-0" + day), "datetype", day < 5 ? "1" : "2"));
        }
        // Only two pairs of apply type and date type have a rule: "1" with "1" (601) and "2" with
        // "2" (602).
        new HRBaseServiceHelper("wtom_otrule").save(dy("id", 601L, "otapplytype", "1", "datetype", "1", "ottype", dy("name", "weekday OT")),
                dy("id", 602L, "otapplytype", "2", "datetype", "2", "ottype", dy("name", "rest-day OT")));
        // Each string is "person MM-dd HH:mm". The first two characters are read as the person id,
        // so ids must have two digits, and substring(3) skips the space. The punches are not in
        // time order.
        String[] punches = {"11 12-01 08:58", "11 12-01 20:05", "11 12-03 20:40", "11 12-03 09:01", "12 12-02 19:10", "12 12-02 09:00"};
        for (int i = 0; i < punches.length; i++) {
            new HRBaseServiceHelper("wtpc_punchcard").save(dy("id", 700L + i, "attperson", dy("id", Long.valueOf(punches[i].substring(0, 2))),
                    "punchtime", date(punches[i].substring(3))));
        }
    }

    /** New bills, no durations yet: 2001 overlaps 1001, 2002 has no punch that day, 2003 ends before it starts. */
    public static List<DynamicObject> newBills() {
        // Traced through the services: getOtApplyTime gives 2001 and 2002 7200 seconds each and
        // refuses 2003. getOtTimeBucket then ends 2001 at person 11's last punch of 12-01 (20:05),
        // so it runs 18:05 to 20:05. 2002 has no punch, so it runs from 00:00 to 02:00 on 12-07,
        // and 2003 is refused because its duration is still 0.
        return asList(bill(2001L, 1, "A", false, OT_SC, "12-01 19:00 21:00 0"),
                bill(2002L, 2, "A", false, OT_SD, "12-07 10:00 12:00 0"), bill(2003L, 1, "A", false, OT_SC, "12-03 10:00 09:00 0"));
    }

    /** A bill of file {@code file}, person 10 + file, org 100 * file; entries "MM-dd HH:mm HH:mm seconds". */
    public static DynamicObject bill(long id, int file, String billstatus, boolean iscancel, OtApplyTypeEnum type, String... entries) {
        // The rows are stored under the type's entry name ("scentry" or "sdentry") in the final
        // pair of the dy call at the end.
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (String entry : entries) {
            String[] parts = entry.split(" ");
            // Field names come from the type, so the same string gives schedule rows (otdate,
            // otdstarttime, otdendtime, otdtime) or self-defined rows (otdutydate, otstartdate,
            // otenddate, intottime). Start and end share the day of parts[0], so an entry cannot
            // cross midnight, and "10:00 09:00" gives an end before the start. The last part is
            // taken as given: 18:00 to 20:00 is written as 7200, not computed.
            rows.add(dy(type.getDutyDateField(), date(parts[0]), "dutydate", type == OT_SC ? date(parts[0]) : null,
                    type == OT_SC ? "scottype" : "sdottype", dy("name", type == OT_SC ? "schedule OT" : "self-defined OT"), type.getStartField(), date(parts[0] + " " + parts[1]),
                    type.getEndField(), date(parts[0] + " " + parts[2]), type.getTimeField(), Integer.valueOf(parts[3])));
        }
        // For example, file 2 gives person 12 and org 200; the punch strings use these person ids.
        // applytyperadio is "0" only for OT_SD.
        return dy("id", id, "billno", "OT-" + id, "attfile", dy("id", (long) file), "personid", dy("id", 10L + file),
                "org", dy("id", 100L * file), "billstatus", billstatus, "iscancel", iscancel, "otapplytype", type.getNum(),
                "applytyperadio", type == OT_SD ? "0" : "1", type.getEntry(), rows);
    }

    public static OtRuleQuery ruleQuery(String otApplyType, String otDate) {
        // The map keys are the ones fillOTRuleInfo reads, and the calendar is fixed at 500 to
        // match fillStore.
        return new OtRuleQuery(otApplyType, ImmutableMap.of("standardcalendar", 500L, "otdate", date(otDate)));
    }

    public static PersonHasBillVo vo(Long id, Long attPersonId, String startDate, String endDate) {
        return new PersonHasBillVo(id, attPersonId, date(startDate), date(endDate));
    }

    /**
     * The arguments alternate name and value. An odd count throws ArrayIndexOutOfBoundsException
     * on the last name, a non-String name throws ClassCastException, and a repeated name keeps its
     * last value.
     */
    public static DynamicObject dy(Object... namesAndValues) {
        DynamicObject dy = new DynamicObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            dy.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return dy;
    }

    /** A day of 2026, "MM-dd" or "MM-dd HH:mm". */
    public static Date date(String text) {
        try {
            // Strict parsing rejects values such as "12-32". The time pattern is tried before the
            // day-only one, so "12-01" gives midnight.
            return DateUtils.parseDateStrictly("2026-" + text, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
        } catch (ParseException e) {
            // The checked ParseException is wrapped with the input text as its message, so the
            // many inline date(...) calls need no throws clause.
            throw new IllegalArgumentException(text, e);
        }
    }
}
