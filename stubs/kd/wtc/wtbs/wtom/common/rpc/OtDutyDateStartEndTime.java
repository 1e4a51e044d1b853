/* Stand-in: earliest and latest punch of a duty date. */
package kd.wtc.wtbs.wtom.common.rpc;

import java.util.Date;

public class OtDutyDateStartEndTime {

    private final Date startTime;
    private final Date endTime;

    public OtDutyDateStartEndTime(Date startTime, Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return startTime + " - " + endTime;
    }
}
