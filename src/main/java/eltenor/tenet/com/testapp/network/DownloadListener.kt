/*
 * Callback that is handed the response body when a download starts.
 */
package eltenor.tenet.com.testapp.network

import okhttp3.ResponseBody

interface DownloadListener {

    fun onStart(responseBody: ResponseBody?)
}
