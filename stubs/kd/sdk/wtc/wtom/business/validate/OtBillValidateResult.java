/* Stand-in: the result of validating a bill. */
package kd.sdk.wtc.wtom.business.validate;

import java.util.List;

import kd.sdk.wtc.wtbs.business.bill.BillUnifyResult;

public class OtBillValidateResult extends BillUnifyResult {

    public OtBillValidateResult(Long billId, List<String> messages) {
        super(billId, messages);
    }
}
