/* Stand-in: bill apply types; OTHER is the self-defined one. */
package kd.wtc.wtbs.common.enums.bill;

public enum BillApplyTypeEnum {
    OTHER("2");

    private final String code;

    BillApplyTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
