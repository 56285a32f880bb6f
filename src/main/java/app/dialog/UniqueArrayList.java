/*
 * Keeps each element at most once, judged by equals, so VideoLink entries with the same url
 * collapse to one.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.Collection;

public class UniqueArrayList<V> extends ArrayList<V> {

     @Override
        public boolean add(V item) {
            return !contains(item) && super.add(item);
        }
    
        @Override
        public boolean addAll(Collection<? extends V> collection) {
            // Existing equal elements are removed first, so the added ones end up at the end;
            // duplicates inside the collection itself are not filtered.
            if (collection != this)
                removeAll(collection);
            return super.addAll(collection);
        }
    
        @Override
        public boolean addAll(int index, Collection<? extends V> collection) {
            if (collection != this)
                removeAll(collection);
            return super.addAll(index, collection);
        }
    }
