/* Stand-in: a person and period to check for bills. */
package kd.wtc.wtbs.business.model;

import java.util.Date;

public class PersonHasBillVo {

    private final Long id;
    private final Long attPersonId;
    private final Date startDate;
    private final Date endDate;

    public PersonHasBillVo(Long id, Long attPersonId, Date startDate, Date endDate) {
        this.id = id;
        this.attPersonId = attPersonId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Long getId() {
        return id;
    }

    public Long getAttPersonId() {
        return attPersonId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
