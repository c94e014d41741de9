// Stand-in for Anko (unserved): AnkoInternals.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import kotlin.Pair;

/**
 * 带参数启动 Activity
 */
public final class AnkoInternals {
    private AnkoInternals() {
    }

    /**
     * 启动 cls, 每个键值对作为 Intent 的 extra
     */
    public static void internalStartActivity(Context ctx, Class<? extends Activity> cls, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, cls);
        for (Pair<String, ?> pair : params) {
            String key = pair.getFirst();
            Object value = pair.getSecond();
            // Only Int and Parcelable values are taken here, while Anko also takes String, Long,
            // Boolean, Serializable, arrays and null.
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else {
                throw new IllegalArgumentException("Intent extra " + key + " has wrong type " + value.getClass().getName());
            }
        }
        // Starting from a non-Activity context needs a new task.
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
