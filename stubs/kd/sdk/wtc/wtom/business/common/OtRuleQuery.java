/* Stand-in: an apply type and conditions ("standardcalendar", "otdate"). */
package kd.sdk.wtc.wtom.business.common;

import java.util.Map;

public class OtRuleQuery {

    private final String otApplyType;
    private final Map<String, Object> conditionMap;

    public OtRuleQuery(String otApplyType, Map<String, Object> conditionMap) {
        this.otApplyType = otApplyType;
        this.conditionMap = conditionMap;
    }

    public String getOtApplyType() {
        return otApplyType;
    }

    public Map<String, Object> getConditionMap() {
        return conditionMap;
    }
}
