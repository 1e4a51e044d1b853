/*
 * Stand-in: an ORM filter tested in memory. A path through entry rows holds when any row does; a bare
 * reference compares its id; and/or change this filter, joining left to right.
 */
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {

    private Predicate<DynamicObject> predicate;

    public QFilter(String property, String cp, Object value) {
        predicate = dy -> holds(dy, property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        predicate = predicate.and(filter::test);
        return this;
    }

    public QFilter or(QFilter filter) {
        predicate = predicate.or(filter::test);
        return this;
    }

    public boolean test(DynamicObject dy) {
        return predicate.test(dy);
    }

    private static boolean holds(DynamicObject dy, String path, String cp, Object value) {
        int dot = path.indexOf('.');
        String rest = path.substring(dot + 1);
        Object actual = dy.get(dot < 0 ? path : path.substring(0, dot));
        if (actual instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) actual).stream().anyMatch(row -> holds(row, rest, cp, value));
        }
        if (actual instanceof DynamicObject) {
            return holds((DynamicObject) actual, dot < 0 ? "id" : rest, cp, value);
        }
        return dot < 0 && compare(actual, cp, value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean compare(Object actual, String cp, Object value) {
        if ("in".equals(cp) && value instanceof Collection) {
            return ((Collection<?>) value).contains(actual);
        }
        if ("=".equals(cp) || "in".equals(cp)) {
            return Objects.equals(actual, value);
        }
        if (actual == null || value == null) {
            return false;
        }
        int order = ((Comparable) actual).compareTo(value);
        // Any operator but "=", "in" and ">=" is tested as "<=" here, while the platform's QFilter
        // has separate ones such as ">", "<" and "like".
        return ">=".equals(cp) ? order >= 0 : order <= 0;
    }
}
