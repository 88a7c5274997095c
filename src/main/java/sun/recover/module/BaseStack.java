/*
 * Keeps one process-wide stack of live activities and acts on it. Activities register through
 * addActivity, which replaces any older entry with the same tag. Entries are later finished and
 * removed by class, by instance, by index or all at once. Queries and forwarding calls scan from
 * the bottom (oldest) entry upward and hand work to the first MainActivity or USerChatAct found.
 * The shared instance comes from newIntance; outLogin and popAll empty the stack, and popAll also
 * ends the process.
 */
package sun.recover.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

import sun.recover.im.MainActivity;
import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.SplashAct;
import sun.recover.im.act.login.LoginPass;
import sun.recover.im.act.login.LoginPhone;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.User;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.service.ServiceHandler;
import sun.socketlib.utils.LogUtil;
import sun.subaux.im.ReadServerMsgThread;

public class BaseStack<T extends Activity> {

    /**
     * Bottom is the oldest activity, top (lastElement) the current one; Stack extends Vector, so
     * for-each loops and get(i) walk from index 0, the oldest.
     */
    private Stack<T> activityStack;
    static public BaseStack baseStack = null;

    private BaseStack() {
        activityStack = new Stack<T>();
    }

    /**
     * Lazily creates the shared instance, with a second null check inside the lock so two threads
     * racing past the first check still build only one.
     */
    static public BaseStack newIntance() {

        if (baseStack == null) {
            synchronized (BaseStack.class) {
                if (baseStack == null) {
                    baseStack = new BaseStack();
                }
            }
        }
        return baseStack;
    }

    public void stopService(Context context) {
    }

    /**
     * Order matters here: the login session, the service and the server read loop stop first, then
     * every stacked activity is popped and finished, leaving the stack empty before the login
     * screen starts.
     */
    public void outLogin(Context context) {
        LogUtil.e("退出登录");
        USerUtils.loginOut();
        ServiceHandler.me().stopService(context);
        ReadServerMsgThread.getInstance().setBool(false);
        while (!activityStack.empty()) {
            Activity activityOne = activityStack.pop();
            if (activityOne != null) {
                activityOne.finish();
            }
        }
        // The activity is started through the application object rather than an activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, LoginPass.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SunApp.sunApp.startActivity(intent);
    }

    /**
     * Matches by exact class name, so a subclass of cls does not count; an empty stack gives
     * false.
     */
    public boolean containClaass(Class cls) {
        if (activityStack == null || activityStack.size() == 0) {
            return false;
        }
        for (T activity : activityStack) {
            if (activity.getClass().getName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps at most one entry per tag: the first existing entry whose tag equals t's is finished
     * and removed before t is pushed on top. Example: with [Main, ChatA] and a new chat activity
     * sharing ChatA's tag, ChatA is finished and the stack becomes [Main, newChat]. Removing
     * inside the for-each works only because the loop breaks right after.
     */
    public void addActivity(T t) {
        Nlog.show("addActivity:" + t.getClass().getSimpleName());
        if (activityStack == null) {
            activityStack = new Stack<T>();
        }
        for (T activity : activityStack) {
            if (getActivityTag(activity).equals(getActivityTag(t))) {
                activity.finish();
                activityStack.remove(activity);
                break;
            }
        }
        Nlog.show("目前有多少" + activityStack.size());
        activityStack.push(t);
    }

    /**
     * BaseActivity subclasses supply their own tag, so two instances of one class can coexist when
     * their tags differ; other activities are keyed by class name.
     */
    private String getActivityTag(Activity t) {
        String tag = t.getClass().getName();
        if (t instanceof BaseActivity) {
            tag = ((BaseActivity) t).getTag();
        }
        return tag;
    }

    /**
     * The stack must not be empty, since Stack.pop throws EmptyStackException otherwise.
     */
    public void popActivity() {
        Activity activity = activityStack.pop();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Rotates the top entry to the bottom without finishing it, so currentActivity then reports
     * the one below. Example: [A, B, C] becomes [C, A, B].
     */
    public void moveFontVoice() {
        Activity activity = activityStack.pop();
        ((Stack) activityStack).add(0, activity);
    }

    /**
     * Returns the top entry, or null when the stack is empty.
     */
    public T currentActivity() {
        if (activityStack.size() > 0) {
            return activityStack.lastElement();
        }
        return null;
    }

    public void startMeeting(String groupId) {
    }

    public void endMeeting(String groupId) {
    }

    /**
     * Unlike containClaass, instanceof also matches subclasses.
     */
    public boolean isContanMain() {
        for (T activity : activityStack) {
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    public boolean isContanChatAct() {
        for (T activity : activityStack) {
            if (activity instanceof USerChatAct) {
                return true;
            }
        }
        return false;
    }

    public boolean isConstainCallVideo() {
        return false;
    }

    /**
     * Returns the conversation of the oldest USerChatAct on the stack, or null when none is
     * present.
     */
    public ChatMsg getUserChatActId() {
        for (T activity : activityStack) {
            if (activity instanceof USerChatAct) {
                return ((USerChatAct) activity).getuSer();
            }
        }
        return null;
    }


    /**
     * Removes and finishes only the oldest entry whose class name equals cls, then stops; an
     * exception while handling an entry is printed and the scan moves on.
     */
    public synchronized void removeActivity(Class cls) {
        Nlog.show("正在移除" + cls.getName());
        for (T baseActivity : activityStack) {
            try {
                if (!baseActivity.getClass().getName().equals(cls.getName())) {
                    continue;
                }
                activityStack.remove(baseActivity);
                baseActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
    }

    /**
     * Same as the class version, but only t itself is finished: a newer entry of its tag, which
     * replaced it, stays.
     */
    public synchronized void removeActivity(T t) {
        Nlog.show("正在移除" + t.getClass().getName());
        for (T baseActivity : activityStack) {
            try {
                if (baseActivity != t) {
                    continue;
                }
                activityStack.remove(baseActivity);
                baseActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
    }

    /**
     * For each of the splash and login classes, removes and finishes the oldest matching entry; a
     * second instance of the same class stays.
     */
    public void removeStartActivity() {
        Nlog.show("移除和启动相关页面");
        Class[] claasses = new Class[]{SplashAct.class, LoginPhone.class, LoginPass.class};
        for (int i = 0; i < claasses.length; i++) {
            Class cls = claasses[i];
            for (T baseActivity : activityStack) {
                if (baseActivity.getClass().getName().equals(cls.getName())) {
                    activityStack.remove(baseActivity);
                    baseActivity.finish();
                    break;
                }
            }
        }
    }

    /**
     * Unlike removeActivity(Class), removes every entry with this class name. Walking indices from
     * the top down keeps remove(i) from shifting entries not yet visited.
     */
    public void removeActivityClass(String cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            T activity = activityStack.get(i);
            if (activity == null) {
                continue;
            }
            if (activity.getClass().getName().equals(cls)) {
                if (activity != null) {
                    activity.finish();
                    activityStack.remove(i);
                }
            }
        }
    }

    /**
     * Finishes everything, then System.exit(0) ends the process, so nothing after this call runs.
     */
    public void popAll() {
        while (!activityStack.empty()) {
            Activity activityOne = activityStack.pop();
            activityOne.finish();
        }
        System.exit(0);
    }

    public void removeVideoCall(String msgId) {
    }

    /**
     * This and the following methods up to upIcon forward to the oldest MainActivity on the stack
     * and do nothing when none is present.
     */
    public void showFloatMenu(ChatMsg chatMsg) {

        for (T activity : activityStack) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showFloatMenu(chatMsg);
                break;
            }
        }
    }

    public void showNetStatus(boolean isConnected) {
        for (T activity : activityStack) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showNetStatus(isConnected);
                break;
            }
        }
    }

    public void msgFrgSetTop(ChatMsg chatMsg, int position) {
        for (T activity : activityStack) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).msgFrgSetTop(chatMsg, position);
                break;
            }
        }
    }

    public void isNoDisturb(ChatMsg chatMsg, int position) {
        for (T activity : activityStack) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).isNoDisturb(chatMsg, position);
                break;
            }
        }
    }

    public void delMsgChat(ChatMsg uSer) {
        for (T activity : activityStack) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).delMsgChat(uSer);
                break;
            }
        }
    }

    public void upIcon() {
        for (T activity : activityStack) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).upIcon();
                break;
            }
        }
    }

    /**
     * Finishes and removes entries from the top down until the topmost MainActivity is reached,
     * which stays along with everything below it; with no MainActivity the stack is emptied.
     * Example: [Main, Chat, Detail] becomes [Main].
     */
    public void goBackMainActivity(int post) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity instanceof MainActivity) {
                break;
            }
            if (activity != null) {
                activity.finish();
                activity = null;
            }
            // Removed by index, so the finished activity's own entry is dropped even though the
            // local was set to null above.
            activityStack.remove(i);
        }
    }

    /**
     * This and the chat methods below forward to the oldest USerChatAct and do nothing without
     * one.
     */
    public void retryMsg(ChatRecord chatMsgRecord) {
        for (T activity : activityStack) {
            if (activity instanceof USerChatAct) {
                ((USerChatAct) activity).retryMsg(chatMsgRecord);
                break;
            }
        }
    }

    //长按
    public void hhonLongMsg(ChatRecord chatMsgRecord) {
        // Shows the item menu only when that chat activity holds window focus; the loop breaks
        // either way, so a newer chat activity is never tried.
        for (T activity : activityStack) {
            if (activity instanceof USerChatAct) {
                if (activity.hasWindowFocus()) {
                    ((USerChatAct) activity).showItem(chatMsgRecord);
                }
                break;
            }
        }
    }

    public void addValueUSerChat(User userChatMsg) {
        for (T activity : activityStack) {
            if (activity instanceof USerChatAct) {
                ((USerChatAct) activity).addAValue(userChatMsg, false);
                break;
            }
        }
    }

    /**
     * Same as addValueUSerChat but passes true as addAValue's second argument.
     */
    public void addValueUSerChatAuto(User userChatMsg) {
        for (T activity : activityStack) {
            if (activity instanceof USerChatAct) {
                ((USerChatAct) activity).addAValue(userChatMsg, true);
                break;
            }
        }
    }
}
