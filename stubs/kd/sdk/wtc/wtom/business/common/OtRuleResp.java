/* Stand-in: the date type and the matching rule, or null. */
package kd.sdk.wtc.wtom.business.common;

import kd.bos.dataentity.entity.DynamicObject;

public class OtRuleResp {

    private final String dateType;
    private final DynamicObject rule;

    public OtRuleResp(String dateType, DynamicObject rule) {
        this.dateType = dateType;
        this.rule = rule;
    }

    @Override
    public String toString() {
        return "date type " + dateType + ", rule " + (rule == null ? null : rule.getString("ottype.name"));
    }
}
