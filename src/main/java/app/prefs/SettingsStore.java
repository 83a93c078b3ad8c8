/*
 * Wraps one private SharedPreferences file: strings are read and written directly, and byte arrays
 * are stored as comma-separated decimal text. Each write or removal opens a fresh editor and
 * commits it at once, and the aliased methods delegate to the same read, write, remove and byte
 * routines.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class SettingsStore
{
    SharedPreferences.Editor  editor;
    SharedPreferences         prefs;
    Context                   context;

    public SettingsStore(Context c, String file)
    {
        context = c;
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public final String readString(String key)
    {
        return prefs.getString(key, null);
    }

    /**
     * Always returns true; the result of commit is not checked.
     */
    public final boolean writeString(String key, String value)
    {
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
        return true;
    }

    public final boolean saveBytes(String id, byte[] data)
    {
        // Each byte is written as its signed decimal value followed by a comma, so {1, -2} becomes
        // "1,-2,".
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < data.length; i++)
        {
            value.append((int)data[i]);
            value.append(",");
        }

        Log.v("+++++saveRMSUI", "key=" + id + " value=" + value.toString());
        return writeString(id, value.toString());
    }

    public final boolean removeKey(String id)
    {
        editor = prefs.edit();
        boolean success = true;
        try
        {
            editor.remove(id);
            editor.commit();
        }
        catch (Exception e)
        {
            Log.v("err", e.getMessage());
            success = false;
        }

        return success;
    }

    public final byte[] loadBytes(String id)
    {
        String value = readString(id);
        Log.v("-----loadRMSUI", "key=" + id + " value=" + value);

        if (value != null)
        {
            // split drops the trailing empty piece, so "1,-2," gives two bytes; an empty string
            // would split into one empty piece, hence the special case that returns a zero-length
            // array. A piece outside byte range makes Byte.valueOf throw NumberFormatException.
            String[] vs = value.isEmpty() ? new String[0] : value.split(",");
            byte[] data = new byte[vs.length];
            for (int i = 0; i < vs.length; i++)
                data[i] = Byte.valueOf(vs[i]);

            return data;
        }
        // Null means nothing is stored under the key, which is distinct from a stored empty array.
        return null;
    }

    /** The names that the key/value callers (LoongActivity.getPreferences, getStorage) use. */
    public final boolean put(String key, String value)
    {
        return writeString(key, value);
    }

    public final boolean remove(String key)
    {
        return removeKey(key);
    }

    public final String getValue(String key)
    {
        return readString(key);
    }

    /** The names that UiPainter's guide helpers use. */
    public final String getString(String key)
    {
        return readString(key);
    }

    public final boolean putString(String key, String value)
    {
        return writeString(key, value);
    }

    public final byte[] getBytes(String key)
    {
        return loadBytes(key);
    }

    public final boolean putBytes(String key, byte[] data)
    {
        return saveBytes(key, data);
    }

    /** True when a value is stored under the key. */
    public final boolean contains(String key)
    {
        return prefs.contains(key);
    }
}
