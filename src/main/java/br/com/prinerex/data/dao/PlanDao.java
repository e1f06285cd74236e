/*
 * A singleton that returns every Plan stored in the default Realm, unfiltered and in no requested
 * order, typed as a plain List.
 */
package br.com.prinerex.data.dao;

import br.com.prinerex.data.model.Plan;

import io.realm.Realm;

import java.util.List;

/**
 * Reads the user's plans kept in Realm.
 */
public class PlanDao {
    private static final PlanDao INSTANCE = new PlanDao();

    public static PlanDao getInstance() {
        return INSTANCE;
    }

    public List<Plan> findAll() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Plan.class).findAll();
        }
    }
}
