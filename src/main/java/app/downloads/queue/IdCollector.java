/*
 * Collects int ids into a SparseBooleanArray and hands them over once as a snapshot. build and add
 * cast the items field, so they expect kind 1. After build, any further add or build fails the
 * consumed check.
 */
package app.downloads.queue;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

import collect.SparseBoolSnapshot;

import util.Checks;

public final class IdCollector {
    public final Cloneable items;

    public boolean consumed;

    public IdCollector(int kind) {
        switch (kind) {
            case 1:
                items = new SparseBooleanArray();
                return;
            default:
                items = new ArrayList();
        }
    }

    public SparseBoolSnapshot build() {
        Checks.require(!consumed);
        consumed = true;
        return new SparseBoolSnapshot((SparseBooleanArray) items);
    }

    public void add(int id) {
        Checks.require(!consumed);
        ((SparseBooleanArray) items).append(id, true);
    }
}
