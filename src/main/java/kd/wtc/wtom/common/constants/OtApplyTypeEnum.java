/*
 * Maps the apply-type number stored on a bill ("1" or "2") to the name of its entry collection and
 * to the start, end, duty-date and duration field names in those rows, so either kind of bill can
 * be read along one path. of() resolves a number, giving null for an unknown or null one.
 */
package kd.wtc.wtom.common.constants;

import java.util.Arrays;

/**
 * 加班申请方式, with its entry collection and fields as getEntityVos reads them
 */
public enum OtApplyTypeEnum {
    /**
     * "1" bills keep rows in "scentry" with otdate as duty date and otdtime as duration; "2" bills
     * use "sdentry", otdutydate and intottime.
     */
    OT_SC("1", "scentry", "otdstarttime", "otdendtime", "otdate", "otdtime"),
    OT_SD("2", "sdentry", "otstartdate", "otenddate", "otdutydate", "intottime");

    private final String num;
    private final String entry;
    private final String startField;
    private final String endField;
    private final String dutyDateField;
    private final String timeField;

    OtApplyTypeEnum(String num, String entry, String startField, String endField, String dutyDateField, String timeField) {
        this.num = num;
        this.entry = entry;
        this.startField = startField;
        this.endField = endField;
        this.dutyDateField = dutyDateField;
        this.timeField = timeField;
    }

    public static OtApplyTypeEnum of(String num) {
        // A linear search over both constants; a null num matches nothing because equals is called
        // on the constant's own number.
        return Arrays.stream(values()).filter(type -> type.num.equals(num)).findFirst().orElse(null);
    }

    public String getNum() {
        return num;
    }

    public String getEntry() {
        return entry;
    }

    public String getStartField() {
        return startField;
    }

    public String getEndField() {
        return endField;
    }

    public String getDutyDateField() {
        return dutyDateField;
    }

    public String getTimeField() {
        return timeField;
    }
}
