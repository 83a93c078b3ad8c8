/*
 * Keeps index entries in insertion order and also groups them by lower-cased name, so lookups
 * ignore case while iteration still yields every added entry, duplicates included.
 */
package app.lookup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ItemIndex implements Iterable<IndexEntry>
{
    private final List items = new LinkedList();
    /**
     * Maps each lower-cased name to its entries in the order they were added; a list is created
     * the first time a name is seen and is never removed afterwards.
     */
    private final Map itemsByName = new HashMap();

    //returns the first entry added under the name, ignoring case
    public final IndexEntry find(String name)
    {
        if (name == null)
        {
            return null;
        }
        // Locale.US keeps case folding the same on every device locale, so a query always folds to
        // the key that add stored.
        List list = (List)itemsByName.get(name.toLowerCase(Locale.US));
        if (list == null || list.isEmpty())
        {
            return null;
        }
        IndexEntry entry = (IndexEntry)list.get(0);
        return entry;
    }

    public final void add(IndexEntry entry)
    {
        if (entry == null)
        {
            return;
        }
        String name = entry.name.toLowerCase(Locale.US);
        List list = (List)itemsByName.get(name);
        if (list == null)
        {
            list = new LinkedList();
            itemsByName.put(name, list);
        }
        list.add(entry);
        items.add(entry);
    }

    public Iterator<IndexEntry> iterator()
    {
        return Collections.unmodifiableList(items).iterator();
    }

    @Override
    public String toString()
    {
        return items.toString();
    }
}
