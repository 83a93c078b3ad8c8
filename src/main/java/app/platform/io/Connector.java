package app.platform.io;

import app.port.io.file.FileLink;

import com.galvoria.android.file.FileHandle;
import com.galvoria.brave.LoongActivity;

import java.io.File;

/**
 * Opens file:// URLs as J2ME's Connector does, on the device's file system. A URL under
 * data/data/(package)/files is taken to be in the app's own files directory.
 */
public final class Connector
{
    private static final String SCHEME = "file://";

    private static final String DATA_DIR = "data/data/";

    /**
     * Returns a handle on the file or directory the URL names; it need not exist yet. The mode
     * (1 read, 2 write, 3 both) is not checked: the handle opens whichever stream is asked for.
     */
    public static FileLink open(String url, int mode)
    {
        return new FileHandle(toFile(url));
    }

    private static File toFile(String url)
    {
        String path = url.startsWith(SCHEME) ? url.substring(SCHEME.length()) : url;
        while (path.startsWith("/"))
        {
            path = path.substring(1);
        }

        if (path.startsWith(DATA_DIR))
        {
            // Skip the package name, which need not be this app's.
            int slash = path.indexOf('/', DATA_DIR.length());
            String rest = slash == -1 ? "" : path.substring(slash + 1);
            if (rest.equals("files") || rest.startsWith("files/"))
            {
                return new File(LoongActivity.instance.getFilesDir(), rest.substring("files".length()));
            }
        }
        return new File("/" + path);
    }
}
