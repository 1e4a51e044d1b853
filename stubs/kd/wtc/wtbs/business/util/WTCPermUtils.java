/* Stand-in for the user's org permission: all, unless system property wtc.permorgs (ids a,b) limits them. */
package kd.wtc.wtbs.business.util;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.permission.api.HasPermOrgResult;

public class WTCPermUtils {

    public static HasPermOrgResult getAllPermOrgs(String appId, String entityNumber) {
        String orgs = System.getProperty("wtc.permorgs");
        if (orgs == null) {
            return new HasPermOrgResult(true, null);
        }
        return new HasPermOrgResult(false, Arrays.stream(orgs.split(",")).map(Long::valueOf).collect(Collectors.toList()));
    }
}
