/*
 * Stand-in for Query of Firebase Realtime Database (com.google.firebase:firebase-database):
 * a location of the in-memory tree with an order, an equalTo filter and a first-n limit, which
 * apply to the location's direct children as Firebase applies them.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final String[] path;
    // null: by key; otherwise the path of the child that orders
    private final String orderChild;
    private final boolean hasEqual;
    private final Object equalValue;
    private final int limitFirst;

    Query(FirebaseDatabase database, String[] path, String orderChild, boolean hasEqual, Object equalValue, int limitFirst) {
        this.database = database;
        this.path = path;
        this.orderChild = orderChild;
        this.hasEqual = hasEqual;
        this.equalValue = equalValue;
        this.limitFirst = limitFirst;
    }

    /**
     * Replaces any earlier order, unlike Firebase, which throws IllegalArgumentException when an
     * orderBy call is made on a query that already has an order.
     */
    public Query orderByChild(String childPath) {
        return new Query(database, path, childPath, hasEqual, equalValue, limitFirst);
    }

    public Query orderByKey() {
        return new Query(database, path, null, hasEqual, equalValue, limitFirst);
    }

    /**
     * Takes any int and replaces an earlier limit, with 0 or less meaning no limit in apply;
     * Firebase throws IllegalArgumentException for a limit that is not positive or is already set.
     */
    public Query limitToFirst(int limit) {
        return new Query(database, path, orderChild, hasEqual, equalValue, limit);
    }

    public Query equalTo(double value) {
        return new Query(database, path, orderChild, true, value, limitFirst);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    /** The children of value in this query's order, filtered and limited; null when none is left. */
    @SuppressWarnings("unchecked")
    Object apply(Object value) {
        if (!(value instanceof Map) || (orderChild == null && !hasEqual && limitFirst == 0)) {
            return value;
        }
        final Map<String, Object> children = (Map<String, Object>) value;
        List<String> keys = new ArrayList<>(children.keySet());
        if (orderChild != null) {
            final String[] childPath = DatabaseReference.split(orderChild);
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    int c = FirebaseDatabase.compareValues(FirebaseDatabase.at(children.get(a), childPath),
                            FirebaseDatabase.at(children.get(b), childPath));
                    return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a, b);
                }
            });
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) {
            if (limitFirst > 0 && out.size() == limitFirst) {
                break;
            }
            if (hasEqual) {
                Object orderValue = orderChild == null ? key
                        : FirebaseDatabase.at(children.get(key), DatabaseReference.split(orderChild));
                if (orderValue == null || FirebaseDatabase.compareValues(orderValue, equalValue) != 0) {
                    continue;
                }
            }
            out.put(key, children.get(key));
        }
        return out.isEmpty() ? null : out;
    }
}
