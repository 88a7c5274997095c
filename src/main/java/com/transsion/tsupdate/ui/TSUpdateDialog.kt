package com.transsion.tsupdate.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.transsion.tsrouter.update.UpdateStatus
import com.transsion.tsupdate.data.TSAppVersionResponse
import com.transsion.tsupdate.databinding.UpdateDialogBinding

/**
 * 升级弹窗 (update_dialog): the new version name and its summary, an update button and, once it is
 * pressed, the download progress in place of the button. A forced update (`forced`) has no close
 * button and ignores back and outside touches.
 */
class TSUpdateDialog(
    context: Context,
    private val response: TSAppVersionResponse,
    private val forced: Boolean,
    private val onUpdate: (TSUpdateDialog) -> Unit
) : Dialog(context) {

    private lateinit var binding: UpdateDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UpdateDialogBinding.inflate(layoutInflater)
        binding.response = response
        binding.executePendingBindings()
        setContentView(binding.root)
        setCancelable(!forced)
        setCanceledOnTouchOutside(!forced)
        binding.closeUpdateDialog.visibility = if (forced) View.GONE else View.VISIBLE
        binding.closeUpdateDialog.setOnClickListener { dismiss() }
        binding.updateBtn.setOnClickListener {
            showProgress(true)
            binding.tsUpdateProgressBar.progress = 0
            onUpdate(this)
        }
    }

    /**
     * Follows the download: the bar shows the percentage; at the end a recommended update's dialog
     * closes, while a forced one (and any failed download) brings the button back.
     */
    fun onStatus(status: UpdateStatus) {
        when (status) {
            is UpdateStatus.OnDownloadProgress -> if (status.totalLength > 0) {
                binding.tsUpdateProgressBar.progress = (status.currentOffset * 100 / status.totalLength).toInt()
            }
            is UpdateStatus.OnDownloadComplete -> {
                binding.tsUpdateProgressBar.progress = 100
                if (forced) showProgress(false) else dismiss()
            }
            is UpdateStatus.OnError -> showProgress(false)
            else -> {
            }
        }
    }

    private fun showProgress(downloading: Boolean) {
        binding.updateBtn.visibility = if (downloading) View.GONE else View.VISIBLE
        binding.tsUpdateProgressBar.visibility = if (downloading) View.VISIBLE else View.GONE
    }
}
