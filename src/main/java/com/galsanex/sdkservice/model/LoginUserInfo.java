/*
 * Holds a task id and two color strings, and mirrors them in app preferences under the keys
 * "task_id", "background" and "backBtnAndFontColor". The no-argument constructor reads the stored
 * values. The three-argument constructor writes its arguments to preferences and then keeps them.
 * Each getter reloads its field from preferences when StringUtils.isTrimBlank reports it blank.
 * Setters change only the in-memory field, so a value set that way is not persisted, and a blank
 * one is replaced by the stored value at the next get.
 */
package com.galsanex.sdkservice.model;

import com.galsanex.sdkservice.GalsanexService;
import com.galsanex.treefinancetools.PreferenceUtils;
import com.galsanex.treefinancetools.StringUtils;

/**
 * 用户任务信息
 */
public class LoginUserInfo {

    private String taskid;
    private String backBtnAndFontColor;
    private String background;


    /**
     * 默认构造方法
     */
    public LoginUserInfo() {
        // get save info
        taskid = PreferenceUtils.getPrefString(GalsanexService.getInstance().getAppContext(), "task_id", "");
        // These defaults match the ones in the getters, so a fresh object and a refilled blank
        // field give the same value; with nothing stored, backBtnAndFontColor becomes "#DBB76C".
        backBtnAndFontColor = PreferenceUtils.getPrefString(GalsanexService.getInstance().getAppContext(), "backBtnAndFontColor", "#DBB76C");
        background = PreferenceUtils.getPrefString(GalsanexService.getInstance().getAppContext(), "background", "#070A15");
    }

    /**
     * 用户信息构造
     *
     * @param taskid 用户任务ID
     * @param background 背景色值
     * @param backBtnAndFontColor 文字色值
     */
    public LoginUserInfo(String taskid, String background, String backBtnAndFontColor) {
        // save info
        PreferenceUtils.setPrefString(GalsanexService.getInstance().getAppContext(), "task_id", taskid);
        // The constructor takes background before backBtnAndFontColor, the reverse of the field
        // order, so callers must pass the two colors in that order.
        PreferenceUtils.setPrefString(GalsanexService.getInstance().getAppContext(), "background", background);
        PreferenceUtils.setPrefString(GalsanexService.getInstance().getAppContext(), "backBtnAndFontColor", backBtnAndFontColor);

        // init info
        this.taskid = taskid;
        this.background = background;
        this.backBtnAndFontColor = backBtnAndFontColor;
    }

    /**
     * 获取用户任务ID
     *
     * @return
     */
    public String getTaskid() {
        // A blank taskid falls back to the stored "task_id" and caches it in the field; if nothing
        // is stored the result is "", and the lookup repeats on every call.
        if (StringUtils.isTrimBlank(taskid)) {
            taskid = PreferenceUtils.getPrefString(GalsanexService.getInstance().getAppContext(), "task_id", "");
        }
        return taskid;
    }

    /**
     * 设置用户任务ID
     *
     * @param taskid
     */
    public void setTaskid(String taskid) {
        // Only this object changes; the preference keeps the old id, so a later no-argument
        // instance reads the previous value.
        this.taskid = taskid;
    }

    /**
     * 获取背景色值
     *
     * @return
     */
    public String getBackground() {
        if (StringUtils.isTrimBlank(background)) {
            background = PreferenceUtils.getPrefString(GalsanexService.getInstance().getAppContext(), "background", "#070A15");
        }
        return background;
    }

    /**
     * 设置背景色值
     *
     * @param background
     */
    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * 获取文字色值
     *
     * @return
     */
    public String getBackBtnAndFontColor() {
        if (StringUtils.isTrimBlank(backBtnAndFontColor)) {
            backBtnAndFontColor = PreferenceUtils.getPrefString(GalsanexService.getInstance().getAppContext(), "backBtnAndFontColor", "#DBB76C");
        }
        return backBtnAndFontColor;
    }

    /**
     * 设置文字色值
     *
     * @param backBtnAndFontColor
     */
    public void setBackBtnAndFontColor(String backBtnAndFontColor) {
        this.backBtnAndFontColor = backBtnAndFontColor;
    }
}
