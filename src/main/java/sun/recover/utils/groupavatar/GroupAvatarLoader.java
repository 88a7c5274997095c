/*
 * Shows a group's avatar in an ImageView. A group with its own picture URL is handed straight to
 * Glide. Otherwise a grid bitmap of member avatars is looked up first in memory, then, on one
 * background thread, in a PNG under the cache directory, and is composed and saved when neither
 * has it. The view's tag holds the group pk while a background load runs, so a result is dropped
 * if the view has since been given to another group. The refresh methods and clearAll remove
 * entries from both caches, so the next display composes the grid again.
 */
package sun.recover.utils.groupavatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;

/**
 * A group's avatar: its own picture when it has one, else a grid of up to nine member avatars,
 * composed off the main thread and kept in memory and under cacheDir/group_avatar until a member's
 * avatar or the group changes.
 */
public class GroupAvatarLoader {

    /**
     * Side of the composed square in pixels; each cell is SIZE / columns, for example 150 / 3 =
     * 50.
     */
    private static final int SIZE = 150;
    /**
     * Only the first nine users returned for the group are drawn; the rest are ignored.
     */
    private static final int MAX_MEMBERS = 9;
    private static volatile GroupAvatarLoader instance;

    /**
     * Keyed by group pk; LruCache's default sizeOf counts each entry as 1, so this holds 50
     * bitmaps.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<>(50);
    /**
     * A single thread runs loads one after another in the order they are submitted, so two loads
     * never write the same PNG at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Results are posted here because the ImageView may only be touched on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static GroupAvatarLoader getInstance() {
        if (instance == null) {
            synchronized (GroupAvatarLoader.class) {
                if (instance == null) {
                    instance = new GroupAvatarLoader();
                }
            }
        }
        return instance;
    }

    private File diskDir() {
        File dir = new File(SunApp.sunApp.getCacheDir(), "group_avatar");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File diskFile(String pk) {
        return new File(diskDir(), pk + ".png");
    }

    /**
     * Does nothing when either argument is null; a cache hit is set at once, and a miss is filled
     * in later from the executor.
     */
    public void displayGroupAvatar(final Group group, final ImageView imageView) {
        if (group == null || imageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(group.getAvatar())) {
            // Clearing the tag makes any background result still pending for this view fail its pk
            // check, so it cannot replace the Glide picture.
            imageView.setTag(null);
            Glide.with(imageView.getContext()).load(group.getAvatar()).into(imageView);
            return;
        }
        final String pk = group.getPk();
        // The tag is set before the cache lookup, so an older background load aimed at this view
        // for another group is ignored.
        imageView.setTag(pk);
        Bitmap cached = memory.get(pk);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Loading runs off the main thread because it decodes files, composes the grid and blocks
        // on Glide downloads.
        executor.execute(() -> {
            Bitmap bitmap = load(group);
            if (bitmap == null) {
                return;
            }
            main.post(() -> {
                // Skips the bitmap if the view was reused for another group or given a Glide
                // picture in the meantime.
                if (pk.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private Bitmap load(Group group) {
        String pk = group.getPk();
        File file = diskFile(pk);
        // A missing file, or one BitmapFactory cannot decode (null), falls through to composing,
        // and the new PNG overwrites the file.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap == null) {
            bitmap = compose(group);
            if (bitmap != null) {
                // A failed write is only logged; the bitmap is still cached in memory and
                // returned.
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap != null) {
            memory.put(pk, bitmap);
        }
        return bitmap;
    }

    /** Members' avatars in a 1, 2 or 3 column grid on a light background. */
    private Bitmap compose(Group group) {
        // Returns null when the group has no members in the user table, so nothing is cached and
        // the view keeps its old image.
        List<User> users = UserDBHelper.me().queryListByIds(group.getUserIds());
        if (users == null || users.isEmpty()) {
            return null;
        }
        int count = Math.min(users.size(), MAX_MEMBERS);
        // Column count by member count: 1 gives 1, 2 to 4 give 2, and 5 to 9 give 3.
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int cell = SIZE / columns;
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // This grey shows through wherever a member has no avatar URL or the download failed.
        canvas.drawColor(Color.parseColor("#DDDDDD"));
        for (int i = 0; i < count; i++) {
            Bitmap avatar = null;
            String url = users.get(i).getAvatar();
            if (!TextUtils.isEmpty(url)) {
                try {
                    // A blocking Glide request sized to the cell, which is acceptable only because
                    // this runs on the executor; any failure leaves the cell grey.
                    avatar = Glide.with(SunApp.sunApp).asBitmap().load(url).submit(cell, cell).get();
                } catch (Exception e) {
                    avatar = null;
                }
            }
            if (avatar != null) {
                // Example with 7 members (3 columns, cell 50): i = 4 gives left 50 and top 50, and
                // the 1-pixel inset draws into (51, 51, 99, 99), leaving 2-pixel grey seams.
                int left = i % columns * cell;
                int top = i / columns * cell;
                canvas.drawBitmap(avatar, null, new Rect(left + 1, top + 1, left + cell - 1, top + cell - 1), null);
            }
        }
        return result;
    }

    /** Composes the group's avatar anew next time it is shown. */
    public void refreshGroupAvatar(Group group) {
        if (group == null) {
            return;
        }
        // Views already showing the old bitmap keep it until displayGroupAvatar is called for them
        // again.
        memory.remove(group.getPk());
        diskFile(group.getPk()).delete();
    }

    /** A member's avatar changed: every group the employee is in is composed anew. */
    public void refreshGroupAvatarByEmpNo(String empNo) {
        // empNo is wrapped in double quotes with any inner quote doubled before being passed to
        // queryListByEmpNos; only the first user found is used.
        List<User> users = UserDBHelper.me().queryListByEmpNos("\"" + empNo.replace("\"", "\"\"") + "\"");
        if (users == null || users.isEmpty()) {
            return;
        }
        String userId = users.get(0).getUserId();
        List<Group> groups = GroupDBHelper.me().loadAll(Group.class);
        if (groups == null) {
            return;
        }
        for (Group group : groups) {
            // Wrapping both sides in commas makes the match exact: with userIds "5,112" and userId
            // "12", ",5,112," does not contain ",12,".
            if (group.getUserIds() != null && ("," + group.getUserIds() + ",").contains("," + userId + ",")) {
                refreshGroupAvatar(group);
            }
        }
    }

    /** Forgets the composed avatars in memory, and on disk too when asked. */
    public void clearAll(boolean disk) {
        memory.evictAll();
        if (disk) {
            // listFiles returns null when the directory cannot be listed, so the null check skips
            // deletion in that case.
            File[] files = diskDir().listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }
}
