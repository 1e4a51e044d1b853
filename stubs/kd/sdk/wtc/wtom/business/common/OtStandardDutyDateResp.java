/* Stand-in: the date type, or null. */
package kd.sdk.wtc.wtom.business.common;

public class OtStandardDutyDateResp {

    private final String dateType;

    public OtStandardDutyDateResp(String dateType) {
        this.dateType = dateType;
    }

    public String getDateType() {
        return dateType;
    }

    @Override
    public String toString() {
        return "date type " + dateType;
    }
}
