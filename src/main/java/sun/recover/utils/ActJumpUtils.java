package sun.recover.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import sun.recover.module.BaseStack;

/**
 * Starts screens. An extra goes under the target's simple class name, the key each screen reads
 * it back with. A context that is not an Activity (the Application) starts a new task.
 */
public class ActJumpUtils {

    private static Intent intent(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * From the screen on top of the stack.
     */
    public static void nextAct(Class<?> target) {
        nextAct(BaseStack.newIntance().currentActivity(), target);
    }

    public static void nextAct(Context context, Class<?> target) {
        context.startActivity(intent(context, target));
    }

    public static void nextAct(Context context, Class<?> target, Parcelable value) {
        context.startActivity(intent(context, target).putExtra(target.getSimpleName(), value));
    }

    public static void nextAct(Context context, Class<?> target, int value) {
        context.startActivity(intent(context, target).putExtra(target.getSimpleName(), value));
    }

    public static void nextAct(Context context, Class<?> target, long value) {
        context.startActivity(intent(context, target).putExtra(target.getSimpleName(), value));
    }

    public static void nextAct(Context context, Class<?> target, String value) {
        context.startActivity(intent(context, target).putExtra(target.getSimpleName(), value));
    }

    public static void nextActResult(Activity activity, Class<?> target, String value, int requestCode) {
        activity.startActivityForResult(intent(activity, target).putExtra(target.getSimpleName(), value), requestCode);
    }

    public static void openAct(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
