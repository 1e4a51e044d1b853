/*
 * Answers overtime-bill questions about attendance files and persons by querying
 * wtom_overtimeapplybill records with QFilter conditions. Each query matches a bill when either
 * its schedule-based entries (scentry.dutydate) or its self-defined entries (sdentry.otdutydate)
 * fall in the requested dates. getOverTimeApplyBill loads whole bills and hands them to
 * getEntityVos, which expands every qualifying entry into one EffectiveEntityVo and sorts the
 * list. The hasOtBill variants and personHasOtBill return yes/no maps keyed by file id or VO id.
 * queryDutyDateMaxAndMinTime only forwards to OTApplyRPCHelper.
 */
package kd.wtc.wtom.mservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.model.EffectiveEntityVo;
import kd.wtc.wtbs.business.model.PersonHasBillVo;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.wtom.common.rpc.OtDutyDateStartEndTime;
import kd.wtc.wtom.business.rpc.OTApplyRPCHelper;
import kd.wtc.wtom.common.constants.OtApplyTypeEnum;
import kd.wtc.wtom.mservice.api.IOverTimeApplyBillService;

/**
 * 加班单服务
 */
public class OverTimeApplyBillServiceImpl implements IOverTimeApplyBillService {

    /**
     * 根据考勤档案ID和时间区间查询此人员在此段时间内所有的加班单，包含自助加班单
     *
     * @param fileId 考勤档案ID
     * @param sDate  起始日期
     * @param eDate  结束日期
     * @return 按开始时间升序
     */
    @Override
    public List<EffectiveEntityVo> getOverTimeApplyBill(Long fileId, Date sDate, Date eDate) {

        // Only bills in status C that are not cancelled count here.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtom_overtimeapplybill");
        QFilter filter = new QFilter("attfile.id", "=", fileId)
                .and("billstatus", "=", "C")
                .and("iscancel", "=", Boolean.FALSE);

        HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs("wtam", "wtom_overtimeapplybill");
        // Org restriction applies only when the caller lacks all-org permission and a
        // permitted-org list exists; otherwise no org condition is added.
        if (!allPermOrgs.hasAllOrgPerm() && allPermOrgs.getHasPermOrgs() != null) {
            filter.and("org", "in", allPermOrgs.getHasPermOrgs());
        }

        QFilter timeFilter = new QFilter("scentry.dutydate", ">=", sDate)
                .and("scentry.dutydate", "<=", eDate);
        // 按自己定义日期，申请加班日期
        QFilter ownDateFilter = new QFilter("sdentry.otdutydate", ">=", sDate)
                .and("sdentry.otdutydate", "<=", eDate);
        // A bill matches if either entry type has a date inside [sDate, eDate], since a bill may
        // use schedule dates or self-defined dates.
        QFilter dateTimeFilter = timeFilter.or(ownDateFilter);
        filter.and(dateTimeFilter);
        // Whole objects are loaded, not selected fields, because getEntityVos reads both entry
        // collections and several header fields.
        DynamicObject[] otBillDys = helper.loadDynamicObjectArray(new QFilter[]{filter});
        ArrayList<EffectiveEntityVo> effectiveEntityVos = new ArrayList<>();
        // No matching bills gives an empty list rather than null.
        if (HRArrayUtils.isEmpty(otBillDys)) {
            return effectiveEntityVos;
        }
        return getEntityVos(otBillDys, effectiveEntityVos, sDate, eDate);
    }

    /**
     * 查询最早打卡时间 和最晚打卡时间
     *
     * @param attPersonIds 考勤人员id集合
     * @param startDate    起始日期
     * @param endDate      结束日期
     */
    @Override
    public Map<Long, Map<Date, OtDutyDateStartEndTime>> queryDutyDateMaxAndMinTime(Set<Long> attPersonIds, Date startDate, Date endDate) {
        OTApplyRPCHelper rpcHelper = new OTApplyRPCHelper();
        return rpcHelper.queryDutyDateMaxAndMinTime(attPersonIds, startDate, endDate);
    }

    /**
     * 填充是否存在加班单标识
     *
     * @param attfileboIds 考勤档案BOId
     * @param effectdate   生效日期
     * @return {考勤档案BOId：true/false}
     */
    @Override
    public Map<Long, Boolean> hasOtBill(List<Long> attfileboIds, Date effectdate) {
        // Every requested id gets a true/false value, but only when the query returns an array;
        // otherwise the map stays empty.
        Map<Long, Boolean> result = new HashMap<>(4);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtom_overtimeapplybill");
        // The "in" operator is given a single value, so only status C bills count.
        QFilter filter = new QFilter("attfile.id", "in", attfileboIds)
                .and("billstatus", "in", "C")
                .and("iscancel", "=", Boolean.FALSE);

        // There is no upper bound: any entry dated on or after effectdate marks the file as having
        // a bill.
        QFilter timeFilter = new QFilter("scentry.dutydate", ">=", effectdate);
        QFilter ownDateFilter = new QFilter("sdentry.otdutydate", ">=", effectdate);
        QFilter dateTimeFilter = timeFilter.or(ownDateFilter);
        DynamicObject[] query = helper.query("attfile.id", new QFilter[]{filter.and(dateTimeFilter)});

        if (query != null) {
            // A bill can appear once per matching entry row, so ids may repeat. contains() just
            // checks presence.
            List<Long> hasbill = Arrays.stream(query)
                    .map(e -> e.getLong("attfile.id"))
                    .collect(Collectors.toList());

            // Ids with no matching bill map to FALSE, so the result holds every requested id.
            for (Long attfilebo : attfileboIds) {
                result.put(attfilebo, hasbill.contains(attfilebo));
            }
        }
        return result;
    }

    /**
     * 判断是否存在有效加班单（单据状态为C或D）
     */
    @Override
    public Map<Long, Boolean> hasValidOtBill(List<Long> attfileboIds, Date effectdate) {
        Map<Long, Boolean> result = new HashMap<>(4);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtom_overtimeapplybill");
        // Unlike hasOtBill, status D bills also count as valid here, together with C.
        QFilter filter = new QFilter("attfile.id", "in", attfileboIds)
                .and("billstatus", "in", Lists.newArrayList("C", "D"));
        filter.and(new QFilter("iscancel", "=", Boolean.FALSE));

        QFilter timeFilter = new QFilter("scentry.dutydate", ">=", effectdate);
        QFilter ownDateFilter = new QFilter("sdentry.otdutydate", ">=", effectdate);
        QFilter dateTimeFilter = timeFilter.or(ownDateFilter);
        DynamicObject[] query = helper.query("attfile.id", new QFilter[]{filter.and(dateTimeFilter)});

        if (query != null) {
            List<Long> hasbill = Arrays.stream(query)
                    .map(e -> e.getLong("attfile.id"))
                    .collect(Collectors.toList());

            for (Long attfilebo : attfileboIds) {
                result.put(attfilebo, hasbill.contains(attfilebo));
            }
        }
        return result;

    }

    /**
     * 1.对查询出来的每张加班单据，按照详细信息实体中的排班日和日期查找实体内的加班日(其中自定义日期实体按加班日期)
     * 2.归属日期在查询区间内的每条明细记录一条结果
     *
     * @param otBillDys               查询出来的加班单
     * @param effectiveEntityVos      查询结果
     * @param sDate                   查询开始区间
     * @param eDate                   查询结束区间
     */
    private ArrayList<EffectiveEntityVo> getEntityVos(DynamicObject[] otBillDys, ArrayList<EffectiveEntityVo> effectiveEntityVos, Date sDate, Date eDate) {
        // Bills whose otapplytype is empty are skipped entirely and add nothing.
        for (DynamicObject otBillDy : otBillDys) {
            String otapplytype = otBillDy.getString("otapplytype");
            if (HRStringUtils.isEmpty(otapplytype)) {
                continue;
            }
            // The OTHER type reads the self-defined entries and every other type reads the
            // schedule entries. The two branches below then pick field names by comparing
            // otapplytype with OT_SD and OT_SC.
            DynamicObjectCollection dynamicObjectCollection = otapplytype.equals(BillApplyTypeEnum.OTHER.getCode()) ?
                    otBillDy.getDynamicObjectCollection("sdentry") : otBillDy.getDynamicObjectCollection("scentry");

            for (DynamicObject dynamicObject : dynamicObjectCollection) {
                String subType = null;
                Date startdate = null;
                Date endDate = null;
                Date belongDate = null;
                //加班单自助端录入加班时长
                int applyTime = 0;
                // If otapplytype matches neither branch, belongDate stays null and the entry is
                // dropped by the range check below.
                if (OtApplyTypeEnum.OT_SD.getNum().equals(otapplytype)) {
                    subType = dynamicObject.getString(WTCStringUtils.joinOnDot("sdottype", "name"));
                    startdate = dynamicObject.getDate("otstartdate");
                    endDate = dynamicObject.getDate("otenddate");
                    // 按自己定义日期，申请加班日期
                    belongDate = dynamicObject.getDate("otdutydate");
                    applyTime = dynamicObject.getInt("intottime");
                } else if (OtApplyTypeEnum.OT_SC.getNum().equals(otapplytype)) {
                    subType = dynamicObject.getString(WTCStringUtils.joinOnDot("scottype", "name"));
                    startdate = dynamicObject.getDate("otdstarttime");
                    endDate = dynamicObject.getDate("otdendtime");
                    // 按排班日期归属日期
                    belongDate = dynamicObject.getDate("otdate");
                    applyTime = dynamicObject.getInt("otdtime");
                }
                // Only entries whose own belong date passes WTCDateUtils.betweenDay for the query
                // range produce a result, even though the bill as a whole already matched the
                // query.
                if (belongDate != null && WTCDateUtils.betweenDay(belongDate, sDate, eDate)) {
                    Date dutyDateZero = WTCDateUtils.getDayStart(belongDate);
                    // A missing start or end time falls back to midnight of the belong date, so
                    // getStartDate is never null for the sort below.
                    Date billStartDate = (startdate == null) ? dutyDateZero : startdate;
                    Date billEndDate = (endDate == null) ? dutyDateZero : endDate;
                    EffectiveEntityVo effectiveEntityVo = new EffectiveEntityVo();
                    effectiveEntityVo.setId(otBillDy.getLong("id"));
                    effectiveEntityVo.setBillno(otBillDy.getString("billno"));
                    effectiveEntityVo.setChildType(subType);
                    effectiveEntityVo.setStartDate(billStartDate);
                    effectiveEntityVo.setEndDate(billEndDate);
                    effectiveEntityVo.setFormId(getFormId(otBillDy));
                    // The stored integer is divided by 60 to ten decimal places with HALF_UP
                    // rounding; for example 90 becomes 1.5000000000 and 100 becomes 1.6666666667.
                    BigDecimal applyTimeMin = new BigDecimal(applyTime).divide(BigDecimal.valueOf(60), 10, RoundingMode.HALF_UP);
                    effectiveEntityVo.setApplyTime(applyTimeMin);
                    // Every result carries unit code "C", matching the divided value above.
                    effectiveEntityVo.setUnit("C");
                    effectiveEntityVos.add(effectiveEntityVo);
                }
            }
        }
        //按开始时间升序排序
        effectiveEntityVos.sort(Comparator.comparing(EffectiveEntityVo::getStartDate));
        return effectiveEntityVos;
    }

    /**
     * applyTypeRadio "0" maps to the self-service form id. Any other value, including null, maps
     * to the main overtime bill form.
     */
    private static String getFormId(DynamicObject otBillDy) {
        String applytyperadio = otBillDy.getString("applytyperadio");
        String formId;
        if (HRStringUtils.equals(applytyperadio, "0")) {
            formId = "wtom_otbillself";
        } else {
            formId = "wtom_overtimeapplybill";
        }
        return formId;
    }

    /**
     * 判断多个人员在指定时间段内是否存在加班单
     *
     * @param personHasBillVoList 多个人员ID的集合
     */
    @Override
    public Map<Long, Boolean> personHasOtBill(List<PersonHasBillVo> personHasBillVoList) {
        //取所有的开始和结束时间的最小时间、最大时间，以便尽可能确保只查询一次
        Date minDate = null;
        // With minDate and maxDate spanning all requested periods, a single query is enough; exact
        // per-person periods are checked afterwards in memory.
        Date maxDate = null;
        for (PersonHasBillVo personHasBillVo : personHasBillVoList) {
            Date startDate = personHasBillVo.getStartDate();
            if (startDate != null && (minDate == null || minDate.compareTo(startDate) > 0)) {
                minDate = startDate;
            }
            Date endDate = personHasBillVo.getEndDate();
            if (endDate != null && (maxDate == null || maxDate.compareTo(endDate) < 0)) {
                maxDate = endDate;
            }
        }

        List<Long> personIdList = personHasBillVoList.stream().map(PersonHasBillVo::getAttPersonId).collect(Collectors.toList());
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtom_overtimeapplybill");
        // This check also accepts statuses B and D, a wider set than the other methods use.
        List<String> auditStatusList = Arrays.asList("D", "B", "C");
        QFilter filter = new QFilter("personid.id", "in", personIdList)
                .and("billstatus", "in", auditStatusList);

        QFilter timeFilter = new QFilter("scentry.dutydate", ">=", minDate)
                .and(new QFilter("scentry.dutydate", "<=", maxDate));
        QFilter ownDateFilter = new QFilter("sdentry.otdutydate", ">=", minDate)
                .and(new QFilter("sdentry.otdutydate", "<=", maxDate));
        QFilter dateTimeFilter = timeFilter.or(ownDateFilter);

        QFilter isNotCancel = new QFilter("iscancel", "=", Boolean.FALSE);
        // Only the person id and the two entry dates are selected, which is all the in-memory
        // matching below needs.
        DynamicObject[] queryDys = helper.query("personid.id, scentry.dutydate, sdentry.otdutydate", new QFilter[]{filter.and(dateTimeFilter), isNotCancel});
        Map<Long, Boolean> resultMap = Maps.newHashMapWithExpectedSize(queryDys.length);
        if (queryDys != null) {
            for (DynamicObject dy : queryDys) {
                long billPersonId = dy.getLong("personid.id");
                // Each returned row is compared with every VO, so the work grows with rows times
                // VOs. One person may have several VOs with different periods.
                for (PersonHasBillVo personHasBillVo : personHasBillVoList) {
                    Date startDate = personHasBillVo.getStartDate();
                    Date endDate = personHasBillVo.getEndDate();
                    // A VO with a null start or end date is never matched and so never gets an
                    // entry.
                    if (personHasBillVo.getAttPersonId() == billPersonId && startDate != null && endDate != null) {
                        //判断排班日期
                        DynamicObjectCollection scentryDys = dy.getDynamicObjectCollection("scentry");
                        for (DynamicObject scentryDy : scentryDys) {
                            Date dutyDate = scentryDy.getDate("dutydate");
                            // Both ends are inclusive: a duty date equal to startDate or endDate
                            // counts.
                            if (startDate.compareTo(dutyDate) <= 0 && endDate.compareTo(dutyDate) >= 0) {
                                // The result is keyed by the VO's own id, not the person id, and
                                // only TRUE is ever stored; VOs without a matching entry are
                                // simply absent.
                                resultMap.put(personHasBillVo.getId(), Boolean.TRUE);
                            }
                        }

                        //判断加班日期
                        DynamicObjectCollection sdentryDys = dy.getDynamicObjectCollection("sdentry");
                        for (DynamicObject sdentryDy : sdentryDys) {
                            Date otDutyDate = sdentryDy.getDate("otdutydate");
                            // Self-defined entries are tested the same way with otdutydate, so a
                            // bill of either type can mark the VO.
                            if (startDate.compareTo(otDutyDate) <= 0 && endDate.compareTo(otDutyDate) >= 0) {
                                resultMap.put(personHasBillVo.getId(), Boolean.TRUE);
                            }
                        }
                    }

                }
            }
        }
        return resultMap;
    }
}
