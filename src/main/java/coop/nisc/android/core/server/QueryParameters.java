/*
 * An immutable list of key and value pairs for a request's query string. Pairs are built in order
 * with Builder, or copied from a map with of(), and read back by iterating. RestClient accepts an
 * instance for each request and hands it to UtilUri.
 */
package coop.nisc.android.core.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Query parameters in the order they were added; a key may repeat (one entry per list value). */
public final class QueryParameters implements Iterable<QueryParameters.Entry> {
    /**
     * Unmodifiable, so an iterator cannot remove entries.
     */
    private final List<Entry> entries;

    /**
     * Private, so every instance comes from Builder.build().
     */
    private QueryParameters(List<Entry> entries) {
        this.entries = Collections.unmodifiableList(entries);
    }

    /**
     * Entries follow the map's iteration order, so a LinkedHashMap keeps its insertion order and a
     * HashMap gives no set order.
     */
    public static QueryParameters of(Map<String, String> parameters) {
        Builder builder = new Builder(parameters.size());
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.add(parameter.getKey(), parameter.getValue());
        }
        return builder.build();
    }

    /**
     * True when nothing was added, for example of() on an empty map.
     */
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public Iterator<Entry> iterator() {
        return entries.iterator();
    }

    /**
     * Holds one immutable key and value; instances are shared between builders by addAll.
     */
    public static final class Entry {
        private final String key;
        private final String value;

        Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static final class Builder {
        private final List<Entry> entries;

        /**
         * Starts room for four entries; the list grows when more are added.
         */
        public Builder() {
            this(4);
        }

        public Builder(int expectedSize) {
            entries = new ArrayList<>(expectedSize);
        }

        /**
         * A repeated key is kept as a second entry. Example: add("id","1").add("id","2") gives
         * id=1 and then id=2.
         */
        public Builder add(String key, String value) {
            entries.add(new Entry(key, value));
            return this;
        }

        /**
         * Appends the other instance's entries after the current ones, in their order.
         */
        public Builder addAll(QueryParameters parameters) {
            for (Entry entry : parameters) {
                entries.add(entry);
            }
            return this;
        }

        public QueryParameters build() {
            // Copies the list, so adding to the builder later does not change an instance already
            // built.
            return new QueryParameters(new ArrayList<>(entries));
        }
    }
}
