/* Stand-in: a bill passed, or failed with its messages. */
package kd.sdk.wtc.wtbs.business.bill;

import java.util.List;

public class BillUnifyResult {

    private final Long billId;
    private final List<String> messages;

    public BillUnifyResult(Long billId, List<String> messages) {
        this.billId = billId;
        this.messages = messages;
    }

    public boolean isSuccess() {
        return messages.isEmpty();
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "bill " + billId + (isSuccess() ? " passed" : " failed " + messages);
    }
}
