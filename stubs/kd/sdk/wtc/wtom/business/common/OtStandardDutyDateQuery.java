/* Stand-in: a standard calendar and an overtime date. */
package kd.sdk.wtc.wtom.business.common;

import java.util.Date;

public class OtStandardDutyDateQuery {

    private final Long standardCalendarId;
    private final Date otDate;

    public OtStandardDutyDateQuery(Long standardCalendarId, Date otDate) {
        this.standardCalendarId = standardCalendarId;
        this.otDate = otDate;
    }

    public Long getStandardCalendarId() {
        return standardCalendarId;
    }

    public Date getOtDate() {
        return otDate;
    }
}
