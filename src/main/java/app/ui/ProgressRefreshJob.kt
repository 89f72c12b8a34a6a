/*
 * Reloads the downloader fragment held by the given product update job.
 */
package app.ui

class ProgressRefreshJob(private val job: ProductUpdateJob) {
    fun run() {
        job.fragment.reload()
    }
}
