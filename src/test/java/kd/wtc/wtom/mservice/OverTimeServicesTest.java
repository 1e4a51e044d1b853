/*
 * JUnit tests that run both service implementations against the in-memory store, which
 * OverTimeExample.fillStore fills once for the class. Expected values are traced from that
 * fixture's bills, calendar days, rules and punches. No test saves into the store. Tests that
 * change bills build a fresh newBills() list, so their writes do not reach other tests.
 */
package kd.wtc.wtom.mservice;

import static java.util.Arrays.asList;
import static kd.wtc.wtom.example.OverTimeExample.date;
import static kd.wtc.wtom.example.OverTimeExample.newBills;
import static kd.wtc.wtom.example.OverTimeExample.ruleQuery;
import static kd.wtc.wtom.example.OverTimeExample.vo;
import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.wtc.wtbs.business.bill.BillUnifyResult;
import kd.sdk.wtc.wtom.business.common.OtRuleQuery;
import kd.sdk.wtc.wtom.business.common.OtRuleResp;
import kd.sdk.wtc.wtom.business.common.OtStandardDutyDateQuery;
import kd.wtc.wtbs.business.model.EffectiveEntityVo;
import kd.wtc.wtbs.business.model.PersonHasBillVo;
import kd.wtc.wtbs.wtom.common.rpc.OtDutyDateStartEndTime;
import kd.wtc.wtom.example.OverTimeExample;

public class OverTimeServicesTest {

    private final OverTimeApplyBillServiceImpl billService = new OverTimeApplyBillServiceImpl();
    private final OTSdkServiceImpl sdkService = new OTSdkServiceImpl();

    @BeforeClass
    public static void fillStore() {
        OverTimeExample.fillStore();
    }

    /**
     * Projects to List<Object> so results can be compared with asList(...) of mixed types.
     */
    private static <T> List<Object> map(List<T> items, Function<T, Object> field) {
        return items.stream().map(field).collect(Collectors.toList());
    }

    @Test
    public void getOverTimeApplyBillGivesEntriesInRangeSortedByStart() {
        List<EffectiveEntityVo> vos = billService.getOverTimeApplyBill(1L, date("12-01"), date("12-05"));
        // File 1's entries are 12-01 18:00 and 12-03 19:00 from bill 1001, and 12-05 09:00 from
        // 1002. They come out sorted by start even though 1001 lists 12-03 first.
        assertEquals(asList(date("12-01 18:00"), date("12-03 19:00"), date("12-05 09:00")), map(vos, EffectiveEntityVo::getStartDate));
        // 7200 seconds shows as 120 minutes to ten decimals; the third entry belongs to the
        // self-defined bill 1002.
        assertEquals(asList("120.0000000000", "wtom_otbillself"), asList(vos.get(0).getApplyTime().toString(), vos.get(2).getFormId()));
        // From 12-02 to 12-04, only 1001's 12-03 entry falls in range.
        assertEquals(1, billService.getOverTimeApplyBill(1L, date("12-02"), date("12-04")).size());
    }

    @Test
    public void orgsWithoutPermissionAreLeftOutOrRefused() {
        // With only org 300 permitted, file 1's org 100 entries are dropped, and bill 2002 (file
        // 2, org 200) is refused. That is its only message, since it overlaps nothing.
        System.setProperty("wtc.permorgs", "300");
        try {
            assertEquals(Collections.emptyList(), billService.getOverTimeApplyBill(1L, date("12-01"), date("12-05")));
            assertEquals(asList("no permission for org 200"), sdkService.validateOtDy(newBills(), "wtom").get(1).getMessages());
        } finally {
            // Cleared in finally, so later tests see every org even if an assertion fails.
            System.clearProperty("wtc.permorgs");
        }
    }

    @Test
    public void queryDutyDateMaxAndMinTimeGivesEarliestAndLatestPunchPerPersonAndDay() {
        // Person 11 punched at 08:58 and 20:05 on 12-01, and the later 12-03 punches fall outside
        // the range.
        OtDutyDateStartEndTime time = billService.queryDutyDateMaxAndMinTime(Collections.singleton(11L), date("12-01"), date("12-02"))
                .get(11L).get(date("12-01"));
        assertEquals(asList(date("12-01 08:58"), date("12-01 20:05")), asList(time.getStartTime(), time.getEndTime()));
        // Person 11 has no punch on 12-02, so the person gets no key and the map is empty.
        assertEquals(ImmutableMap.of(), billService.queryDutyDateMaxAndMinTime(Collections.singleton(11L), date("12-02"), date("12-02")));
    }

    @Test
    public void hasOtBillCountsStatusCWhereHasValidOtBillCountsCAndD() {
        // file 2: a bill in status D, a cancelled one in status C
        assertEquals(ImmutableMap.of(1L, true, 2L, false), billService.hasOtBill(asList(1L, 2L), date("12-01")));
        // hasValidOtBill also counts status D, so file 2's bill 1003 now makes it true.
        assertEquals(ImmutableMap.of(1L, true, 2L, true), billService.hasValidOtBill(asList(1L, 2L), date("12-01")));
    }

    @Test
    public void personHasOtBillMarksTheVosWithAnEntryInTheirPeriod() {
        // 2: bill 1005 is a draft; 4: no entry of person 11 on 12-02
        assertEquals(ImmutableMap.of(1L, true, 3L, true), billService.personHasOtBill(asList(vo(1L, 11L, "12-01", "12-01"),
                vo(2L, 12L, "12-05", "12-06"), vo(3L, 11L, "12-05", "12-05"), vo(4L, 11L, "12-02", "12-02"),
                new PersonHasBillVo(5L, 11L, null, null))));
    }

    @Test
    public void fillOTDutyDateInfoAndFillOTRuleInfoReadTheCalendarAndTheRules() {
        // 12-01 18:00 reduces to day 1, date type "1"; 12-20 has no calendar day, so its type is
        // null.
        assertEquals(asList("1", null), map(sdkService.fillOTDutyDateInfo(asList(new OtStandardDutyDateQuery(500L, date("12-01 18:00")),
                new OtStandardDutyDateQuery(500L, date("12-20")))), resp -> resp.getDateType()));
        // The empty condition map gives a null date, hence a null date type and no rule.
        List<OtRuleResp> resps = sdkService.fillOTRuleInfo(asList(ruleQuery("2", "12-05"), ruleQuery("2", "12-01"),
                new OtRuleQuery("1", Collections.emptyMap())));
        assertEquals("[date type 2, rule rest-day OT, date type 1, rule null, date type null, rule null]", resps.toString());
    }

    @Test
    public void validateOtDyFindsOverlapsAndEntriesNotStartingFirst() {
        // 2001's 12-01 19:00–21:00 overlaps 1001's 18:00–20:00; 2002 on 12-07 clashes with
        // nothing; 2003 runs 10:00 to 09:00.
        assertEquals(asList(asList("an entry overlaps bill OT-1001"), asList(), asList("an entry does not start before its end")),
                map(sdkService.validateOtDy(newBills(), "wtom"), BillUnifyResult::getMessages));
    }

    @Test
    public void getOtApplyTimeWritesEachDurationOrFails() {
        List<DynamicObject> bills = newBills();
        assertEquals(asList(true, true, false), map(sdkService.getOtApplyTime(bills), BillUnifyResult::isSuccess));
        // 2002 runs 10:00 to 12:00, which is 7200 seconds.
        assertEquals(7200, bills.get(1).getDynamicObjectCollection("sdentry").get(0).get("intottime"));
    }

    @Test
    public void getOtTimeBucketEndsAtTheLatestPunchOrStartsAtTheDayStart() {
        List<DynamicObject> bills = newBills();
        // The durations must be written first. 2003 keeps 0, so the time-bucket call refuses it.
        sdkService.getOtApplyTime(bills);
        assertEquals(asList(true, true, false), map(sdkService.getOtTimeBucket(bills), BillUnifyResult::isSuccess));
        DynamicObject sc = bills.get(0).getDynamicObjectCollection("scentry").get(0), sd = bills.get(1).getDynamicObjectCollection("sdentry").get(0);
        // 2001 ends at person 11's last 12-01 punch, 20:05, and starts 7200 s earlier, at 18:05.
        // 2002 has no punch by person 12 on 12-07, so it runs from the day start to 02:00.
        assertEquals(asList(date("12-01 18:05"), date("12-01 20:05"), date("12-07 00:00"), date("12-07 02:00")),
                asList(sc.get("otdstarttime"), sc.get("otdendtime"), sd.get("otstartdate"), sd.get("otenddate")));
    }
}
