/*
 * Runs one of ten deferred jobs picked by a kind code, casting target and arg to the types that
 * kind expects; a mismatched pair fails with a cast exception. The jobs forward paired or single
 * arguments to callbacks, cap or remove views, animate a row collapsing, finish a scheduled job,
 * and report errors.
 */
package app.seedmap.ui

import android.animation.ValueAnimator
import android.app.job.JobParameters
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import app.errors.CredentialException
import app.handlers.ErrorHandler
import app.layout.dpToPxInt
import diy.nexushub.seedmap.MainActivity

internal class TaskRunnable(private val kind: Int, private val target: Any, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Kinds 0 and 1 expect arg to be a Pair and pass its two halves as separate arguments.
            0 -> (target as EntitlementFolder).invoke((arg as Pair<*, *>).first, (arg as Pair<*, *>).second)
            1 -> (target as (Any?, Any?) -> Any?).invoke((arg as Pair<*, *>).first, (arg as Pair<*, *>).second)
            2 -> (target as ActionCallback).invoke(arg as String?)
            3 -> (target as MainUiCallback).invoke(arg as String?)
            4 -> {
                val a = target as LinearLayout
                val activity = arg as MainActivity
                // Views wider than 420 dp are narrowed to 420 dp and centred at the top; narrower
                // ones are left alone.
                if (a.width > dpToPxInt(activity, 420)) {
                    val lp = a.layoutParams as FrameLayout.LayoutParams
                    lp.width = dpToPxInt(activity, 420)
                    lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    a.layoutParams = lp
                }
            }
            5 -> (target as FrameLayout).removeView(arg as FrameLayout)
            6 -> {
                val row = target as LinearLayout
                val cb = arg as ButtonEnable
                val lp = row.layoutParams as LinearLayout.LayoutParams
                val baseH = row.height
                val baseMt = lp.topMargin
                // The collapse runs 360 ms on a decelerating curve, handing the start height and
                // margin to CollapseUpdateListener.
                ValueAnimator.ofFloat(1f, 0f).apply {
                    duration = 360L
                    interpolator = PathInterpolator(0.22f, 1f, 0.36f, 1f)
                    addUpdateListener(CollapseUpdateListener(lp, baseH, baseMt, row, 1))
                    addListener(CollapseEndListener(row, cb, 1))
                    start()
                }
            }
            7 -> (target as ViewGroup).removeView(arg as LinearLayout)
            8 -> {
                val service = target as JobInfoSchedulerService
                val params = arg as JobParameters
                // false tells the scheduler the job need not be rescheduled.
                service.jobFinished(params, false)
            }
            else -> (target as ErrorHandler).onError(CredentialException((arg as Exception).message))
        }
    }
}
