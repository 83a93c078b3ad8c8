package app.lookup;

/**
 * One entry of an ItemIndex, found by its name.
 */
public class IndexEntry
{
    public String name;

    public IndexEntry(String name)
    {
        this.name = name;
    }
}
