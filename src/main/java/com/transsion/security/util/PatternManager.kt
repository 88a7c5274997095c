/*
 * Drives a pattern-lock widget in one of two modes, fixed by the check flag: setting a new pattern
 * by drawing it twice, or checking a drawing against one saved in MMKV under a key built from
 * empNo. The lock view calls onComplete after each drawing, which routes it to the matching
 * validator, and every outcome reaches the caller only through PatternStatusListener. In setting
 * mode the first accepted drawing is held in tempPattern, a matching second drawing finishes, and
 * the caller must then call commit to save it or redraw to start over. The saved pattern is read
 * once at construction, so a commit is not seen by a check on the same instance.
 */
package com.transsion.security.util

import android.text.TextUtils
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView
import com.tencent.mmkv.MMKV
import com.transsion.security.R

class PatternManager(
    private val statusListener: PatternStatusListener,
    private val check: Boolean,
    private val empNo: String
) : OnPatternChangeListener {
    interface PatternStatusListener {
        /**
         * Passes a string resource and a color resource for the prompt, plus the two progress
         * flags of setting mode.
         */
        fun statusChange(resId: Int, color: Int, firstFinish: Boolean, allFinish: Boolean)
        fun checkResult(result: Boolean, remainingTimes: Int)
    }

    /**
     * Read once when the object is built, yielding an empty string when nothing is saved for this
     * empNo.
     */
    private val fromStorage =
        MMKV.defaultMMKV(MMKV.SINGLE_PROCESS_MODE, this.javaClass.simpleName).decodeString(PATTERN_KEY + empNo, "")

    /**
     * Counts failed check attempts; redraw does not reset it.
     */
    private var times = 0
    private var isOk = false
    private var isFinish = false
    private var isFirstFinish = false
    private var isAllFirstFinish = false
    private var storagePattern: String? = null
    private var tempPattern: String? = null

    override fun onStart(view: PatternLockerView) {
        statusListener.statusChange(
            R.string.ts_security_pattern_start_tip,
            R.color.ts_security_pattern_status_error,
            isFirstFinish,
            isAllFirstFinish
        )
    }

    override fun onChange(view: PatternLockerView, hitIndexList: MutableList<Int>) {
    }

    override fun onClear(view: PatternLockerView) {
    }

    override fun onComplete(view: PatternLockerView, hitIndexList: MutableList<Int>) {
        if (check) {
            validateForCheck(hitIndexList)
        } else {
            // The view gets true when the drawing was rejected, so the status it shows follows the
            // validator's isOk.
            view.updateStatus(!isPatternOk(view, hitIndexList))
            if (isFinish) {
                // Once the confirming drawing matches, auto-clean is turned off so the accepted
                // pattern stays on screen.
                view.setEnableAutoClean(false)
            }
        }
    }

    private fun isPatternOk(view: PatternLockerView, hitIndexList: List<Int>?): Boolean {
        validateForSetting(view, hitIndexList)
        return isOk
    }

    fun redraw() {
        tempPattern = null
        isOk = false
        isFirstFinish = false
        isAllFirstFinish = false
        isFinish = false
        statusListener.statusChange(
            R.string.ts_security_pattern_help_tip,
            R.color.ts_security_pattern_status_error,
            isFirstFinish,
            isAllFirstFinish
        )
    }

    /**
     * Saves tempPattern without checking isFinish, so the caller should wait for allFinish; before
     * a first drawing it is still null.
     */
    fun commit() {
        saveToStorage(tempPattern)
    }

    private fun validateForSetting(view: PatternLockerView, hitIndexList: List<Int>?) {
        isFinish = false
        isOk = false
        // A drawing with fewer than MAX_SIZE (4) points is rejected and also discards any first
        // drawing already held.
        if (hitIndexList == null || hitIndexList.size < MAX_SIZE) {
            tempPattern = null
            statusListener.statusChange(
                R.string.ts_security_pattern_size_tip,
                R.color.ts_security_pattern_status_error,
                isFirstFinish,
                isAllFirstFinish
            )
        } else {
            if (TextUtils.isEmpty(tempPattern)) {
                isFirstFinish = true
                tempPattern = convert2String(hitIndexList)
                statusListener.statusChange(
                    R.string.ts_security_pattern_first_tip,
                    R.color.ts_security_pattern_status_ok,
                    isFirstFinish,
                    isAllFirstFinish
                )
                // One second after accepting the first drawing, the prompt switches to asking for
                // the confirming drawing.
                view.postDelayed(
                    {
                        statusListener.statusChange(
                            R.string.ts_security_pattern_second_tip,
                            R.color.ts_security_pattern_status_error,
                            isFirstFinish,
                            isAllFirstFinish
                        )
                    },
                    1000
                )
                isOk = true
            } else {
                // Drawings match only with the same points in the same order, since both sides are
                // list strings such as "[0, 1, 2, 5]".
                if (tempPattern == convert2String(hitIndexList)) {
                    isAllFirstFinish = true
                    isOk = true
                    isFinish = true
                    statusListener.statusChange(
                        R.string.ts_security_pattern_first_tip,
                        R.color.ts_security_pattern_status_ok,
                        isFirstFinish,
                        isAllFirstFinish
                    )
                } else {
                    // A mismatch keeps tempPattern, so the user can retry only the second drawing.
                    statusListener.statusChange(
                        R.string.ts_security_pattern_retry_tip,
                        R.color.ts_security_pattern_status_error,
                        isFirstFinish,
                        isAllFirstFinish
                    )
                }
            }
        }
    }

    private fun validateForCheck(hitIndexList: List<Int>?) {
        isOk = false
        if (hitIndexList == null || hitIndexList.size < MAX_SIZE) {
            // Short drawings also use up an attempt: with MAX_TIMES 3, remaining attempts go 2, 1,
            // then 0 with isFinish set.
            isFinish = ++times >= MAX_TIMES
            statusListener.checkResult(false, getRemainingTimes())
        } else {
            storagePattern = fromStorage
            // With nothing saved, the stored value is empty and no drawing can pass.
            if (!TextUtils.isEmpty(storagePattern) && storagePattern == convert2String(hitIndexList)) {
                isOk = true
                isFinish = true
                statusListener.checkResult(true, 0)
            } else {
                isFinish = ++times >= MAX_TIMES
                statusListener.checkResult(false, getRemainingTimes())
            }
        }
    }

    /**
     * Never returns a negative count, even if times exceeds MAX_TIMES.
     */
    private fun getRemainingTimes() = if (times >= MAX_TIMES) 0 else (MAX_TIMES - times)
    private fun getRemainTimes() = if (times < 5) (MAX_TIMES - times) else 0


    /**
     * Relies on List.toString, so the saved form is a bracketed, comma-separated list of point
     * indexes.
     */
    private fun convert2String(hitIndexList: List<Int>?): String = hitIndexList.toString()

    private fun saveToStorage(gesturePwd: String?) {
        // Uses the same MMKV instance id and key as fromStorage, so check mode reads back what
        // this writes.
        MMKV.defaultMMKV(MMKV.SINGLE_PROCESS_MODE, this.javaClass.simpleName).encode(PATTERN_KEY + empNo, gesturePwd)
    }

    companion object {
        // 重试最大次数
        const val MAX_TIMES = 3

        // 绘制图案的点位的最小数量限制
        const val MAX_SIZE = 4
        private const val PATTERN_KEY = "ts_security_pattern_"

    }
}
