/*
 * Pattern screen that either sets up or verifies a pattern, chosen by exist(). It passes a
 * PatternManager to the lock view as its change listener and gets callbacks back through
 * PatternStatusListener. statusChange updates the status text and colour, toggles the
 * ts_security_pattern_ll row on firstFinish, and enables commit and locks the view on allFinish.
 * checkResult calls setCache on success; on failure it shows the remaining tries, and at zero it
 * locks the view and opens the VerificationFragment dialog. The redraw button is the only place
 * that re-enables the lock view.
 */
package com.transsion.security.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.github.ihsg.patternlocker.PatternLockerView
import com.transsion.security.R
import com.transsion.security.util.PatternManager
import com.transsion.security.util.PatternManager.PatternStatusListener
import com.transsion.tsrouter.security.SecurityType

import java.util.Locale

class TSPatternFragment : SecurityBaseFragment(), PatternStatusListener {
    /**
     * Built in onViewCreated and null until then, so the click handlers use safe calls.
     */
    private var patternManager: PatternManager? = null
    override fun getSecurityType(): SecurityType {
        return SecurityType.PATTERN
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.ts_security_pattern_fragment, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(exist()){
            setTitle(R.string.ts_security_title_veri)
            requireView().findViewById<AppCompatTextView>(R.id.ts_ts_security_pattern_title)
                .setText(getString(R.string.ts_security_veri_pwd))
        }else{
            setTitle(R.string.ts_security_title_pattern)
            requireView().findViewById<AppCompatTextView>(R.id.ts_ts_security_pattern_title)
                .setText(getString(R.string.ts_security_pattern_tip))
        }

        // The manager is given this fragment as its status listener, the exist() result and empNo
        // from the base fragment.
        patternManager = PatternManager(this, exist(), empNo)
        requireView().findViewById<PatternLockerView>(R.id.ts_security_pattern_lock_view)
            .setOnPatternChangedListener(patternManager ?: throw NullPointerException())

        requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_commit)
            .setOnClickListener {
                // setCache is called on every commit tap right after commit; checkResult also
                // calls it when the result is true.
                patternManager?.commit()
                setCache()
            }

        requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_redraw)
            .setOnClickListener {
                // Redraw undoes the lock set by statusChange or checkResult: it clears hits, turns
                // auto-clean back on and re-enables the view before resetting the manager.
                requireView().findViewById<PatternLockerView>(R.id.ts_security_pattern_lock_view)
                    .clearHitState()
                requireView().findViewById<PatternLockerView>(R.id.ts_security_pattern_lock_view)
                    .setEnableAutoClean(true)
                requireView().findViewById<PatternLockerView>(R.id.ts_security_pattern_lock_view)
                    .setEnabled(true)
                patternManager?.redraw()
            }

        requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_forget)
            .setOnClickListener {
                VerificationFragment().showNow((activity as AppCompatActivity).supportFragmentManager, securityType.name)
            }
        // When verifying, the forget link shows and the status text starts hidden but keeps its
        // space; checkResult makes it visible on the first failure.
        if(exist()){
            requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_forget).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_status).visibility = View.INVISIBLE
        }
    }

    override fun statusChange(
        @StringRes resId: Int,
        @ColorRes colorRes: Int,
        firstFinish: Boolean,
        allFinish: Boolean
    ) {
        requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_status).setText(getString(resId))
        requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_status).setTextColor(resources.getColor(colorRes))
        // A true firstFinish shows the row and a false one hides it; the visibility checks skip
        // sets that would change nothing.
        if(firstFinish){
            if(requireView().findViewById<LinearLayout>(R.id.ts_security_pattern_ll).visibility == View.GONE){
                requireView().findViewById<LinearLayout>(R.id.ts_security_pattern_ll).visibility = View.VISIBLE
            }
        }else{
            if(requireView().findViewById<LinearLayout>(R.id.ts_security_pattern_ll).visibility == View.VISIBLE){
                requireView().findViewById<LinearLayout>(R.id.ts_security_pattern_ll).visibility = View.GONE
            }
        }
        // Commit is enabled only while allFinish is true; the lock view is disabled on allFinish
        // and is re-enabled only by redraw.
        requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_commit).isEnabled = allFinish
        if(allFinish){
            requireView().findViewById<PatternLockerView>(R.id.ts_security_pattern_lock_view).isEnabled = false
        }
    }

    override fun checkResult(result: Boolean, remainingTimes: Int) {
        if(result){
            setCache()
        }else{
            // At zero remaining tries auto-clean is turned off, hits are cleared and the view is
            // disabled, then the verification dialog opens; the error text below is still shown
            // with 0.
            if(remainingTimes == 0){
                requireView().findViewById<PatternLockerView>(R.id.ts_security_pattern_lock_view)
                    .setEnableAutoClean(false)
                requireView().findViewById<PatternLockerView>(R.id.ts_security_pattern_lock_view)
                    .clearHitState()
                requireView().findViewById<PatternLockerView>(R.id.ts_security_pattern_lock_view).isEnabled = false
                VerificationFragment().showNow((activity as AppCompatActivity).supportFragmentManager, securityType.name)
            }
            if(requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_status).visibility == View.INVISIBLE){
                requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_status).visibility = View.VISIBLE
            }
            // remainingTimes fills the format argument of ts_security_error_pwd using the default
            // locale, so with 2 tries left the count 2 is inserted.
            requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_status).setText(String.format(Locale.getDefault(),getString(R.string.ts_security_error_pwd), remainingTimes))
            requireView().findViewById<AppCompatTextView>(R.id.ts_security_pattern_status).setTextColor(resources.getColor(R.color.ts_security_pattern_status_error))
        }
    }
}
