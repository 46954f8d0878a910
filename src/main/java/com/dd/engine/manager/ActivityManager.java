/*
 * Tracks open pages in one static list kept in push order, where index 0 is the bottom (first
 * page) and the last index is the top, and each entry pairs a page Uri with its Activity. push
 * adds a page unless its Uri path is already listed, and remove drops it by path. The finish
 * methods walk the same list, call finish() on each chosen Activity and delete its entry straight
 * away. Every static method shares this list with no locking.
 */
package com.dd.engine.manager;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.dd.engine.bean.ActivityBean;
import com.dd.engine.module.DDTransitionModule;

import java.util.ArrayList;

public class ActivityManager {
    private static String logTag = "WXActivityManager";

    private static ArrayList<ActivityBean> activityStack = new ArrayList<>();

    public static ActivityBean createEntry(Uri uri, Activity topActivity) {
        ActivityBean entry = new ActivityBean();
        entry.setUri(uri);
        entry.setActivity(topActivity);
        return entry;
    }

    /**
     * Matches on Uri.getPath() alone, so two Uris that differ only in scheme, host or query count
     * as the same page.
     */
    public static boolean containsUri(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i).getUri().getPath().equals(uri.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Because of the containsUri check the list holds at most one entry per path; pushing a path
     * that is already listed keeps the first Activity.
     */
    public static void push(Uri uri, Activity topActivity) {
        if (uri == null || uri.getPath() == null || topActivity == null) {
            return;
        }
        if (!containsUri(uri)) {
            activityStack.add(createEntry(uri, topActivity));
        }
    }

    /**
     * topActivity is only checked for null. Since push keeps paths unique, at most one entry
     * matches, and the transition cache for the Uri is cleared whether or not one did.
     */
    public static void remove(Uri uri, Activity topActivity) {
        if (uri == null || uri.getPath() == null || topActivity == null) {
            return;
        }
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i).getUri().getPath().equals(uri.getPath())) {
                activityStack.remove(i);
            }
        }

        DDTransitionModule.removeCacheUri(uri);
    }

    /**
     * 结束除首页外其它所有页面
     */
    public static void finishAllExceptRoot() {
        // Walks from the top down to index 1, so the entry at index 0 survives; with [A,B,C] it
        // finishes C, then B.
        for (int i = (activityStack.size() - 1); i > 0; i--) {
            if (i > 0) {
                activityStack.get(i).getActivity().finish();
                activityStack.remove(activityStack.get(i));
            }
        }

    }

    public static void finishAll() {
        while (activityStack.size() > 0) {
            activityStack.get(0).getActivity().finish();
            activityStack.remove(activityStack.get(0));
        }
    }

    /**
     * 关闭指定个数的页面
     * 从栈顶向下数，超出页面总数时只关闭栈顶页面
     *
     * @param nums 与参数个数相等的页面将被关闭
     */
    public static void finishTop(int nums) {
        if (nums >= activityStack.size()) {
            activityStack.get(activityStack.size() - 1).getActivity().finish();
            activityStack.remove(activityStack.get(activityStack.size() - 1));
        } else {
            // With [A,B,C,D,E] and nums 2, finishBorder is 2, so indices 3 and 4 (D and E) close
            // and [A,B,C] remains; with nums 5 or more only E closes.
            int finishBorder = activityStack.size() - nums - 1;
            for (int j = 0; j < activityStack.size(); j++) {
                if (j > finishBorder) {
                    activityStack.get(j).getActivity().finish();
                    activityStack.remove(activityStack.get(j));
                    // Step back after each removal because the next entry has shifted into index
                    // j.
                    j--;
                }
            }
        }
    }

    /**
     * 保留栈底指定个数的页面，关闭其余页面
     * 超出页面总数时只关闭栈顶页面
     *
     * @param nums 保留的页面个数
     */
    public static void finishBottom(int nums) {
        if (nums >= activityStack.size()) {
            activityStack.get(activityStack.size() - 1).getActivity().finish();
            activityStack.remove(activityStack.get(activityStack.size() - 1));
        } else {
            // With [A,B,C,D,E] and nums 2, finishBorder is 1 and C, D and E close; nums 0 gives
            // finishBorder -1, which the check below treats as closing nothing.
            int finishBorder = nums - 1;
            for (int j = 0; j < activityStack.size(); j++) {
                if (j > finishBorder && finishBorder >= 0) {
                    activityStack.get(j).getActivity().finish();
                    activityStack.remove(activityStack.get(j));
                    j--;
                }
            }
        }
    }

    /**
     * 关闭栈顶以下的页面，栈顶页面保留
     *
     * @param nums 从栈顶起算的页面个数（含栈顶），栈顶以下的 nums - 1 个页面将被关闭
     */
    public static void finishBelowTop(int nums) {
        if (nums == 1 || nums >= activityStack.size()) {
            Log.e(logTag, "移除索引超过最大值");
        } else {
            // Each pass closes whatever sits just under the top, so with [A,B,C,D,E] and nums 3
            // the two passes close D, then C, leaving [A,B,E].
            for (int j = nums - 1; j >= 1; j--) {
                activityStack.get(activityStack.size() - 2).getActivity().finish();
                activityStack.remove(activityStack.size() - 2);
            }
        }
    }

    /**
     * 保留栈底指定个数的页面和栈顶页面，关闭两者之间的页面
     *
     * @param nums 保留的栈底页面个数
     */
    public static void finishAboveBottom(int nums) {
        if (nums < 1 || nums >= activityStack.size() - 1) {
            Log.e(logTag, "移除索引超过最大值");
        } else {

            // Runs size - nums - 1 times, each pass closing the entry just below the top:
            // [A,B,C,D,E,F] with nums 2 closes E, D and C and leaves [A,B,F].
            for (int j = activityStack.size() - nums - 1; j >= 1; j--) {
                activityStack.get(activityStack.size() - 2).getActivity().finish();
                activityStack.remove(activityStack.size() - 2);
            }
        }
    }


}
