/* Stand-in: the data store, in memory per entity, keyed by id; a query gives whole objects. */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    private final Map<Object, DynamicObject> objects;

    public HRBaseServiceHelper(String entityName) {
        this.objects = STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public void save(DynamicObject... dys) {
        Arrays.stream(dys).forEach(dy -> objects.put(dy.get("id"), dy));
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return objects.values().stream()
                .filter(dy -> Arrays.stream(filters).allMatch(filter -> filter.test(dy)))
                .toArray(DynamicObject[]::new);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        // selectFields is ignored and whole stored objects come back, whereas the platform's query
        // loads only the listed fields.
        return loadDynamicObjectArray(filters);
    }
}
