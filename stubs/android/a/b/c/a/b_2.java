// Stand-in for the shrunk support library's file provider: a content:// Uri for a file.
package a.b.c.a;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class b_2 {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
